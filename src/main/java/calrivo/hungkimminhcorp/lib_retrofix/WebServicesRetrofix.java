/*
 * Builds Retrofit clients for the app's backend and its two ad services, and turns the backend's
 * JSON envelope into a ReturnResult. Each initialize method creates a fresh OkHttpClient with an
 * interceptor that stamps fixed headers onto every request, then binds a Retrofit service
 * interface to one of the static base URLs. The main client's interceptor also reads per-request
 * values from the Context, the Utilities instance, the stored device token and the shared Cache
 * location fields. Callers then pass a raw response string and the expected model class to parse,
 * which reads ErrorCode, ErrorMessage and Data.
 */
package calrivo.hungkimminhcorp.lib_retrofix;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdsMob.AdsProviderModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.AppVersionModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.BookSetModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class WebServicesRetrofix {

    public static final int PORT = 444;
    /**
     * The base URLs come from system properties, with the shown defaults, and are read once when
     * the class loads. The endpoint strings below are concatenated from URL at that moment, so
     * reassigning URL later changes the Retrofit base URL but not these constants.
     */
    public static String URL = System.getProperty("hubapp.backend.url", "https://api.example");
    public static String URL_SOLOMOADS = System.getProperty("hubapp.ads.url", "https://ads.example");
    public static String URL_SOLOMOADS_V2 = System.getProperty("hubapp.ads.v2.url", "https://ads-v2.example");
    //Login
    public static final String LOGIN_BY_FACEBOOK = URL + "/DataService.svc/json/LoginByFacebookId?";
    public static final String LOGIN_BY_EMAIL = URL + "/DataService.svc/json/LoginByEmail?";
    public static final String LOGIN_BY_MOBILE = URL + "/DataService.svc/json/LoginByMobile?";

    //Customer
    public static final String UPDATE_CUSTOMER_INFO = URL + "/DataService.svc/json/UpdateCustomerInfo?";
    public static final String UPDATE_CUSTOMER_PASSWORD = URL + "/DataService.svc/json/UpdateCustomerPassword?";
    public static final String REQUEST_PASSWORD = URL+"/DataService.svc/json/RequestPassword?";
    public static final String SIGNUP_CUSTOMER = URL + "/DataService.svc/json/SignUpCustomer?";
    public static final String SIGNUP_BY_EMAIL = URL + "/DataService.svc/json/SignUpByEmail?";
    public static final String SIGNUP_BY_MOBILE = URL + "/DataService.svc/json/SignUpByMobile?";
    public static final String GET_CUSTOMER_AVATAR_SAS = URL + "/DataService.svc/json/GetCustomerAvatarSAS?";
    public static final String UPDATE_CUSTOMER_AVATAR = URL + "/DataService.svc/json/UpdateCustomerAvatar?";


    
    public static final String GET_LIST_VIEWED = URL + "/DataService.svc/json/GetCustomerHubList?";

    //Hub - Book
    public static final String LikeBook = URL + "/DataService.svc/json/LikeBook?";
    public static final String UnlikeBook = URL + "/DataService.svc/json/UnlikeBook?";

    //Hub - Comment
    public static final String GetNewsCommentList = URL+"/DataService.svc/json/GetNewsCommentList?";
    public static final String AddNewsComment = URL+"/DataService.svc/json/AddNewsComment?";
    public static final String UpdateNewsComment = URL+"/DataService.svc/json/UpdateNewsComment?";
    public static final String DeleteNewsComment = URL + "/DataService.svc/json/DeleteNewsComment?";
    public static final String GetNewsCommentEditHistory = URL + "/DataService.svc/json/GetNewsCommentEditHistory?";
    public static final String GetNewsCommentLikedList = URL + "/DataService.svc/json/GetNewsCommentLikedList?";
    public static final String LikeNewsComment = URL+"/DataService.svc/json/LikeNewsComment?";
    public static final String UnlikeNewsComment = URL+"/DataService.svc/json/UnlikeNewsComment?";

    //Token
    public static final String UpdateAppToken = URL + "/DataService.svc/json/UpdateAppToken?";

    //BIll
    public static final String GetAppSaleInfo = URL + "/DataService.svc/json/GetAppSaleInfo?";
    public static final String GetCustomerAppAccountInfo = URL + "/DataService.svc/json/GetCustomerAppAccountInfo?";

    //Share
    public static final String UpdateShareCode = URL + "/DataService.svc/json/UpdateShareCode?";
    public static final String ResetUserPassword = URL + "/DataService.svc/json/ResetUserPassword?";



    /**
     * Both are used inside the initializeRes interceptor on every request, so device ID and
     * customer ID are looked up per call rather than when the client is built.
     */
    Context mContext;
    Utilities utilities;

    /**
     * Stays empty unless the stored SNS_TOKEN_DEVICE value exists; it is read from preferences
     * only in the constructor. The interceptor reads this field on each request, so assigning it
     * later affects subsequent requests.
     */
    String token = "";
    SharedPreferences savedValues;
    /**
     * Seconds, applied to connect, read and write only in initializeRes and initializeResPos. The
     * ad clients keep OkHttp's default timeouts.
     */
    private static final int TIME_OUT = 4;

    public WebServicesRetrofix(Context context){
        mContext = context;
        utilities = new Utilities(context);
        savedValues = context.getSharedPreferences(
                context.getString(R.string.preferences), Context.MODE_PRIVATE);

        if(savedValues != null){
            token = savedValues.getString("SNS_TOKEN_DEVICE", "");
        }
    }
    /**
     * Retrofit interface for the single form-encoded POST that fetches a customer. The response is
     * left as an untyped Object for the caller to interpret.
     */
    public interface CustomerInfoInterface{
        @FormUrlEncoded
        @POST("/DataService.svc/json/GetCustomerInfo")
        Call<Object> getCustomerInfo(@Field("CustomerId") String customerId);
    }

    /**
     * Each call builds a new client and Retrofit instance, so callers should keep the returned
     * RestInterface instead of calling this per request.
     */
    public RestInterface initializeRes() {

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(TIME_OUT, TimeUnit.SECONDS);


        // Runs once per outgoing request, so the Cache location fields and the customer ID reflect
        // their values at send time, not at build time.
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Content-type", "text/html; charset=utf-8 ")
                        .header("Accept", "application/json")
                        .header("vary", "accept-encoding")
                        .header("UserName", Config.USERNAME)
                        .header("Password", Config.PASSWORD)
                        .header("AppID", Config.APP_ID)
                        .header("TagId", Config.TagId)
                        .header("DeviceId", Utilities.getUserDeviceID(mContext))
                        .header("AppCode", Config.APP_CODE)
                        .header("Token", token)
                        .header("CustomerId", utilities.getCustomerID())
                        .header("PublisherId", "0")
                        .header("PublisherGroupId", "0")
                        .header("Lat", String.valueOf(Cache.LatitudeCurrent))
                        .header("Long", String.valueOf(Cache.LongitudeCurrent))
                        .header("City", URLEncoder.encode(Cache.CityCurrent, "UTF-8"))
                        .header("Nation", URLEncoder.encode(Cache.NationCurrent, "UTF-8"))
                        .method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(RestInterface.class);
    }


    /**
     * The customerId is captured by the interceptor, so every request made through the returned
     * interface carries that same ID, and a different customer needs a new call.
     */
    public CustomerInfoInterface initializeResPos(final String customerId) {

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(TIME_OUT, TimeUnit.SECONDS);

        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                HttpUrl url = original.httpUrl();
                // Appended on top of any existing query. For customerId "42", the POST goes to
                // .../GetCustomerInfo?CustomerId=42 while the form body also carries
                // CustomerId=42.
                HttpUrl newUrl = url.newBuilder().addQueryParameter("CustomerId", customerId).build();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("UserName", Config.USERNAME)
                        .header("Password", Config.PASSWORD)
                        .header("AppID", Config.APP_ID)
                        .header("TagId", Config.TagId)
                        .method(original.method(), original.body())
                        .url(newUrl);

                return chain.proceed(requestBuilder.build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(CustomerInfoInterface.class);
    }


    /**
     * Targets URL_SOLOMOADS with fixed credential headers and no per-user data. It has no timeout
     * settings, unlike the backend clients.
     */
    public RestInterface initializeResAds() {

        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("UserName", "Android")
                        .header("Password", "YOUR_ADS_PASSWORD")
                        .header("Content-Type", "application/json")
                        .method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_SOLOMOADS)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(RestInterface.class);
    }


    /**
     * Same shape as initializeResAds but bound to URL_SOLOMOADS_V2 and declaring form-encoded
     * bodies.
     */
    public RestInterface initializeResAdsV2() {

        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("UserName", "Android")
                        .header("Password", "YOUR_ADS_PASSWORD")
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_SOLOMOADS_V2)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(RestInterface.class);
    }


    /**
     * The returned type of data depends on objecttype. Some classes yield a single model, others a
     * List, BookModel can yield either, and any unmatched type leaves data null.
     */
    public  ReturnResult parse(String jsonString, Object objecttype){

        // Built on each call and compared by equals further down, so a caller asks for a List of
        // AppModel by passing an equivalent TypeToken type, not AppModel.class.
        Type listType  = new TypeToken<List<AppModel>>() {}.getType();


        ReturnResult returnResult = new ReturnResult ();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // jsonString must be a JSON object at the top level; an array or malformed text throws
        // here before any field is read.
        JsonObject mainObject = (JsonObject) parser.parse(jsonString);
        JsonElement JobjectError = mainObject.get("ErrorCode");
        JsonElement JobjectErrorMessage = mainObject.get("ErrorMessage");

        if (JobjectError != null) {
            // Only set when the key is present, so a response without ErrorCode keeps
            // ReturnResult's own default.
            returnResult.setErrorCode( JobjectError.getAsInt());
        }

        // getAsString throws on a JSON null, and the catch absorbs that. The "null" check also
        // drops the literal string, so {"ErrorMessage":"null"} leaves the message unset.
        try {
            if (JobjectErrorMessage != null && JobjectErrorMessage.getAsString() != null && !JobjectErrorMessage.getAsString().equals("null")) {
                returnResult.setErrorMessage(JobjectErrorMessage.getAsString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        JsonElement element = mainObject.get("Data");
        // A missing key and an explicit JSON null are treated alike: data is never set, so it
        // keeps ReturnResult's default.
        if  (element != null && ! element.isJsonNull() ) {
            Object result = null;

            if (objecttype == AppVersionModel.class){
                result = gson.fromJson(element,  AppVersionModel.class);
            }else  if (objecttype == AdsProviderModel.class){
                result = gson.fromJson(element,  AdsProviderModel.class);
            }else if (objecttype == AppModel.class){
                result = gson.fromJson(element,  AppModel.class);
            }else if (objecttype.equals(listType)){
                result = gson.fromJson(element,  listType);
            }else if (objecttype == BookSetModel.class){
                // BookSetModel.class requests a List of BookSetModel, not one object; the same
                // applies to PageModel below.
                result = gson.fromJson(element,  new TypeToken<List<BookSetModel>>(){}.getType());
            }else if (objecttype == BookModel.class){
                // Data may be an array or a single object. The array parse is tried first, and a
                // JsonSyntaxException such as "expected BEGIN_ARRAY" falls back to one BookModel,
                // so callers must check which type they got.
                try {
                    result = gson.fromJson(element, new TypeToken<ArrayList<BookModel>>() {
                    }.getType());
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    result = gson.fromJson(element, BookModel.class);
                }
            }else if (objecttype == PageModel.class){
                result = gson.fromJson(element,  new TypeToken<List<PageModel>>(){}.getType());
            }else if (objecttype == CustomerModel.class){
                result = gson.fromJson(element,  CustomerModel.class);
            }else if (objecttype == AdsAppModel.class){
                result = gson.fromJson(element,  AdsAppModel.class);
            }
            // Reached with result still null when objecttype matched none of the branches, so an
            // unsupported type silently yields null data.
            returnResult.setData(result);
        }

        return returnResult;
    }
}
