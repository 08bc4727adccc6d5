// Stand-in for Fast Android Networking's OkHttpResponseAndJSONObjectRequestListener: written from this app's calls.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

import okhttp3.Response;

public interface OkHttpResponseAndJSONObjectRequestListener {
    void onResponse(Response okHttpResponse, JSONObject response);

    void onError(ANError anError);
}
