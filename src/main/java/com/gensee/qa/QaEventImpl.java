/*
 * Receives Q&A events through its IQaEvent sink and passes each to the app's IQACallback. Every
 * event is logged on the calling thread, then forwarded by a Runnable posted to the room's pool
 * through AbsModule.postPool. No event is delivered before setRoomFunc is called, because postPool
 * drops the Runnable.
 */
package com.gensee.qa;

import com.gensee.callback.IQACallback;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.RTLog;

/**
 * Forwards the Q&A events to the app's IQACallback on the pool.
 */
public class QaEventImpl extends AbsModule implements IRTEvent.IQaEvent {
	private static final String TAG = "QaEventImpl";
	/**
	 * Read when each Runnable runs, not when the event arrives, so a callback set or cleared
	 * meanwhile decides whether the event is delivered.
	 */
	private IQACallback qaCallBack;

	public void setQaCallBack(IQACallback callback) {
		this.qaCallBack = callback;
	}

	@Override
	public void onQaJoinConfirm(final int result) {
		RTLog.d(TAG, "onQaJoinConfirm result = " + result);
		// Arguments are captured in final locals so the posted Runnable forwards exactly what
		// arrived.
		postPool(new Runnable() {
			@Override
			public void run() {
				if (qaCallBack != null) {
					qaCallBack.onQaJoinConfirm(result);
				}
			}
		});
	}

	@Override
	public void OnQaSettingUpdate(final boolean bAsk, final boolean bVoice, final boolean bPrivate) {
		RTLog.d(TAG, "OnQaSettingUpdate ask = " + bAsk + " voice = " + bVoice + " private = " + bPrivate);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (qaCallBack != null) {
					qaCallBack.onQaSettingUpdate(bAsk, bVoice, bPrivate);
				}
			}
		});
	}

	@Override
	public void OnQaQuestion(final QaQuestion question, final int state) {
		RTLog.d(TAG, "OnQaQuestion question = " + question + " state = " + state);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (qaCallBack != null) {
					qaCallBack.onQaQuestion(question, state);
				}
			}
		});
	}

	@Override
	protected String onGetLogTag() {
		return TAG;
	}
}
