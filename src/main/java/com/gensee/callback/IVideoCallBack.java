/*
 * Video events for the app: the join result, this device's camera availability and open state,
 * users' video joining, leaving, activating and display, and raw frames to render with their size,
 * format and ratio.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
	void onVideoJoinConfirm(boolean result);

	void onVideoCameraAvailiable(boolean available);

	void onVideoCameraOpened();

	void onVideoCameraClosed();

	void onVideoJoin(UserInfo user);

	void onVideoLeave(long userId);

	void onVideoActived(UserInfo user, boolean actived);

	void onVideoDisplay(UserInfo user);

	void onVideoUndisplay(long userId);

	void onVideoDataRender(long userId, int width, int height, int format, float ratio, byte[] data);
}
