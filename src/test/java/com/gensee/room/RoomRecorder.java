/*
 * Records the SDK's callbacks as text lines that tests can wait on. Every IRoomCallBack method,
 * every OnTaskRet made by task and every method of an interface wrapped by proxy funnels into add.
 * add appends under this object's monitor and wakes any thread blocked in await or has. await
 * consumes the oldest matching line and fails the test after five seconds, while has only looks
 * after a fixed pause. onSettingQuery answers from the public settings map, which a test can fill,
 * and onGetContext returns the Robolectric application unless a test replaces context.
 */
package com.gensee.room;

import static org.junit.Assert.fail;

import android.content.Context;

import com.gensee.callback.IRoomCallBack;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side in tests: an IRoomCallBack that writes each callback as one line ("onInit true"),
 * and OnTaskRets that do the same ("task join true"); await takes the first line not yet taken
 * that starts with the text given, waiting for it.
 */
public class RoomRecorder implements IRoomCallBack {
	/**
	 * Guarded by this object's monitor. await removes a line when it matches, so each line
	 * satisfies one await at most; equal lines stay separate entries in arrival order.
	 */
	private final List<String> lines = new ArrayList<String>();
	public final Map<String, String> settings = new HashMap<String, String>();
	public volatile UserInfo joined;
	public volatile Context context = RuntimeEnvironment.getApplication();
	public volatile boolean print;

	public synchronized void add(String line) {
		if (print) {
			System.out.println("callback: " + line);
		}
		lines.add(line);
		// Wakes every waiting thread, both in await and in has. Each rescans the list itself, so
		// one new line may wake several waiters, and only one whose prefix matches returns.
		notifyAll();
	}

