/*
 * Response wrapping a single NCheckTokenResult in data; getData returns exactly the object last
 * passed to setData, or null if setData was never called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NCheckTokenResult;

public class NCheckTokenResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

    private NCheckTokenResult data;

    public NCheckTokenResult getData() {
        return data;
    }

    public void setData(NCheckTokenResult result) {
        this.data = result;
    }
}
