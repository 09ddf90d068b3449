/*
 * Lists the replies to one comment, pages through them from the server and posts new replies.
 * onCreate reads the book id, comment id and commenter name from the intent, sets up an empty
 * adapter, wires pull-to-refresh, endless scroll and the send button, and then loads page 0.
 * getAllComments requests one page and passes the body to parseJson. parseJson replaces the
 * adapter on page 0, appends on later pages, and stops further loads once a page is shorter than
 * pageSize. The page and isContinue fields are shared by refresh, scroll and the network
 * callbacks. addComment inserts the server's new reply at the top and broadcasts the updated reply
 * count.
 */
package calrivo.hungkimminhcorp.comments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.widget.EndlessRecyclerViewScrollListener;

public class CommentFacebookActivityChild extends AppCompatActivity {
    private Activity context = this;
    private int bookId = 0;
    /**
     * The parent comment; its replies are requested and posted with it as ReplyToId.
     */
    private long commentId = 0;
    private String commentUser = "";
    private Map<String, String> headers;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.editText1)
    EditText txt;
    @BindView(R.id.imgSend)
    ImageView imgSend;
    @BindView(R.id.loading_progress)
    SmoothProgressBar progress_loading;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;

    private CommentAdapterSimple adapter;
    /**
     * Zero-based index of the last page requested. It is stepped back on failure so the same page
     * is asked for again.
     */
    private int page = 0;
    /**
     * A page with fewer items than this ends paging.
     */
    private int pageSize = 20;
    /**
     * While false, getAllComments returns at once; only a pull-to-refresh sets it back to true.
     */
    private boolean isContinue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headers = MyUtils.getHeader(context);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    isContinue = true; // reset lại biến cho phép load more
                    // Page 0 makes parseJson build a new adapter, replacing the rows instead of
                    // appending to them.
                    page = 0;
                    getAllComments(bookId, commentId, page);
                    // The swipe spinner stops after one second whether or not the request has
                    // finished; the progress bar reflects the real load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        // Near the end of the list the next page of replies is requested, until a short page.
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Once the last page is reached, the counter stops advancing.
                if (isContinue) {
                    CommentFacebookActivityChild.this.page = CommentFacebookActivityChild.this.page + 1;
                    getAllComments(bookId, commentId, CommentFacebookActivityChild.this.page);
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without extras, the ids stay 0 and the adapter stays null until parseJson creates one
        // for page 0.
        if (bundle != null) {
            bookId = bundle.getInt("BOOK_ID", 0);
            commentId = bundle.getLong(NewsCommentModel.COMMENT_ID, 0);
            commentUser = bundle.getString(NewsCommentModel.COMMENT_USER, "");
            adapter = new CommentAdapterSimple(new ArrayList<>(), context, bookId);
            rv.setAdapter(adapter);
            title.setText(getString(R.string.reply) + " " + commentUser);
        }
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = txt.getText().toString();
                // The text is read at tap time; addComment ignores empty text.
                addComment(bookId, commentId, content);

            }
        });
        // Runs after the extras are read, so the request carries the real ids.
        getAllComments(bookId, commentId, page);
    }

    private void getAllComments(int bookId, long commentId, int page) {
        if (!isContinue) return;
        if (MyUtils.checkInternetConnection(context)) {
            // Hidden again in both the success and the error callback.
            progress_loading.setVisibility(View.VISIBLE);
            // PageIndex is zero-based and combines with PageSize. For example, page 2 with 20 per
            // page asks for the server's items 40 to 59.
            String urlPlus = WebServicesRetrofix.GetNewsCommentList
                    + "BookId=" + bookId
                    + "&ReplyToId=" + commentId
                    + "&PageIndex=" + page
                    + "&PageSize=" + pageSize;
            AndroidNetworking.post(urlPlus)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            progress_loading.setVisibility(View.INVISIBLE);
                            parseJson(s);
                        }

                        @Override
                        public void onError(ANError anError) {
                            progress_loading.setVisibility(View.INVISIBLE);
                            // A failed page is asked again by the next load.
                            if (page > 0) CommentFacebookActivityChild.this.page = page - 1;
                            MyUtils.controlError(context, anError);
                        }
                    });
        } else {
            // The same rollback applies offline. For example, a scroll that moved page to 3 sets
            // it back to 2, so the next scroll asks for 3 again.
            if (page > 0) CommentFacebookActivityChild.this.page = page - 1;
            MyUtils.showThongBao(context);
        }
    }

    private void parseJson(String data) {
        try {
            // Trims to the outermost braces and unescapes, as in the adapter's parser; a body
            // without braces ends in the outer catch.
            data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
            data = JsonEscape.unescapeJson(data);
            JSONObject jsonObject = new JSONObject(data);
            String ErrorMessage = jsonObject.getString("ErrorMessage");
            if (jsonObject.has("ErrorCode") && jsonObject.getInt("ErrorCode") == 0) {
                if (jsonObject.has("Data")) {
                    // Read as a string so an empty array can be compared with "[]"; org.json turns
                    // an array value into its JSON text here.
                    String Data = jsonObject.getString("Data");
                    // An empty array returns before isContinue is updated, so later calls still
                    // send requests. An empty first page empties the list.
                    if (Data.equals("[]")) {
                        if (page == 0) rv.setAdapter(adapter = new CommentAdapterSimple(new ArrayList<>(), context, bookId));
                        return;
                    }
                    try {
                        // Throws when Data is not an array; that is caught and nothing changes.
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        Type listType = new TypeToken<List<NewsCommentModel>>() {
                        }.getType();
                        // Gson builds an ArrayList for a List type, and the cast below relies on
                        // that.
                        List<NewsCommentModel> list = new Gson().fromJson(jsonArray.toString(), listType);
                        if (list != null) {
                            if (list.size() > 0) {
                                MyUtils.log("size = " + list.size());
                                // Decided by the field, not by the page the request was sent for.
                                if (page == 0) {
                                    adapter = new CommentAdapterSimple(list, context, bookId);
                                    rv.setAdapter(adapter);
                                } else {
                                    adapter.addListItems((ArrayList<NewsCommentModel>) list);
                                }

                            }
                            // For example, 7 items out of 20 stops paging. Exactly 20 leaves
                            // paging on, so one more request may come back empty.
                            if (list.size() < pageSize) {
                                isContinue = false;
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                MyUtils.showToast(context, ErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addComment(int bookId, long commentId, String content) {
        // Empty input sends nothing.
        if (TextUtils.isEmpty(content)) return;
        if (MyUtils.checkInternetConnection(context)) {
            String url = WebServicesRetrofix.AddNewsComment
                    + "BookId=" + bookId
                    + "&ReplyToId=" + commentId
                    + "&Message=" + Uri.encode(content);
            AndroidNetworking.post(url)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String data) {
                            try {
                                data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                data = JsonEscape.unescapeJson(data);
                                JSONObject jsonObject = new JSONObject(data);
                                String ErrorMessage = jsonObject.getString("ErrorMessage");
                                if (jsonObject.has("ErrorCode") && jsonObject.getInt("ErrorCode") == 0) {
                                    if (jsonObject.has("Data")) {
                                        try {
                                            // The server returns the created reply as an object
                                            // under Data.
                                            JSONObject jsonData = jsonObject.getJSONObject("Data");
                                            NewsCommentModel model = new Gson().fromJson(jsonData.toString(), NewsCommentModel.class);
                                            // With no adapter (no extras were given), the reply is
                                            // dropped and the typed text is kept.
                                            if (adapter != null) {
                                                // The new reply goes to the top. The input is
                                                // cleared only after the server has accepted it.
                                                adapter.addItem(model, 0);
                                                txt.setText("");
                                                MyUtils.hideKeyboard(context);
                                                // The count sent is the number of rows in the
                                                // adapter after the insert, which covers only the
                                                // pages loaded so far plus the new reply.
                                                Intent intent = new Intent(CommentsActivity.ACTION_ADD_COMMENT);
                                                intent.putExtra(NewsCommentModel.COMMENT_ID, CommentFacebookActivityChild.this.commentId);
                                                intent.putExtra(NewsCommentModel.REPLY_COUNT, adapter.getItemCount());
                                                context.sendBroadcast(intent);
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                } else {
                                    MyUtils.showToast(context, ErrorMessage);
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
        } else {
            MyUtils.showThongBao(context);
        }
    }

}
