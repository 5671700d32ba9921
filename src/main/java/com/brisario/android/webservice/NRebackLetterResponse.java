/*
 * Response carrying a list of NLetter in data; setData keeps the list passed in, and getData
 * returns that same list or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NLetter;

import java.util.List;

public class NRebackLetterResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private List<NLetter> data;

	public List<NLetter> getData() {
		return data;
	}

	public void setData(List<NLetter> data) {
		this.data = data;
	}
}
