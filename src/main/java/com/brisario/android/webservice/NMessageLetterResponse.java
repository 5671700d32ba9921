/*
 * Response carrying a list of NMessageLetter; the list is stored by reference, and getData returns
 * null until setData runs.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMessageLetter;

import java.util.List;

public class NMessageLetterResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private List<NMessageLetter> data;

	public List<NMessageLetter> getData() {
		return data;
	}

	public void setData(List<NMessageLetter> data) {
		this.data = data;
	}
}
