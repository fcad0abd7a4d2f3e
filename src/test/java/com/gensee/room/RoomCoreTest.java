/*
 * Covers the room core through RtSdk: the three init forms, init refusals, joining, the user list,
 * room control requests, IDCs, modes, engine settings and network changes. Each test joins through
 * initAndJoin or inits by hand, then awaits the callback lines that rec records. Other users'
 * joins and leaves are injected through the Routine taken from RTRoom.getIns(). A release between
 * inits lets the same sdk init again. Several tests check that requests the room refuses return
 * false or report false to their task callback.
 */
package com.gensee.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.gensee.common.RTSharedPref;
import com.gensee.entity.LoginResEntity;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.Routine;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomCoreTest extends RoomTestBase {

	@Test
	public void eachInitFormReachesOnInit() {
		// Each form is released, and the release awaited on its task, before the next init starts.
		assertTrue(sdk.initWithParam("", HOST_INI, rec));
		assertEquals("onInit true", rec.await("onInit"));
		sdk.release(rec.task("release1"));
		rec.await("task release1");

		assertTrue(sdk.initWithLaunchCode("", HOST_INI, rec));
		assertEquals("onInit true", rec.await("onInit"));
		sdk.release(rec.task("release2"));
		rec.await("task release2");

		LoginResEntity entity = new LoginResEntity();
		entity.setClientApi("http://localhost/webapi");
		entity.setSiteId(7);
		entity.setWebcastId("live-3");
		entity.setUserId(2002);
		// Web API init takes its user id from the entity, so the join reports 2002.
		assertTrue(sdk.initWithWebApi(entity, rec));
		assertEquals("onInit true", rec.await("onInit"));
		sdk.join(null);
		assertEquals("onRoomJoin 0 2002  false", rec.await("onRoomJoin"));
	}

	@Test
	public void initRefusals() {
		// A null callback or a null entity is refused by the return value alone.
		assertFalse(sdk.initWithParam("", HOST_INI, null));
		assertFalse(sdk.initWithWebApi(null, rec));

		// With no context on the callback, the init returns false and still reports onInit false.
		rec.context = null;
		assertFalse(sdk.initWithParam("", HOST_INI, rec));
		assertEquals("onInit false", rec.await("onInit"));

		rec.context = RuntimeEnvironment.getApplication();
		// An empty ini is accepted by the call, but the init then fails and reports onInit false.
		assertTrue(sdk.initWithParam("", "", rec));
		assertEquals("onInit false", rec.await("onInit"));
	}

	@Test
	public void joinGivesSelfAndUserLists() {
		initAndJoin(HOST_INI);
		assertEquals(1001, rec.joined.getId());
		assertEquals("alice", sdk.getSelfUserInfo().getName());
		assertEquals(1, sdk.getAllUsers().size());
		assertEquals(1, sdk.geAllUsers().size());
		assertEquals("alice", sdk.getUserById(1001).getName());
		// An unknown id gives null.
		assertNull(sdk.getUserById(5));
	}

	@Test
	public void usersJoinUpdateAndLeave() {
		initAndJoin(HOST_INI);
		Routine others = (Routine) RTRoom.getIns().getRoutine();
		// otherJoins returns true once the join is passed on; bob and carol join alice, making
		// three users.
		assertTrue(others.otherJoins(user(7, "bob", UserInfo.RoleType.ROLE_ATTENDEE)));
		rec.await("onRoomUserJoin 7 bob");
		assertTrue(others.otherJoins(user(8, "carol", UserInfo.RoleType.ROLE_ATTENDEE)));
		rec.await("onRoomUserJoin 8 carol");
		assertEquals(3, sdk.getAllUsers().size());

		assertTrue(sdk.roomGrantPresentor(8, null));
		// Granting presenter adds the ROLE_PRESENT bit to carol's attendee role.
		rec.await("onRoomUserUpdate 8 carol role=" + (UserInfo.RoleType.ROLE_ATTENDEE | UserInfo.RoleType.ROLE_PRESENT));
		assertTrue(sdk.roomRename(7, "bobby", null));
		rec.await("onRoomUserUpdate 7 bobby");
		assertEquals("bobby", sdk.getUserById(7).getName());
		// The sorted list puts self first, then the presenter carol, ahead of the other attendees.
		List<UserInfo> sorted = sdk.getSortUsers();
		assertEquals(1001, sorted.get(0).getId());
		assertEquals(8, sorted.get(1).getId());

		assertTrue(sdk.openUserAudio(7, null));
		rec.await("onRoomUserUpdate 7 bobby role=" + UserInfo.RoleType.ROLE_ATTENDEE + " status="
				+ UserInfo.OtherType.RT_OPEN_AUDIO);
		assertTrue(sdk.chatEable(8, false, null));
		rec.await("onRoomUserUpdate 8 carol role=" + (UserInfo.RoleType.ROLE_ATTENDEE | UserInfo.RoleType.ROLE_PRESENT)
				+ " status=" + UserInfo.OtherType.RT_MUTE_CHAT);

		// Carol's leave removes her, and the leave for 99 is dropped, so alice and bobby remain:
		// two users.
		assertTrue(others.otherLeaves(8));
		rec.await("onRoomUserLeave 8");
		assertNull(sdk.getUserById(8));
		// a leave for a user the room does not know is dropped
		RTRoom.getIns().OnRoomUserLeave(99);
		assertFalse(rec.has("onRoomUserLeave 99"));
		assertEquals(2, sdk.getAllUsers().size());

		// a classmate whose name and user data the room gives only later; attendees sort by name
		UserInfo unnamed = new UserInfo();
		unnamed.setId(9);
		assertTrue(others.otherJoins(unnamed));
		rec.await("onRoomUserJoin 9");
		// Once renamed abe, user 9 sorts ahead of bobby among the attendees, after self at index
		// 0.
		assertTrue(sdk.roomRename(9, "abe", null));
		rec.await("onRoomUserUpdate 9 abe");
		sorted = sdk.getSortUsers();
		assertEquals(9, sorted.get(1).getId());
		assertEquals(7, sorted.get(2).getId());

		sdk.clearAllUsers();
		assertTrue(sdk.getAllUsers().isEmpty());
	}

	@Test
	public void ownEntryListedBeforeTheJoinFollowsUpdates() {
		assertTrue(sdk.initWithParam("", HOST_INI, rec));
		rec.await("onInit true");
		// The room lists alice before the join. After the join, a grant on 1001 shows in
		// getSelfUserInfo, so the self entry follows updates to that listed entry.
		RTRoom.getIns().OnRoomUserJoin(user(1001, "alice", UserInfo.RoleType.ROLE_HOST));
		rec.await("onRoomUserJoin 1001");
		sdk.join(null);
		rec.await("onRoomJoin 0");
		assertTrue(sdk.roomGrantPresentor(1001, null));
		rec.await("onRoomUserUpdate 1001 alice role=3");
		assertTrue(sdk.getSelfUserInfo().IsPresentor());
	}

	@Test
	public void leaveBeforeJoinAnswersAtOnce() {
		assertTrue(sdk.initWithParam("", HOST_INI, rec));
		rec.await("onInit true");
		// Leaving before any join answers synchronously, so has is checked without waiting.
		assertTrue(sdk.leave(false, null));
		assertTrue(rec.has("onRoomLeave 0"));
	}

	@Test
	public void leaveReleaseAndInitAgain() {
		initAndJoin(HOST_INI);
		// A host leaving with true reports reason 3; attendee dan doing the same reports 0.
		assertTrue(sdk.leave(true, null));
		assertEquals("onRoomLeave 3", rec.await("onRoomLeave"));
		assertTrue(sdk.getAllUsers().isEmpty());

		initAndJoin(ini(1002, "dan", UserInfo.RoleType.ROLE_ATTENDEE));
		assertTrue(sdk.leave(true, null));
		assertEquals("onRoomLeave 0", rec.await("onRoomLeave"));

		initAndJoin(HOST_INI);
		// Release answers true 0 on its task and empties the user list, and a new init succeeds
		// after it.
		sdk.release(rec.task("release"));
		assertEquals("task release true 0", rec.await("task release"));
		assertTrue(sdk.getAllUsers().isEmpty());

		assertTrue(sdk.initWithParam("", HOST_INI, rec));
		rec.await("onInit true");
	}

	@Test
	public void requestsBeforeInitAreRefused() {
		// Before init the request is refused both by the return value and by the task, which
		// reports false 0.
		assertFalse(sdk.roomHandup("hi", rec.task("handup")));
		assertEquals("task handup false 0", rec.await("task handup"));
	}

	@Test
	public void roomControlReachesTheRoom() {
		initAndJoin(HOST_INI);
		assertTrue(sdk.roomHandup("question", null));
		rec.await("onRoomHandup 1001 question");
		assertTrue(sdk.roomHanddown(false, null));
		rec.await("onRoomHanddown 1001");
		assertTrue(sdk.roomRollcall(30, null));
		rec.await("onRoomRollcall 30");
		assertTrue(sdk.roomRollcallAck(null));
		rec.await("onRoomRollcallAck 1001");
		assertTrue(sdk.roomSaveRollcallResult(rec.task("save")));
		rec.await("task save true");

		// Requests to move to S_STOPPED are refused here, while S_RUNNING and S_PAUSED are
		// accepted and echoed by state name.
		assertFalse(sdk.roomPublish(State.S_STOPPED.getValue(), null));
		assertTrue(sdk.roomPublish(State.S_RUNNING.getValue(), null));
		rec.await("onRoomPublish S_RUNNING");
		assertFalse(sdk.roomRecord(State.S_STOPPED.getValue(), null));
		assertTrue(sdk.roomRecord(State.S_PAUSED.getValue(), null));
		rec.await("onRoomRecord S_PAUSED");

		// Room data is echoed as key=value.
		assertTrue(sdk.roomSetData("user.rostrum", 55, null));
		rec.await("onRoomData user.rostrum=55");
		assertTrue(sdk.roomRename(1001, "alicia", null));
		rec.await("onRoomUserUpdate 1001 alicia");
		assertTrue(sdk.roomGrantPresentor(1001, null));
		rec.await("onRoomUserUpdate 1001 alicia role=3");
		assertTrue(sdk.openUserAudio(1001, null));
		rec.await("onRoomUserUpdate 1001 alicia role=3 status=" + UserInfo.OtherType.RT_OPEN_AUDIO);
		assertTrue(sdk.roomOpenUserVideo(1001, null));
		rec.await("onRoomUserUpdate 1001 alicia role=3 status="
				+ (UserInfo.OtherType.RT_OPEN_AUDIO | UserInfo.OtherType.RT_OPEN_VIDEO));
		// Closing audio and then video clears both status bits; the update awaited after both
		// shows status 0.
		assertTrue(sdk.closeUserAudio(1001, null));
		assertTrue(sdk.roomCloseUserVideo(1001, null));
		rec.await("onRoomUserUpdate 1001 alicia role=3 status=0");
		assertTrue(sdk.getSelfUserInfo().IsPresentor());
		// Granting host to unknown user 404 is refused, and the task reports false too.
		assertFalse(sdk.roomGrantHost(404, rec.task("grant")));
		rec.await("task grant false");

		assertTrue(sdk.roomNotifyBroadcastMsg("break", true, null));
		rec.await("onRoomBroadcastMsg break");
		// These requests report only through their tasks, and each is awaited as true by name.
		assertTrue(sdk.roomPushUserCount2Web(true, rec.task("count")));
		assertTrue(sdk.roomPushUserList2Web(true, rec.task("list")));
		assertTrue(sdk.roomPublishTime(rec.task("time")));
		assertTrue(sdk.roomCallPhone("100", rec.task("call")));
		assertTrue(sdk.roomCancelCalling("100", rec.task("cancel")));
		assertTrue(sdk.lotteryBegin(rec.task("lottery")));
		assertTrue(sdk.lotteryEnd("7,8", rec.task("end")));
		assertTrue(sdk.lotteryCancel(rec.task("undo")));
		for (String name : new String[] { "count", "list", "time", "call", "cancel", "lottery", "end", "undo" }) {
			rec.await("task " + name + " true");
		}

		// The log is cleared so that engineLog shows only these setters. setHardwareDecode logs
		// both setVideoHardwareDecode and setAsHardwareDecode.
		ShadowLog.clear();
		sdk.setExtraInitParam(new com.gensee.routine.ExtraInitParam());
		sdk.setLogLevel(2);
		sdk.setHardwareDecode(true);
		sdk.setAllowLodWithMic();
		String log = engineLog();
		assertTrue(log, log.contains("setExtraInitParam") && log.contains("setLogLevel 2")
				&& log.contains("setVideoHardwareDecode true") && log.contains("setAsHardwareDecode true")
				&& log.contains("setAllowLodWithMic"));
	}

	@Test
	public void idcsComeFromTheIni() {
		initAndJoin(HOST_INI);
		IDCInfo[] idcs = sdk.getIDCs();
		// The ini names two IDCs, with north current at first. setCurIDC accepts a listed id and
		// refuses an unlisted one, leaving the current IDC unchanged.
		assertEquals(2, idcs.length);
		assertEquals("south", idcs[1].getId());
		assertEquals("South", idcs[1].getName());
		assertEquals("north", sdk.getCurIDC());
		assertTrue(sdk.setCurIDC("south", null));
		assertEquals("south", sdk.getCurIDC());
		assertFalse(sdk.setCurIDC("west", null));
		assertEquals("south", sdk.getCurIDC());
	}

	@Test
	public void ejectIsForHostOrPanelist() {
		initAndJoin(ini(1001, "alice", UserInfo.RoleType.ROLE_ATTENDEE));
		// An attendee may not eject. The leave clears the room before the host joins.
		assertFalse(sdk.roomEjectUser(7, false, null));
		sdk.leave(false, null);
		rec.await("onRoomLeave");

		initAndJoin(HOST_INI);
		((Routine) RTRoom.getIns().getRoutine()).otherJoins(user(7, "bob", UserInfo.RoleType.ROLE_ATTENDEE));
		rec.await("onRoomUserJoin 7");
		// Ejecting bob removes him as a leave, and ejecting him again is refused on the task.
		assertTrue(sdk.roomEjectUser(7, false, null));
		rec.await("onRoomUserLeave 7");
		assertNull(sdk.getUserById(7));
		assertFalse(sdk.roomEjectUser(7, false, rec.task("again")));
		rec.await("task again false");
	}

	@Test
	public void modesChangeWhenTheRoomEchoesThem() {
		initAndJoin(HOST_INI);
		assertFalse(sdk.isFreeMode());
		// For the host, free mode turns on only when the room echoes it, and the echo also lowers
		// alice's hand.
		sdk.setFreeMode(true);
		rec.await("onFreeMode true");
		assertTrue(sdk.isFreeMode());
		rec.await("onRoomHanddown 1001");
		sdk.setChatMode(2);
		rec.await("onChatMode 2");
		assertEquals(2, sdk.getChatMode());
		sdk.leave(false, null);
		rec.await("onRoomLeave");

		// For attendee dan neither request is echoed, so the modes stay unchanged.
		initAndJoin(ini(1002, "dan", UserInfo.RoleType.ROLE_ATTENDEE));
		sdk.setFreeMode(true);
		sdk.setChatMode(3);
		assertFalse(rec.has("onFreeMode"));
		assertFalse(rec.has("onChatMode"));
		assertFalse(sdk.isFreeMode());
	}

	@Test
	public void engineSettingsAreStoredAndReadBack() {
		assertTrue(sdk.initWithParam("", HOST_INI, rec));
		// During init the room stores training.class.id into RTSharedPref, and that is awaited
		// before onInit.
		rec.await("onSettingSet training.class.id=class-7");
		rec.await("onInit true");
		RTRoom room = RTRoom.getIns();
		assertEquals("class-7", RTSharedPref.getIns().getString("training.class.id", ""));
		// OnSettingQuery reads site.id and the user name from the ini, prefers a value the app set
		// in rec.settings, and gives the default for a missing key.
		assertEquals(7, room.OnSettingQuery("site.id", 0));
		assertEquals("alice", room.OnSettingQuery("training.user.my.name"));
		rec.settings.put("training.user.my.name", "from-app");
		assertEquals("from-app", room.OnSettingQuery("training.user.my.name"));
		assertEquals(5, room.OnSettingQuery("missing.key", 5));
		// Setting user.real.count updates UserManager's user count.
		assertTrue(room.OnSettingSet("user.real.count", 40));
		assertEquals(40, com.gensee.user.UserManager.getIns().getUserCount());
	}

	@Test
	public void networkChangeReachesTheEngineUntilRelease() {
		initAndJoin(HOST_INI);
		ShadowLog.clear();
		// The connectivity broadcast is delivered on the main looper, so the looper is idled
		// before checking the engine log for netChangeEx.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(engineLog().contains("netChangeEx"));

		sdk.release(rec.task("release"));
		rec.await("task release");
		// After release the same broadcast no longer reaches the engine.
		ShadowLog.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(engineLog().contains("netChangeEx"));
	}
}
