/*
 * A holder for the login answer's mainIdc object, filled by AbsRoomSite.parse. Every field is kept
 * as the string that was read, so pingRequired and pingThreshold are not converted to a flag or a
 * number.
 */
package com.gensee.entity;

/**
 * The login answer's main data centre.
 */
public class MainIdc {
	private String id;
	private String code;
	/**
	 * The only field that can be null: parse leaves it null when the key is missing, while the
	 * others come from optString.
	 */
	private String diagnoseUploadUrl;
	private String pingRequired;
	/**
	 * Text as given; callers that compare it must convert it themselves.
	 */
	private String pingThreshold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDiagnoseUploadUrl() {
		return diagnoseUploadUrl;
	}

	public void setDiagnoseUploadUrl(String diagnoseUploadUrl) {
		this.diagnoseUploadUrl = diagnoseUploadUrl;
	}

	public String getPingRequired() {
		return pingRequired;
	}

	public void setPingRequired(String pingRequired) {
		this.pingRequired = pingRequired;
	}

	public String getPingThreshold() {
		return pingThreshold;
	}

	public void setPingThreshold(String pingThreshold) {
		this.pingThreshold = pingThreshold;
	}
}
