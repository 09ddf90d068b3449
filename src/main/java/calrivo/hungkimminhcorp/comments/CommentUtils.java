/*
 * Binds a book's like and comment counts to a set of views and keeps them in step with the server.
 * getBookModelInfo fetches the book through Retrofit; on success it stores the model, attaches the
 * click and check listeners in init, and paints the counts with setLikeComment. A like or unlike
 * tap goes through updateLike, which posts to the like or unlike endpoint. parseJson then writes
 * the server's count and the new state back into the same model and repaints. The customer id, the
 * headers and the last built instance are static fields shared by every instance.
 */
package calrivo.hungkimminhcorp.comments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Utilities;

public class CommentUtils {

    /**
     * Set to the most recently constructed instance; each new construction replaces it.
     */
    public static CommentUtils INSTANCE;
    /**
     * Parsed at construction; the like and comment handlers treat a value of 0 or less as not
     * logged in. Being static, every instance sees the last parsed value.
     */
    public static long customerId;

    private Context context;
    private WebServicesRetrofix wsRef;
    /**
     * Headers sent with each like or unlike post; static, so each constructor overwrites them for
     * all instances.
     */
    public static Map<String, String> headers;
    /**
     * Stays 0 until getBookModelInfo runs, which keeps refreshUI from fetching anything.
     */
    private int bookId = 0;
    private TextView txtLike, txtComment;
    private ImageView imgLike;
    private CheckBox btnLike;
    /**
     * Model from the latest successful fetch; parseJson changes this object in place.
     */
    private BookModel bookModel;

