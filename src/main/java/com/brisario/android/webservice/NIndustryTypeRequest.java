/*
 * Request type with no members beyond those inherited from NApiRequest.
 */
package com.brisario.android.webservice;

public class NIndustryTypeRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;
}
