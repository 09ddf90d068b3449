// Stand-in for Audience Network's AdError, which no registry here serves.
package com.facebook.ads;

/**
 * Only NO_FILL is defined, of the library's error constants.
 */
public class AdError {

    /** What every load here reports: the network had no ad to serve. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