    public CommentUtils(Context _context, TextView _txtLike, TextView _txtComment, ImageView _imgLike, CheckBox _btnLike) {
        context = _context;
        wsRef = new WebServicesRetrofix(context);
        headers = MyUtils.getHeader(context);
        txtLike = _txtLike;
        txtComment = _txtComment;
        imgLike = _imgLike;
        btnLike = _btnLike;
        try {
            // If the stored id is not numeric, the exception is printed and customerId keeps its
            // earlier value, which is 0 if none was ever parsed.
            customerId = Long.parseLong(new Utilities(context).getCustomerID());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        INSTANCE = this;
    }

    public void getBookModelInfo(int _bookId) {
        // The id is kept before the request so that refreshUI can repeat the same fetch.
        bookId = _bookId;
        final Call<ReturnResult> call = wsRef.initializeRes().getBookInfo(bookId);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {
                    // The body's result is parsed into a BookModel. Null data means no listeners
                    // are attached and nothing on screen changes.
                    ReturnResult retValue = wsRef.parse(response.body().getGetBookInfoResult(), BookModel.class);
                    if (retValue.getData() != null) {
                        try {
                            bookModel = (BookModel) retValue.getData();
                            // Listeners exist only after init has run, so no tap can send a like
                            // before the first successful fetch. A refresh calls init again and
                            // replaces the earlier listeners with ones bound to the new model.
                            init(bookModel);
                            setLikeComment(bookModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        call.cancel();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                // No info came: the counts stay as they are, and the request is not sent again.
                call.cancel();
            }
        });
    }

    /**
     * The icon is switched only inside the txtLike branch, so when txtLike is null the icon keeps
     * its old image.
     */
    public void setLikeComment(BookModel bookModel) {
        if (bookModel != null) {
            if (txtLike != null) {
                txtLike.setText(String.valueOf(bookModel.getLikes()));
                if (bookModel.isLiked()) {
                    if (imgLike != null) imgLike.setImageResource(R.drawable.ic_like_fill);
                } else {
                    if (imgLike != null) imgLike.setImageResource(R.drawable.ic_like_outline);
                }
            }
            if (btnLike != null) {
                btnLike.setChecked(bookModel.isLiked());
            }
        }
    }

    /**
     * Does nothing until a book id above 0 has been requested.
     */
    public void refreshUI() {
        if (bookId > 0) getBookModelInfo(bookId);
    }

    private void init(final BookModel bookModel) {
        if (bookModel != null) {
            // Expects txtComment and txtLike to be non-null; only the icon and the box are
            // checked.
            txtComment.setText(String.valueOf(bookModel.getCommentCount()));

            txtLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the like count is passed on as a click to the icon and to the check
                    // box, whichever exist, so it runs their own like handling.
                    if (imgLike != null) imgLike.performClick();
                    if (btnLike != null) btnLike.performClick();
                }
            });

            txtComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a logged-in customer opens the comments screen with the model. The
                    // flags reuse an existing comments screen in the task instead of stacking a
                    // new one.
                    if (customerId > 0) {
                        Intent intent = new Intent(context, CommentsActivity.class);
                        intent.putExtra("BOOK_MODEL", bookModel);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        requestLogin();
                    }
                }
            });

            if (imgLike != null) {
                imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for the opposite of the model's current state; a liked book sends
                        // an unlike.
                        updateLike(!bookModel.isLiked(), bookModel.getBookId());
                    }
                });
            }

            if (btnLike != null) {
                // The request direction comes from bookModel.isLiked(). A check that only shows
                // the model's state (setLikeComment) sends nothing.
                btnLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (bookModel != null && isChecked != bookModel.isLiked())
                            updateLike(!bookModel.isLiked(), bookModel.getBookId());
                    }
                });
            }
        }
    }


    /**
     * isLike picks the endpoint: for book 42, a like posts to LikeBook followed by BookId=42.
     * Without a login the login screen opens, and without a connection MyUtils.showThongBao is
     * called instead of sending.
     */
    private void updateLike(final boolean isLike, int bookId) {
        if (customerId > 0) {
            if (MyUtils.checkInternetConnection(context)) {
                String link = isLike ?
                        WebServicesRetrofix.LikeBook + "BookId=" + bookId :
                        WebServicesRetrofix.UnlikeBook + "BookId=" + bookId;
                AndroidNetworking.post(link)
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // isLike is passed on so the model takes the requested state once
                                // the server confirms it.
                                parseJson(response, isLike);
                            }

                            @Override
                            public void onError(ANError anError) {
                                MyUtils.controlError(context, anError);
                            }
                        });
            } else MyUtils.showThongBao(context);
        } else requestLogin();
    }

    private void parseJson(String jsonString, boolean isLike) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String result = "";
            if (jsonObject.has("LikeBookResult")) {
                result = jsonObject.getString("LikeBookResult");
            } else if (jsonObject.has("UnlikeBookResult")) {
                result = jsonObject.getString("UnlikeBookResult");
            }
            // The result field is a string holding escaped JSON. Everything from the first { to
            // the last } is kept and then unescaped, e.g. {\"ErrorCode\":0} becomes
            // {"ErrorCode":0}. A result with no braces, or neither key, ends in the catch below.
            String jsonText = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            String json = JsonEscape.unescapeJson(jsonText);

            JSONObject ret = new JSONObject(json);
            // ErrorMessage is read before the code is checked, so a reply without that key ends in
            // the catch even when ErrorCode is 0.
            String msg = ret.getString("ErrorMessage");
            // Success needs ErrorCode present and equal to 0. Otherwise the server's message is
            // shown as a toast and the model stays unchanged.
            if (ret.has("ErrorCode") && ret.getInt("ErrorCode") == 0) {
                // The new count comes from Data, and a missing or non-int Data sets it to 0.
                // Example: ErrorCode 0 and Data 12 after a like give 12 likes, liked true and a
                // filled icon.
                int likes = 0;
                if (ret.has("Data")) {
                    try {
                        likes = ret.getInt("Data");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                if (bookModel != null) {
                    bookModel.setLikes(likes);
                    bookModel.setLiked(isLike);
                    setLikeComment(bookModel);
                }
            } else {
                MyUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLogin() {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("LOGIN_IN_BACKGROUND", true);
            context.startActivity(intent);
            // Flips the box back. When reached from the box listener, this returns it to
            // bookModel.isLiked(), so the listener fires again but sends nothing.
            if (btnLike != null) btnLike.setChecked(!btnLike.isChecked());
        }
    }
}
