// Stand-in for Firebase Auth's FirebaseAuth, which no registry here serves. The current user is
// the one the FirebaseUI stand-in's phone sign-in screen signed in (signInWithPhoneNumber), kept
// for the life of the process.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null while nobody has signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in only: what a verified phone sign-in ends with. */
    public void signInWithPhoneNumber(String phoneNumber) {
        currentUser = new FirebaseUser(phoneNumber);
    }
}
