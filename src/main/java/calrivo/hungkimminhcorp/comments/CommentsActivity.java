/*
 * Shows a paged list of comments for the book passed in the launching intent, and lets the user
 * post a new top-level comment. Pages come from the comment-list web service, sent with the stored
 * headers. parseJson either replaces the adapter (page 0) or appends to it. The fields page and
 * isContinue are shared by the first load, pull-to-refresh, the endless scroll listener and a
 * broadcast receiver. After a comment is added here or reported through ACTION_ADD_COMMENT, the
 * adapter's count is broadcast to the player and reader screens.
 */
package calrivo.hungkimminhcorp.comments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import org.geometerplus.android.fbreader.FullReaderActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media_player.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.media_player.View_Youtube;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.widget.EndlessRecyclerViewScrollListener;

public class CommentsActivity extends AppCompatActivity {
    /**
     * The activity itself, kept as a field so the anonymous listeners can pass it to MyUtils and
     * the adapter.
     */
    private Activity context=this;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView  rv;
    @BindView(R.id.editText1)            EditText txt;
    @BindView(R.id.imgSend)     ImageView imgSend;
    @BindView(R.id.loading_progress)
    SmoothProgressBar progress_loading;

    private Map<String, String> headers;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    /**
     * Taken from the BOOK_MODEL extra; stays 0 when the extra is absent.
     */
    private int bookId=0;
    /**
     * page is the zero-based index sent as PageIndex. pageSize is sent as PageSize and is also the
     * threshold in parseJson: a page shorter than it ends paging.
     */
    private int page=0,pageSize=20;
    /**
     * Once false, getAllComments and onLoadMore do nothing until pull-to-refresh or
     * ACTION_REFRESH_LIST sets it back to true with page 0.
     */
    private boolean isContinue=true;

    private CommentAdapterSectionAsFacebook adapter;
    private BookModel bookModel;

    /**
     * Broadcast actions this screen listens for. ACTION_ADD_COMMENT carries COMMENT_ID and
     * REPLY_COUNT extras for one item; ACTION_REFRESH_LIST reloads from the first page.
     */
    public static final String ACTION_ADD_COMMENT="ACTION_ADD_COMMENT";
    public static final String ACTION_REFRESH_LIST="ACTION_REFRESH_LIST";
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //set token header
        headers = MyUtils.getHeader(context);

