/*
 * A holder for one pingArray element of the login answer, filled by AbsRoomSite.parse; each field
 * is the element's string, read with optString.
 */
package com.gensee.entity;

/**
 * One data centre of the login answer's ping list.
 */
public class PingEntity {
	private String pingUrl;
	private String code;
	/**
	 * Kept as text, not as a boolean.
	 */
	private String supported;
	private String description;

	public String getPingUrl() {
		return pingUrl;
	}

	public void setPingUrl(String pingUrl) {
		this.pingUrl = pingUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSupported() {
		return supported;
	}

	public void setSupported(String supported) {
		this.supported = supported;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
