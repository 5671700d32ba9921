/*
 * Response carrying a list of NFans; the list is stored and returned by reference, null until set.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NFans;

import java.util.List;

public class NFansListResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;

	private List<NFans> data;

	public List<NFans> getData() {
		return data;
	}

	public void setData(List<NFans> data) {
		this.data = data;
	}

}
