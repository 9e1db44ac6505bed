// Stand-in for Google Play services' API call result (this host has no Play services).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
