/*
 * Customer record mapped to JSON by Gson annotations and also Serializable for Java object
 * streams. Each @SerializedName key matches its field name, so renaming a field leaves the JSON
 * key unchanged. Accessors store and return values as given.
 */
package calrivo.hungkimminhcorp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerModel implements Serializable {
	/**
	 * Static, so neither Gson nor Java serialization writes these with an instance; each value
	 * equals its name.
	 */
	static final public String PHONE = "PHONE";
	static final public String AUTHORIZATION_CODE = "AUTHORIZATION_CODE";
	static final public String CUSTOMER_MODEL = "CUSTOMER_MODEL";
	@SerializedName("CustomerId")
	@Expose
	private String CustomerId;
	@SerializedName("CustomerName")
	private String CustomerName;
	@SerializedName("Email")
	private String Email;
	@SerializedName("Password")
	private String Password;
	@SerializedName("FacebookId")
	private String FacebookId;
	@SerializedName("Mobile")
	private String Mobile;
	@SerializedName("Avatar")
	private String Avatar;
	@SerializedName("CreateDate")
	private String CreateDate;
	@SerializedName("CreateOS")
	private String CreateOS;
	@SerializedName("LastLoginDate")
	private String LastLoginDate;
	@SerializedName("LastLoginOS")
	private String LastLoginOS;
	/**
	 * Boxed Booleans stay null when the JSON omits them, so unboxing getActive or getPublisher
	 * needs a null check.
	 */
	@SerializedName("Active")
	private Boolean Active;
	@SerializedName("IsPublisher")
	private Boolean IsPublisher;
	/**
	 * Primitive, so it stays 0 when the JSON has no UserId.
	 */
	@SerializedName("UserId")
	private int UserId;


	public String getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		this.CustomerName = customerName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getFacebookId() {
		return FacebookId;
	}

	public void setFacebookId(String facebookId) {
		this.FacebookId = facebookId;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		this.Avatar = avatar;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	public String getCreateOS() {
		return CreateOS;
	}

	public void setCreateOS(String createOS) {
		this.CreateOS = createOS;
	}

	public String getLastLoginDate() {
		return LastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.LastLoginDate = lastLoginDate;
	}

	public String getLastLoginOS() {
		return LastLoginOS;
	}

	public void setLastLoginOS(String lastLoginOS) {
		this.LastLoginOS = lastLoginOS;
	}

	public Boolean getActive() {
		return Active;
	}

	public void setActive(Boolean active) {
		this.Active = active;
	}

	/**
	 * The accessor names drop the Is prefix of the IsPublisher field; the JSON key is still
	 * IsPublisher.
	 */
	public Boolean getPublisher() {
		return IsPublisher;
	}

	public void setPublisher(Boolean publisher) {
		this.IsPublisher = publisher;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		this.UserId = userId;
	}
}
