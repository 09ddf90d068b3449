// Stand-in for Audience Network's AdSize, which no registry here serves.
package com.facebook.ads;

/**
 * Only BANNER_HEIGHT_50 is defined, unlike the library.
 */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "height " + height;
    }
}
