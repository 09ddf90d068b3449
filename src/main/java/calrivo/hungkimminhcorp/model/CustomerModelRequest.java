/*
 * Request body holding only CustomerId, which Gson writes under that key whether or not it filters
 * fields by @Expose.
 */
package calrivo.hungkimminhcorp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerModelRequest {
	@Expose
	@SerializedName("CustomerId")
	private String CustomerId;

	public String getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}

}
