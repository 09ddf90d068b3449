// Stand-in for Fast Android Networking's ANRequest and its request builder. The request is made
// with OkHttp 2.5 on OkHttp's own threads; the listener is called back on the main thread with the
// body, or with an ANError (HTTP status >= 400, no response, or a body that is not JSON).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> bodyParameters;

    private ANRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        headers = builder.headers;
        bodyParameters = builder.bodyParameters;
    }

    public void getAsString(final StringRequestListener listener) {
        enqueue(new Delivery() {
            @Override
            public void onBody(String body) {
                listener.onResponse(body);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(new Delivery() {
            @Override
            public void onBody(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onError(new ANError(0, "parseError", e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface Delivery {
        void onBody(String body);

        void onError(ANError error);
    }

    private void enqueue(final Delivery delivery) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            // A URL or header OkHttp refuses is reported like a request that found no server.
            postError(delivery, new ANError(0, "connectionError", e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                postError(delivery, new ANError(0, "connectionError", e));
            }

            @Override
            public void onResponse(Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    postError(delivery, new ANError(0, "connectionError", e));
                    return;
                }
                if (code >= 400) {
                    // The response body is read but not kept, whereas the library's ANError
                    // carries it as the error body.
                    postError(delivery, new ANError(code, "responseFromServerError", null));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.onBody(body);
                    }
                });
            }
        });
    }

    private static void postError(final Delivery delivery, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                delivery.onError(error);
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("POST".equals(method)) {
            RequestBody body;
            if (bodyParameters.isEmpty()) {
                body = RequestBody.create(null, new byte[0]);
            } else {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
                    form.add(parameter.getKey(), parameter.getValue());
                }
                body = form.build();
            }
            builder.post(body);
        } else {
            builder.get();
        }
        return builder.build();
    }

    /**
     * What AndroidNetworking.get and post return. Headers of the same name replace earlier ones;
     * body parameters are sent as a form, on POST only.
     */
    public static class Builder {

        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(Map<String, String> headerMap) {
            headers.putAll(headerMap);
            return this;
        }

        public Builder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /**
         * The priority is ignored; the library uses it to order its request queue.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
