// Stand-in for Google Play services' pending call result (this host has no Play services).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A finished call's result, handed to the callback on the main thread. */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
