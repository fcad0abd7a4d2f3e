package com.gensee.routine;

import android.util.Log;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.AnnoCleaner;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not the real engine. The real Routine is the Java face of a native media engine that
 * talks to the room server; neither is here. This one behaves like one room on a server that
 * answers the requests of this one client: every answer comes from its own single thread, in
 * request order, first the request's OnTaskRet, then the events, computed from the request and
 * what it was told before. Each request is logged under the tag "Routine". The room's other
 * clients are played by a test or the example through otherJoins, otherLeaves and otherTips.
 */
public class Routine implements IRoutine {
	private static final String TAG = "Routine";
	private static boolean loaded;

	private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "routine-stand-in");
		t.setDaemon(true);
		return t;
	});

	private volatile IRTEvent.IRoomEvent roomEvent;
	private volatile IRTEvent.IChatEvent chatEvent;
	private volatile IRTEvent.IAudioEvent audioEvent;
	private volatile IRTEvent.IVideoEvent videoEvent;
	private volatile IRTEvent.IDocEvent docEvent;
	private volatile IRTEvent.IVoteEvent voteEvent;
	private volatile IRTEvent.ILodEvent lodEvent;
	private volatile IRTEvent.IAsEvent asEvent;
	private volatile IRTEvent.IQaEvent qaEvent;
	private volatile IRTEvent.IHongbaoEvent hongbaoEvent;

	private volatile UserInfo self;
	private final Map<Long, UserInfo> roster = new LinkedHashMap<Long, UserInfo>();
	private final List<IDCInfo> idcs = new ArrayList<IDCInfo>();
	private String curIdc = "";
	private boolean vadFlag;
	private int ids;
	private final Map<String, VoteGroup> votes = new LinkedHashMap<String, VoteGroup>();
	private final Map<String, QaQuestion> questions = new HashMap<String, QaQuestion>();
	private final Map<String, HongbaoInfo> hongbaos = new LinkedHashMap<String, HongbaoInfo>();
	private final Map<String, List<GrabInfo>> grabs = new HashMap<String, List<GrabInfo>>();
	private final List<TipInfo> tips = new ArrayList<TipInfo>();
	private final Random random = new Random();
	private final Map<Integer, PduDoc> docs = new HashMap<Integer, PduDoc>();
	private final Map<Integer, Object[]> translating = new HashMap<Integer, Object[]>();

	/**
	 * Loads the native stand-in (stubs/native) for this class loader: a copy of the library named
	 * by the system property rtsdk.native.lib, or rtroutine from java.library.path.
	 */
	public static synchronized boolean loadLibrarys() {
		if (loaded) {
			return true;
		}
		try {
			String path = System.getProperty("rtsdk.native.lib");
			if (path != null) {
				File copy = File.createTempFile("rtroutine", ".so");
				copy.deleteOnExit();
				Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				System.load(copy.getAbsolutePath());
			} else {
				System.loadLibrary("rtroutine");
			}
			loaded = true;
		} catch (IOException | UnsatisfiedLinkError e) {
			Log.w(TAG, "loadLibrarys " + e);
		}
		return loaded;
	}

	// ---- the frame of every answer

	/** One answer of the engine thread. */
	private interface Answer {
		void run();
	}

	/** Takes a request: ret(true), then the events. */
	private boolean answer(String request, OnTaskRet ret, Answer events) {
		Log.d(TAG, request);
		engine.execute(() -> {
			if (ret != null) {
				ret.onTaskRet(true, 0, request);
			}
			if (events != null) {
				events.run();
			}
		});
		return true;
	}

	/** Refuses a request: ret(false). */
	private boolean refuse(String request, OnTaskRet ret) {
		Log.w(TAG, request + " refused");
		if (ret != null) {
			engine.execute(() -> ret.onTaskRet(false, 0, request));
		}
		return false;
	}

	/** Takes a request of a joined client; refused before init. */
	private boolean room(String request, OnTaskRet ret, Answer events) {
		return self == null ? refuse(request, ret) : answer(request, ret, events);
	}

	private static UserInfo copy(UserInfo u) {
		UserInfo c = new UserInfo();
		c.setId(u.getId());
		c.setName(u.getName());
		c.setRole(u.getRole());
		c.setPri(u.getPri());
		c.setStatus(u.getStatus());
		c.setClientType(u.getClientType());
		c.setStrUserData(u.getStrUserData());
		c.setOrder(u.getOrder());
		return c;
	}

	private synchronized UserInfo rosterUser(long userId) {
		return roster.get(userId);
	}

	private synchronized String nextId(String prefix) {
		return prefix + (++ids);
	}

	private synchronized int nextDocId() {
		return ++ids;
	}

	// ---- lifecycle

	@Override
	public boolean createRTRoutine(String logPath, OnTaskRet ret) {
		return answer("createRTRoutine " + logPath, ret, null);
	}

	@Override
	public boolean init(String launchCode, OnTaskRet ret) {
		return initWithParam(launchCode, ret);
	}

	@Override
	public boolean initWithParam(String ini, OnTaskRet ret) {
		if (ini == null || ini.trim().isEmpty()) {
			return refuse("initWithParam", ret);
		}
		Map<String, String> values = new HashMap<String, String>();
		Map<String, String> idc = new HashMap<String, String>();
		boolean inIdc = false;
		for (String line : ini.split("\n")) {
			line = line.trim();
			if (line.startsWith("[")) {
				inIdc = "[IDC]".equalsIgnoreCase(line);
				continue;
			}
			int eq = line.indexOf('=');
			if (eq > 0) {
				(inIdc ? idc : values).put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		long userId = parseLong(values.get("GlobalUserID"));
		synchronized (this) {
			idcs.clear();
			for (int i = 1; idc.containsKey("id" + i) || idc.containsKey("name" + i); i++) {
				idcs.add(new IDCInfo(idc.get("id" + i), idc.get("name" + i)));
			}
			curIdc = values.containsKey("idcId") ? values.get("idcId") : "";
		}
		return start("initWithParam", userId, values.get("UserName"), (int) parseLong(values.get("UserRole")),
				values.get("UserInfo"), values, ret);
	}

	@Override
	public boolean initWithWebApi(String webApi, long siteId, String liveId, long userId, OnTaskRet ret) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("webApiUrl", webApi);
		values.put("OwnerSiteID", String.valueOf(siteId));
		values.put("ConfID", liveId);
		values.put("GlobalUserID", String.valueOf(userId));
		synchronized (this) {
			idcs.clear();
			curIdc = "";
		}
		return start("initWithWebApi", userId, "", 0, null, values, ret);
	}

	private static long parseLong(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets the self user, reports the settings the room reads back, then OnInit(true). */
	private boolean start(String request, long userId, String name, int role, String userData,
			Map<String, String> values, OnTaskRet ret) {
		UserInfo me = new UserInfo();
		me.setId(userId);
		me.setName(name == null ? "" : name);
		if (role != 0) {
			me.setRole(role);
		}
		me.setStrUserData(userData == null ? "" : userData);
		me.setClientType(UserInfo.UserType.USER_CLIENT_ANDRIOD_PHONE);
		synchronized (this) {
			roster.clear();
			roster.put(userId, me);
			self = me;
		}
		return answer(request + " user " + userId, ret, () -> {
			IRTEvent.IRoomEvent room = roomEvent;
			if (room == null) {
				return;
			}
			setting(room, "diagnose.upload.url", values.get("DiagnoseUploadUrl"));
			setting(room, "web.api.url", values.get("webApiUrl"));
			if (values.get("OwnerSiteID") != null) {
				room.OnSettingSet("site.id", (int) parseLong(values.get("OwnerSiteID")));
			}
			setting(room, "training.user.my.id", values.get("GlobalUserID"));
			setting(room, "training.user.my.name", values.get("UserName"));
			setting(room, "training.class.id", values.get("ConfID"));
			room.OnInit(true);
		});
	}

	private static void setting(IRTEvent.IRoomEvent room, String key, String value) {
		if (value != null) {
			room.OnSettingSet(key, value);
		}
	}

	@Override
	public boolean routineRelease(OnTaskRet ret) {
		synchronized (this) {
			self = null;
			roster.clear();
			votes.clear();
			questions.clear();
			hongbaos.clear();
			tips.clear();
			grabs.clear();
			docs.clear();
			translating.clear();
		}
		return answer("routineRelease", ret, null);
	}

	@Override
	public boolean netChangeEx(OnTaskRet ret) {
		return answer("netChangeEx", ret, null);
	}

	@Override
	public void setExtraInitParam(ExtraInitParam param) {
		Log.d(TAG, "setExtraInitParam " + param);
	}

	@Override
	public void setLogLevel(int level) {
		Log.d(TAG, "setLogLevel " + level);
	}

	@Override
	public void setVideoHardwareDecode(boolean isHardwareDecode) {
		Log.d(TAG, "setVideoHardwareDecode " + isHardwareDecode);
	}

	@Override
	public void setAsHardwareDecode(boolean isHardwareDecode) {
		Log.d(TAG, "setAsHardwareDecode " + isHardwareDecode);
	}

	@Override
	public void setAllowLodWithMic() {
		Log.d(TAG, "setAllowLodWithMic");
	}

	@Override
	public void setRoomEvent(IRTEvent.IRoomEvent event) {
		roomEvent = event;
	}

	@Override
	public void setChatEvent(IRTEvent.IChatEvent event) {
		chatEvent = event;
	}

	@Override
	public void setAuidoEvent(IRTEvent.IAudioEvent event) {
		audioEvent = event;
	}

	@Override
	public void setVideoEvent(IRTEvent.IVideoEvent event) {
		videoEvent = event;
	}

	@Override
	public void setDocEvent(IRTEvent.IDocEvent event) {
		docEvent = event;
	}

	@Override
	public void setVoteEvent(IRTEvent.IVoteEvent event) {
		voteEvent = event;
	}

	@Override
	public void setLodEvent(IRTEvent.ILodEvent event) {
		lodEvent = event;
	}

	@Override
	public void setAsEvent(IRTEvent.IAsEvent event) {
		asEvent = event;
	}

	@Override
	public void setQaEvent(IRTEvent.IQaEvent event) {
		qaEvent = event;
	}

	@Override
	public void setHongbaoEvent(IRTEvent.IHongbaoEvent event) {
		hongbaoEvent = event;
	}

	// ---- room

	@Override
	public boolean join(OnTaskRet ret) {
		return room("join", ret, () -> {
			roomEvent.OnRoomJoin(IRTEvent.IRoomEvent.JoinResult.JR_OK, self.getId(), false);
			chatEvent.OnChatJoinConfirm(true);
			audioEvent.onAudioJoinConfirm(true);
			videoEvent.onVideoJoinConfirm(true);
			docEvent.onDocJoinConfirm(true);
			voteEvent.OnVoteJoinConfirm(true);
			lodEvent.onLodJoinConfirm(true);
			asEvent.onAsJoinConfirm(true);
			qaEvent.onQaJoinConfirm(0);
		});
	}

	@Override
	public UserInfo getMyUserInfo() {
		UserInfo me = self;
		return me == null ? null : copy(me);
	}

	@Override
	public boolean leave(boolean isClose, OnTaskRet ret) {
		return room("leave " + isClose, ret, () -> roomEvent.OnRoomLeave(
				isClose ? IRTEvent.IRoomEvent.LeaveReason.LR_CLOSED : IRTEvent.IRoomEvent.LeaveReason.LR_NORMAL));
	}

	@Override
	public boolean roomHandup(String word, OnTaskRet ret) {
		return room("roomHandup " + word, ret, () -> roomEvent.OnRoomHandup(self.getId(), word));
	}

	@Override
	public boolean roomHanddown(boolean isAll, OnTaskRet ret) {
		return room("roomHanddown " + isAll, ret, () -> roomEvent.OnRoomHanddown(self.getId()));
	}

	@Override
	public boolean roomRollcall(int serialNo, OnTaskRet ret) {
		return room("roomRollcall " + serialNo, ret, () -> roomEvent.OnRoomRollcall(serialNo));
	}

	@Override
	public boolean roomRollcallAck(OnTaskRet ret) {
		return room("roomRollcallAck", ret, () -> roomEvent.OnRoomRollcallAck(self.getId()));
	}

	@Override
	public boolean roomSaveRollcallResult(OnTaskRet ret) {
		return room("roomSaveRollcallResult", ret, null);
	}

	@Override
	public boolean roomEjectUser(long userId, boolean isForbidIp, OnTaskRet ret) {
		return leaves("roomEjectUser " + userId, userId, ret);
	}

	/** A roster user leaves: removed, then OnRoomUserLeave; a user not in the roster is refused. */
	private boolean leaves(String request, long userId, OnTaskRet ret) {
		synchronized (this) {
			if (self == null || roster.remove(userId) == null) {
				return refuse(request, ret);
			}
		}
		return answer(request, ret, () -> roomEvent.OnRoomUserLeave(userId));
	}

	private static State state(byte value) {
		for (State s : State.values()) {
			if (s.getValue() == value) {
				return s;
			}
		}
		return State.S_NONE;
	}

	@Override
	public boolean roomPublish(byte state, OnTaskRet ret) {
		return room("roomPublish " + state, ret, () -> roomEvent.OnRoomPublish(state(state)));
	}

	@Override
	public boolean roomRecord(byte state, OnTaskRet ret) {
		return room("roomRecord " + state, ret, () -> roomEvent.OnRoomRecord(state(state)));
	}

	@Override
	public boolean roomSetData(String key, long value, OnTaskRet ret) {
		return room("roomSetData " + key + "=" + value, ret, () -> roomEvent.OnRoomData(key, value));
	}

	/** Changes a roster user, then OnRoomUserUpdate with a copy; an unknown user is refused. */
	private interface Change {
		void apply(UserInfo user);
	}

	private boolean update(String request, long userId, int flag, OnTaskRet ret, Change change) {
		if (self == null || rosterUser(userId) == null) {
			return refuse(request, ret);
		}
		return answer(request, ret, () -> {
			UserInfo user;
			synchronized (this) {
				user = roster.get(userId);
				if (user == null) {
					return;
				}
				change.apply(user);
				user = copy(user);
			}
			roomEvent.OnRoomUserUpdate(user, flag);
		});
	}

	@Override
	public boolean roomRename(long userId, String name, String udata, OnTaskRet ret) {
		return update("roomRename " + userId + " " + name, userId, IRTEvent.IRoomEvent.UserUpdateFlag.UF_ALL, ret,
				u -> {
					u.setName(name);
					u.setStrUserData(udata == null ? "" : udata);
				});
	}

	@Override
	public boolean roomGrantHost(long userId, OnTaskRet ret) {
		return update("roomGrantHost " + userId, userId, IRTEvent.IRoomEvent.UserUpdateFlag.UF_ROLE, ret,
				u -> u.setRole(u.getRole() | UserInfo.RoleType.ROLE_HOST));
	}

	@Override
	public boolean roomGrantPresentor(long userId, OnTaskRet ret) {
		return update("roomGrantPresentor " + userId, userId, IRTEvent.IRoomEvent.UserUpdateFlag.UF_ROLE, ret,
				u -> u.setRole(u.getRole() | UserInfo.RoleType.ROLE_PRESENT));
	}

	private boolean status(String request, long userId, int bit, boolean on, OnTaskRet ret) {
		return update(request + " " + userId, userId, IRTEvent.IRoomEvent.UserUpdateFlag.UF_STATUS, ret,
				u -> u.setStatus(on ? u.getStatus() | bit : u.getStatus() & ~bit));
	}

	@Override
	public boolean roomOpenUserAudio(long userId, OnTaskRet ret) {
		return status("roomOpenUserAudio", userId, UserInfo.OtherType.RT_OPEN_AUDIO, true, ret);
	}

	@Override
	public boolean roomCloseUserAudio(long userId, OnTaskRet ret) {
		return status("roomCloseUserAudio", userId, UserInfo.OtherType.RT_OPEN_AUDIO, false, ret);
	}

	@Override
	public boolean roomOpenUserVideo(long userId, OnTaskRet ret) {
		return status("roomOpenUserVideo", userId, UserInfo.OtherType.RT_OPEN_VIDEO, true, ret);
	}

	@Override
	public boolean roomCloseUserVideo(long userId, OnTaskRet ret) {
		return status("roomCloseUserVideo", userId, UserInfo.OtherType.RT_OPEN_VIDEO, false, ret);
	}

	@Override
	public boolean roomPushUserQuantity2Web(boolean push, OnTaskRet ret) {
		return room("roomPushUserQuantity2Web " + push, ret, () -> roomEvent.OnRoomPushUserQuantity2WebChange(push));
	}

	@Override
	public boolean roomPushUserList2Web(boolean push, OnTaskRet ret) {
		return room("roomPushUserList2Web " + push, ret, () -> roomEvent.OnRoomPushUserList2WebChange(push));
	}

	@Override
	public boolean roomNotifyBroadcastMsg(String content, boolean flag, OnTaskRet ret) {
		return room("roomNotifyBroadcastMsg " + content, ret, () -> roomEvent.OnRoomBroadcastMsg(content));
	}

	@Override
	public boolean roomPublishTime(OnTaskRet ret) {
		return room("roomPublishTime", ret, null);
	}

	@Override
	public boolean roomCallPhone(String peerId, OnTaskRet ret) {
		return room("roomCallPhone " + peerId, ret, null);
	}

	@Override
	public boolean roomCancelCalling(String peerId, OnTaskRet ret) {
		return room("roomCancelCalling " + peerId, ret, null);
	}

	@Override
	public synchronized IDCInfo[] roomIDCGetList() {
		Log.d(TAG, "roomIDCGetList");
		return idcs.toArray(new IDCInfo[0]);
	}

	@Override
	public synchronized String roomIDCGetCurrent() {
		Log.d(TAG, "roomIDCGetCurrent");
		return curIdc;
	}

	@Override
	public boolean roomIDCSetCurrent(String idc, OnTaskRet ret) {
		synchronized (this) {
			for (IDCInfo info : idcs) {
				if (info.getId().equals(idc)) {
					curIdc = idc;
					return answer("roomIDCSetCurrent " + idc, ret, null);
				}
			}
		}
		return refuse("roomIDCSetCurrent " + idc, ret);
	}

	@Override
	public boolean lotteryBegin(OnTaskRet ret) {
		return room("lotteryBegin", ret, null);
	}

	@Override
	public boolean lotteryEnd(String userIds, OnTaskRet ret) {
		return room("lotteryEnd " + userIds, ret, null);
	}

	@Override
	public boolean lotteryCancel(OnTaskRet ret) {
		return room("lotteryCancel", ret, null);
	}

	// ---- chat

	@Override
	public boolean chatWithPublic(String text, String rich, OnTaskRet ret) {
		return room("chatWithPublic " + text, ret, null);
	}

	@Override
	public boolean chatWithPersion(String text, String rich, long receiverId, OnTaskRet ret) {
		return room("chatWithPersion " + receiverId + " " + text, ret, null);
	}

	@Override
	public boolean chatEnable(long userId, boolean enable, OnTaskRet ret) {
		if (self != null && userId == self.getId()) {
			return answer("chatEnable self " + enable, ret, () -> chatEvent.OnChatMyselfEnable(enable));
		}
		return status("chatEnable", userId, UserInfo.OtherType.RT_MUTE_CHAT, !enable, ret);
	}

	// ---- audio

	@Override
	public boolean audioOpenMic(OnTaskRet ret) {
		return room("audioOpenMic", ret, () -> audioEvent.onAudioMicOpened());
	}

	@Override
	public boolean audioCloseMic(OnTaskRet ret) {
		return room("audioCloseMic", ret, () -> audioEvent.onAudioMicClosed());
	}

	@Override
	public boolean audioOpenSpeaker(OnTaskRet ret) {
		return room("audioOpenSpeaker", ret, () -> audioEvent.onAudioSpeakerOpened());
	}

	@Override
	public boolean audioCloseSpeaker(OnTaskRet ret) {
		return room("audioCloseSpeaker", ret, () -> audioEvent.onAudioSpeakerClosed());
	}

	@Override
	public boolean audioMuteMic(boolean mute, OnTaskRet ret) {
		return room("audioMuteMic " + mute, ret, null);
	}

	@Override
	public boolean audioSetVadFlag(boolean vad, OnTaskRet ret) {
		synchronized (this) {
			vadFlag = vad;
		}
		return room("audioSetVadFlag " + vad, ret, null);
	}

	@Override
	public boolean audioGetVadFlag(OnTaskRet ret) {
		if (self == null) {
			return refuse("audioGetVadFlag", ret);
		}
		final int flag;
		synchronized (this) {
			flag = vadFlag ? 1 : 0;
		}
		Log.d(TAG, "audioGetVadFlag");
		engine.execute(() -> {
			if (ret != null) {
				ret.onTaskRet(true, flag, "audioGetVadFlag");
			}
		});
		return true;
	}

	// ---- vote and card

	private synchronized VoteGroup vote(String voteId) {
		return votes.get(voteId);
	}

	@Override
	public boolean voteAdd(VoteGroup group, OnTaskRet ret) {
		if (self == null) {
			return refuse("voteAdd", ret);
		}
		VoteGroup kept = group.cloneData();
		if (kept.getM_strId().isEmpty()) {
			kept.setM_strId(nextId("vote-"));
		}
		for (VoteQuestion q : kept.getM_questions()) {
			if (q.getM_strId().isEmpty()) {
				q.setM_strId(nextId("question-"));
			}
			for (VoteAnswer a : q.getM_answers()) {
				if (a.getM_strId().isEmpty()) {
					a.setM_strId(nextId("answer-"));
				}
			}
		}
		kept.setM_owner(self.getId());
		synchronized (this) {
			votes.put(kept.getM_strId(), kept);
		}
		return answer("voteAdd " + kept.getM_strId(), ret, () -> voteEvent.OnVoteAdd(kept.cloneData(), self.getId()));
	}

	/** Changes a kept vote, then hands a copy to the event; an unknown vote is refused. */
	private interface VoteChange {
		void apply(VoteGroup kept);
	}

	private interface VoteEvent {
		void send(VoteGroup group, long userId);
	}

	private boolean voteEvent(String request, String voteId, OnTaskRet ret, VoteChange change, VoteEvent event) {
		if (self == null || vote(voteId) == null) {
			return refuse(request + " " + voteId, ret);
		}
		return answer(request + " " + voteId, ret, () -> {
			VoteGroup copy;
			synchronized (this) {
				VoteGroup kept = votes.get(voteId);
				if (kept == null) {
					return;
				}
				change.apply(kept);
				copy = kept.cloneData();
			}
			event.send(copy, self.getId());
		});
	}

	@Override
	public boolean voteDel(String voteId, OnTaskRet ret) {
		return voteEvent("voteDel", voteId, ret, kept -> votes.remove(voteId),
				(g, u) -> voteEvent.OnVoteDel(g, u));
	}

	@Override
	public boolean votePublish(String voteId, boolean force, OnTaskRet ret) {
		return voteEvent("votePublish", voteId, ret, kept -> {
			kept.setM_bPublish(true);
			kept.setM_bForce(force);
		}, (g, u) -> voteEvent.OnVotePublish(g, u));
	}

	@Override
	public boolean votePublishResult(String voteId, OnTaskRet ret) {
		return voteEvent("votePublishResult", voteId, ret, kept -> kept.setM_bPublishResult(true),
				(g, u) -> voteEvent.OnVotePublishResult(g, u));
	}

	@Override
	public boolean voteDeadline(String voteId, OnTaskRet ret) {
		return voteEvent("voteDeadline", voteId, ret, kept -> kept.setM_bDeadline(true),
				(g, u) -> voteEvent.OnVoteDeadline(g, u));
	}

	@Override
	public boolean voteSubmit(VoteGroup group, OnTaskRet ret) {
		final long me = self == null ? 0 : self.getId();
		return voteEvent("voteSubmit", group.getM_strId(), ret, kept -> {
			for (VoteQuestion q : group.getM_questions()) {
				for (VoteAnswer a : q.getM_answers()) {
					if (a.isM_bChoose()) {
						count(kept, q.getM_strId(), a.getM_strId(), me);
					}
				}
			}
			kept.setM_users(add(kept.getM_users(), me));
		}, (g, u) -> voteEvent.OnVoteSubmit(g, u));
	}

	private static void count(VoteGroup kept, String questionId, String answerId, long userId) {
		for (VoteQuestion q : kept.getM_questions()) {
			if (!q.getM_strId().equals(questionId)) {
				continue;
			}
			for (VoteAnswer a : q.getM_answers()) {
				if (a.getM_strId().equals(answerId)) {
					a.setM_nResultUser(a.getM_nResultUser() + 1);
					a.setM_users(add(a.getM_users(), userId));
				}
			}
		}
	}

	private static long[] add(long[] users, long userId) {
		for (long u : users) {
			if (u == userId) {
				return users;
			}
		}
		long[] more = new long[users.length + 1];
		System.arraycopy(users, 0, more, 0, users.length);
		more[users.length] = userId;
		return more;
	}

	@Override
	public boolean voteAddThirdUrl(String url, OnTaskRet ret) {
		return room("voteAddThirdUrl " + url, ret, () -> voteEvent.OnVotePostUrl(url, self.getId()));
	}

	@Override
	public boolean cardSubmit(int[] itemIds, OnTaskRet ret) {
		return room("cardSubmit", ret, () -> voteEvent.onCardSubmit(self.getId(), itemIds.clone()));
	}

	// ---- Q&A

	@Override
	public boolean qaAddQuestion(String question, OnTaskRet ret) {
		if (self == null) {
			return refuse("qaAddQuestion", ret);
		}
		QaQuestion q = new QaQuestion();
		q.setId(nextId("qa-"));
		q.setText(question);
		q.setOwnerId(self.getId());
		q.setOwnerName(self.getName());
		synchronized (this) {
			questions.put(q.getId(), q);
		}
		return answer("qaAddQuestion " + q.getId(), ret,
				() -> qaEvent.OnQaQuestion(q, IRTEvent.IQAState.QA_STATE_QUESTION));
	}

	private interface QaChange {
		void apply(QaQuestion q);
	}

	private boolean qa(String request, String questionId, int state, OnTaskRet ret, QaChange change) {
		QaQuestion q;
		synchronized (this) {
			q = questions.get(questionId);
		}
		if (self == null || q == null) {
			return refuse(request + " " + questionId, ret);
		}
		return answer(request + " " + questionId, ret, () -> {
			synchronized (this) {
				if (change != null) {
					change.apply(q);
				}
			}
			qaEvent.OnQaQuestion(q, state);
		});
	}

	@Override
	public boolean qaAddAnswer(String questionId, String answer, OnTaskRet ret) {
		return qa("qaAddAnswer", questionId, IRTEvent.IQAState.QA_STATE_ANSWER, ret, q -> q.getAnswers().add(answer));
	}

	@Override
	public boolean qaPublish(String questionId, boolean publish, OnTaskRet ret) {
		return qa("qaPublish", questionId,
				publish ? IRTEvent.IQAState.QA_STATE_PUBLISH : IRTEvent.IQAState.QA_STATE_CANCEL_PUBLISH, ret, null);
	}

	@Override
	public boolean qaPush2Panelist(String questionId, OnTaskRet ret) {
		return qa("qaPush2Panelist", questionId, IRTEvent.IQAState.QA_STATE_PUSH, ret, null);
	}

	@Override
	public boolean qaAssign2Panelist(String questionId, long panelistId, OnTaskRet ret) {
		return qa("qaAssign2Panelist", questionId, IRTEvent.IQAState.QA_STATE_ASSIGN, ret, null);
	}

	@Override
	public boolean qaSetReplyByVoice(String questionId, boolean byVoice, OnTaskRet ret) {
		return qa("qaSetReplyByVoice", questionId, IRTEvent.IQAState.QA_STATE_VOICE_REPLY, ret, null);
	}

	@Override
	public boolean qaNowReplyingByVoice(String questionId, boolean now, OnTaskRet ret) {
		return qa("qaNowReplyingByVoice", questionId, IRTEvent.IQAState.QA_STATE_VOICE_REPLYING, ret, null);
	}

	@Override
	public boolean qaNowReplyingByText(String questionId, int duration, OnTaskRet ret) {
		return qa("qaNowReplyingByText", questionId, IRTEvent.IQAState.QA_STATE_TEXT_REPLYING, ret, null);
	}

	@Override
	public boolean qaSetState(boolean autoPush, boolean autoPublish, boolean enable, OnTaskRet ret) {
		return room("qaSetState " + autoPush + " " + autoPublish + " " + enable, ret, null);
	}

	@Override
	public void qaHistoryOff(boolean off) {
		Log.d(TAG, "qaHistoryOff " + off);
	}

	// ---- live on demand

	@Override
	public boolean lodStop(String id, OnTaskRet ret) {
		return room("lodStop " + id, ret, () -> {
			LiveodItem item = new LiveodItem();
			item.setId(id);
			lodEvent.onLodStop(item);
		});
	}

	// ---- hongbao and tip

	private boolean createHongbao(String request, HongbaoInfo info, OnTaskRet ret) {
		if (self == null) {
			return refuse(request, ret);
		}
		info.setId(nextId("hongbao-"));
		info.setCreator(self.getId());
		info.setCreatorName(self.getName());
		info.setRemainMoney(info.getMoney());
		info.setRemainCount(info.getCount());
		synchronized (this) {
			hongbaos.put(info.getId(), info);
			grabs.put(info.getId(), new ArrayList<GrabInfo>());
		}
		return answer(request + " " + info.getId(), ret, () -> {
			hongbaoEvent.onHongbaoCreate(0, info.getId());
			hongbaoEvent.onHongbaoComingNotify(info);
		});
	}

	@Override
	public boolean hongbaoCreateRandom(int money, int count, int timeLimit, boolean type, String comment,
			OnTaskRet ret) {
		HongbaoInfo info = new HongbaoInfo();
		info.setMoney(money);
		info.setCount(count);
		info.setTimeLimit(timeLimit);
		info.setRandom(type);
		info.setComment(comment);
		return createHongbao("hongbaoCreateRandom", info, ret);
	}

	@Override
	public boolean hongbaoCreateForSomeBody(int money, int timeLimit, long recvUserId, String recvUserName,
			String comment, OnTaskRet ret) {
		HongbaoInfo info = new HongbaoInfo();
		info.setMoney(money);
		info.setCount(1);
		info.setTimeLimit(timeLimit);
		info.setReceiver(recvUserId);
		info.setReceiverName(recvUserName);
		info.setComment(comment);
		return createHongbao("hongbaoCreateForSomeBody", info, ret);
	}

	@Override
	public boolean hongbaoGrab(String hongbaoId, OnTaskRet ret) {
		HongbaoInfo info;
		synchronized (this) {
			info = hongbaos.get(hongbaoId);
		}
		if (self == null || info == null) {
			return refuse("hongbaoGrab " + hongbaoId, ret);
		}
		return answer("hongbaoGrab " + hongbaoId, ret, () -> {
			long me = self.getId();
			GrabInfo grab = null;
			int result;
			synchronized (this) {
				result = grabResult(info, me);
				if (result == 0) {
					grab = new GrabInfo();
					grab.setUserId(me);
					grab.setUserName(self.getName());
					grab.setMoney(share(info));
					grab.setTime(System.currentTimeMillis());
					info.setRemainMoney(info.getRemainMoney() - grab.getMoney());
					info.setRemainCount(info.getRemainCount() - 1);
					grabs.get(hongbaoId).add(grab);
				}
			}
			hongbaoEvent.onHongbaoGrabHongbao(result, hongbaoId, grab == null ? 0 : grab.getMoney());
			if (grab != null) {
				hongbaoEvent.onHongbaoGrabbedNotify(hongbaoId, grab, grab.getMoney());
			}
		});
	}

	/** 0: may grab; 1: none left; 2: grabbed before; 3: meant for another user. */
	private int grabResult(HongbaoInfo info, long userId) {
		if (info.getRemainCount() <= 0) {
			return 1;
		}
		for (GrabInfo g : grabs.get(info.getId())) {
			if (g.getUserId() == userId) {
				return 2;
			}
		}
		if (info.getReceiver() != 0 && info.getReceiver() != userId) {
			return 3;
		}
		return 0;
	}

	/** A fixed share is money / count (the last takes what is left); a random one, 1 to twice the mean. */
	private int share(HongbaoInfo info) {
		int left = info.getRemainMoney();
		int count = info.getRemainCount();
		if (count == 1) {
			return left;
		}
		if (!info.isRandom()) {
			return info.getMoney() / info.getCount();
		}
		int max = Math.max(1, Math.min(2 * left / count, left - (count - 1)));
		return 1 + random.nextInt(max);
	}

	@Override
	public boolean hongbaoQueryGrabList(String hongbaoId, OnTaskRet ret) {
		GrabInfo[] list;
		synchronized (this) {
			List<GrabInfo> g = grabs.get(hongbaoId);
			list = g == null ? null : g.toArray(new GrabInfo[0]);
		}
		if (self == null || list == null) {
			return refuse("hongbaoQueryGrabList " + hongbaoId, ret);
		}
		return answer("hongbaoQueryGrabList " + hongbaoId, ret,
				() -> hongbaoEvent.onHongbaoQueryHongbaoGrabList(hongbaoId, list));
	}

	@Override
	public boolean hongbaoQueryList(OnTaskRet ret) {
		return room("hongbaoQueryList", ret, () -> {
			HongbaoInfo[] list;
			synchronized (this) {
				list = hongbaos.values().toArray(new HongbaoInfo[0]);
			}
			hongbaoEvent.onHongbaoQueryHongbaoList(list);
		});
	}

	private synchronized List<UserGrabInfo> selfGrabs() {
		List<UserGrabInfo> list = new ArrayList<UserGrabInfo>();
		for (HongbaoInfo info : hongbaos.values()) {
			for (GrabInfo g : grabs.get(info.getId())) {
				if (g.getUserId() == self.getId()) {
					UserGrabInfo u = new UserGrabInfo();
					u.setHongbaoId(info.getId());
					u.setCreator(info.getCreator());
					u.setCreatorName(info.getCreatorName());
					u.setMoney(g.getMoney());
					u.setTime(g.getTime());
					list.add(u);
				}
			}
		}
		return list;
	}

	@Override
	public boolean hongbaoQuerySelfGrabList(OnTaskRet ret) {
		return room("hongbaoQuerySelfGrabList", ret,
				() -> hongbaoEvent.onHongbaoQuerySelfGrabList(selfGrabs().toArray(new UserGrabInfo[0])));
	}

	@Override
	public boolean hongbaoQueryBalance(OnTaskRet ret) {
		return room("hongbaoQueryBalance", ret, () -> {
			int balance = 0;
			for (UserGrabInfo g : selfGrabs()) {
				balance += g.getMoney();
			}
			hongbaoEvent.onHongbaoQueryBalance(true, balance);
		});
	}

	@Override
	public boolean tipQueryTotalAmount(OnTaskRet ret) {
		return room("tipQueryTotalAmount", ret,
				() -> ((IRTEvent.ITipInfoEvent) hongbaoEvent).onTipQueryTotalAmount(0, tipTotal()));
	}

	private synchronized int tipTotal() {
		int total = 0;
		for (TipInfo t : tips) {
			total += t.getAmount();
		}
		return total;
	}

	@Override
	public boolean tipQueryTopList(int topCount, OnTaskRet ret) {
		return room("tipQueryTopList " + topCount, ret, () -> {
			List<TipInfo> top;
			synchronized (this) {
				top = new ArrayList<TipInfo>(tips);
			}
			top.sort((a, b) -> b.getAmount() - a.getAmount());
			top = top.subList(0, Math.max(0, Math.min(topCount, top.size())));
			((IRTEvent.ITipInfoEvent) hongbaoEvent).onTipQueryTopList(0, top.toArray(new TipInfo[0]));
		});
	}

	// ---- other participants: the room's other clients are not here, so a test or the example plays them

	/** Another client joins the room: kept in the roster, then OnRoomUserJoin. */
	public boolean otherJoins(UserInfo user) {
		if (self == null) {
			return refuse("otherJoins " + user.getId(), null);
		}
		UserInfo kept = copy(user);
		synchronized (this) {
			roster.put(kept.getId(), kept);
		}
		return answer("otherJoins " + kept.getId(), null, () -> roomEvent.OnRoomUserJoin(copy(kept)));
	}

	/** Another client leaves the room: removed from the roster, then OnRoomUserLeave. */
	public boolean otherLeaves(long userId) {
		return leaves("otherLeaves " + userId, userId, null);
	}

	/** A participant's tip: kept, then onTipComingNotify with the total of the tips held. */
	public boolean otherTips(long userId, String userName, int amount) {
		if (self == null) {
			return refuse("otherTips " + userId, null);
		}
		TipInfo tip = new TipInfo();
		tip.setUserId(userId);
		tip.setUserName(userName);
		tip.setAmount(amount);
		return answer("otherTips " + userId + " " + amount, null, () -> {
			synchronized (this) {
				tips.add(tip);
			}
			((IRTEvent.ITipInfoEvent) hongbaoEvent).onTipComingNotify(tip, tipTotal());
		});
	}

	// ---- video

	@Override
	public boolean videoOpenCamera(OnTaskRet ret) {
		if (self == null) {
			return refuse("videoOpenCamera", ret);
		}
		Log.d(TAG, "videoOpenCamera");
		engine.execute(() -> {
			IRTEvent.IVideoEvent video = videoEvent;
			int count = video.getNumberOfCameras();
			if (count <= 0) {
				video.onVideoCameraAvailiable(false);
				if (ret != null) {
					ret.onTaskRet(false, 0, "videoOpenCamera");
				}
				return;
			}
			String first = null;
			for (int i = 0; i < count; i++) {
				String name = video.getDeviceName(i);
				first = first == null ? name : first;
			}
			int width = roomEvent.OnSettingQuery("save.video.width", 320);
			int height = roomEvent.OnSettingQuery("save.video.height", 240);
			int fps = roomEvent.OnSettingQuery("save.video.fps", 15);
			boolean ok = video.startCaptureVideo(self.getId(), first, width, height, fps);
			if (ret != null) {
				ret.onTaskRet(ok, 0, "videoOpenCamera");
			}
			if (ok) {
				video.onVideoCameraOpened();
			}
		});
		return true;
	}

	@Override
	public boolean videoCloseCamera(OnTaskRet ret) {
		return room("videoCloseCamera", ret, () -> {
			videoEvent.stopCaptureVideo();
			videoEvent.onVideoCameraClosed();
		});
	}

	@Override
	public boolean videoDisplayVideo(long userId, OnTaskRet ret) {
		UserInfo user = rosterUser(userId);
		if (self == null || user == null) {
			return refuse("videoDisplayVideo " + userId, ret);
		}
		return answer("videoDisplayVideo " + userId, ret, () -> videoEvent.onVideoDisplay(copy(user)));
	}

	@Override
	public boolean videoUndisplayVideo(long userId, OnTaskRet ret) {
		return room("videoUndisplayVideo " + userId, ret, () -> videoEvent.onVideoUndisplay(userId));
	}

	@Override
	public boolean videoActive(long userId, boolean active, OnTaskRet ret) {
		UserInfo user = rosterUser(userId);
		if (self == null || user == null) {
			return refuse("videoActive " + userId, ret);
		}
		return answer("videoActive " + userId + " " + active, ret,
				() -> videoEvent.onVideoActived(copy(user), active));
	}

	// ---- documents

	private synchronized PduDoc doc(int docId) {
		return docs.get(docId);
	}

	@Override
	public boolean docOpen(String name, int type, AbsTaskRet ret) {
		if (self == null) {
			Log.w(TAG, "docOpen refused");
			return false;
		}
		PduDoc doc = new PduDoc(nextDocId(), name);
		synchronized (this) {
			docs.put(doc.getDocId(), doc);
		}
		Log.d(TAG, "docOpen " + doc.getDocId() + " " + name);
		engine.execute(() -> ret.onTaskRet(doc, "docOpen"));
		return true;
	}

	@Override
	public boolean docTranslateBegin(int docId, OnTaskRet ret) {
		return doc(docId) == null ? refuse("docTranslateBegin " + docId, ret)
				: answer("docTranslateBegin " + docId, ret, null);
	}

	@Override
	public boolean docTranslataData(int docId, int pageId, int width, int height, int aniCount, String pageTitle,
			String aniInfo, String text, String note, byte[] data, OnTaskRet ret) {
		if (doc(docId) == null) {
			return refuse("docTranslataData " + docId, ret);
		}
		synchronized (this) {
			translating.put(docId, new Object[] { new PduPage(docId, pageId, width, height), data });
		}
		return answer("docTranslataData " + docId + " " + data.length, ret, null);
	}

	@Override
	public boolean docTranslateEnd(int docId, boolean ok, OnTaskRet ret) {
		Object[] page;
		synchronized (this) {
			page = translating.remove(docId);
		}
		if (page == null) {
			return refuse("docTranslateEnd " + docId, ret);
		}
		return answer("docTranslateEnd " + docId, ret, () -> {
			PduPage p = (PduPage) page[0];
			docEvent.onDocPageReady(docId, p, (byte[]) page[1]);
			docEvent.onDocGotoPage(docId, p.getPageId(), 0);
		});
	}

	@Override
	public boolean docNewWhiteboard(String name, boolean createOnce, OnTaskRet ret) {
		if (self == null) {
			return refuse("docNewWhiteboard", ret);
		}
		PduDoc doc = new PduDoc(nextDocId(), name);
		synchronized (this) {
			docs.put(doc.getDocId(), doc);
		}
		return answer("docNewWhiteboard " + doc.getDocId(), ret, () -> docEvent.onDocOpened(doc));
	}

	@Override
	public boolean docClose(int docId, boolean delOnServer, OnTaskRet ret) {
		synchronized (this) {
			if (docs.remove(docId) == null) {
				return refuse("docClose " + docId, ret);
			}
		}
		return answer("docClose " + docId, ret, () -> docEvent.onDocClosed(docId));
	}

	@Override
	public boolean docGotoPage(int docId, int pageId, boolean syn, OnTaskRet ret) {
		return room("docGotoPage " + docId + " " + pageId, ret, () -> docEvent.onDocGotoPage(docId, pageId, 0));
	}

	@Override
	public boolean docGotoAnimation(int docId, int pageId, int step, boolean syn, OnTaskRet ret) {
		return room("docGotoAnimation " + docId + " " + pageId + " " + step, ret,
				() -> docEvent.onDocGotoAnimation(docId, pageId, step));
	}

	@Override
	public boolean docAddAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet ret) {
		return room("docAddAnnotation " + anno, ret, () -> docEvent.onDocReceiveAnno(docId, pageId, anno));
	}

	@Override
	public boolean docRemoveAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet ret) {
		return room("docRemoveAnnotation " + anno, ret, () -> docEvent.onDocRemoveAnno(docId, pageId, anno.getId()));
	}

	@Override
	public boolean docRemoveAllAnnotation(int docId, int pageId, OnTaskRet ret) {
		return room("docRemoveAllAnnotation " + docId + " " + pageId, ret, () -> {
			AnnoCleaner cleaner = new AnnoCleaner();
			cleaner.setDocId(docId);
			cleaner.setPageId(pageId);
			docEvent.onDocReceiveAnno(docId, pageId, cleaner);
		});
	}

	// ---- screen share

	@Override
	public boolean asPushModeEnable(boolean enable, OnTaskRet ret) {
		return room("asPushModeEnable " + enable, ret, () -> {
			if (enable) {
				asEvent.onAsPushModeBegin(self.getId());
			} else {
				asEvent.onAsPushModeEnd(self.getId());
			}
		});
	}

	@Override
	public boolean asBegin(boolean enable, OnTaskRet ret) {
		return room("asBegin", ret, () -> asEvent.onAsBegin(self.getId()));
	}

	@Override
	public boolean asEnd(OnTaskRet ret) {
		return room("asEnd", ret, () -> asEvent.onAsEnd());
	}

	@Override
	public boolean asForceKey() {
		return room("asForceKey", null, () -> asEvent.onAsPushModeForceKey(self.getId()));
	}

	@Override
	public boolean asPushData(byte[] data, int fps, int fmt, int width, int height, OnTaskRet ret) {
		return room("asPushData " + fmt + " " + width + "x" + height + " " + data.length, ret, null);
	}
}
