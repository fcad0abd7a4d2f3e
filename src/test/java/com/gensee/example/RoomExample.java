package com.gensee.example;

import com.gensee.net.RtComp;
import com.gensee.room.RTRoom;
import com.gensee.room.RoomRecorder;
import com.gensee.room.RtSdk;
import com.gensee.routine.Routine;
import com.gensee.routine.UserInfo;
import com.gensee.stub.SiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the SDK, run alone with: mvn -B test -Dtest=RoomExample
 * It logs in to room 123456 on the web site's stand-in, then inits with the ini text the login
 * gave, joins, sees a classmate join (played by the engine stand-in), lists the users, raises a
 * hand, leaves and releases. Each callback that arrives is printed as "callback: ...".
 */
@RunWith(RobolectricTestRunner.class)
public class RoomExample {

	@Test
	public void joinRaiseHandAndLeave() throws Exception {
		// Started first: the login below takes its ini text from this server, which knows only
		// room 123456.
		SiteServer site = new SiteServer("123456");
		RoomRecorder callback = new RoomRecorder();
		callback.print = true;
		new RtComp(RuntimeEnvironment.getApplication(), new RtComp.Callback() {
			@Override
			public void onInited(String ini) {
				callback.add("onInited " + ini);
			}

			@Override
			public void onErr(int errCode) {
				callback.add("onErr " + errCode);
			}
		}).login(site.url(), "123456", "alice", "", "", "");
		// The recorded line is "onInited " followed by the ini text, so the prefix is cut off to
		// leave the ini alone.
		String ini = callback.await("onInited ").substring("onInited ".length());

		RtSdk sdk = new RtSdk();
		sdk.initWithParam("", ini, callback);
		// Each await holds the example until that callback has been recorded, so join runs only
		// after init has confirmed.
		callback.await("onInit");
		sdk.join(null);
		callback.await("onRoomJoin");
		// another client of the room, played through the engine stand-in
		((Routine) RTRoom.getIns().getRoutine()).otherJoins(classmate());
		callback.await("onRoomUserJoin");
		for (UserInfo user : sdk.getAllUsers()) {
			System.out.println("user: " + user.getId() + " " + user.getName());
		}
		sdk.roomHandup("May I ask?", null);
		callback.await("onRoomHandup");
		sdk.leave(false, null);
		callback.await("onRoomLeave");
		// Release answers through a task, recorded as "task release ..." rather than as a room
		// callback.
		sdk.release(callback.task("release"));
		callback.await("task release");
		// Stopped only after release has answered.
		site.stop();
	}

	private static UserInfo classmate() {
		UserInfo bob = new UserInfo();
		bob.setId(7);
		bob.setName("bob");
		bob.setStrUserData("");
		return bob;
	}
}
