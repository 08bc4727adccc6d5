// Stand-in for Fast Android Networking's ANRequest and its request builders: written from this
// app's calls. Real HTTP through OkHttp on OkHttp's threads; results are posted to the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient sharedClient = new OkHttpClient();

    private final OkHttpClient client;
    private final Request request;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client != null ? client : sharedClient;
        this.request = request;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new Result() {
            @Override
            public void deliver(Response response, JSONObject json, ANError error) {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(json);
                }
            }
        });
    }

    public void getAsOkHttpResponseAndJSONObject(final OkHttpResponseAndJSONObjectRequestListener listener) {
        execute(new Result() {
            @Override
            public void deliver(Response response, JSONObject json, ANError error) {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(response, json);
                }
            }
        });
    }

    private interface Result {
        void deliver(Response response, JSONObject json, ANError error);
    }

    // >= 400: error with the status and body text; other codes: the body must be a JSON object
    // (else error 0 "parseError"); no response at all: error 0 "connectionError".
    private void execute(final Result result) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(result, null, null, new ANError(0, null, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                    // Progress is reported once, as the full length, after the response body is
                    // read; the library calls onProgress repeatedly while the request body is
                    // written.
                    if (uploadProgressListener != null) {
                        final long total = request.body().contentLength();
                        mainThread(() -> uploadProgressListener.onProgress(total, total));
                    }
                } catch (IOException e) {
                    post(result, null, null, new ANError(0, null, "connectionError", e));
                    return;
                }
                if (response.code() >= 400) {
                    post(result, response, null, new ANError(response.code(), body, "responseFromServerError", null));
                    return;
                }
                try {
                    post(result, response, new JSONObject(body), null);
                } catch (JSONException e) {
                    post(result, response, null, new ANError(0, null, "parseError", e));
                }
            }
        });
    }

    private static void post(final Result result, final Response response, final JSONObject json, final ANError error) {
        mainThread(() -> result.deliver(response, json, error));
    }

    private static void mainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // One builder for get, post, patch, delete and upload: each call chain uses only its own members.
    public static class Builder {

        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        private final String method;
        private final Request.Builder request;
        private JSONObject jsonBody;
        private MultipartBody.Builder multipart;
        private OkHttpClient client;

        public Builder(String method, String url) {
            this.method = method;
            this.request = new Request.Builder().url(url);
        }

        public Builder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            jsonBody = body;
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            if (multipart == null) {
                multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multipart.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return this;
        }

        /**
         * The priority is ignored here; the library uses it to order queued requests.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            RequestBody body = null;
            if (multipart != null) {
                body = multipart.build();
            } else if (jsonBody != null) {
                body = RequestBody.create(JSON, jsonBody.toString());
            } else if (method.equals("POST") || method.equals("PATCH")) {
                body = RequestBody.create(null, new byte[0]);
            }
            return new ANRequest(client, request.method(method, body).build());
        }
    }
}
