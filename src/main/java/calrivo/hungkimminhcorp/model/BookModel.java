/*
 * Serializable book record that links to a BookSetModel and to two PageSizeModel sizes. Most
 * accessors pass fields through unchanged. getRatio is the exception: it derives an aspect value
 * from the sizes and writes it back into Ratio on each call. The two key strings at the top are
 * static, so they belong to no instance's serialized state.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class BookModel implements Serializable {
	/**
	 * Each constant's value is identical to its name.
	 */
	static final public String BOOK_MODEL = "BOOK_MODEL";
	static final public String BOOK_ID = "BOOK_ID";
	private int BookId;
	private String PublishNumber;
	private String BookTitle;
	private String PublishDate;
	private String Description;
	/**
	 * Holds a reference to the set, so serializing this book also serializes that BookSetModel and
	 * everything reachable from it.
	 */
	private BookSetModel BookSet;
	private String CoverSmall;
	private String CoverLarge;
	private String PDFPath;
	private String EPUBPath;
	private int Discount;
	private int SMSPrice;
	private int OnlinePrice;
	/**
	 * Written by getRatio on every call, so it holds the last computed result rather than stored
	 * input.
	 */
	private double Ratio;
	private int CategoryBookID;
	/**
	 * Held as a String, not a boolean; nothing here interprets its content.
	 */
	private String IsDownload;
	/**
	 * The accessors for this field are isFree and setFree.
	 */
	private boolean IsFree;
	private boolean AllowPreview;
	private int PreviewPageNumber;
	private String MediaUrl;
	private int Views;
	private int Likes;
	private int CommentCount;
	private boolean IsLiked;
	private boolean Encrypted;
	private int Version;
	private int ViewTypeId;
	private boolean AllowDownloadPDF;
	private String BookIndex;

	public String getBookIndex() {
		return BookIndex;
	}

	public void setBookIndex(String bookIndex) {
		BookIndex = bookIndex;
	}

	/**
	 * Both start null until set; getRatio reads them, trying ThumbSize first.
	 */
	private PageSizeModel ThumbSize;
	private PageSizeModel FullSize;

	public PageSizeModel getThumbSize() {
		return ThumbSize;
	}

	public void setThumbSize(PageSizeModel thumbSize) {
		ThumbSize = thumbSize;
	}

	public PageSizeModel getFullSize() {
		return FullSize;
	}

	public void setFullSize(PageSizeModel fullSize) {
		FullSize = fullSize;
	}


	/**
	 * Nested private class with the same simple name as the FullSize field. Java resolves a bare
	 * name to a variable before a type, so FullSize in getRatio and in the accessors refers to the
	 * PageSizeModel field.
	 */
	private class FullSize {
		private int width;
		private int height;
	}

	/**
	 * Always overwrites Ratio before returning, so a value given to setRatio is never returned. It
	 * falls back to FullSize only when reading the thumbnail throws, such as with a null
	 * ThumbSize. A zero, negative or infinite thumbnail ratio gives 1 without trying FullSize.
	 */
	public double getRatio() {
		// Height/width of the thumbnail, falling back to the full size, then to 1.4
		try {
			// Height is widened to double before dividing, so a zero width yields Infinity or NaN
			// instead of throwing. NaN and Infinity fail the check and give 1. Example: height 1200
			// and width 800 give 1.5.
			double ratio = (double) ThumbSize.getHeight() / ThumbSize.getWidth();
			if (ratio > 0.0 && !Double.isInfinite(ratio)) {
				Ratio = ratio;
			} else {
				Ratio = 1;
			}
		}catch (Exception e){
			// Stack traces go to standard error and the method still returns a value; getRatio
			// does not rethrow.
			e.printStackTrace();
			Ratio = 1.4;
			try {
				double ratio = (double) FullSize.getHeight() / FullSize.getWidth();
				// Example: with ThumbSize null and a full size 1000 high by 500 wide, the result
				// is 2.0.
				if (ratio > 0.0 && !Double.isInfinite(ratio)) {
					Ratio = ratio;
				} else {
					Ratio = 1;
				}
			}catch (Exception e1){
				e1.printStackTrace();
				Ratio = 1.4;
			}
		}
		return Ratio;
	}

	public void setRatio(double ratio) {
		Ratio = ratio;
	}

	public int getCategoryBookID() {
		return CategoryBookID;
	}

	public void setCategoryBookID(int categoryBookID) {
		CategoryBookID = categoryBookID;
	}

	public String getIsDownload() {
		return IsDownload;
	}

	public void setIsDownload(String isDownload) {
		IsDownload = isDownload;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		this.BookId = bookId;
	}

	public String getBookTitle() {
		return BookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.BookTitle = bookTitle;
	}

	public String getPublishNumber() {
		return PublishNumber;
	}

	public void setPublishNumber(String publishNumber) {
		this.PublishNumber = publishNumber;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		this.PublishDate = publishDate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public BookSetModel getBookSet() {
		return BookSet;
	}

	public void setBookSet(BookSetModel bookSet) {
		this.BookSet = bookSet;
	}

	public String getCoverSmall() {
		return CoverSmall;
	}

	public void setCoverSmall(String coverSmall) {
		this.CoverSmall = coverSmall;
	}

	public String getCoverLarge() {
		return CoverLarge;
	}

	public void setCoverLarge(String coverLarge) {
		this.CoverLarge = coverLarge;
	}

	/**
	 * Prices, discount and the counts below are plain ints with no unit or range enforced; they
	 * read 0 until set.
	 */
	public int getDiscount() {
		return Discount;
	}

	public void setDiscount(int discount) {
		this.Discount = discount;
	}

	public int getOnlinePrice() {
		return OnlinePrice;
	}

	public void setOnlinePrice(int onlinePrice) {
		this.OnlinePrice = onlinePrice;
	}

	public int getSMSPrice() {
		return SMSPrice;
	}

	public void setSMSPrice(int sMSPrice) {
		this.SMSPrice = sMSPrice;
	}

	public boolean isFree() {
		return IsFree;
	}

	public void setFree(boolean isFree) {
		this.IsFree = isFree;
	}

	public boolean isAllowPreview() {
		return AllowPreview;
	}

	public void setAllowPreview(boolean allowPreview) {
		this.AllowPreview = allowPreview;
	}

	/**
	 * Only stored here; nothing in this class ties it to AllowPreview.
	 */
	public int getPreviewPageNumber() {
		return PreviewPageNumber;
	}

	public void setPreviewPageNumber(int previewPageNumber) {
		this.PreviewPageNumber = previewPageNumber;
	}

	public String getMediaUrl() {
		return MediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.MediaUrl = mediaUrl;
	}

	public int getViews() {
		return Views;
	}

	public void setViews(int views) {
		this.Views = views;
	}

	public boolean isEncrypted() {
		return Encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.Encrypted = encrypted;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		this.Version = version;
	}

	public int getViewTypeId() {
		return ViewTypeId;
	}

	public void setViewTypeId(int viewTypeId) {
		this.ViewTypeId = viewTypeId;
	}

	public String getEPUBPath() {
		return EPUBPath;
	}

	public void setEPUBPath(String ePUBPath) {
		this.EPUBPath = ePUBPath;
	}

	/**
	 * PDF and EPUB paths are separate optional Strings; each is null until set, and neither is
	 * checked against the other.
	 */
	public String getPDFPath() {
		return PDFPath;
	}

	public void setPDFPath(String pDFPath) {
		this.PDFPath = pDFPath;
	}

	/**
	 * Stored on its own; nothing in this class ties it to PDFPath.
	 */
	public boolean isAllowDownloadPDF() {
		return AllowDownloadPDF;
	}

	public void setAllowDownloadPDF(boolean allowDownloadPDF) {
		this.AllowDownloadPDF = allowDownloadPDF;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		this.CommentCount = commentCount;
	}

	public int getLikes() {
		return Likes;
	}

	public void setLikes(int likes) {
		this.Likes = likes;
	}

	/**
	 * The field IsLiked is read through isLiked and written through setLiked.
	 */
	public boolean isLiked() {
		return IsLiked;
	}

	public void setLiked(boolean isliked) {
		this.IsLiked = isliked;
	}

}
