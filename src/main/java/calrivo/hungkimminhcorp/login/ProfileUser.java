/*
 * Shows the signed-in customer's profile screen. It reads the cached customer to draw the avatar
 * and name, wires the text entries to actions such as editing info, changing the password, logging
 * out and sharing codes, and fetches app sale and account info from web services. Changing the
 * avatar runs as a chain: a camera or gallery result sets mCurrentPhotoPath, and getCustomerSAS
 * asks the server for a SAS link and uploads the file to Azure blob storage on a background task.
 * Then updateCustomerAvatar stores the blob name on the server, and whenAvatarUpdated caches the
 * returned customer and calls init again to redraw. A broadcast receiver lets other screens ask
 * this one to reload or close.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.buy_app.CustomerAppInfoModel;
import calrivo.hungkimminhcorp.buy_app.InputCodeActivity;
import calrivo.hungkimminhcorp.buy_app.ShareCodeActivity;
import calrivo.hungkimminhcorp.buy_app.StoreAppModel;
import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.CircleTransform;

public class ProfileUser extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a camera
     * capture from a gallery pick.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_PICK_PICTURE = 2;
    /**
     * Held as a field so anonymous listeners and callbacks can pass the activity as a Context
     * without writing ProfileUser.this.
     */
    private Context context = this;
    ImageView imgUser;
    TextView txt1, txt2, txt3, txt4, txt5, txt6, txt9, txtUserName;
    TextView txt7, txt8;
    private LinearLayout linearBuyApp;
    CustomerModel customerModel;
    Utilities utilities;
    /**
     * Filled asynchronously by GetCustomerAppAccountInfo. It stays null until that response
     * arrives, which is why the txt8 branch checks it before reading the customer code.
     */
    CustomerAppInfoModel customerAppInfoModel;

    /**
     * Progress dialog shown while the avatar uploads; getCustomerSAS creates it, and the upload
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;
    private BroadcastReceiver receiver;
    /**
     * Broadcast actions this screen listens for. Concatenation gives
     * "ACTION_RELOAD_USER_ProfileUser" and "ACTION_FINISH_ACTIVITY_ProfileUser", so senders should
     * use these constants.
     */
    public final static String ACTION_RELOAD_USER = "ACTION_RELOAD_USER_" + "ProfileUser";
    public final static String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY_" + "ProfileUser";
    /**
     * Request headers from MyUtils.getHeader, attached to every web call in this class.
     */
    private Map<String, String> headers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_user);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // utilities and headers must be set before init runs, because init fires the sale-info and
        // account-info requests, and both add headers.
        utilities = new Utilities(context);
        headers = MyUtils.getHeader(context);
        init();
        registerReceiver();
    }

    /**
     * Builds the screen from the cached customer and starts both network lookups. It is also
     * called after a reload broadcast and after a successful avatar update, so each call finds the
     * views again, re-attaches listeners and redraws the avatar and name.
     */
    private void init() {
        imgUser = findViewById(R.id.imgUser);
        txtUserName = findViewById(R.id.txtUserName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(Color.BLACK);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.profile);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);
        txt7 = findViewById(R.id.txt7);
        txt8 = findViewById(R.id.txt8);
        txt9 = findViewById(R.id.txt9);
        linearBuyApp = findViewById(R.id.linearBuyApp);
        txt1.setOnClickListener(onClickListener);
        txt2.setOnClickListener(onClickListener);
        txt3.setOnClickListener(onClickListener);
        txt4.setOnClickListener(onClickListener);
        txt5.setOnClickListener(onClickListener);
        txt6.setOnClickListener(onClickListener);
        txt7.setOnClickListener(onClickListener);
        txt8.setOnClickListener(onClickListener);
        txt9.setOnClickListener(onClickListener);
        // Assumes a customer is cached; the next line dereferences the loaded model.
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);
        // With no avatar URL, a bundled placeholder is drawn. In either case Glide sizes the image
        // to 300 by 300 pixels and passes it through CircleTransform.
        if (TextUtils.isEmpty(customerModel.getAvatar())) {
            Glide.with(this).load(R.drawable.ic_user_login1)
                    .override(300, 300)
                    .transform(new CircleTransform(context))
                    .into(imgUser);
        } else {
            Glide.with(this).load(customerModel.getAvatar())
                    .override(300, 300)
                    .transform(new CircleTransform(context))
                    .into(imgUser);
        }

        // An empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(customerModel.getCustomerName())) {
            txtUserName.setText(customerModel.getCustomerName());
        }
        // Hidden until GetAppSaleInfo reports a price, so an offline device or a failed lookup
        // keeps the buy section out of view.
        linearBuyApp.setVisibility(View.GONE);
        GetAppSaleInfo();
        GetCustomerAppAccountInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cache each time the screen comes forward. When the cache holds null, as it
        // does after the txt6 branch writes null, the activity closes.
        customerModel = (CustomerModel) Utilities.loadListFromFile(context, Cache.CUSTOMER);
        if (customerModel == null) {
            finish();
        }
    }

    private void registerReceiver() {
        // One receiver handles both actions. The two checks are separate ifs rather than else-if,
        // so each action that matches is acted on.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(ACTION_FINISH_ACTIVITY)) {
                    finish();
                }
                // A reload reruns init, which redraws from the cache and fetches both server
                // lookups again.
                if (intent.getAction().equalsIgnoreCase(ACTION_RELOAD_USER)) {
                    init();
                }
            }
        };
        // The same receiver object is registered with two filters to get both actions; onDestroy
        // unregisters it once through the receiver field.
        registerReceiver(receiver, new IntentFilter(ACTION_RELOAD_USER));
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ACTIVITY));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard avoids unregistering when no receiver was ever created.
        if (receiver != null)
            unregisterReceiver(receiver);

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case builds its own Intent. Ids with no case here, such as txt4, match nothing,
            // and the tap starts nothing.
            Intent i = new Intent();
            switch (v.getId()) {
                case R.id.txt1:
                    i = new Intent(context, AddUserInfoActivity.class);
                    // The extra key and its false value are passed unchanged to
                    // AddUserInfoActivity.
                    i.putExtra("IS_UPDATE_USER_FACEBOOK", false);
                    startActivity(i);
                    break;
                case R.id.txt2:
                    createDialogChangeAvatar().show();
                    break;
                case R.id.txt3:
                    i = new Intent(context, ChangePasswordActivity.class);
                    startActivity(i);
                    break;
                case R.id.txt5:
                    i = new Intent(context, HubViewedActivity.class);
                    startActivity(i);
                    break;
                case R.id.txt6:
                    // Log-out sequence: the cached customer is set to null, the customer ID is
                    // reset to "0", ACTION_RECREATE_ACTIVITY is broadcast, the media player
                    // service is stopped, and this screen closes. The null cache is also what
                    // makes onResume finish this screen later.
                    Utilities.writeListToFile(context, null, Cache.CUSTOMER);
                    utilities.setCustomerID("0");
                    i = new Intent("ACTION_RECREATE_ACTIVITY");
                    sendBroadcast(i);
                    i = new Intent(context, Media_Player_Service_HubApp.class);
                    stopService(i);
                    finish();
                    break;
                case R.id.txt7:
                    i = new Intent(context, InputCodeActivity.class);
                    startActivity(i);
                    break;
                case R.id.txt8:
                    // When account info has not arrived yet, or carries no code, the tap only
                    // requests it again. The user must tap once more after the response is stored.
                    if (customerAppInfoModel != null && !TextUtils.isEmpty(customerAppInfoModel.getCustomerCode())) {
                        i = new Intent(context, ShareCodeActivity.class);
                        i.putExtra("SHARE_CODE", customerAppInfoModel.getCustomerCode());
                        startActivity(i);
                    } else {
                        GetCustomerAppAccountInfo();
                    }
                    break;
                case R.id.txt9:
                    i = new Intent(context, WebViewByCode.class);
                    i.putExtra("IS_BUY_APP", true);
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Builds a dialog with two choices: the positive button launches the camera and the neutral
     * button opens the gallery. Each dismisses the dialog after starting its intent.
     */
    private Dialog createDialogChangeAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.change_avatar_2));
        builder.setPositiveButton(getResources().getString(R.string.take_new_image), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePictureIntent();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.pick_image_from_gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(imgUser);
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /***** take photo *****/
    private String mCurrentPhotoPath = "";

    /**
     * Proceeds only when some app can handle ACTION_IMAGE_CAPTURE. The camera writes into the file
     * from createImageFile through a FileProvider content URI whose authority is the package name
     * plus ".fileprovider". That file's path is already in mCurrentPhotoPath, which
     * onActivityResult reads on return.
     */
    private void takePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ignored) {
            }
            // If the file could not be made, the IOException is swallowed and no camera starts.
            if (photoFile != null) {
                try {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", photoFile));
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a path in the public Pictures directory named "JPEG_", then a yyyyMMdd_HHmmss
     * timestamp, then "_.jpg". The local string shadows the field; only the File's absolute path
     * is stored in this.mCurrentPhotoPath. No file is created on disk here, because the camera app
     * writes it.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String mCurrentPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + imageFileName + ".jpg";
        // The method returns null only if constructing the File throws.
        File image = null;
        try {
            image = new File(mCurrentPhotoPath);
            this.mCurrentPhotoPath = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
    /***** Pick image *****/

    public void pickImage(View view) {
        // The chosen image comes back as a content URI in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and mCurrentPhotoPath keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PICTURE) {
                // Maps the content URI to a file path by reading the MediaStore DATA column of the
                // first row, because the upload step opens the image as a plain File.
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    mCurrentPhotoPath = cursor.getString(columnIndex);
                    cursor.close();

                    // When the image reports a nonzero rotation, it is redrawn at the
                    // avatar_size_large dimension for both width and height and saved, and the
                    // path switches to the file saveBitmap returns. An image with rotation 0 is
                    // uploaded as it is.
                    int rotate = MyUtils.getRotationForImage(mCurrentPhotoPath);
                    if (rotate != 0) {
                        int width = getResources().getDimensionPixelSize(R.dimen.avatar_size_large);
                        int height = width;
                        Bitmap bitmap = MyUtils.handleCameraPhotoCamera(mCurrentPhotoPath, rotate, width, height);
                        mCurrentPhotoPath = MyUtils.saveBitmap(bitmap, mCurrentPhotoPath);
                    }
                    MyUtils.log(mCurrentPhotoPath);
                    getCustomerSAS();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                // createImageFile set the camera path before the camera started, so no query is
                // needed here.
                int rotate = MyUtils.getRotationForImage(mCurrentPhotoPath);
                if (rotate != 0) {
                    int width = getResources().getDimensionPixelSize(R.dimen.avatar_size_large);
                    int height = width;
                    Bitmap bitmap = MyUtils.handleCameraPhotoCamera(mCurrentPhotoPath, rotate, width, height);
                    mCurrentPhotoPath = MyUtils.saveBitmap(bitmap, mCurrentPhotoPath);
                }
                MyUtils.log(mCurrentPhotoPath);
                getCustomerSAS();
            }
        }
    }

    /*****
     * Upload file to Azure Storage
     * *****/
    private void getCustomerSAS() {
        // Does nothing when no path is set. Otherwise it starts step one of the upload chain:
        // asking the server for a SAS link for this blob name.
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {

            boolean isNetwork = MyUtils.checkInternetConnection(context);
            if (isNetwork) {
                dialog = ProgressDialog.show(context, "", "Uploading...");
                // The path is copied into a final local, so the callbacks upload the file chosen
                // now even if mCurrentPhotoPath changes later.
                final String file = mCurrentPhotoPath;
                // Example: a path ending in "/my pic.jpg" gives fileName "my pic.jpg". After
                // MyUtils.getUnsignedString, any spaces become underscores, and
                // azureCreateAttachLinkAvatar turns the result into strFile. That name is used
                // both for the SAS request and later for the avatar update.
                String fileName = file.substring(file.lastIndexOf('/') + 1);
                final String strFile = MyUtils.azureCreateAttachLinkAvatar(MyUtils.getUnsignedString(fileName).replace(" ", "_"));

                // The blob name is appended directly after "BlobName=" in the SAS request URL.
                AndroidNetworking.post(WebServicesRetrofix.GET_CUSTOMER_AVATAR_SAS + "BlobName=" + strFile)
                        .addHeaders(headers)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Keeps the text from the first "{" to the last "}" and unescapes it.
                            // For example, a quoted, escaped body "{\"ErrorCode\":0}" becomes
                            // {"ErrorCode":0}. A body with no braces makes substring throw, and
                            // the catch below logs it.
                            String data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            data = JsonEscape.unescapeJson(data);

                            JSONObject jsonObject = new JSONObject(data);
                            int errorCode = jsonObject.getInt("ErrorCode");
                            // ErrorCode 0 means success; any other code shows the server's
                            // ErrorMessage as a toast.
                            if (errorCode == 0) {
                                final String sasLink = jsonObject.getString("Data");
                                if (!TextUtils.isEmpty(sasLink)) {
                                    // The blob upload runs off the main thread. Its result decides
                                    // whether step two, updateCustomerAvatar, runs.
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            try {
                                                URI sasUri = URI.create(sasLink);
                                                CloudBlockBlob blob = new CloudBlockBlob(new StorageUri(sasUri));
                                                blob.openOutputStream();
                                                File file1 = new File(file);
                                                try (FileInputStream in = new FileInputStream(file1)) {
                                                    // Uploads the whole file using its byte length, then
                                                    // sets the content type to image/jpeg and sends it
                                                    // with uploadProperties. The task returns true only
                                                    // after all of these succeed; any exception gives
                                                    // false.
                                                    blob.upload(in, file1.length());
                                                }
                                                BlobProperties blobProperties = blob.getProperties();
                                                blobProperties.setContentType("image/jpeg");
                                                blob.uploadProperties();
                                                return true;
                                            } catch (StorageException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean b) {
                                            super.onPostExecute(b);
                                            // The dialog is dismissed after both success and
                                            // failure, but only a successful upload records the
                                            // blob name as the avatar.
                                            if (b) {
                                                updateCustomerAvatar(customerModel.getCustomerId(), strFile);
                                            }
                                            dialog.dismiss();
                                        }

                                    }.execute();
                                }
                            } else {
                                dialog.dismiss();
                                String errorMessage = jsonObject.getString("ErrorMessage");
                                MyUtils.showToast(context, errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure ends the chain here, and the error goes to
                        // MyUtils.controlError.
                        dialog.dismiss();
                        MyUtils.controlError(context, anError);
                    }
                });

            } else {
                MyUtils.showThongBao(context);
            }
        }
    }

    /**
     * Step two: sends the customer ID and blob name as query parameters, concatenated as given,
     * and passes the reply to whenAvatarUpdated. Without a connection, MyUtils.showThongBao is
     * called and nothing is sent.
     */
    private void updateCustomerAvatar(String customerId, final String avatar) {
        boolean isNetwork = MyUtils.checkInternetConnection(context);
        if (isNetwork) {
            AndroidNetworking.post(WebServicesRetrofix.UPDATE_CUSTOMER_AVATAR + "CustomerId=" + customerId + "&Avatar=" + avatar)
                    .addHeaders(headers)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    whenAvatarUpdated(response);
                }

                @Override
                public void onError(ANError anError) {
                    MyUtils.controlError(context, anError);
                }
            });

        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Step three: the server returns the updated customer as JSON in Data. That customer replaces
     * the cached one and the stored customer ID, and init redraws the screen with the new avatar.
     */
    private void whenAvatarUpdated(String response) {
        try {
            String data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            data = JsonEscape.unescapeJson(data);

            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.getInt("ErrorCode");
            if (errorCode == 0) {
                String jsonData = jsonObject.getString("Data");
                if (!TextUtils.isEmpty(jsonData)) {
                    // This local shadows the customerModel field; init then reloads the field from
                    // the cache just written.
                    CustomerModel customerModel = new Gson().fromJson(jsonData, CustomerModel.class);
                    if (customerModel != null) {
                        utilities.setCustomerID(customerModel.getCustomerId());
                        Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);
                        init();
                        MyUtils.showToast(context, R.string.update_success);
                    }
                }
            } else {
                String errorMessage = jsonObject.getString("ErrorMessage");
                MyUtils.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * - Đây là thông tin app bán
     * - Nếu app có bán (app có giá tiền) thì hiển thị linearBuyApp
     * - ngược lại thì ẩn đi
     * */
    private void GetAppSaleInfo() {
        // Without a network connection, no request is sent and linearBuyApp stays hidden.
        boolean isNetwork = MyUtils.checkInternetConnection(context);
        if (isNetwork) {
            // The app is identified by Config.APP_ID appended after "AppId=".
            AndroidNetworking.get(WebServicesRetrofix.GetAppSaleInfo + "AppId=" + Config.APP_ID)
                    .addHeaders(headers)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        String data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        data = JsonEscape.unescapeJson(data);

                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("ErrorCode");
                        if (errorCode == 0) {
                            String jsonData = jsonObject.getString("Data");
                            if (!TextUtils.isEmpty(jsonData)) {
                                StoreAppModel storeAppModel = new Gson().fromJson(jsonData, StoreAppModel.class);
                                if (storeAppModel != null) {

                                    // A price on either field is enough. For example, AppPrice 0
                                    // with AppPricePeriod 30 shows the buy section, while both at
                                    // 0 hide it.
                                    if (storeAppModel.getAppPrice() > 0 || storeAppModel.getAppPricePeriod() > 0) {
                                        linearBuyApp.setVisibility(View.VISIBLE);
                                    } else {
                                        linearBuyApp.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            String errorMessage = jsonObject.getString("ErrorMessage");
                            MyUtils.showToast(context, errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    MyUtils.controlError(context, anError);
                }
            });
        }
    }

    /*
     * - Đây là thông tin mà người dùng đăng ký App
     * */
    private void GetCustomerAppAccountInfo() {
        // A POST carrying only the headers. The reply fills customerAppInfoModel, which the
        // share-code entry reads.
        boolean isNetwork = MyUtils.checkInternetConnection(context);
        if (isNetwork) {
            AndroidNetworking.post(WebServicesRetrofix.GetCustomerAppAccountInfo)
                    .addHeaders(headers)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        String data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        data = JsonEscape.unescapeJson(data);

                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("ErrorCode");
                        if (errorCode == 0) {
                            String jsonData = jsonObject.getString("Data");
                            if (!TextUtils.isEmpty(jsonData)) {
                                // An empty Data leaves customerAppInfoModel unchanged, so an
                                // earlier value is kept.
                                customerAppInfoModel = new Gson().fromJson(jsonData, CustomerAppInfoModel.class);
                            }
                        } else {
                            String errorMessage = jsonObject.getString("ErrorMessage");
                            MyUtils.showToast(context, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    MyUtils.controlError(context, anError);
                }
            });
        }
    }

}
