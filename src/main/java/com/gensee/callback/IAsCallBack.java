package com.gensee.callback;

/**
 * The screen-share events that reach the app.
 */
public interface IAsCallBack {
	void onAsJoinConfirm(boolean result);

	/**
	 * Never called for this user's own share; AsEventImpl keeps that to itself.
	 */
	void onAsBegin(long userId);

	void onAsData(byte[] data, int len, int mode);

	void onAsEnd();
}
