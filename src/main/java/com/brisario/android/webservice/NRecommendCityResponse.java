/*
 * Response carrying a list of NRecommendCity; the list is stored by reference, and data stays null
 * until setData is called.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NRecommendCity;

import java.util.List;

/**
 * 
 * 推荐城市首页返回
 *
 */
public class NRecommendCityResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	private List<NRecommendCity> data;
	
	public List<NRecommendCity> getData() {
		return data;
	}
	public void setData(List<NRecommendCity> data) {
		this.data = data;
	}
	

}
