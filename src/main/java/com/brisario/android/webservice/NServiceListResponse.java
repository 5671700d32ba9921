/*
 * Response carrying a list of NServiceList in data; setData stores the caller's list itself, and
 * getData returns that list or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NServiceList;

import java.util.List;

public class NServiceListResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private List<NServiceList> data;

	public List<NServiceList> getData() {
		return data;
	}

	public void setData(List<NServiceList> data) {
		this.data = data;
	}
}
