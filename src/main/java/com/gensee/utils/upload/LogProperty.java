package com.gensee.utils.upload;

/**
 * What a log upload is described with when the caller gives no description ("desc").
 */
public class LogProperty {
	private static final LogProperty ins = new LogProperty();
	/**
	 * Starts empty, so until set, an upload without desc sends an empty description.
	 */
	private String defDesc = "";

	public static LogProperty getIns() {
		return ins;
	}

	public String getDefDesc() {
		return defDesc;
	}

	public void setDefDesc(String defDesc) {
		this.defDesc = defDesc;
	}
}