        //init swipe refresh
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Both are reset before the request, since getAllComments returns at once
                    // while isContinue is false.
                    isContinue=true;
                    page=0;
                    getAllComments(bookId,0,page);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(swipeLayout.isRefreshing()){
                                swipeLayout.setRefreshing(false);
                            }

                        }
                    }, 2000);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        LinearLayoutManager linear = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linear);
        rv.setNestedScrollingEnabled(false);
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(linear) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored and the field drives the index, so a
                // failed request that steps the field back is asked again. Example: the field goes
                // to 2, that request fails and sets it to 1, and the next scroll asks for 2 again.
                if(isContinue) {
                    CommentsActivity.this.page = CommentsActivity.this.page + 1;
                    getAllComments(bookId, 0, CommentsActivity.this.page);
                }
            }
        });

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent as a top-level comment with ReplyToId 0; addComment drops empty text.
                String contentTxt=txt.getText().toString();
                addComment(bookId,0,contentTxt);
            }
        });

        //register receiver
        registerReceiver();

        //getData
        bookModel= (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
        // Without the extra, no adapter is created and nothing is loaded.
        if(bookModel!=null){
            bookId=bookModel.getBookId();
            adapter=new CommentAdapterSectionAsFacebook(new ArrayList<NewsCommentModel>(),context,bookId);
            adapter.shouldShowHeadersForEmptySections(true);
            rv.setAdapter(adapter);
            getAllComments(bookId,0,page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set by registerReceiver in onCreate, so this releases it when the screen
        // closes.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    private void registerReceiver(){
        // One receiver serves both actions; onReceive tells them apart by the action string.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (intent.getAction().equals(CommentsActivity.ACTION_ADD_COMMENT) && extras != null) {
                    // Missing extras default to 0.
                    long commentId = extras.getLong(NewsCommentModel.COMMENT_ID, 0);
                    int commentCount = extras.getInt(NewsCommentModel.REPLY_COUNT,0);
                    // Changes the single item in the adapter, then updateComment rebroadcasts the
                    // new total.
                    adapter.updateItem(commentId,commentCount);
                    updateComment();
                }
                if(intent.getAction().equals(CommentsActivity.ACTION_REFRESH_LIST) ){
                    isContinue=true;
                    page=0;
                    getAllComments(bookId,0,page);
                }
            }
        };

        registerReceiver(receiver,new IntentFilter(ACTION_ADD_COMMENT));
        registerReceiver(receiver,new IntentFilter(ACTION_REFRESH_LIST));
    }
    /**
     * Requests one page, with all parameters in the query string of a POST, and does nothing while
     * isContinue is false. The response goes to parseJson, which reads the page field rather than
     * this argument.
     */
    private void getAllComments( int bookId,long replyToId,int page) {
        if (isContinue) {
            if (MyUtils.checkInternetConnection(context)) {
                // Hidden again on both success and error.
                progress_loading.setVisibility(View.VISIBLE);
                AndroidNetworking.post(WebServicesRetrofix.GetNewsCommentList + "BookId=" + bookId + "&ReplyToId=" + replyToId + "&PageIndex=" + page + "&PageSize=" + pageSize)
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                progress_loading.setVisibility(View.INVISIBLE);
                                parseJson(response);
                            }

                            @Override
                            public void onError(ANError anError) {
                                progress_loading.setVisibility(View.INVISIBLE);
                                // A failed page is asked again by the next load.
                                if (page > 0) CommentsActivity.this.page = page - 1;
                                MyUtils.controlError(context, anError);
                            }
                        });
            } else {
                // Offline, the field is stepped back the same way as after a failed request, and
                // MyUtils shows its notice.
                if (page > 0) CommentsActivity.this.page = page - 1;
                MyUtils.showThongBao(context);
            }
        }
    }

    /**
     * Expects an object with ErrorMessage, ErrorCode and, on success, a Data array of comments.
     * ErrorCode 0 means success; any other code, or a missing one, shows ErrorMessage as a toast.
     */
    private void parseJson(String response) {
        try {
            // Cuts away anything outside the outermost braces, then unescapes JSON escapes. This
            // lets a body delivered as a quoted, escaped string still parse as an object. A body
            // with no braces ends in the catch below.
            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            response = JsonEscape.unescapeJson(response);
            JSONObject objectMain = new JSONObject(response);
            // getString throws when ErrorMessage is absent, so such a body lands in the outer
            // catch before ErrorCode is checked.
            String errorMessage = objectMain.getString("ErrorMessage");

            if (objectMain.has("ErrorCode") && objectMain.getInt("ErrorCode") == 0) {
                if (objectMain.has("Data")) {

                    try {
                        JSONArray jArray = objectMain.getJSONArray("Data");
                        Type listType = new TypeToken<List<NewsCommentModel>>() {
                        }.getType();
                        // Gson fills each array element by field name into a NewsCommentModel.
                        ArrayList<NewsCommentModel> arrayList = new Gson().fromJson(jArray.toString(), listType);

                        if (arrayList != null) {
                            if (arrayList.size() > 0) {

                                MyUtils.log("size = " + arrayList.size());
                                // Page 0 builds a fresh adapter, so a refresh replaces the old
                                // list, while later pages append. An empty page 0 leaves the
                                // current adapter as it is.
                                if (page == 0) {
                                    adapter = new CommentAdapterSectionAsFacebook(arrayList,context,bookId);
                                    adapter.shouldShowHeadersForEmptySections(true);
                                    rv.setAdapter(adapter);
                                } else {
                                    adapter.addListItems(arrayList);
                                }
                            }

                            // Example: with pageSize 20, a page of 13 items is the last one and
                            // isContinue becomes false. A full page of 20 allows another request;
                            // if that one comes back empty, paging stops then.
                            if(arrayList.size()<pageSize){
                                isContinue=false;
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MyUtils.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one comment. Uri.encode escapes the message so that spaces or & in the text stay
     * inside the Message parameter. Null or empty text is dropped silently, and the request
     * touches neither progress_loading nor the paging fields.
     */
    void addComment(int bookId,long replyToId,String message){

        if(!TextUtils.isEmpty(message)){
            if (MyUtils.checkInternetConnection(context)) {
                AndroidNetworking.post(WebServicesRetrofix.AddNewsComment + "BookId=" + bookId + "&ReplyToId=" + replyToId + "&Message=" + Uri.encode(message))
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    // Same trimming and unescaping as in parseJson.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    response = JsonEscape.unescapeJson(response);
                                    JSONObject objectMain = new JSONObject(response);
                                    String errorMessage = objectMain.getString("ErrorMessage");

                                    if (objectMain.has("ErrorCode") && objectMain.getInt("ErrorCode") == 0) {
                                        if (objectMain.has("Data")) {

                                            try {
                                                JSONObject objectData = objectMain.getJSONObject("Data");
                                                NewsCommentModel model=new Gson().fromJson(objectData.toString(),NewsCommentModel.class);
                                                // On success the Data object is the new comment, and
                                                // it goes at position 0, the top of the list. Then
                                                // the input is cleared, the keyboard is hidden and
                                                // the count is rebroadcast.
                                                adapter.addItem(model,0);
                                                txt.setText("");
                                                MyUtils.hideKeyboard(context);
                                                updateComment();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        MyUtils.showToast(context, errorMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(ANError anError) {
                                // On failure the typed text stays in the box.
                                MyUtils.controlError(context, anError);
                            }
                        });
            } else {
                MyUtils.showThongBao(context);
            }
        }
    }

    /**
     * Broadcasts the count from the adapter's getItemParentAndChild under COMMENT_COUNT, once for
     * each of five actions defined by the media player and reader screens, so whichever one is
     * listening can show the new number. Does nothing when there is no adapter.
     */
    private void updateComment(){
        if(adapter!=null){

            int count = adapter.getItemParentAndChild();
            Intent intent = new Intent(Media_Player_HubApp.ACTION_CHANGE_NUMBER_COMMENT);
            intent.putExtra(NewsCommentModel.COMMENT_COUNT, count);
            context.sendBroadcast(intent);


            Intent intent1 = new Intent(View_Youtube.ACTION_CHANGE_NUMBER_COMMENT);
            intent1.putExtra(NewsCommentModel.COMMENT_COUNT, count);
            context.sendBroadcast(intent1);

            Intent intent2 = new Intent(MediaPlayer_MP4.ACTION_CHANGE_NUMBER_COMMENT);
            intent2.putExtra(NewsCommentModel.COMMENT_COUNT, count);
            context.sendBroadcast(intent2);

            Intent intent3 = new Intent(FullReaderActivity.ACTION_CHANGE_NUMBER_COMMENT);
            intent3.putExtra(NewsCommentModel.COMMENT_COUNT, count);
            context.sendBroadcast(intent3);

            Intent intent4 = new Intent(Audio_Book.ACTION_CHANGE_NUMBER_COMMENT);
            intent4.putExtra(NewsCommentModel.COMMENT_COUNT, count);
            context.sendBroadcast(intent4);
        }
    }
}
