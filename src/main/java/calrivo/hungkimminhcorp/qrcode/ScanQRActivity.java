/*
 * Shows a fixed layout whose close button finishes the activity; the screen holds no other state
 * or logic.
 */
package calrivo.hungkimminhcorp.qrcode;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import calrivo.hungkimminhcorp.R;

/**
 * Opened from the portal's QR button (BEP_VIET only). This build has no camera scanner: the screen
 * says so and its button returns to the portal.
 */
public class ScanQRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() takes this screen off the back stack, so whichever activity opened it
                // shows again, just as with the back key.
                finish();
            }
        });
    }
}
