/*
 * Stand-in for ActivityResultEvent of the cheese library's activity-result bus
 * (com.inthecheesefactory.thecheeselibrary), which no package registry serves. Own code written
 * from the app's callers: one activity result (request code, result code, data) as posted on the
 * ActivityResultBus.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.content.Intent;

public class ActivityResultEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
