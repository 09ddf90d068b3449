/*
 * Serializable holder for layout settings, read and written through plain accessors that store
 * values as given, without validation.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class AppLayoutModel implements Serializable{
	/**
	 * Only AppCode and SplashingImageUrl are public; the other fields are reachable only through
	 * their accessors.
	 */
	public String AppCode;
	private String LogoUrl;
	private String FavIconUrl;
	/**
	 * Colors are kept as raw Strings; nothing here parses or checks their format, so callers that
	 * parse them must handle malformed or null values.
	 */
	private String MenuColor;
	private String MenuTextColor;
	private String BackgroundColor;
	private String BackgroundUrl;
	public String SplashingImageUrl;
	/**
	 * Plain int with no range enforced; it is 0 until set.
	 */
	private int BackgroundBlur;

	public String getSplashingImageUrl() {
		return SplashingImageUrl;
	}

	public void setSplashingImageUrl(String splashingImageUrl) {
		this.SplashingImageUrl = splashingImageUrl;
	}

	public String getAppCode() {
		return AppCode;
	}

	public void setAppCode(String appCode) {
		this.AppCode = appCode;
	}
	
	public String getLogoUrl() {
		return LogoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.LogoUrl = logoUrl;
	}
	public String getFavIconUrl() {
		return FavIconUrl;
	}
	public void setFavIconUrl(String favIconUrl) {
		this.FavIconUrl = favIconUrl;
	}
	public String getMenuColor() {
		return MenuColor;
	}
	public void setMenuColor(String menuColor) {
		this.MenuColor = menuColor;
	}
	public String getMenuTextColor() {
		return MenuTextColor;
	}
	public void setMenuTextColor(String menuTextColor) {
		this.MenuTextColor = menuTextColor;
	}
	public String getBackgroundColor() {
		return BackgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.BackgroundColor = backgroundColor;
	}
	public String getBackgroundUrl() {
		return BackgroundUrl;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.BackgroundUrl = backgroundUrl;
	}
	public int getBackgroundBlur() {
		return BackgroundBlur;
	}
	public void setBackgroundBlur(int backgroundBlur) {
		this.BackgroundBlur = backgroundBlur;
	}
	

}
