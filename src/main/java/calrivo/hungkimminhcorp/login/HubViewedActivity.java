/*
 * Lists the items the current customer has viewed. onCreate sets up a vertical RecyclerView with
 * dividers, loads the cached customer and calls getListViewed, which posts the customer id to the
 * server. parseJson turns the returned Data array into AppModel objects shown through a new
 * HubViewedAdapter. An empty list or a server error is reported to the user instead.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class HubViewedActivity extends AppCompatActivity {
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.progressBarFirst)
  ProgressBar progressBarFirst;
  @BindView(R.id.recyclerView1)
  RecyclerView recyclerView1;
  WebServicesRetrofix wsRef;
  private Activity context = this;
  private HubViewedAdapter adapter;
  private Map<String, String> headers;
  /**
   * Replaced wholesale by the parsed list on each successful response, and the adapter receives
   * this same list.
   */
  public ArrayList<AppModel> appModels = new ArrayList<>();
  private CustomerModel customerModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hub_bought);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Divider and layout manager are set before any adapter exists, so the list is ready when
    // parseJson attaches one.
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.separater_horizontal));
    recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView1.addItemDecoration(dividerItemDecoration);
    wsRef = new WebServicesRetrofix(this);
    headers = MyUtils.getHeader(context);
    // A null customer here makes getListViewed send nothing and show nothing.
    customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);
    getListViewed();
  }

  private void getListViewed() {
    // Checks connectivity first. With a connection but no cached customer, no request is made and
    // the list stays empty without a message.
    if (MyUtils.checkInternetConnection(context)) {
      if (customerModel != null) {
        AndroidNetworking.post(WebServicesRetrofix.GET_LIST_VIEWED
            + "CustomerId=" + customerModel.getCustomerId()
            + "&ItemCount=0")
            .addHeaders(headers)
            .build()
            .getAsString(new StringRequestListener() {
              @Override
              public void onResponse(String response) {
                parseJson(response);
              }

              @Override
              public void onError(ANError anError) {
                MyUtils.controlError(context, anError);
              }
            });
      }
    } else {
      MyUtils.showThongBao(context);
    }
  }

  private void parseJson(String response) {
    try {
      // Only the span from the first '{' to the last '}' is unescaped and parsed; a body without
      // '{' throws inside the try and is only logged.
      int start = response.indexOf("{");
      int end = response.lastIndexOf("}");
      String json = JsonEscape.unescapeJson(response.substring(start, end + 1));

      JSONObject jsonObject = new JSONObject(json);
      // ErrorMessage must be present even on success, since getString throws for a missing key and
      // the catch then drops the whole response.
      String errorMessage = jsonObject.getString("ErrorMessage");
      int errorcode = jsonObject.getInt("ErrorCode");
      if (errorcode == 0) {
        String dataResult = jsonObject.getString("Data");
        // Data that is empty or "[]" means no viewed items, and a toast is shown instead of an
        // adapter. A Data of "[{...},{...}]" yields two AppModel rows.
        if (!TextUtils.isEmpty(dataResult) && !dataResult.equals("[]")) {
          // The TypeToken keeps the generic List<AppModel> type, so Gson builds AppModel elements
          // rather than generic maps.
          Type listType = new TypeToken<List<AppModel>>() {
          }.getType();
          appModels = new Gson().fromJson(dataResult, listType);
          // A fresh adapter is set on each successful load rather than the old one being updated.
          adapter = new HubViewedAdapter(context, appModels);
          recyclerView1.setAdapter(adapter);
        } else {
          MyUtils.showToast(context, R.string.hub_have_not_viewed);
        }
      } else {
        MyUtils.showThongBaoWithMessage(this, errorMessage, true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
