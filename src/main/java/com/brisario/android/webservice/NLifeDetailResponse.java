/*
 * Response wrapping a single NLife in data, null until setData is called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NLife;

public class NLifeDetailResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private NLife data;

	public NLife getData() {
		return data;
	}

	public void setData(NLife result) {
		this.data = result;
	}
}
