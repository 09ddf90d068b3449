// Stand-in for FirebaseUI Auth's FirebaseUiException, which no registry here serves. The phone
// sign-in stand-in never fails, so none is ever made.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
