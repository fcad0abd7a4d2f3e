package com.gensee.example;

import com.gensee.room.RoomRecorder;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app does with the SDK, run alone with: mvn -B test -Dtest=RoomExample
 * Each callback that arrives is printed as "callback: ...".
 */
@RunWith(RobolectricTestRunner.class)
public class RoomExample {

	@Test
	public void joinRaiseHandAndLeave() {
		RoomRecorder callback = new RoomRecorder();
		callback.print = true;
		RtSdk sdk = new RtSdk();

		sdk.initWithParam("", "GlobalUserID=1001\nUserName=alice\nUserRole=8\nConfID=class-7\n", callback);
		callback.await("onInit");
		sdk.join(null);
		callback.await("onRoomJoin");
		for (UserInfo user : sdk.getAllUsers()) {
			System.out.println("user: " + user.getId() + " " + user.getName());
		}
		sdk.roomHandup("May I ask?", null);
		callback.await("onRoomHandup");
		sdk.leave(false, null);
		callback.await("onRoomLeave");
		sdk.release(callback.task("release"));
		callback.await("task release");
	}
}
