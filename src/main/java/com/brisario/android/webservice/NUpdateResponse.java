/*
 * Response wrapping a single NUpdate in data, which is null until setData is called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NUpdate;

public class NUpdateResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private NUpdate data;

	public NUpdate getData() {
		return data;
	}

	public void setData(NUpdate data) {
		this.data = data;
	}
}
