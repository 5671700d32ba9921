/*
 * Response carrying a list of NMessageNotice in data; getData returns the very list last passed to
 * setData, or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMessageNotice;

import java.util.List;

public class NMessageNoticeResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;

	private List<NMessageNotice> data;

	public List<NMessageNotice> getData() {
		return this.data;
	}

	public void setData(List<NMessageNotice> result) {
		this.data = result;
	}
}
