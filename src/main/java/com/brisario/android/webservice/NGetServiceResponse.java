/*
 * Response carrying a list of NService; setData stores the list itself rather than a copy, and
 * getData returns it.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NService;

import java.util.List;

public class NGetServiceResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private List<NService> data;

	public List<NService> getData() {
		return data;
	}

	public void setData(List<NService> data) {
		this.data = data;
	}
}
