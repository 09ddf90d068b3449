// Stand-in for FirebaseUI Auth's IdpResponse, which no registry here serves. PhoneSignInActivity
// puts the signed-in phone number in its result intent; an intent without it (a cancelled sign-in)
// gives null, as FirebaseUI does.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private final String phoneNumber;

    private IdpResponse(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(PhoneSignInActivity.EXTRA_PHONE_NUMBER)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(PhoneSignInActivity.EXTRA_PHONE_NUMBER));
    }

    /** Always null: the sign-in stand-in has no failures to report. */
    public FirebaseUiException getError() {
        return null;
    }

    @Override
    public String toString() {
        return "IdpResponse{phone=" + phoneNumber + "}";
    }
}
