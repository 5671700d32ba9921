/*
 * Response carrying a list of NLife; the list is stored by reference, and getData returns null
 * before setData is called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NLife;

import java.util.List;

public class NCenterLifeResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private List<NLife> data;

	public List<NLife> getData() {
		return data;
	}

	public void setData(List<NLife> data) {
		this.data = data;
	}
}
