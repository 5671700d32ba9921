/*
 * Response wrapping one NLetter in data; getData returns null until setData supplies it.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NLetter;

public class NSendLetterResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private NLetter data;

	public NLetter getData() {
		return data;
	}

	public void setData(NLetter data) {
		this.data = data;
	}
}
