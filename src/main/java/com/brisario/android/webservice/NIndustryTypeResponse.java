/*
 * Response carrying a list of NIndustryType in data; the caller's list is kept by reference, and
 * getData returns null before setData runs.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NIndustryType;

import java.util.List;

public class NIndustryTypeResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;

	private List<NIndustryType> data;

	public List<NIndustryType> getData() {
		return data;
	}

	public void setData(List<NIndustryType> data) {
		this.data = data;
	}

}
