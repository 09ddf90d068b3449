/*
 * Shows a grid of app tiles, each with a logo, a name and an optional badge, and turns a tap on a
 * tile into a server check of the app's access code. A tap resolves a code, either one stored in
 * the database for apps already saved or the model's own code, and calls getAppInfo through
 * Retrofit. The response is then routed by error code: success opens SplashScreenHub (new apps may
 * first pass through an about dialog and get stored), some codes lead to login or purchase
 * screens, and the rest show the server message. The shared progressDialog field must be shown
 * before each request, because the request flow dismisses it. The constructor's scroll listener
 * also drives paging: it fires onLoadMore once and then waits until setLoaded is called.
 */
package calrivo.hungkimminhcorp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class ItemAppPublishAdapter extends RecyclerView.Adapter<ItemAppPublishAdapter.DataObjectHolder> {

    /**
     * Paging gate: set to true right after onLoadMore fires and cleared only by setLoaded. The
     * owner must call setLoaded after appending items, or no further load-more will ever fire.
     */
    private boolean isLoading;
    /**
     * Load-more fires when the last visible position is within this many items of the end. For
     * example, with 30 items and last visible position 25, the check is 30 <= 25 + 5, so it fires.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    Context context;
    /**
     * One dialog shared by every click path and by the async callback. Each new request overwrites
     * it, so a callback dismisses whichever dialog was shown last.
     */
    ProgressDialog progressDialog;
    ArrayList<AppModel> mDataset;
    OnLoadMoreListener mOnLoadMoreListener;
    SharedPreferences sp;
    /**
     * Reassigned with a fresh instance by every holder, so each tile's logo gets its own params
     * object.
     */
    RelativeLayout.LayoutParams params;
    Database db;
    WebServicesRetrofix wsRef;
    Utilities utilities;

    /**
     * Replaced in the constructor by the computed square tile size. Holders, badge sizing and
     * Glide's override all read these two fields.
     */
    int width = 200;
    int height = 200;
    private boolean isError = false;

    /**
     * When false, tiles for apps that do not require an active code hide their badge instead of
     * showing the free icon.
     */
    private boolean isShowFreeIcon = false;

    /**
     * Caches one tile's views and forces the logo image to the width by height square computed in
     * the constructor.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtTitleTask;
        CardView cardView;
        ImageView imageItem, imgTicker;


        public DataObjectHolder(View itemView) {
            super(itemView);

            imageItem = itemView.findViewById(R.id.imgTask);
            txtTitleTask = itemView.findViewById(R.id.txtTitleTask);
            cardView = itemView.findViewById(R.id.card_view);
            imgTicker = itemView.findViewById(R.id.imgTicker);
            params = new RelativeLayout.LayoutParams(width, height);
            imageItem.setLayoutParams(params);

        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * The RecyclerView must already have a GridLayoutManager set, because the cast and the scroll
     * check depend on it. Tile size is computed here, before any holder is created, so the first
     * holders already use the real size.
     */
    public ItemAppPublishAdapter(ArrayList<AppModel> mDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.mDataset = mDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        wsRef = new WebServicesRetrofix(context);
        utilities = new Utilities(context);

        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both values are re-read on every scroll event, so the check always uses the
                // current adapter size.
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager
                        .findLastVisibleItemPosition();
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered. Near-end scrolling
                    // before setOnLoadMoreListener therefore blocks later loads until setLoaded is
                    // called.
                    isLoading = true;

                }
            }
        });

        // Multiplication happens before division in integer arithmetic. A 15 px dimension gives 15
        // * 4 / 3 = 20; on a 1080 px screen the tile is then 1080 / 3 - 20 = 340 px.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_5dp) * 4 / 3;
        int widthDevice = MyUtils.getScreenWidth(context);
        width = widthDevice / 3 - margin;
        height = width;
    }

    @Override
    public ItemAppPublishAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The model is taken by position and captured by the click listener. The async flow later
        // reuses this position to look the app up in mDataset again.
        final AppModel app = mDataset.get(position);

        holder.imageItem.setVisibility(View.VISIBLE);

        holder.txtTitleTask.setLines(2);

        holder.txtTitleTask.setText(app.getAppName());

        // Apps already stored prefer the local logo, then the layout logo URL, then Cache.URL_IMG.
        // Apps not yet stored skip the local logo and read getLayout() without a null check, so
        // such models must carry a layout.
        if (db.isExistsAppInfo(app.getAppId())) {
            if (TextUtils.isEmpty(app.getLocalImageLogo())) {
                if (app.getLayout() != null && !TextUtils.isEmpty(app.getLayout().getLogoUrl())) {
                    loadImage(context, holder.imageItem, app.getLayout().getLogoUrl());
                } else {
                    loadImage(context, holder.imageItem, Cache.URL_IMG);
                }
            } else {
                loadImage(context, holder.imageItem, app.getLocalImageLogo());
            }
        } else {
            if (TextUtils.isEmpty(app.getLayout().getLogoUrl())) {
                loadImage(context, holder.imageItem, Cache.URL_IMG);
            } else {
                loadImage(context, holder.imageItem, app.getLayout().getLogoUrl());
            }

        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The selected id is published before the connectivity check, so it is updated
                // even when the tap only ends in the offline snackbar.
                Cache.appID = app.getAppId();

                Log.d("CacheAppid", "" + app.getAppId());

                if (Utilities.checkInternetConnection(context)) {
                    if (db.isExistsAppInfo(app.getAppId())) {
                        // Stored apps reuse the code saved in the database. It overrides the
                        // model's own code in actionRequestServer.
                        String appCode = db.getAppCode(String.valueOf(app.getAppId()));

                        // Shown before the request because actionRequestServer and its callback
                        // dismiss this field.
                        progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                        progressDialog.setCancelable(true);

                        actionRequestServer(holder.itemView, app, position, appCode);
                    } else {
                        // Copies the layout logo, splash URL and first menu reference into the
                        // list model. goToSplassScreen later inserts this same list entry into the
                        // database, so these values are what gets stored.
                        app.setLocalImageLogo(app.getLayout().getLogoUrl());
                        app.setLocalImageStringSplass(app.getLayout().getSplashingImageUrl());

                        if (app.getMenus() != null && app.getMenus().size() > 0) {
                            app.setReferenceItemIdFirst(String.valueOf(app.getMenus().get(0).getReferenceItemId()));
                        }

                        progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                        progressDialog.setCancelable(true);

                        // Passing an empty code makes actionRequestServer fall back to the model's
                        // own app code.
                        actionRequestServer(holder.itemView, app, position, "");

                    }

                } else {
                    // Offline taps get an indefinite snackbar whose retry action repeats this same
                    // branch.
                    showSnackbar(holder.itemView, app, position);
                }

            }

        });

        // The flag is raised by clickItem, which triggers a rebind. Clearing it before
        // performClick stops a later rebind of the same tile from tapping it again.
        if (app.isClicked()) {
            app.setClicked(false);

            mDataset.get(position).setClicked(false);

            holder.cardView.performClick();
        }

        //tím để hiện icon cho bài viết
        holder.imgTicker.setVisibility(View.VISIBLE);
        // The badge is a quarter of the tile and is pushed out past the top right corner by
        // negative margins. For a 340 px tile the badge is 85 px, and -340 / 18 truncates to a -18
        // px margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgTicker.getLayoutParams();
        layoutParams.width = width / 4;
        layoutParams.height = height / 4;
        layoutParams.setMargins(layoutParams.leftMargin, -height / 18, -width / 18, layoutParams.bottomMargin);
        holder.imgTicker.setLayoutParams(layoutParams);
        // Apps requiring an active code always show the premium badge, whatever isShowFreeIcon
        // holds.
        if (app.getIsRequireActiveCode()) {
            holder.imgTicker.setImageResource(R.drawable.ic_ticker_premium_128);
        } else {
            if (isShowFreeIcon) {
                holder.imgTicker.setImageResource(R.drawable.ic_free_3);
            } else {
                holder.imgTicker.setVisibility(View.GONE);
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Re-arms the scroll listener; call it once newly loaded items have been added.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Searches the current list for an app with the same id. If it is found, the tile is flagged
     * and rebound so onBindViewHolder performs the tap. If not, an ACTION_INPUT_CODE broadcast
     * carries the app code for a receiver to handle. A null argument does nothing.
     */
    public void clickItem(AppModel itemModel) {
        if (itemModel != null) {
            int pos = -1;
            for (int i = 0; i < mDataset.size(); i++) {
                AppModel appModel = mDataset.get(i);
                if (appModel.getAppId() == itemModel.getAppId()) {
                    pos = i;
                    break;
                }
            }
            if (pos > -1) {
                mDataset.get(pos).setClicked(true);
                notifyItemChanged(pos);
            } else {
                if (context != null) {
                    Intent intent = new Intent("ACTION_INPUT_CODE");
                    intent.putExtra("APP_CODE", itemModel.getAppCode());
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Measures with the given width as an upper bound and an unbounded height, returning the
     * height the text would need. This overwrites the view's current measured size.
     */
    public static int getHeight(TextView textView, int width) {
        // Use measureSpecs to get height before it is laid out
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * The retry action rechecks connectivity and repeats the tile-click logic. While still offline
     * it shows this snackbar again, so the user is offered retries until a connection is
     * available.
     */
    private void showSnackbar(final View view, final AppModel appModel, final int pos) {
        if (view != null && context != null) {
            Snackbar snackbar = Snackbar.make(view, R.string.internet_not_connected, Snackbar.LENGTH_INDEFINITE)
                    .setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Utilities.checkInternetConnection(context)) {
                                if (db.isExistsAppInfo(appModel.getAppId())) {
                                    String appCode = db.getAppCode(String.valueOf(appModel.getAppId()));

                                    progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                                    progressDialog.setCancelable(true);

                                    actionRequestServer(view, appModel, pos, appCode);
                                } else {
                                    appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
                                    appModel.setLocalImageStringSplass(appModel.getLayout().getSplashingImageUrl());

                                    if (appModel.getMenus() != null && appModel.getMenus().size() > 0) {
                                        appModel.setReferenceItemIdFirst(String.valueOf(appModel.getMenus().get(0).getReferenceItemId()));
                                    }

                                    progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                                    progressDialog.setCancelable(true);

                                    actionRequestServer(view, appModel, pos, "");

                                }

                            } else {
                                showSnackbar(view, appModel, pos);
                            }

                        }
                    });
            snackbar.setActionTextColor(Color.BLUE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            snackbar.show();
        }
    }

    /**
     * A short, action-less notice used inside the request flow when the network is missing or the
     * call fails.
     */
    private void showOfflineSnackbar(View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.BLUE);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            snackbar.show();
        }
    }

    /**
     * Empty URLs are skipped, leaving the view's current drawable in place. Loaded images are
     * resized to the tile size and center-cropped.
     */
    private void loadImage(Context context, ImageView imageView, String url) {
        if (context != null && imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
        }
    }

    /**
     * Requires progressDialog to have been shown already, since several branches dismiss it
     * without a null check. A non-empty code argument wins over the model's code. If both are
     * empty, the dialog is dismissed and no request is made.
     */
    private void actionRequestServer(final View view, final AppModel appModel, final int pos, final String code) {

        if (context != null) {
            boolean isOnline = Utilities.checkInternetConnection(context);
            if (isOnline) {
                String appCode = appModel.getAppCode();
                if (!TextUtils.isEmpty(code)) {
                    appCode = code;
                }
                if (!TextUtils.isEmpty(appCode)) {

                    boolean isOnline1 = Utilities.checkInternetConnection(context);

                    if (isOnline1) {

                        if (!TextUtils.isEmpty(appCode)) {


                            final String appCode1 = appCode;

                            // The device id is sent with the code so the server can check it per
                            // device.
                            String userDeviceID = Utilities.getUserDeviceID(context);

                            final Call<ReturnResult> myCall =
                                    wsRef.initializeRes().getAppInfo(appCode,
                                            userDeviceID);

                            myCall.enqueue(new Callback<ReturnResult>() {
                                @Override
                                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                    // Dismissed first, so the spinner ends whatever the response
                                    // body holds.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() != null) {
                                        if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                            // The code that was used is recorded before parsing.
                                            // On success for a stored app it is replaced by the
                                            // code the server returns.
                                            Config.APP_CODE = appCode1;
                                            ReturnResult returnResult = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);

                                            if (returnResult != null) {

                                                // Error code 0 with data is the only success path.
                                                if (returnResult.getErrorCode() == 0 && returnResult.getData() != null) {
                                                    AppModel appModel = (AppModel) returnResult.getData();
                                                    if (appModel != null) {
                                                        isError = true;
                                                        // The bind-time position is looked up again here, so
                                                        // the list must still hold the same app at that
                                                        // index when the response arrives.
                                                        if (!db.isExistsAppInfo(mDataset.get(pos).getAppId())) {

                                                            // A new app shows its about dialog, or goes straight
                                                            // to the splash screen and gets stored.
                                                            checkAbout(context, appModel, pos);

                                                        } else {
                                                            // A stored app opens the splash screen directly with
                                                            // the server's model, without being stored again.
                                                            Intent intent1 = new Intent(context, SplashScreenHub.class);
                                                            intent1.putExtra(SplashScreenHub.APP_INFO, appModel);
                                                            context.startActivity(intent1);
                                                            Config.APP_CODE = appModel.getAppCode();
                                                        }

                                                        Cache.isAutoMain = false;
                                                        myCall.cancel();
                                                    }
                                                } else {
                                                    // A null customer loaded from file is treated as not
                                                    // signed in.
                                                    CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(view.getContext(), Cache.CUSTOMER);
                                                    Context context1 = view.getContext();
                                                    // For these codes, a signed-out user goes to login.
                                                    // A signed-in user goes to the purchase web view
                                                    // when data is present, and otherwise sees the
                                                    // server message.
                                                    if (returnResult.getErrorCode() == 100 || returnResult.getErrorCode() == 102 || returnResult.getErrorCode() == 103) {

                                                        AppModel app1 = (AppModel) returnResult.getData();
                                                        if (customerModel == null) {
                                                            Intent intent1 = new Intent(context, LoginActivity.class);
                                                            view.getContext().startActivity(intent1);
                                                        } else if (app1 != null) {
                                                            Intent intent1 = new Intent(context1, WebViewByCode.class);
                                                            intent1.putExtra("appID", app1.getAppId());
                                                            context1.startActivity(intent1);
                                                        } else if (returnResult != null && returnResult.getErrorMessage() != null) {
                                                            showDialogError(returnResult.getErrorMessage(), context1);
                                                        }

                                                    } else if (returnResult.getErrorCode() == 101) {
                                                        if (returnResult != null && returnResult.getErrorMessage() != null) {
                                                            showDialogError(returnResult.getErrorMessage(), context1);
                                                        }
                                                    } else {
                                                        if (returnResult != null && returnResult.getErrorMessage() != null) {
                                                            showDialogError(returnResult.getErrorMessage(), context1);
                                                        }
                                                    }
                                                }

                                            }
                                        } else {
                                            // An empty result string means the app is disabled.
                                            // Closing the dialog deletes the stored record and
                                            // broadcasts a refresh so the hub list reloads.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setMessage(context.getText(R.string.hub_app_disable));
                                            builder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    db.deleteAppInfoAppID(String.valueOf(appModel.getAppId()));

                                                    Intent intent = new Intent();
                                                    intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
                                                    context.sendBroadcast(intent);
                                                }
                                            });
                                            builder.create().show();
                                        }


                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Network or parse failure: the spinner ends and a short
                                    // offline snackbar appears.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    showOfflineSnackbar(view);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                        }

                    } else {
                        showOfflineSnackbar(view);
                    }

                    // When the second connectivity check fails, the offline snackbar above is
                    // paired with closing the spinner.
                    if (!isOnline1) {
                        progressDialog.dismiss();
                    }

                } else {
                    progressDialog.dismiss();
                }
            } else {
                showOfflineSnackbar(view);
            }
        }
    }

    /**
     * The close button needs no body, since an AlertDialog button press dismisses the dialog by
     * itself.
     */
    private void showDialogError(String mess, Context context1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
        builder.setMessage(mess);
        builder.setPositiveButton(context1.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A non-cancelable code-entry dialog, which only its buttons or the close icon can dismiss.
     * Input is forced to uppercase. Submitting shows the spinner and reruns actionRequestServer
     * with the typed code; an empty entry falls back to the model's code.
     */
    private void showDialogError_AppCanMaTruyCap(final View view, final AppModel appModel, final int pos) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        final Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_app_can_nhap_ma);

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        final EditText edMaHub = dialog.findViewById(R.id.edCode);
        TextView txtTruyCap = dialog.findViewById(R.id.txtTruyCap);
        TextView txtMuaMaTruyCap = dialog.findViewById(R.id.txtMuaMaTruyCap);

        edMaHub.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the call, since actionRequestServer expects the shared dialog to
                // exist.
                progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                progressDialog.setCancelable(true);

                actionRequestServer(v, appModel, pos, edMaHub.getText().toString());

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        // The buy option opens the purchase web view for this app id instead of checking a code.
        txtMuaMaTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewByCode.class);
                intent.putExtra("appID", appModel.getAppId());
                v.getContext().startActivity(intent);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * A full-screen about dialog. The web view stays hidden with a spinner showing until the first
     * page finishes, then the two swap.
     */
    private void showDialog(final AppModel appModel, Context context, final int position) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6000000")));

        dialog.setContentView(R.layout.layout_about);

        final ImageView imgDelete = dialog.findViewById(R.id.imageDelete);
        final ImageView imgApp = dialog.findViewById(R.id.imgApp);
        final TextView txtAppName = dialog.findViewById(R.id.txtAppName);
        final WebView webView = dialog.findViewById(R.id.webView);
        final NestedScrollView nestScrollView = dialog.findViewById(R.id.nestScrollView);

        webView.setVisibility(View.GONE);

        final TextView txtNextApp = dialog.findViewById(R.id.txtNextApp);
        final ProgressWheel progressWheel = dialog.findViewById(R.id.progressBar);

        progressWheel.setVisibility(View.VISIBLE);


        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the web view back and then closes the dialog.
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setTextZoom(320);

        if (context != null && appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getLogoUrl())) {
            Glide.with(context).load(appModel.getLayout().getLogoUrl()).into(imgApp);
        }

        if (!TextUtils.isEmpty(appModel.getAppName())) {
            txtAppName.setText(appModel.getAppName());
        }

        // Line-break tags are stripped before URL extraction; the first URL found becomes the base
        // URL for the web view.
        String urlAbout = appModel.getAbout().trim().replace("<br", "");

        List<String> links = Utilities.extractUrls(urlAbout);

        String baseUrl = "";
        if (links.size() > 0) {
            baseUrl = links.get(0);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                // Posted so the scroll to the top runs after the layout change caused by making
                // the web view visible.
                nestScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestScrollView.scrollTo(0, 0);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // About text that is exactly one URL, after trimming, is loaded as a page. Any other text
        // is wrapped in padded HTML and loaded with the extracted base URL, so relative references
        // resolve against it.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.equals(appModel.getAbout().trim())) {
            //Open by url
            webView.loadUrl(baseUrl);
        } else {
            //Open by html content
            webView.loadDataWithBaseURL(baseUrl, "<html><body style='padding:40px;text-align:justify;'>" + appModel.getAbout() + "</body></html>", "text/html; charset=utf-8", "UTF-8", null);
        }

        // Continues to the splash screen and stores the app, then closes the about dialog.
        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplassScreen(position, appModel);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * New apps with about text see the dialog first; an empty about skips straight to the splash
     * screen.
     */
    private void checkAbout(Context context, AppModel appModel, int pos) {
        if (!TextUtils.isEmpty(appModel.getAbout())) {
            showDialog(appModel, context, pos);
        } else {
            goToSplassScreen(pos, appModel);
        }
    }

    /**
     * Stores the list entry, which holds the local fields set at click time, while the splash
     * screen receives the server's model. The refresh broadcast lets the hub screen reload so the
     * new app shows as stored.
     */
    private void goToSplassScreen(int pos, AppModel appModel) {
        db.insertAppInfo(mDataset.get(pos));

        Intent intent1 = new Intent(context, SplashScreenHub.class);
        intent1.putExtra(SplashScreenHub.APP_INFO, appModel);
        context.startActivity(intent1);

        Intent intent = new Intent();
        intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
        context.sendBroadcast(intent);

        Config.APP_CODE = appModel.getAppCode();
    }

    /**
     * Copies the given models into a new list, so later changes to the caller's list do not reach
     * the adapter. Positions captured by earlier binds then index into this new list.
     */
    public void setFilter(ArrayList<AppModel> userModels) {
        this.mDataset = new ArrayList<>();
        mDataset.addAll(userModels);
        notifyDataSetChanged();
    }


}
