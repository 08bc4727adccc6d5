// Stand-in for Fast Android Networking's AndroidNetworking: written from this app's calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder patch(String url) {
        return new ANRequest.Builder("PATCH", url);
    }

    public static ANRequest.Builder delete(String url) {
        return new ANRequest.Builder("DELETE", url);
    }

    /**
     * The library returns a MultiPartBuilder here; this stub reuses the single Builder.
     */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
