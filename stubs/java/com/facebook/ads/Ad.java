// Stand-in for Audience Network's Ad (com.facebook.ads), which no registry here serves.
package com.facebook.ads;

/**
 * Empty here, whereas the library's Ad declares loadAd and destroy.
 */
public interface Ad {
}
