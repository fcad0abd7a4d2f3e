package com.gensee.as;

/**
 * What the screen-share service tells the app: the display turned, or the user asks to stop.
 */
public interface OnAsServiceListener {
	void onAsRotationChanged(int rotation);

	/**
	 * The service that asks is passed along with the request.
	 */
	void showAsStopConfirmDialog(AsSendService service);
}
