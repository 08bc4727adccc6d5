// Stand-in for Play Core's tasks.OnSuccessListener: written from this app's calls.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
