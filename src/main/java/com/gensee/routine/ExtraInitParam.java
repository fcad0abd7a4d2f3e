/*
 * Mutable holder for eight start-up options: phone support, recording on the server, video size
 * and frame-rate limits, and file-share limits. It does no validation and no range checks, and
 * toString prints every field.
 */
package com.gensee.routine;

public class ExtraInitParam {
	private boolean enablePhoneSupport;
	private boolean autoRecordOnServer;
	/**
	 * No unit or valid range is enforced for these limits; whatever the setter or constructor
	 * receives is stored as is.
	 */
	private int videoMaxWidth;
	private int videoMaxHeight;
	private int videoMaxFps;
	private boolean videoAutoFps;
	/**
	 * The file-share limits are plain ints, so a negative or zero value is kept exactly as given.
	 */
	private int fileshareMaxFileQuantity;
	private int fileshareMaxSizePerFile;

	/**
	 * Leaves both booleans false and all five ints at 0 until the setters are called.
	 */
	public ExtraInitParam() {
	}

	/**
	 * Several adjacent parameters share a type: width before height before fps, and quantity
	 * before size per file. Swapping two of them still compiles and silently stores the wrong
	 * limit.
	 */
	public ExtraInitParam(boolean enablePhoneSupport, boolean autoRecordOnServer, int videoMaxWidth, int videoMaxHeight, int videoMaxFps,
			boolean videoAutoFps, int fileshareMaxFileQuantity, int fileshareMaxSizePerFile) {

		this.enablePhoneSupport = enablePhoneSupport;
		this.autoRecordOnServer = autoRecordOnServer;
		this.videoMaxWidth = videoMaxWidth;
		this.videoMaxHeight = videoMaxHeight;
		this.videoMaxFps = videoMaxFps;
		this.videoAutoFps = videoAutoFps;
		this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
		this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
	}

	public boolean isEnablePhoneSupport() {
		return enablePhoneSupport;
	}

	public void setEnablePhoneSupport(boolean enablePhoneSupport) {
		this.enablePhoneSupport = enablePhoneSupport;
	}

	public boolean isAutoRecordOnServer() {
		return autoRecordOnServer;
	}

	public void setAutoRecordOnServer(boolean autoRecordOnServer) {
		this.autoRecordOnServer = autoRecordOnServer;
	}

	public int getVideoMaxWidth() {
		return videoMaxWidth;
	}

	public void setVideoMaxWidth(int videoMaxWidth) {
		this.videoMaxWidth = videoMaxWidth;
	}

	public int getVideoMaxHeight() {
		return videoMaxHeight;
	}

	public void setVideoMaxHeight(int videoMaxHeight) {
		this.videoMaxHeight = videoMaxHeight;
	}

	public int getVideoMaxFps() {
		return videoMaxFps;
	}

	public void setVideoMaxFps(int videoMaxFps) {
		this.videoMaxFps = videoMaxFps;
	}

	public boolean isVideoAutoFps() {
		return videoAutoFps;
	}

	public void setVideoAutoFps(boolean videoAutoFps) {
		this.videoAutoFps = videoAutoFps;
	}

	public int getFileshareMaxFileQuantity() {
		return fileshareMaxFileQuantity;
	}

	public void setFileshareMaxFileQuantity(int fileshareMaxFileQuantity) {
		this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
	}

	public int getFileshareMaxSizePerFile() {
		return fileshareMaxSizePerFile;
	}

	public void setFileshareMaxSizePerFile(int fileshareMaxSizePerFile) {
		this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order, which makes it useful for logging the
		// options actually passed in.
		return "ExtraInitParam [enablePhoneSupport=" + enablePhoneSupport + ", autoRecordOnServer=" + autoRecordOnServer + ", videoMaxWidth="
				+ videoMaxWidth + ", videoMaxHeight=" + videoMaxHeight + ", videoMaxFps=" + videoMaxFps + ", videoAutoFps=" + videoAutoFps
				+ ", fileshareMaxFileQuantity=" + fileshareMaxFileQuantity + ", fileshareMaxSizePerFile=" + fileshareMaxSizePerFile + "]";
	}

}
