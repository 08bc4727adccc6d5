// Stand-in for Fast Android Networking's UploadProgressListener: written from this app's calls.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
