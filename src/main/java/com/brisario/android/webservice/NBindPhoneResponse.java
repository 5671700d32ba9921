/*
 * Response whose payload is one NMember, held in data and null until set.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMember;

public class NBindPhoneResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;

	private NMember data;

	public NMember getData() {
		return data;
	}

	public void setData(NMember data) {
		this.data = data;
	}

}
