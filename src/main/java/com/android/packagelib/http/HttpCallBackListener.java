/*
 * Receives exactly one HttpResult for each NtsHttpRequest.post call.
 */
package com.android.packagelib.http;

public interface HttpCallBackListener {
    /** 在主线程回调 */
    void onBack(HttpResult result);
}
