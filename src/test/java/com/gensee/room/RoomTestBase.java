package com.gensee.room;

import static org.junit.Assert.assertTrue;

import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * An app's start in each test: an RtSdk, a recorder for its callbacks, and release afterwards.
 */
public abstract class RoomTestBase {
	/**
	 * User 1001 named alice, with the host role.
	 */
	public static final String HOST_INI = ini(1001, "alice", UserInfo.RoleType.ROLE_HOST);
	protected RtSdk sdk;
	protected RoomRecorder rec;

	/** A small ini text as the web login makes it, with two IDCs. */
	public static String ini(long userId, String name, int role) {
		// idcId=north selects the first of the two IDCs listed after [IDC].
		return "ConfID=class-7\nGlobalUserID=" + userId + "\nOwnerSiteID=7\nUserName=" + name + "\nUserRole=" + role
				+ "\nwebApiUrl=http://localhost/webapi\nidcId=north\n[IDC]\ncount=2\nid1=north\nname1=North\n"
				+ "id2=south\nname2=South\n";
	}

	@Before
	public void setUpSdk() {
		sdk = new RtSdk();
		rec = new RoomRecorder();
	}

	@After
	public void releaseSdk() {
		sdk.release(rec.task("release"));
		// Blocks until release has answered, so the next test does not start while this SDK is
		// still releasing. Fails after 5 seconds.
		rec.await("task release");
	}

	protected void initAndJoin(String ini) {
		assertTrue(sdk.initWithParam("", ini, rec));
		rec.await("onInit true");
		sdk.join(rec.task("join"));
		// Matches a join result of 0 whatever user follows.
		rec.await("onRoomJoin 0");
	}

	protected static UserInfo user(long id, String name, int role) {
		UserInfo u = new UserInfo();
		u.setId(id);
		u.setName(name);
		u.setRole(role);
		// Set to empty rather than left unset.
		u.setStrUserData("");
		return u;
	}

	/** What the engine stand-in logged (each request it took), a line each. */
	public static String engineLog() {
		StringBuilder sb = new StringBuilder();
		// Only entries under the tag "Routine" are collected.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Routine")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** A real sleep: Robolectric's SystemClock.sleep only moves its clock. */
	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits up to twenty seconds for done (a first frame through Robolectric's graphics is slow). */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		// Polls every 10 ms. The condition is checked once more after the deadline, so a success
		// at the last moment still passes. On failure, the message is the engine log.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			pause(10);
		}
		assertTrue(engineLog(), done.getAsBoolean());
	}
}
