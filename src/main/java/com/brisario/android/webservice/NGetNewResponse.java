/*
 * Response wrapping one NGetNew in data, which is null until setData is called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NGetNew;

public class NGetNewResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private NGetNew data;

	public NGetNew getData() {
		return data;
	}

	public void setData(NGetNew data) {
		this.data = data;
	}
}
