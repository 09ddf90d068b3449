/*
 * Serializable page record: ids, remote and local image and media URLs, HTML and extracted text,
 * page and media type codes, dates kept as strings, and two PageSizeModel sizes. Every accessor
 * plainly stores or returns a field except getRatio, which derives a height-to-width ratio from
 * Thumbnail or FullSize and writes it into the Ratio field on each call. The static codes are not
 * read anywhere in this class.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class PageModel implements Serializable {
    public static final String PAGE_MODEL = "PAGE_MODEL";
    /**
     * These type and media codes are static but not final, so any code can reassign them at run
     * time; setPageType and setMediaType accept any int without checking it against them.
     */
    public static int PAGE_TYPE_HINH_TEXT_AUDIO = 1;
    public static int PAGE_TYPE_TEXT_AUDIO = 2;
    public static int PAGE_TYPE_VIDEO_TEXT = 3;
    public static int MEDIA_TYPE_MP4 = 1;
    public static int MEDIA_TYPE_YOUTUBE = 2;
    /**
     * PageId : 2955
     * BooId : 231
     * PageName : Vol. 6 No. 6 (Nov-Dec. 2017) - p.50
     * PageNumber : 50
     * PageThumbnailUrl : /Data/RepositoryFiles/BookStore/231/PageThumb/vol 6 no 6 (nov dec 2017)_50.jpg
     * PageFullSizeUrl : /Data/RepositoryFiles/BookStore/231/PageFull/vol 6 no 6 (nov dec 2017)_50.jpg
     * Thumbnail : {"Width":1070,"Height":1515}
     * FullSize : {"Width":1070,"Height":1515}
     * HTML : null
     * MediaUrl : null
     * ExtractText : null
     * Ratio : 1 or 1.42
     * CreateDate : null
     * UpdateDate : null
     */

    private int PageId;
    private int BooId;
    private String PageName;
    private int PageNumber;
    private String PageThumbnailUrl;
    private String PageFullSizeUrl;
    private PageSizeModel Thumbnail;
    private PageSizeModel FullSize;
    private String HTML;
    private String MediaUrl;
    private String ExtractText;
    private double Ratio;
    private String CreateDate;
    private String UpdateDate;
    /**
     * IsDownload is kept as a String rather than a boolean, so any text is accepted and callers
     * decide how to read it.
     */
    private String IsDownload;
    /**
     * The local URL fields sit beside the remote PageFullSizeUrl and MediaUrl with no link between
     * them; setting one never fills or clears the other.
     */
    private String LocalPageFullSizeUrl;
    private String LocalMediaUrl;
    private boolean IsTextPage;
    private int PageType;
    private int MediaType;//MEDIA_TYPE_MP4 or MEDIA_TYPE_YOUTUBE
    private String AudioUrl;
    private String VideoUrl;

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public int getPageType() {
        return PageType;
    }

    public void setPageType(int pageType) {
        PageType = pageType;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public boolean isTextPage() {
        return IsTextPage;
    }

    public void setIsTextPage(boolean isTextPage) {
        IsTextPage = isTextPage;
    }

    public String getHTML() {
        return HTML;
    }

    public void setHTML(String HTML) {
        this.HTML = HTML;
    }

    public String getLocalPageFullSizeUrl() {
        return LocalPageFullSizeUrl;
    }

    public void setLocalPageFullSizeUrl(String localPageFullSizeUrl) {
        LocalPageFullSizeUrl = localPageFullSizeUrl;
    }

    public String getLocalMediaUrl() {
        return LocalMediaUrl;
    }

    public void setLocalMediaUrl(String localMediaUrl) {
        LocalMediaUrl = localMediaUrl;
    }

    public String getIsDownload() {
        return IsDownload;
    }

    public void setIsDownload(String isDownload) {
        IsDownload = isDownload;
    }

    public int getPageId() {
        return PageId;
    }

    public void setPageId(int PageId) {
        this.PageId = PageId;
    }

    public String getPageName() {
        return PageName;
    }

    public void setPageName(String PageName) {
        this.PageName = PageName;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public String getPageThumbnailUrl() {
        return PageThumbnailUrl;
    }

    public void setPageThumbnailUrl(String PageThumbnailUrl) {
        this.PageThumbnailUrl = PageThumbnailUrl;
    }

    public String getPageFullSizeUrl() {
        return PageFullSizeUrl;
    }

    public void setPageFullSizeUrl(String PageFullSizeUrl) {
        this.PageFullSizeUrl = PageFullSizeUrl;
    }

    public PageSizeModel getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(PageSizeModel Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public PageSizeModel getFullSize() {
        return FullSize;
    }

    public void setFullSize(PageSizeModel FullSize) {
        this.FullSize = FullSize;
    }

    public String getExtractText() {
        return ExtractText;
    }

    public void setExtractText(String ExtractText) {
        this.ExtractText = ExtractText;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String MediaUrl) {
        this.MediaUrl = MediaUrl;
    }

    public int getBooId() {
        return BooId;
    }

    public void setBooId(int bookId) {
        this.BooId = bookId;
    }

    /**
     * Recomputed on every call, so a value passed to setRatio is replaced and never returned.
     * Example: a 1070 by 1515 Thumbnail gives 1515 / 1070 ≈ 1.416, returned at once. FullSize is
     * consulted only when reading Thumbnail throws, such as a NullPointerException when it is
     * null; a Thumbnail ratio of zero or less returns 1 without trying FullSize.
     */
    public double getRatio() {
        // Thumbnail size first, then FullSize; 1.4 when neither is available
        try {
            // The division is done in double, so a zero width does not throw: 1515 / 0 gives
            // Infinity, which passes the positive test and is returned, while 0 / 0 gives NaN,
            // which fails it and yields 1. A PageSizeModel left at its defaults gives 1 / 1 = 1.
            Ratio = (double) Thumbnail.getHeight() / (double) Thumbnail.getWidth();
            if (Ratio > 0) {
                return Ratio;
            }
            Ratio = 1;
            return Ratio;
        } catch (Exception e) {
            // Each fallback prints a stack trace, so a page without a Thumbnail logs one on every
            // getRatio call, and two when FullSize is also missing.
            e.printStackTrace();
            Ratio = 1.4;
            try {
                Ratio = (double) FullSize.getHeight() / (double) FullSize.getWidth();
                if (Ratio > 0) {
                    return Ratio;
                }
                Ratio = 1;
                return Ratio;
            } catch (Exception ex) {
                ex.printStackTrace();
                Ratio = 1.4;
                return Ratio;
            }
        }
    }

    public void setRatio(double ratio) {
        Ratio = ratio;
    }
}
