/*
 * Request type whose constructor just calls NApiRequest's; it declares no fields.
 */
package com.brisario.android.webservice;

public class NReportRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	public NReportRequest() {
		super();
	}
}
