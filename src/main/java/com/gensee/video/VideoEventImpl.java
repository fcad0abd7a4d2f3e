/*
 * A concrete video module that supplies its log tag and forwards camera-opened, join and leave
 * events to the callback when one is set.
 */
package com.gensee.video;

import com.gensee.routine.UserInfo;
import com.gensee.utils.RTLog;

public class VideoEventImpl extends AbsVideoBase{
	
	private final static String TAG = "VideoEventImpl";
	
	@Override
	protected String onGetLogTag() {
		return TAG;
	}

	@Override
	public void onVideoCameraOpened() {
		RTLog.d(TAG, "onVideoCameraOpened");
		if (mVideoCallback != null) {
			mVideoCallback.onVideoCameraOpened();
		}
	}

	@Override
	public void onVideoJoin(UserInfo user) {
		RTLog.d(TAG, "onVideoJoin user = " + user);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoJoin(user);
		}
	}

	@Override
	public void onVideoLeave(long userId) {
		RTLog.d(TAG, "onVideoLeave userId = " + userId);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoLeave(userId);
		}
	}
	
	/**
	 * This only delegates to the base, which releases the module and then the local view.
	 */
	@Override
	public void release() {
		super.release();
	}
	

}
