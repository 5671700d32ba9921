package com.brisario.android.listener;

/**
 * Callbacks keyed by the request tag, so one listener can tell apart several requests.
 */
public interface NActivityListener {
    void onAPIDataSuccess(String requestTag);

    void onAPIDataFailure(String error, String requestTag);
}
