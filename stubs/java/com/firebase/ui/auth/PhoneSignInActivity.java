// Stand-in for FirebaseUI Auth's phone sign-in screens, which no registry here serves. There is no
// SMS verification: the user types a phone number (prefilled with the default number) and taps OK;
// that number becomes FirebaseAuth's current user and the result is RESULT_OK. Back cancels with
// no result data, as FirebaseUI does.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class PhoneSignInActivity extends Activity {

    public static final String EXTRA_DEFAULT_NUMBER = "com.firebase.ui.auth.DEFAULT_NUMBER";
    public static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.PHONE_NUMBER";

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        phoneInput = new EditText(this);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("Phone number");
        String defaultNumber = getIntent().getStringExtra(EXTRA_DEFAULT_NUMBER);
        if (defaultNumber != null) {
            phoneInput.setText(defaultNumber);
        }
        layout.addView(phoneInput);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(ok);

        setContentView(layout);
    }

    private void signIn() {
        String phone = phoneInput.getText().toString().trim();
        // Only an empty field is refused; any other text signs in as typed, with no check that it
        // is a valid phone number, which FirebaseUI makes.
        if (phone.isEmpty()) {
            phoneInput.setError("Phone number");
            return;
        }
        FirebaseAuth.getInstance().signInWithPhoneNumber(phone);
        Intent result = new Intent();
        result.putExtra(EXTRA_PHONE_NUMBER, phone);
        setResult(RESULT_OK, result);
        finish();
    }
}
