/*
 * Declares the Retrofit endpoints of the data service. Each method posts form-encoded fields to a
 * path under the base URL and returns a Call, which the caller executes or enqueues. The list
 * calls take a page size plus a marker from the previous page, so the server can continue after
 * it.
 */
package calrivo.hungkimminhcorp.lib_retrofix;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The backend's data service, built by WebServicesRetrofix.initializeRes(). Each call posts its
 * parameters as form fields, like CustomerInfoInterface, and the reply {"<Name>Result": "<json text>"} is read
 * into the matching ReturnResult string.
 */
public interface RestInterface {

    @FormUrlEncoded
    @POST("/DataService.svc/json/GetAppFeatureList")
    Call<ReturnResult> getAppFeatureList(@Field("ItemCount") int itemCount, @Field("LastAppId") int lastAppId);

    @FormUrlEncoded
    @POST("/DataService.svc/json/GetAppInfo")
    Call<ReturnResult> getAppInfo(@Field("AppCode") String appCode, @Field("DeviceId") String deviceId);

    /**
     * LastIndex is sent as text here, while getAppFeatureList sends its marker as an int.
     */
    @FormUrlEncoded
    @POST("/DataService.svc/json/GetBookByBookSet")
    Call<ReturnResult> getBookByBookSet(@Field("BookSetId") long bookSetId, @Field("ItemCount") int itemCount,
                                        @Field("LastIndex") String lastIndex);

    @FormUrlEncoded
    @POST("/DataService.svc/json/GetBookInfo")
    Call<ReturnResult> getBookInfo(@Field("BookId") long bookId);

    @FormUrlEncoded
    @POST("/DataService.svc/json/GetBookPage")
    Call<ReturnResult> getBookPage(@Field("BookId") int bookId);

    @FormUrlEncoded
    @POST("/DataService.svc/json/IncreaseBookViewCount")
    Call<ReturnResult> increaseBookViewCount(@Field("BookId") int bookId);
}
