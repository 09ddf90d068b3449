/*
 * Screen where the user types a gift code and submits it to the server. onCreate wires the toolbar
 * back arrow to finish, loads request headers once, and has the button pass the trimmed text to
 * sendCode. sendCode checks connectivity, rejects an empty code with a toast, and otherwise posts
 * the code as a ShareCode query parameter. The response handler cuts the JSON object out of the
 * reply text and unescapes it. On success it shows a message and closes the screen; otherwise it
 * shows the server's ErrorMessage.
 */
package calrivo.hungkimminhcorp.buy_app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;

public class InputCodeActivity extends AppCompatActivity {
/**
 * Points at the activity itself so the anonymous listeners below can use it for toasts and error
 * handling.
 */
Context context = this;
    Toolbar toolbar;
    TextView toolbar_title;
    Button button;
    EditText txt;
    /**
     * Loaded in onCreate, before any click can reach sendCode, and reused for every request.
     */
    private Map<String, String> headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headers = MyUtils.getHeader(context);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.input_code_gift);
        txt = findViewById(R.id.editText);

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, input made only of spaces counts as empty and gets
                // the please-input prompt.
                String code = txt.getText().toString().trim();
                sendCode(code);
            }
        });
    }

    private void sendCode(String code) {
        // Connectivity is checked before the empty-code check, so a user who is offline sees the
        // connection notice even when the field is empty.
        if (!MyUtils.checkInternetConnection(this)) {
            MyUtils.showThongBao(this);
            return;
        }
        if (!TextUtils.isEmpty(code)) {
            final String url = WebServicesRetrofix.UpdateShareCode + "ShareCode=" + code;
            AndroidNetworking
                    .post(url)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Worked example: a reply "{\"ErrorCode\":0}" wrapped in quotes
                                // becomes {\"ErrorCode\":0} after the cut from the first brace to
                                // the last, and {"ErrorCode":0} after unescapeJson, which
                                // JSONObject can read.
                                int index = response.indexOf("{"); // lấy vị chí bắt đầu của chuổi json
                                int lastIndex = response.lastIndexOf("}"); // lấy vị chí kết thúc của chuổi json
                                String strJSON = response.substring(index, lastIndex + 1);
                                strJSON = JsonEscape.unescapeJson(strJSON);// phải parse thành json mới parse dc

                                JSONObject object = new JSONObject(strJSON);
                                // ErrorCode 0 means the code was accepted: show a toast and close.
                                // Any other code shows ErrorMessage and keeps the screen open so
                                // the user can try again. A reply without ErrorCode throws
                                // JSONException, which is only printed.
                                int error = object.getInt("ErrorCode");
                                if(error == 0){
                                    MyUtils.showToast(context,R.string.update_success);
                                    finish();
                                }else {
                                    String message = object.getString("ErrorMessage");
                                    MyUtils.showToast(context,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures are handed to the shared helper.
                            MyUtils.controlError(context, anError);
                        }
                    });
        }else {
            MyUtils.showToast(this,R.string.please_input_code);
        }
    }
}
