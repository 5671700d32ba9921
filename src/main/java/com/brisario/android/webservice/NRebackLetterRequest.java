/*
 * Request holding four strings on top of NApiRequest: token, dialog_id, dateline and receiver_uid,
 * each read and written through plain getters and setters.
 */
package com.brisario.android.webservice;

public class NRebackLetterRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Each of the four fields starts as an empty string rather than null, so a getter returns ""
	 * until its setter runs; a setter given null does store null.
	 */
	private String token = "";
	private String dialog_id = "";
	private String dateline = "";
	private String receiver_uid = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getReceiver_uid() {
		return receiver_uid;
	}

	public void setReceiver_uid(String receiver_uid) {
		this.receiver_uid = receiver_uid;
	}

	public NRebackLetterRequest() {
		super();
	}
}
