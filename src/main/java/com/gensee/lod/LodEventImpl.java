/*
 * Relays live-on-demand playback events to a registered ILodCallBack. Each handler logs the event
 * and wraps the listener call in a Runnable, which it hands to post or postPool, both inherited
 * from AbsModule. The listener field is read inside run, not when the event arrives. Join
 * confirmation is only logged, and onLodStart drops null items before anything is queued.
 */
package com.gensee.lod;

import com.gensee.callback.ILodCallBack;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.LiveodItem;
import com.gensee.utils.RTLog;

public class LodEventImpl extends AbsModule implements IRTEvent.ILodEvent {
	private static final String TAG = "LodEventImpl";
	/** 回调接口 */
	private ILodCallBack mLodCallBack;

	public void setLodCallBack(ILodCallBack callback) {
		this.mLodCallBack = callback;
	}

	/**
	 * 加入确认结果，仅记录日志
	 * 
	 * @param bRet
	 *            加入结果
	 */
	@Override
	public void onLodJoinConfirm(boolean bRet) {
		// Join confirmation is never forwarded to the listener.
		RTLog.d(TAG, "onLodJoinConfirm ret = " + bRet);

	}

	@Override
	public void onLodFailed(final String id) {
		RTLog.d(TAG, "onLodFailed id = " + id);
		// Failure is the only event handed to post; every other forwarded event goes through
		// postPool.
		post(new Runnable() {
			@Override
			public void run() {
				// The null check is made inside run, so a setLodCallBack call made after queuing
				// still decides whether this Runnable reaches a listener.
				if (mLodCallBack != null) {
					mLodCallBack.onLodFailed(id);
				}
			}
		});
	}

	@Override
	public void onLodStart(final LiveodItem liveodItem) {
		// Only the start event rejects a null item; the other handlers queue whatever item they
		// receive.
		if (null == liveodItem) {
			RTLog.e(TAG, "onLodStart liveodItem is null");
			return;
		}
		RTLog.d(TAG, "onLodStart " + liveodItem);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodStart(liveodItem);
				}
			}
		});
	}

	@Override
	public void onLodSkip(final LiveodItem liveodItem) {
		RTLog.d(TAG, "onLodSkip " + liveodItem);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodSkip(liveodItem);
				}
			}
		});
	}

	@Override
	public void onLodPause(final LiveodItem liveodItem) {
		RTLog.d(TAG, "onLodPause " + liveodItem);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodPause(liveodItem);
				}
			}
		});
	}

	@Override
	public void onLodStop(final LiveodItem liveodItem) {
		RTLog.d(TAG, "onLodStop " + liveodItem);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodStop(liveodItem);
				}
			}
		});
	}

	@Override
	public void onLodPlaying(final LiveodItem liveodItem) {
		// Unlike the other handlers, playing events are forwarded without a log line.
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodPlaying(liveodItem);
				}
			}
		});
	}

	@Override
	protected String onGetLogTag() {
		// Supplies the same tag that this class passes to its own RTLog calls.
		return TAG;
	}

	@Override
	public void onLodResourceAdd(final LiveodItem liveodItem) {
		RTLog.d(TAG, "onLodResourceAdd " + liveodItem);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					// Resource additions are reported through onLodAdd, and removals through
					// onLodRemove below.
					mLodCallBack.onLodAdd(liveodItem);
				}
			}
		});
	}

	@Override
	public void onLodResourceRemove(final String id) {
		RTLog.d(TAG, "onLodResourceRemove " + id);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (mLodCallBack != null) {
					mLodCallBack.onLodRemove(id);
				}
			}
		});
	}

}
