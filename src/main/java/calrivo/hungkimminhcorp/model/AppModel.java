/*
 * Serializable description of an app that nests its layout and its menu list, plus display and
 * state fields. Accessors store and return values directly. The one exception is getMenus, which
 * creates and keeps an empty list on first read, so it never returns null.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppModel implements Serializable {
	/**
	 * Key strings whose values equal their own names; being static, they are not part of an
	 * instance's serialized state.
	 */
	static final public String APP_MODEL = "APP_MODEL";
	static final public String APP_CODE = "APP_CODE";
	static final public String IS_BUY_APP = "IS_BUY_APP";
	/**
	 * Integer codes 0 through 4; no code in this class reads or compares them.
	 */
	static final public int APP_TYPE_SEPARATOR_LINE_0 = 0;
	static final public int APP_TYPE_EPAPERSMART_1 = 1;
	static final public int APP_TYPE_BLOG_MYXTEAM_2 = 2;
	static final public int APP_TYPE_SOCIAL_3 = 3;
	static final public int APP_TYPE_AN_PHAM = 4;
	public String AppCode;
	/**
	 * These boxed Booleans may be null. Callers that unbox getIsRequireActiveCode, getIsPublic or
	 * getIsDefault in a condition get a NullPointerException until the values are set.
	 */
	public Boolean IsRequireActiveCode;
	public String AppName;
	public String CreateDate;
	public String About;
	public Boolean IsPublic;
	public AppLayoutModel Layout;
	public ArrayList<AppMenuModel> Menus;
	public String LastModifyDate;
	public int AppId;
	public Boolean IsDefault;
	public int AppThemeId;
	public int SolomoadsId;
	private String LocalImageLogo;
	private String LocalImageStringSplass;
	private String PublishDate;
	/**
	 * This flag and errorCode below start as false and 0 and change only through their setters.
	 */
	private boolean isClicked;
	private int errorCode;
	private String ReferenceItemIdFirst;
	public boolean NeedLogin;
	/**
	 * Separate from the Layout's LogoUrl; setting one does not change the other.
	 */
	private String LogoUrl;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * NeedLogin is public and primitive, so it reads false, never null, when unset.
	 */
	public boolean isNeedLogin() {
		return NeedLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		NeedLogin = needLogin;
	}

	public String getAbout() {
		return About;
	}

	public void setAbout(String about) {
		this.About = about;
	}

	public Boolean getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.IsPublic = isPublic;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getReferenceItemIdFirst() {
		return ReferenceItemIdFirst;
	}

	public void setReferenceItemIdFirst(String referenceItemIdFirst) {
		ReferenceItemIdFirst = referenceItemIdFirst;
	}

	public String getLocalImageStringSplass() {
		return LocalImageStringSplass;
	}

	public void setLocalImageStringSplass(String localImageStringSplass) {
		LocalImageStringSplass = localImageStringSplass;
	}

	public String getLocalImageLogo() {
		return LocalImageLogo;
	}

	public void setLocalImageLogo(String localImageLogo) {
		LocalImageLogo = localImageLogo;
	}

	public int getAppId() {
		return AppId;
	}

	public void setAppId(int appId) {
		AppId = appId;
	}

	public Boolean getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		IsDefault = isDefault;
	}

	public String getAppCode() {
		return AppCode;
	}

	public void setAppCode(String appCode) {
		this.AppCode = appCode;
	}

	public Boolean getIsRequireActiveCode() {
		return IsRequireActiveCode;
	}

	public void setIsRequireActiveCode(Boolean isRequireActiveCode) {
		this.IsRequireActiveCode = isRequireActiveCode;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		this.AppName = appName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	public String getLastModifyDate() {
		return LastModifyDate;
	}

	public void setLastModifyDate(String lastModifyDate) {
		this.LastModifyDate = lastModifyDate;
	}

	public int getAppThemeId() {
		return AppThemeId;
	}

	public void setAppThemeId(int appThemeId) {
		this.AppThemeId = appThemeId;
	}

	public AppLayoutModel getLayout() {
		return Layout;
	}

	public void setLayout(AppLayoutModel layout) {
		this.Layout = layout;
	}

	public ArrayList<AppMenuModel> getMenus() {
		// Stores the new list in the field, so items added to the returned list persist. After
		// setMenus(null), the next read again yields a fresh empty list.
		if (Menus == null) {
			Menus = new ArrayList<>();
		}
		return Menus;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up through getMenus.
	 */
	public void setMenus(ArrayList<AppMenuModel> menus) {
		this.Menus = menus;
	}

	public int getSolomoadsId() {
		return SolomoadsId;
	}

	public void setSolomoadsId(int solomoadsId) {
		SolomoadsId = solomoadsId;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
}
