// Stand-in for Google Play services' result callback (this host has no Play services).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
