// Stand-in for AdMob's AdRequest (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code AdMob reports when it has no ad to serve; every load here ends with it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
