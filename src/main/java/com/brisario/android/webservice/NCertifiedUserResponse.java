/*
 * Response carrying a list of NCertifiedUser in data; setData keeps the caller's list itself, so
 * edits to it through either side are shared.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NCertifiedUser;

import java.util.List;

/**
 * 发现-》认证达人返回
 */
public class NCertifiedUserResponse extends NApiResponse {

	private static final long serialVersionUID = 1L;
	
	private List<NCertifiedUser> data;

	public List<NCertifiedUser> getData() {
		return data;
	}

	public void setData(List<NCertifiedUser> data) {
		this.data = data;
	}

}
