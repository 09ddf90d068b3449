/*
 * Shows a grid of app entries fetched page by page from a web service, with pull-to-refresh,
 * loading of further pages on scroll and a text filter in the action bar. onCreate picks the
 * column count from a screen size stored in shared preferences and, when a connection is
 * available, sends the first request. requestAppPublish replaces the list and builds a new
 * adapter, while requestLoadmore appends to that same list and adapter, so it depends on a first
 * page having arrived. Both requests share LAST_ITEM_ID as the paging cursor: a non-empty reply
 * sets it to the id of its last item, and a refresh sets it back to zero. The search filter reads
 * arrayListAppModel and mAdapter and does nothing until both exist.
 */
package calrivo.hungkimminhcorp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.adapter.OnLoadMoreListener;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.SpacesItemDecoration;

public class MoreAppPublishActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Paging cursor sent with every request. Zero asks for the first page; each reply that brings
     * items moves it to the app id of its last item.
     */
    public int LAST_ITEM_ID = 0;
    RecyclerView relaRecyclerView;

    ProgressWheel proWheelRequest;
    WebServicesRetrofix wsRef;
    Toolbar toolbar;
    TextView txtTitleTask;
    SearchView searchView;
    MenuItem menuItemSearch;

    ItemAppPublishAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences sp;
    /**
     * List of all loaded entries: the grid shows it, load-more appends to it and the filter
     * searches it. It stays null until the first page is parsed.
     */
    ArrayList<AppModel> arrayListAppModel;
    /**
     * Page size sent to getAppFeatureList. It is also the threshold a first page must reach before
     * load-more is switched on.
     */
    public final int SIZE_REQUEST = 12;
    public final int SIZE = 12;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_layout_more_task_section);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setBackgroundColor(Color.parseColor("#429fd8"));

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Các ứng dụng phát hành");

        swipeRefreshLayout = findViewById(R.id.swRefLayL);

        txtTitleTask = findViewById(R.id.txtSectionTitle);
        txtTitleTask.setVisibility(View.GONE);
        relaRecyclerView = findViewById(R.id.recyclerContentSection);

        proWheelRequest = findViewById(R.id.progressBarBlog);
        proWheelRequest.setVisibility(View.VISIBLE);
        proWheelRequest.spin();
        // Column count for the grid. It is fixed here and reused by every later first-page
        // request.
        int cItem = 0;

        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // With no stored value the default of 0.0 gives 3 columns. A stored 6.3 gives 4, and 5.5
        // gives 3.
        float inch = sp.getFloat(Cache.INCH, 0.0f);
        if (inch >= 6)
            cItem = 4;
        else
            cItem = 3;
        wsRef = new WebServicesRetrofix(MoreAppPublishActivity.this);
        // Without a connection no request is sent, and the spinner keeps turning until a
        // pull-to-refresh brings back a non-empty page.
        if (Utilities.checkInternetConnection(MoreAppPublishActivity.this)) {
            requestAppPublish(cItem);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar, R.color.mantis, R.color.orange_700);
        // The listener needs an effectively final copy of cItem to capture it.
        final int finalCItem = cItem;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the refresh fetch the first page again rather than
                // the page after the last item shown.
                LAST_ITEM_ID = 0;
                requestAppPublish(finalCItem);

            }
        });

    }

    private void requestAppPublish(final int cItem) {
        // SIZE_REQUEST and LAST_ITEM_ID are read when the call is built, so the request uses the
        // cursor as it stands at that moment.
        final Call call = wsRef.initializeRes().getAppFeatureList(SIZE_REQUEST, LAST_ITEM_ID);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                // An error status (no body) ends as a failure does. An empty result string leaves
                // the screen as it was, spinner included.
                if (response.body() == null) {
                    onFailure(null);
                } else if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                    // The anonymous TypeToken subclass keeps the generic type List<AppModel> for
                    // the parser, which a plain class literal would lose.
                    Type cType = new TypeToken<List<AppModel>>() {
                    }.getType();
                    ReturnResult res = wsRef.parse(response.body().getGetAppFeatureListResult(), cType);
                    if (res.getData() != null) {
                        // Empties the previous page list, and the adapter that shows it, before the
                        // reference is replaced by the freshly parsed one.
                        if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                            arrayListAppModel.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        arrayListAppModel = (ArrayList<AppModel>) res.getData();
                        if (arrayListAppModel.size() > 0) {
                            call.cancel();
                            swipeRefreshLayout.setRefreshing(false);
                            // For example, if the last entry has id 57, the next load-more request
                            // sends 57 as its cursor.
                            LAST_ITEM_ID = arrayListAppModel.get(arrayListAppModel.size() - 1).getAppId();

                            proWheelRequest.stopSpinning();
                            proWheelRequest.setVisibility(View.GONE);

                            // A new layout manager with cItem columns is built for every
                            // first-page reply, so a refresh rebuilds the grid from scratch.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(MoreAppPublishActivity.this, cItem);


                            relaRecyclerView.setHasFixedSize(true);
                            relaRecyclerView.setNestedScrollingEnabled(false);

                            final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
                            // Add the spacing only once, refreshes reuse the same view
                            if (relaRecyclerView.getItemDecorationCount() == 0) {
                                relaRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
                            }

                            relaRecyclerView.setLayoutManager(gridLayoutManager);
                            // Each first-page reply gets a fresh adapter. A listener set on an
                            // earlier adapter does not carry over, so a refresh that returns a
                            // short page leaves load-more off.
                            mAdapter = new ItemAppPublishAdapter(arrayListAppModel, MoreAppPublishActivity.this, relaRecyclerView);
                            relaRecyclerView.setAdapter(mAdapter);

                            // Load-more is enabled only when the first page comes back full
                            // (SIZE_REQUEST). A shorter page is taken as the whole list.
                            if (arrayListAppModel.size() >= SIZE_REQUEST) {
                                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        requestLoadmore();
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request ends the pull-to-refresh spinner; a new pull asks again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the page after LAST_ITEM_ID and appends it to arrayListAppModel. It is only reached
     * through the listener that requestAppPublish sets on mAdapter, so both are already set by
     * then.
     */
    private void requestLoadmore()

    {
        final Call call = wsRef.initializeRes().getAppFeatureList(SIZE_REQUEST, LAST_ITEM_ID);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                // A reply with no body is handled like a transport failure, which releases the
                // adapter's loading state.
                if (response.body() == null) {
                    onFailure(null); // an error status
                } else if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {

                    Type cType = new TypeToken<List<AppModel>>() {
                    }.getType();
                    ReturnResult res = wsRef.parse(response.body().getGetAppFeatureListResult(), cType);
                    if (res.getData() != null) {
                        ArrayList<AppModel> loadList = (ArrayList<AppModel>) res.getData();
                        if (loadList.size() > 0) {
                            // The first item repeats the last one already shown
                            loadList.remove(0);
                            // This guard avoids get(-1) when only the repeated entry came back,
                            // and leaves the cursor unchanged in that case.
                            if (loadList.size() > 0) {
                                LAST_ITEM_ID = loadList.get(loadList.size() - 1).getAppId();
                            }
                            call.cancel();
                            for (int i = 0; i < loadList.size(); i++) {
                                arrayListAppModel.add(loadList.get(i));
                            }
                            // The whole grid is redrawn, because the new entries are added to the
                            // adapter's list directly.
                            mAdapter.notifyDataSetChanged();
                            if (loadList.size() > 0) {
                                mAdapter.setLoaded(); // a reply with no new hub ends the list
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed page is not asked again until the list is scrolled once more.
                mAdapter.setLoaded();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_home, menu);

        // The search item's action view is the SearchView, and this activity receives its text
        // events.
        menuItemSearch = menu.findItem(R.id.action_search);

        searchView =
                (SearchView) MenuItemCompat.getActionView(menuItemSearch);
        searchView.setOnQueryTextListener(this);
        // The search field starts collapsed to its icon.
        searchView.setIconified(true);

        MenuItemCompat.setOnActionExpandListener(menuItemSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true from both callbacks lets the search field expand and collapse
                // normally.
                return true;  // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to the SearchView's default. Filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing before the first page arrives is ignored, since there is nothing to filter and no
        // adapter to update.
        if (arrayListAppModel == null || mAdapter == null) {
            return true;
        }
        // The filter always runs over the full loaded list, not the list currently shown, so
        // deleting characters widens the results again.
        final ArrayList<AppModel> filteredModelList = filter(arrayListAppModel, newText);

        mAdapter.setFilter(filteredModelList);

        return true;
    }

    private ArrayList<AppModel> filter(ArrayList<AppModel> models, String query) {
        // Query and names are both lowercased and passed through Utilities.getUnsignedString, so
        // they are compared in the same form. An empty query matches every entry because
        // contains("") is true.
        query = Utilities.getUnsignedString(query.toLowerCase());

        final ArrayList<AppModel> filteredModelList = new ArrayList<>();
        for (AppModel model : models) {
            String keyword = Utilities.getUnsignedString(model.getAppName().toLowerCase());

            // This is a substring match: a query of "cal" keeps any name that contains "cal"
            // anywhere in it.
            if (keyword.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
