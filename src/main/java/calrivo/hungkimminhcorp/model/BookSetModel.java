/*
 * Serializable holder for a book set's name, photo, description, online price and an in-memory
 * Bitmap, with accessors that store and return each value unchanged.
 */
package calrivo.hungkimminhcorp.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BookSetModel implements Serializable{
	private int BookSetId;
	private String BookSetName;
	private String PhotoUrl;
	private String Description;
	/**
	 * Bare int, 0 until set.
	 */
	private int SetPriceOnline;
	/**
	 * The setter keeps the caller's Bitmap reference rather than a copy, so recycling or editing
	 * that Bitmap elsewhere affects this model.
	 */
	private Bitmap ImageBookCategoryBimap;
	/**
	 * Plain String with no format checked here; null until set.
	 */
	private String LocalCategory;
	public String getLocalCategory() {
		return LocalCategory;
	}
	public void setLocalCategory(String localCategory) {
		LocalCategory = localCategory;
	}
	public int getBookSetId() {
		return BookSetId;
	}
	public void setBookSetId(int bookSetId) {
		this.BookSetId = bookSetId;
	}
	public String getBookSetName() {
		return BookSetName;
	}
	public void setBookSetName(String bookSetName) {
		this.BookSetName = bookSetName;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.PhotoUrl = photoUrl;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public int getSetPriceOnline() {
		return SetPriceOnline;
	}
	public void setSetPriceOnline(int setPriceOnline) {
		this.SetPriceOnline = setPriceOnline;
	}
	public Bitmap getImageBookCategoryBimap() {
		return ImageBookCategoryBimap;
	}
	public void setImageBookCategoryBimap(Bitmap imageBookCategoryBimap) {
		this.ImageBookCategoryBimap = imageBookCategoryBimap;
	}

}
