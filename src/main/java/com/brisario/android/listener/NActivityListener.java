package com.brisario.android.listener;

/**
 * Callbacks keyed by the request path, so one listener can tell apart several requests.
 */
public interface NActivityListener {
    void onAPIDataSuccess(String path);

    void onAPIDataFailure(String path, String errorStr);
}
