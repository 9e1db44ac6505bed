// Stand-in for Google Play services' API descriptor (this host has no Play services).
package com.google.android.gms.common.api;

/** Names a service a GoogleApiClient is built for (e.g. Drive.API). */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
