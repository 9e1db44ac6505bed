// Stand-in for Google Play services' failed-call exception (this host has no Play services).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.toString());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
