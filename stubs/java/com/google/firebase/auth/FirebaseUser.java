// Stand-in for Firebase Auth's FirebaseUser, which no registry here serves: a user signed in with
// a phone number. There is no Firebase server to mint ID tokens, so the ID token is the phone
// number itself, as the user typed it; a backend stand-in reads the number from it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return new Task<>(new GetTokenResult(phoneNumber));
    }
}
