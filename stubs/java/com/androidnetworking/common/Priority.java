// Stand-in for Fast Android Networking's Priority. OkHttp has no request priority, so the value
// is accepted and not used.
package com.androidnetworking.common;

/**
 * Only MEDIUM, unlike the library's four levels.
 */
public enum Priority {
    MEDIUM
}
