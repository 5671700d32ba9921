/*
 * Response whose payload is a single NAuthentication held in data; getData returns whatever
 * setData last stored, or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NAuthentication;

public class NGetAuthenticationResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private NAuthentication data;

	public NAuthentication getData() {
		return data;
	}

	public void setData(NAuthentication data) {
		this.data = data;
	}

}
