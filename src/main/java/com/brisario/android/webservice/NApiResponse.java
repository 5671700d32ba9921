package com.brisario.android.webservice;

import java.io.Serializable;

/**
 * Base of every response: the envelope code (0 is success) and msg, which starts empty, not null.
 */
public class NApiResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, the success code, until setCode runs.
	 */
	private int code;
	private String msg = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
