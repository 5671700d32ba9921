/*
 * Response wrapping one NHomepageData in data; getData returns null until setData supplies it.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NHomepageData;

public class NHomepageHomeResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private NHomepageData data;

	public NHomepageData getData() {
		return data;
	}

	public void setData(NHomepageData result) {
		this.data = result;
	}
}
