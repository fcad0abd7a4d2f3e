package com.gensee.room;

import android.os.Handler;
import android.os.Message;

import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;

/**
 * Base of the room and its event modules: a module reaches the routine and the room's pool
 * through the room given by setRoomFunc, and a view through the Handler given by setHandler.
 */
public abstract class AbsModule implements IRTEvent.IModule {
	/**
	 * Null until setRoomFunc is called; until then getRoutine returns null and postPool drops
	 * tasks silently.
	 */
	private AbsModule roomFunc;
	private Handler handler;

	public void setRoomFunc(AbsModule room) {
		this.roomFunc = room;
	}

	public IRoutine getRoutine() {
		return roomFunc == null ? null : roomFunc.getRoutine();
	}

	/**
	 * Runs r on the room's pool.
	 */
	public void postPool(Runnable r) {
		if (roomFunc != null) {
			roomFunc.postPool(r);
		}
	}

	/**
	 * Runs r on the view's thread when a handler is set, else on the room's pool.
	 */
	public void post(Runnable r) {
		// Read once so that a setHandler(null) on another thread cannot null it between the check
		// and the use.
		Handler h = handler;
		if (h != null) {
			h.post(r);
		} else {
			postPool(r);
		}
	}

	@Override
	public void setHandler(Handler h) {
		this.handler = h;
	}

	public void sendMessage(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			// With no handler the message is dropped, not queued for later.
			h.sendMessage(Message.obtain(h, what, obj));
		}
	}

	public void sendMessageDelayed(int what, Object obj, long delayMillis) {
		Handler h = handler;
		if (h != null) {
			h.sendMessageDelayed(Message.obtain(h, what, obj), delayMillis);
		}
	}

	public void removeMessages(int what) {
		Handler h = handler;
		if (h != null) {
			h.removeMessages(what);
		}
	}

	/**
	 * Room data with this user's id; modules that act on it override this.
	 */
	public void onRoomData(String key, long value, long userId) {
	}

	public void setUserId(long userId) {
	}

	public void release() {
		// Clears the handler, so later posts fall to the pool and later messages are dropped.
		setHandler(null);
	}

	@Override
	public void exit() {
		release();
	}

	protected abstract String onGetLogTag();
}
