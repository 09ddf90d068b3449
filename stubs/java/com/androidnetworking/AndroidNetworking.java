// Stand-in for Fast Android Networking's AndroidNetworking (com.androidnetworking), which no
// registry here serves. Requests are made with OkHttp 2.5; no initialize() is needed.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
