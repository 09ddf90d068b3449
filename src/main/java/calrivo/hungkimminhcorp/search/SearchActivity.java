/*
 * onCreate wires the text field to showMatches and the keyboard action to a broadcast, then starts
 * a chain of requestApps calls. In that chain, each response appends a page to allApps, refilters,
 * and asks for the next page. showMatches always filters the whole of allApps, so matches grow
 * while pages arrive, and any edit refilters everything loaded so far. The progress bar is hidden
 * once the chain stops, whether through a short page, a bad reply or a failure.
 */
package calrivo.hungkimminhcorp.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/**
 * Hub search of the portal (SelectHub_Activity's code box and its popup). The published hubs are
 * fetched page by page (GetAppFeatureList) and filtered as the user types, by name (accents and
 * case ignored) or by code; a tap on a result opens it through ItemAppPublishAdapter, as on the
 * portal. The keyboard's search action hands the typed text to the portal as a hub code
 * (ACTION_INPUT_CODE), which runs its getAppInfo path, and closes this screen.
 */
public class SearchActivity extends AppCompatActivity {
    EditText edSearch;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ItemAppPublishAdapter adapter;
    WebServicesRetrofix wsRef;
    /**
     * Holds every hub loaded so far, in server order. Pages are only appended and the list is
     * never cleared.
     */
    ArrayList<AppModel> allApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edSearch = findViewById(R.id.edSearch);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts empty; every showMatches call replaces its contents through
        // setFilter.
        adapter = new ItemAppPublishAdapter(new ArrayList<AppModel>(), this, recyclerView);
        recyclerView.setAdapter(adapter);

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query is contained in every string, so clearing the field shows every
                // loaded hub again.
                showMatches();
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String code = edSearch.getText().toString().trim();
                // Returning false with a blank field lets the editor handle the action itself, and
                // nothing is sent.
                if (TextUtils.isEmpty(code)) return false;
                // An Enter key comes as a down and an up event: only the first hands the code on.
                if (isFinishing()) return true;
                Intent intent = new Intent(SelectHub_Activity.ACTION_INPUT_CODE);
                // Limits the broadcast to receivers in this app; the receiver must read the same
                // APP_CODE extra key.
                intent.setPackage(getPackageName());
                intent.putExtra("APP_CODE", code);
                sendBroadcast(intent);
                finish();
                return true;
            }
        });

        wsRef = new WebServicesRetrofix(this);
        if (Utilities.checkInternetConnection(this)) {
            requestApps(0);
        } else {
            progressBar.setVisibility(View.GONE);
            MyUtils.showThongBao(this);
        }
    }

    /**
     * From the second page on, the server repeats the previous page's last hub first; it is
     * dropped. A full page asks for the next one.
     */
    private void requestApps(final int lastAppId) {
        final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, lastAppId);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                ArrayList<AppModel> page = null;
                // A reply that arrives after the screen began closing, an empty body, or an empty
                // result string all leave page null.
                if (!isFinishing() && response.body() != null
                        && !TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                    Type listType = new TypeToken<List<AppModel>>() {
                    }.getType();
                    ReturnResult result = wsRef.parse(response.body().getGetAppFeatureListResult(), listType);
                    page = (ArrayList<AppModel>) result.getData();
                }
                // A missing page ends the chain; hubs loaded by earlier pages stay listed.
                if (page == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // Fullness is judged before the repeated hub is dropped. With a page size of 20, a
                // second page of 20 is full, shrinks to 19 and still asks for more, while a page
                // of 7 shrinks to 6 and ends the chain.
                boolean full = page.size() >= Config.SIZE_REQUEST;
                if (lastAppId != 0 && page.size() > 0) page.remove(0);
                allApps.addAll(page);
                showMatches();
                // The size check keeps get(size - 1) from running on a page left empty by the
                // drop.
                if (full && page.size() > 0) {
                    // Requests run one after another: the next page is asked for only from this
                    // response, keyed by the id of the last new hub.
                    requestApps(page.get(page.size() - 1).getAppId());
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request ends the chain with no retry; pages already loaded stay.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showMatches() {
        // Both sides are lower-cased before accents are stripped. For example, "Đọc" becomes "đọc"
        // and then "doc", which matches a hub named "Đọc Sách" (unaccented "doc sach").
        String query = edSearch.getText().toString().trim().toLowerCase();
        String unsignedQuery = Utilities.getUnsignedString(query);
        ArrayList<AppModel> matches = new ArrayList<>();
        for (AppModel app : allApps) {
            String name = app.getAppName() == null ? "" : Utilities.getUnsignedString(app.getAppName().toLowerCase());
            // Codes are compared with the lower-cased query as typed, accents kept. A null name or
            // code counts as empty, so it never matches a non-empty query by itself.
            String code = app.getAppCode() == null ? "" : app.getAppCode().toLowerCase();
            if (name.contains(unsignedQuery) || code.contains(query)) {
                matches.add(app);
            }
        }
        adapter.setFilter(matches);
    }
}
