package com.brisario.android.webservice;

import java.io.Serializable;

/**
 * Base of every request; GlobalUtils.setParameter fills the three common fields before the request is
 * signed, and the transient tag never goes out as a parameter.
 */
public class NApiRequest implements Serializable {
	/**
	 * Fixed at 1L; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, the tag is also left out of Java serialization.
	 */
	private transient String requestTag;
	/**
	 * These three start null, unlike the empty defaults of subclass fields, until they are filled.
	 */
	private String deviceid;
	private String appversion;
	private String timestamp;

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public NApiRequest() {
	}
}
