/*
 * Response carrying a list of NBannerAd; setData keeps the list passed in, and getData hands back
 * that same list or null.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NBannerAd;

import java.util.List;

/**
 * 广告
 */
public class NBannerAdResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	private List<NBannerAd> data;

	public List<NBannerAd> getData() {
		return data;
	}

	public void setData(List<NBannerAd> data) {
		this.data = data;
	}

}
