package com.brisario.android.webservice;

/**
 * Asks for the city tree when it changed after uptime.
 */
public class NGetCityRequest extends NApiRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; setUptime stores its argument as is.
	 */
	private String uptime = "";

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public NGetCityRequest() {
		super();
	}
}
