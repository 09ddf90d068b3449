// Stand-in for Fast Android Networking's ANError: the error handed to onError. The error code is
// the HTTP status for a server error and 0 when no response came.
package com.androidnetworking.error;

/**
 * Unlike the library's ANError, no error body or response is kept.
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;

    public ANError(int errorCode, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
