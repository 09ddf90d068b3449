/*
 * Displays a code taken from the starting intent and, on a button tap, offers it to any app that
 * accepts plain text through the system chooser. The toolbar's back arrow closes the screen.
 */
package calrivo.hungkimminhcorp.buy_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import calrivo.hungkimminhcorp.R;

/**
 * Shows the customer's share code (extra SHARE_CODE, from ProfileUser) and shares it as text.
 */
public class ShareCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, so the code view shows empty and the shared text is null.
        // The variable is final so both listeners can read it.
        final String code = getIntent().getStringExtra("SHARE_CODE");
        TextView txtCode = findViewById(R.id.txtShareCode);
        txtCode.setText(code);
        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, code);
                // A null chooser title leaves the system's default title, and the user picks the
                // receiving app each time.
                startActivity(Intent.createChooser(send, null));
            }
        });
    }
}