	/**
	 * The deadline is fixed once, so wakeups for unrelated lines shorten the remaining wait rather
	 * than restart it. For example, with lines "task join true 0" and "onRoomJoin 0 1001 alice
	 * false", await("onRoomJoin 0") returns and removes the second and leaves the first for a
	 * later await("task join").
	 */
	public synchronized String await(String prefix) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).startsWith(prefix)) {
					return lines.remove(i);
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				// fail throws AssertionError, so the loop never reaches wait with a zero or
				// negative time; wait(0) would block with no limit.
				fail("no \"" + prefix + "\" in " + lines);
			}
			try {
				// wait releases the monitor, which lets add run on callback threads in the
				// meantime.
				wait(left);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** True when a line with this start came, after waiting 300 ms for stragglers. */
	public synchronized boolean has(String prefix) {
		long end = System.currentTimeMillis() + 300;
		// The loop ends only on time, not on a new line, so has always spends about 300 ms. It
		// then looks without removing, so a later await can still take the same line.
		for (long left = 300; left > 0; left = end - System.currentTimeMillis()) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		for (String line : lines) {
			if (line.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** The arguments of the last call of each method of the proxies. */
	public final Map<String, Object[]> args = new HashMap<String, Object[]>();

	/**
	 * Another callback interface of the app, written the same way: "method arg arg".
	 */
	@SuppressWarnings("unchecked")
	public <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, a) -> {
			if (m.getDeclaringClass() == Object.class) {
				// Object methods other than equals run on the recorder itself, so the proxy's
				// hashCode and toString are those of this recorder. equals is identity with the
				// proxy.
				return m.getName().equals("equals") ? proxy == a[0] : m.invoke(this, a);
			}
			StringBuilder sb = new StringBuilder(m.getName());
			// A method without parameters gets a null argument array, and its line is the bare
			// method name.
			for (Object o : a == null ? new Object[0] : a) {
				sb.append(' ').append(text(o));
			}
			synchronized (this) {
				// Only the last call's arguments per method name are kept, and overloads with one
				// name share one entry.
				args.put(m.getName(), a);
			}
			add(sb.toString());
			// Callers that expect a boolean get false and callers that expect an int get 0; every
			// other return type gets null.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? 0 : null;
		});
	}

	/**
	 * Shortens values so lines stay comparable. A UserInfo becomes "id:name" (user 7 bob gives
	 * "7:bob"), an int array shows its content, an object array only its size as "#n", and a byte
	 * array "bytes:" and its length. Anything else goes through String.valueOf, so a null argument
	 * prints "null".
	 */
	private static String text(Object o) {
		if (o instanceof UserInfo) {
			return ((UserInfo) o).getId() + ":" + ((UserInfo) o).getName();
		} else if (o instanceof int[]) {
			return Arrays.toString((int[]) o);
		} else if (o instanceof Object[]) {
			return "#" + ((Object[]) o).length;
		} else if (o instanceof byte[]) {
			return "bytes:" + ((byte[]) o).length;
		}
		return String.valueOf(o);
	}

	public OnTaskRet task(final String name) {
		return new OnTaskRet() {
			@Override
			public void onTaskRet(boolean ret, int id, String desc) {
				// desc is dropped, so joining gives "task join true 0" whatever text comes with
				// the result.
				add("task " + name + " " + ret + " " + id);
			}
		};
	}

	@Override
	public Context onGetContext() {
		return context;
	}

	@Override
	public void onInit(boolean result) {
		add("onInit " + result);
	}

	@Override
	public void onRoomJoin(int result, UserInfo self, boolean svrFailover) {
		joined = self;
		// A null self prints the word null where id and name would be.
		add("onRoomJoin " + result + " " + (self == null ? null : self.getId() + " " + self.getName()) + " "
				+ svrFailover);
	}

	@Override
	public void onRoomLeave(int reason) {
		add("onRoomLeave " + reason);
	}

	@Override
	public void onRoomReconnecting() {
		add("onRoomReconnecting");
	}

	@Override
	public void onRoomLock(boolean locked) {
		add("onRoomLock " + locked);
	}

	@Override
	public void onRoomPublish(State state) {
		add("onRoomPublish " + state);
	}

	@Override
	public void onRoomRecord(State state) {
		add("onRoomRecord " + state);
	}

	@Override
	public void onChatMode(int chatMode) {
		add("onChatMode " + chatMode);
	}

	@Override
	public void onFreeMode(boolean isFree) {
		add("onFreeMode " + isFree);
	}

	@Override
	public void onRoomData(String key, long value) {
		add("onRoomData " + key + "=" + value);
	}

	@Override
	public void onRoomUserJoin(UserInfo user) {
		add("onRoomUserJoin " + user.getId() + " " + user.getName());
	}

	@Override
	public void onRoomUserUpdate(UserInfo user) {
		add("onRoomUserUpdate " + user.getId() + " " + user.getName() + " role=" + user.getRole() + " status="
				+ user.getStatus());
	}

	@Override
	public void onRoomUserLeave(UserInfo user) {
		add("onRoomUserLeave " + user.getId());
	}

	@Override
	public void onRoomBroadcastMsg(String msg) {
		add("onRoomBroadcastMsg " + msg);
	}

	@Override
	public void onRoomRollcall(int timeout) {
		add("onRoomRollcall " + timeout);
	}

	@Override
	public void onRoomRollcallAck(long userId) {
		add("onRoomRollcallAck " + userId);
	}

	@Override
	public void onRoomHandup(long userId, String data) {
		add("onRoomHandup " + userId + " " + data);
	}

	@Override
	public void onRoomHanddown(long userId) {
		add("onRoomHanddown " + userId);
	}

	@Override
	public void onRoomPhoneServiceStatus(boolean isOpen) {
		add("onRoomPhoneServiceStatus " + isOpen);
	}

	@Override
	public void onRoomPhoneCallingStatus(String phoneNumber, int callType, int callStatus) {
		// Only the number is recorded; callType and callStatus are not part of the line.
		add("onRoomPhoneCallingStatus " + phoneNumber);
	}

	@Override
	public synchronized int onSettingQuery(String key, int defValue) {
		// A key present with a non-numeric value makes Integer.parseInt throw
		// NumberFormatException instead of falling back to defValue.
		return settings.containsKey(key) ? Integer.parseInt(settings.get(key)) : defValue;
	}

	@Override
	public synchronized String onSettingQuery(String key) {
		return settings.get(key);
	}

	@Override
	public void onSettingSet(String key, int value) {
		// Both overloads write the same form, so a test cannot tell an int setting from a string
		// one by its line.
		add("onSettingSet " + key + "=" + value);
	}

	@Override
	public void onSettingSet(String key, String value) {
		add("onSettingSet " + key + "=" + value);
	}

	@Override
	public void OnUpgradeNotify(String url) {
		add("OnUpgradeNotify " + url);
	}

	@Override
	public void onNetworkReport(byte level) {
		add("onNetworkReport " + level);
	}

	@Override
	public void onNetworkBandwidth(int uplink, int downlink) {
		add("onNetworkBandwidth " + uplink + " " + downlink);
	}

	@Override
	public void onLottery(byte type, String result) {
		add("onLottery " + type + " " + result);
	}
}
