package com.brisario.android.listener;

import com.brisario.android.webservice.NApiRequest;
import com.brisario.android.webservice.NApiResponse;

/**
 * api请求监听
 */
public interface NApiRequestListener {
    /**
     * 成功
     */
    void onSuccess(NApiResponse result, NApiRequest request, String content);

    /**
     * 失败
     */
    void onFailure(String error, NApiRequest request);
}
