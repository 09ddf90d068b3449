/*
 * Shows a book's like and comment counts as two menu item titles and handles taps on them.
 * getBookModelInfo fetches the book through Retrofit; on success it stores the model and calls
 * setLikeComment, which writes both titles and attaches the click listeners. A tap on the like
 * item posts through updateLike. parseJson then writes the server's count and the new state into
 * the same model, rewrites the titles and shows a toast with the outcome. The customer id, the
 * headers and the last built instance are static fields shared by all instances.
 */
package calrivo.hungkimminhcorp.comments;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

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

public class CommentUtils2 {

    /**
     * Set to the most recently constructed instance; each construction replaces it.
     */
    public static CommentUtils2 INSTANCE;
    /**
     * A value of 0 or less is treated as not logged in by the like and comment handlers. Being
     * static, it holds the last value parsed by any instance.
     */
    public static long customerId;

    private Context context;
    private WebServicesRetrofix wsRef;
    /**
     * Headers sent with each like or unlike post; each constructor overwrites them for all
     * instances.
     */
    public static Map<String, String> headers;
    /**
     * Stays 0 until getBookModelInfo runs, so refreshUI fetches nothing before that.
     */
    private int bookId = 0;
    private MenuItem itemLike, itemComment;
    /**
     * Model from the latest successful fetch; parseJson changes this object in place.
     */
    private BookModel bookModel;

    public CommentUtils2(Context _context, MenuItem _itemLike, MenuItem _itemComment) {
        context = _context;
        wsRef = new WebServicesRetrofix(context);
        headers = MyUtils.getHeader(context);
        itemLike = _itemLike;
        itemComment = _itemComment;
        try {
            // A non-numeric stored id is printed and leaves customerId at its earlier value, which
            // is 0 if none was parsed before.
            customerId = Long.parseLong(new Utilities(context).getCustomerID());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        INSTANCE = this;
    }

    public void getBookModelInfo(int _bookId) {
        // The id is kept first so that refreshUI can repeat the fetch.
        bookId = _bookId;
        final Call<ReturnResult> call = wsRef.initializeRes().getBookInfo(bookId);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {
                    // Null data leaves the menu titles and listeners as they were.
                    ReturnResult retValue = wsRef.parse(response.body().getGetBookInfoResult(), BookModel.class);
                    if (retValue.getData() != null) {
                        try {
                            bookModel = (BookModel) retValue.getData();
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
     * Repeats the last fetch, but only once a book id above 0 has been requested.
     */
    public void refreshUI() {
        if (bookId > 0) getBookModelInfo(bookId);
    }

    /**
     * Runs after each fetch and after each confirmed like or unlike, so the titles and both
     * listeners are rebuilt every time.
     */
    private void setLikeComment(final BookModel bookModel) {
        if (bookModel != null) {
            if (itemLike != null) {
                String sLiked= context.getString(R.string.liked);
                String sUnLike= context.getString(R.string.unliked);
                // Example: for a liked book with 5 likes, the title is the number_likes text
                // formatted with 5, followed by a space and the liked string in brackets.
                String title = (bookModel.isLiked())? " ("+sLiked+")": " ("+sUnLike+")";
                title = context.getResources().getString(R.string.number_likes, bookModel.getLikes()) + title;

                SpannableString toolbarTitle = new SpannableString(title);
                // The white color span covers the whole title, from index 0 to its length.
                toolbarTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0,
                        toolbarTitle.length(), 0);
                itemLike.setTitle(toolbarTitle);
            }
            if (itemComment != null) {
                String title = context.getResources().getString(R.string.number_comments, bookModel.getCommentCount());

                SpannableString toolbarTitle = new SpannableString(title);
                toolbarTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0,
                        toolbarTitle.length(), 0);
                itemComment.setTitle(toolbarTitle);
            }

            // itemLike and itemComment are used here without the null checks above. Each tap asks
            // for the opposite of the model's current state.
            itemLike.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    updateLike(!bookModel.isLiked(), bookModel.getBookId());
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            itemComment.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only a logged-in customer opens the comments screen with the model; the
                    // flags reuse an existing comments screen in the task. Otherwise the login
                    // screen opens.
                    if (customerId > 0) {
                        Intent intent = new Intent(context, CommentsActivity.class);
                        intent.putExtra("BOOK_MODEL", bookModel);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        requestLogin();
                    }

                    return true;
                }
            });


        }
    }


    /**
     * isLike picks the endpoint: for book 42, an unlike posts to UnlikeBook followed by BookId=42.
     * Without a login the login screen opens; without a connection MyUtils.showThongBao is called.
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
                                // isLike travels with the request so the model takes the requested
                                // state once the server confirms it.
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
            // The result string holds escaped JSON. Only the span from the first { to the last }
            // is kept and unescaped, e.g. {\"ErrorCode\":0} becomes {"ErrorCode":0}. A result
            // with no braces, or neither key, ends in the catch below.
            String jsonText = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            String json = JsonEscape.unescapeJson(jsonText);

            JSONObject ret = new JSONObject(json);
            // ErrorMessage is required: a reply without it ends in the catch even when ErrorCode
            // is 0.
            String msg = ret.getString("ErrorMessage");
            // Success needs ErrorCode present and equal to 0. Any other reply shows the server's
            // message as a toast and leaves the model unchanged.
            if (ret.has("ErrorCode") && ret.getInt("ErrorCode") == 0) {
                // A missing or non-int Data sets the count to 0. Example: Data 7 after an unlike
                // gives 7 likes and the unliked label.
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
                // The confirmation toast is shown even when no model has been fetched yet.
                if(isLike) MyUtils.showToast(context, R.string.liked);
                else MyUtils.showToast(context, R.string.delete_like);
            } else {
                MyUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login screen marked to log in in the background; nothing on the menu is changed
     * here.
     */
    private void requestLogin() {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("LOGIN_IN_BACKGROUND", true);
            context.startActivity(intent);
        }
    }
}
