/*
 * Response carrying a list of NMessagePraise; setData stores the caller's list itself, and data
 * starts as null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMessagePraise;

import java.util.List;

public class NMessagePraiseResponse extends NApiResponse {
	private static final long serialVersionUID = 1L;
	private List<NMessagePraise> data;

	public List<NMessagePraise> getData() {
		return data;
	}

	public void setData(List<NMessagePraise> data) {
		this.data = data;
	}
}
