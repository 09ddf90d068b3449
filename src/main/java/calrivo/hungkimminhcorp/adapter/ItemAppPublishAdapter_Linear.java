/*
 * Binds a list of AppModel entries into tappable cards that are sized from screen values cached in
 * the "MyFileRef" preferences. Each card's logo comes from a local image, the layout's logo URL or
 * Cache.URL_IMG. While online, tapping a card for an app already in the local Database shows a
 * cancelable progress dialog and requests that app's info by app code and device ID. A success
 * opens SplashScreenHub with the returned AppModel; error codes either open LoginActivity or show
 * a dialog whose close button deletes the stored app. A long press reveals a delete control, and
 * both deleting and closing an error dialog broadcast SelectHub_Activity.ACTION_REFRESH_ACTIVITY.
 * The progressDialog field links the tap that shows it to the Retrofit callback that dismisses it.
 */
package calrivo.hungkimminhcorp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class ItemAppPublishAdapter_Linear extends RecyclerView.Adapter<ItemAppPublishAdapter_Linear.DataObjectHolder> {
    ArrayList<AppModel> mDataset;
    /**
     * Holds the dialog from the latest tap; a later tap replaces the reference before an earlier
     * request has answered, and the callbacks dismiss whichever dialog is stored at that moment.
     */
    ProgressDialog progressDialog;
    Context context;
    SharedPreferences sp;
    Database db;
    /**
     * Recomputed on every bind and read by loadImage for Glide's override size, so an image load
     * uses the cell size of the row bound just before it; both are 0 before the first bind.
     */
    int width = 0, height = 0;
    RelativeLayout.LayoutParams params;
    /**
     * Records the position of the most recently bound row, not the tapped or visible one; the
     * listeners in onBindViewHolder capture their own position instead.
     */
    int mPosition = 0;
    /**
     * Builds the Retrofit service used by actionRequestServer and parses the result string that
     * the server returns.
     */
    WebServicesRetrofix wsRef;

    public ItemAppPublishAdapter_Linear(ArrayList<AppModel> myDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        mDataset = myDataset;
        // Source of the cached screen values Cache.INCH, WIDTH_HINH and HEIGHT_HINH; any missing
        // key reads as 0.
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        wsRef = new WebServicesRetrofix(context);
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView imageItem, imgDelete;
        TextView txtTitleTask;
        CardView cardView;
        RelativeLayout relaContent, relaDelete;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imageItem = itemView.findViewById(R.id.imgTask);
            txtTitleTask = itemView.findViewById(R.id.txtTitleTask);
            cardView = itemView.findViewById(R.id.card_view);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            relaContent = itemView.findViewById(R.id.relaContent);
            relaDelete = itemView.findViewById(R.id.rela1);
        }

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        setmPosition(position);
        holder.imageItem.setVisibility(View.VISIBLE);
        // Recycled holders may still show the delete controls from a long press on another row, so
        // every bind hides them again.
        holder.imgDelete.setVisibility(View.GONE);
        holder.relaDelete.setVisibility(View.GONE);
        // A fixed two-line title gives getHeight the same measured height for short and long
        // names, so all cards in a size bucket match.
        holder.txtTitleTask.setLines(2);
        holder.txtTitleTask.setText(mDataset.get(position).getAppName());

        // Picks divisors by screen diagonal; a missing INCH reads 0 and falls into this first
        // bucket. For example, with a 5.5 inch screen, width 1080 and height 1920, the middle
        // branch gives width (int)(1080/3.2f) = 337 and height (int)(1920/5.5) = 349.
        if (sp.getFloat(Cache.INCH, 0f) <= 4){
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)/3.2f);
            height = sp.getInt(Cache.HEIGHT_HINH, 0)/5;
        }else if (4 < sp.getFloat(Cache.INCH, 0f) && sp.getFloat(Cache.INCH, 0f) < 6){
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)/3.2f);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0)/5.5);
        }else {
            // Exactly 6 inches and above land here; the larger divisors make smaller cells, e.g.
            // 1600/4.3 gives 372.
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)/4.3);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0)/6.5);
        }
        // The card is the image area plus the measured title height at the same width, so the
        // title adds to the card's height instead of taking space from the image.
        params = new RelativeLayout.LayoutParams(
                width, height + getHeight(holder.txtTitleTask, width));
        params.setMargins((int) context.getResources().getDimension(R.dimen.hubs_publish_margin_left),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_top),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_right),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_bottom));
        holder.cardView.setLayoutParams(params);

        // For an app stored locally the order is local logo path, then the layout's logo URL, then
        // the default Cache.URL_IMG; for an app not stored, only the layout URL or the default is
        // used.
        if (db.isExistsAppInfo(mDataset.get(position).getAppId())){
            if (TextUtils.isEmpty(mDataset.get(position).getLocalImageLogo())){

                if (mDataset.get(position).getLayout() != null &&
                    !TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())){
                    loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());

                }else {
                    loadImage(context, holder.imageItem, Cache.URL_IMG);
                }

            }else {
                loadImage(context, holder.imageItem, mDataset.get(position).getLocalImageLogo());
            }
        }else {
            if (TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())){
                loadImage(context, holder.imageItem,  Cache.URL_IMG);
            }else {
                loadImage(context, holder.imageItem,  mDataset.get(position).getLayout().getLogoUrl());
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cache.appID is set before the connectivity and database checks, so it changes
                // even when no request follows.
                Cache.appID = mDataset.get(position).getAppId();
                Log.d("CacheAppid", "" + mDataset.get(position).getAppId());

                if (Utilities.checkInternetConnection(context)){
                    // Only apps already in the database start a request; an online tap on an app
                    // not stored does nothing beyond setting Cache.appID and logging.
                    if (db.isExistsAppInfo(mDataset.get(position).getAppId())){
                        progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                        // The dialog is dismissed in onResponse or onFailure. Cancelable lets the user
                        // close it while the request is pending.
                        progressDialog.setCancelable(true);
                        actionRequestServer(holder.itemView,
                                mDataset.get(position).getAppCode(),
                                String.valueOf(mDataset.get(position).getAppId()));
                    }
                }else {
                    // Offline taps get the indefinite snackbar, whose reconnect action repeats
                    // this same check.
                    showSnackbar(holder.itemView, position);
                }

            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.relaDelete.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so the card's click listener does not
                // also fire and start a request.
                return true;
            }
        });

        holder.relaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay only hides the delete controls again; nothing is deleted.
                holder.imgDelete.setVisibility(View.GONE);
                holder.relaDelete.setVisibility(View.GONE);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the database row is removed; mDataset and the adapter are not changed here
                // before the refresh broadcast.
                db.deleteAppInfoAppID(String.valueOf(mDataset.get(position).getAppId()));
                Intent intent = new Intent();
                intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
                context.sendBroadcast(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Measures the text with the given width as a maximum and no height limit, then returns the
     * height it needs; this overwrites the TextView's measured size as a side effect.
     */
    public static int getHeight(TextView textview, int width) {
        textview.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textview.getMeasuredHeight();
    }

    /**
     * Shows an indefinite offline message whose reconnect action retries the request for the row
     * at position. If the device is still offline, it calls itself again, so the message returns
     * until a retry finds a connection. Any exception while building the snackbar is printed and
     * otherwise ignored.
     */
    private void showSnackbar(final View itemView, final int position) {
        try {
            if (itemView == null || context == null) return;
            Snackbar snackbar = Snackbar
                    .make(itemView, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                    .setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (Utilities.checkInternetConnection(context)){
                                if (db.isExistsAppInfo(mDataset.get(position).getAppId())){
                                    progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                                    progressDialog.setCancelable(true);
                                    actionRequestServer(itemView,
                                            mDataset.get(position).getAppCode(),
                                            String.valueOf(mDataset.get(position).getAppId()));
                                }
                            }else {
                                showSnackbar(itemView, position);
                            }
                        }
                    });

            snackbar.setActionTextColor(Color.BLUE);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            // Styles the message text white at 14 sp, the unit TextView.setTextSize uses by
            // default.
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            snackbar.show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns without loading on a null context, null view or empty URL, so the view keeps its
     * earlier image. The decode size is 1.2 times the current cell size, e.g. 337x349 becomes
     * 404x418. DiskCacheStrategy.ALL keeps both the source and the resized result on disk, and
     * centerCrop fills the view.
     */
    private void loadImage(Context context, final ImageView imageView, String url) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) return;
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override((int) (width * 1.2), (int) (height * 1.2))
                .centerCrop()
                .into(imageView);
    }

    /**
     * Sends the app info request on a background call and handles the answer in the callback. The
     * connectivity check comes first so an offline tap gets the short notice. An empty appCode
     * returns before any request is made.
     */
    private void actionRequestServer(final View view, final String appCode, final String appID) {
        if (!Utilities.checkInternetConnection(context)){
            showOfflineSnackbar(view);
            return;
        }

        if (TextUtils.isEmpty(appCode)) return;
        if (Utilities.checkInternetConnection(context)){

            try {
                final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(context));
                call.enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(final Response<ReturnResult> response, Retrofit retrofit) {
                        // The dialog is dismissed before the body is checked, so it also closes
                        // when the reply is empty.
                        if (progressDialog != null) progressDialog.dismiss();
                        if (response == null || response.body() == null || TextUtils.isEmpty(response.body().getGetAppInfoResult()))
                            return;
                        // Set before parsing. On success both values are replaced, APP_CODE with
                        // the returned code and isAutoMain with false; on every error path they
                        // keep the values set here.
                        Cache.isAutoMain = true;

                        Config.APP_CODE = appCode;
                        // Turns the result string into a ReturnResult whose data, when present, is
                        // an AppModel.
                        ReturnResult returnResult = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                        if (returnResult.getErrorCode() == 0
                                && returnResult.getData() != null) {

                            AppModel appModel = (AppModel) returnResult.getData();
                            if (appModel != null) {
                                Intent intent = new Intent(context, SplashScreenHub.class);
                                // The AppModel travels as an intent extra, so it has to be
                                // Parcelable or Serializable for putExtra to accept it.
                                intent.putExtra(SplashScreenHub.APP_INFO, appModel);
                                context.startActivity(intent);

                                Config.APP_CODE = appModel.getAppCode();
                                Cache.isAutoMain = false;
                                call.cancel();
                            }

                        } else {
                            // The saved customer matters only for code 100: without one
                            // LoginActivity opens, and with one nothing is shown.
                            CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(view.getContext(), Cache.CUSTOMER);
                            if (returnResult.getErrorCode() == 100) {
                                if (customerModel == null) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    view.getContext().startActivity(intent);
                                }
                            } else if (returnResult.getErrorCode() == 101) {
                                // Codes 101, 102, 104, 105 and 115 show the server's message. Any
                                // other code, including 0 with null data, shows nothing after the
                                // progress dialog closes.
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);

                            } else if (returnResult.getErrorCode() == 102) {
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);

                            } else if (returnResult.getErrorCode() == 104) {
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);

                            } else if (returnResult.getErrorCode() == 105) {
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);

                            } else if (returnResult.getErrorCode() == 105) {
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);

                            } else if (returnResult.getErrorCode() == 115) {
                                showDialogError(returnResult.getErrorMessage(), view.getContext(), returnResult.getErrorCode(), appID);
                            }
                            call.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Any failure, whatever its cause, is reported with the same offline
                        // notice.
                        if (progressDialog != null) progressDialog.dismiss();
                        showOfflineSnackbar(view);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            showOfflineSnackbar(view);
        }
    }
    /**
     * Shows the server's error with a single close button. Closing deletes the stored app and
     * broadcasts a refresh unless errorCode is 100; the callers shown here never pass 100, so
     * every close through the button deletes. Dismissing with back or an outside touch skips the
     * button handler and keeps the app. The dialog uses the passed view context, while the
     * broadcast goes through the adapter's context.
     */
    private void showDialogError(String error, Context context, final int errorCode, final String appID){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(error);
        builder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (errorCode != 100){
                    db.deleteAppInfoAppID(appID);
                    Intent intent = new Intent();
                    intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
                    ItemAppPublishAdapter_Linear.this.context.sendBroadcast(intent);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Short offline notice with no action, used when the request cannot start or fails.
     */
    private void showOfflineSnackbar(View view) {
        Snackbar snackbar = Snackbar
                .make(view, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLUE);

        // Styles the text the same way as showSnackbar: white at 14 sp.
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);

        snackbar.show();
    }
}
