/*
 * Serializable holder for app version and pricing fields. All are private and reached only through
 * getters and setters that store and return values unchanged.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class AppVersionModel implements Serializable{
	private int AppId;
	private String AppName;
	/**
	 * Primitive, so it reads false when never set; the int fields below read 0.
	 */
	private boolean ForceUpdate;
	private String AlertMessage;
	private String AppUrl;
	/**
	 * CategoryVersion and BookSetVersion are tracked apart from the app's own version field.
	 */
	private int CategoryVersion;
	private int PublisherId;
	private int OSID;
	private String OS;
	/**
	 * Integer version value, 0 until set; nothing here compares it with other versions.
	 */
	private int AppVerion;
	private int BookSetId;
	private int BookSetVersion;
	/**
	 * Price and discount are bare ints; no method here applies the discount to the price or bounds
	 * it.
	 */
	private int AppPrice;
	private int AppDiscountPercent;

	public int getOSID() {
		return OSID;
	}

	/**
	 * The parameter shares the field's name, so this. is what makes the assignment reach the field
	 * instead of the parameter; the same holds in setOS.
	 */
	public void setOSID(int OSID) {
		this.OSID = OSID;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String OS) {
		this.OS = OS;
	}

	public int getAppId() {
		return AppId;
	}

	public void setAppId(int appId) {
		this.AppId = appId;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		this.AppName = appName;
	}

	public boolean isForceUpdate() {
		return ForceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.ForceUpdate = forceUpdate;
	}

	public String getAlertMessage() {
		return AlertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.AlertMessage = alertMessage;
	}

	public String getAppUrl() {
		return AppUrl;
	}

	public void setAppUrl(String appUrl) {
		this.AppUrl = appUrl;
	}

	public int getCategoryVersion() {
		return CategoryVersion;
	}

	public void setCategoryVersion(int categoryVersion) {
		this.CategoryVersion = categoryVersion;
	}

	public int getBookSetVersion() {
		return BookSetVersion;
	}

	public void setBookSetVersion(int bookSetVersion) {
		this.BookSetVersion = bookSetVersion;
	}

	public int getAppPrice() {
		return AppPrice;
	}

	public void setAppPrice(int appPrice) {
		this.AppPrice = appPrice;
	}

	public int getAppDiscountPercent() {
		return AppDiscountPercent;
	}

	public void setAppDiscountPercent(int appDiscountPercent) {
		this.AppDiscountPercent = appDiscountPercent;
	}

	public int getPublisherId() {
		return PublisherId;
	}

	public void setPublisherId(int publisherId) {
		this.PublisherId = publisherId;
	}

	public int getBookSetId() {
		return BookSetId;
	}

	public void setBookSetId(int bookSetId) {
		this.BookSetId = bookSetId;
	}

	public int getAppVerion() {
		return AppVerion;
	}

	public void setAppVerion(int appVerion) {
		this.AppVerion = appVerion;
	}
}
