/*
 * Runs one shared room session on top of a native routine and relays its events to the app's
 * IRoomCallBack. An init method first checks the callback, loads the libraries and prepares
 * logging, network watching and preferences. createRoutine then builds the routine; on success it
 * starts a single-thread executor, registers this object for room events and runs the chosen init.
 * The routine's OnInit attaches the lazily built feature modules. join/leave, the OnRoom* events
 * and release move the session through its states, with userId, isJoinOK, nChatMode and isFreeMode
 * as shared state that cleanData resets.
 */
package com.gensee.room;

import android.content.Context;

import com.gensee.as.AsEventImpl;
import com.gensee.audio.AudioEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.doc.DocEventImpl;
import com.gensee.hongbao.HongbaoEventImpl;
import com.gensee.lod.LodEventImpl;
import com.gensee.net.NetChange;
import com.gensee.net.OnNetChangeListener;
import com.gensee.qa.QaEventImpl;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.Routine;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.video.VideoEventImpl;
import com.gensee.vote.VoteEventImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The routine calls this class through IRoomEvent, and NetChange calls it through
 * OnNetChangeListener once checkCallbackAndLib has registered it.
 */
public class RTRoom extends AbsModule implements IRTEvent.IRoomEvent, OnNetChangeListener {
    private final static String TAG = "RTRoom";
    /**
     * Each feature module is built on the first call to its getter and then kept for the
     * singleton's lifetime; release() releases the vote, doc, video and audio modules but keeps
     * the references.
     */
    private IRTEvent.IChatEvent chatEvent;
    private IRTEvent.IAudioEvent audioEvent;
    private IRTEvent.IVideoEvent videoEvent;
    private IRTEvent.IDocEvent docEvent;
    private IRTEvent.IVoteEvent voteEvent;
    private IRTEvent.IAsEvent asEvent;
    private IRTEvent.ILodEvent lodEvent;
    private IRTEvent.IQaEvent qaEvent;
    private IRTEvent.IHongbaoEvent hongbaoEvent;
    /**
     * Set only by onSelfJoin once the local user's join is confirmed, and cleared on leave,
     * reconnect and release; leave() checks it to decide whether a server round trip is needed.
     */
    private boolean isJoinOK = false;
    /**
     * Mirrors the "class.mode" room data, where any nonzero value means free mode; OnRoomData
     * writes it and cleanData resets it.
     */
    private AtomicBoolean isFreeMode = new AtomicBoolean(false);
    /**
     * Created only after routine creation succeeds; postPool runs user-list and log work on it one
     * task at a time, in submission order. release shuts it down and nulls it.
     */
    private ExecutorService mExService;
    /**
     * Mirrors the "chat.mode" room data. It starts at 1, but cleanData resets it to 0.
     */
    private int nChatMode = 1;

    /**
     * Returns 0 while not joined, because cleanData zeroes the id on leave, reconnect and release.
     */
    public long getUserId() {
        return userId;
    }

    /**
     * The id the server assigns in OnRoomJoin when the result is 0; 0 means "not in a room" and is
     * the guard used by leave, setFreeMode, setChatMode and updateName.
     */
    private long userId;
    private IRoomCallBack roomCallBack;

    /**
     * The routine is created once, here, so one routine object serves every init/release cycle of
     * the singleton.
     */
    private RTRoom() {
        routine = new Routine();
    }

    /**
     * After release the executor is null or shut down, so a task posted then is logged and
     * dropped, never run.
     */
    @Override
    public void postPool(Runnable r) {
        ExecutorService s = mExService;
        if (s != null && !s.isShutdown()) {
            s.submit(r);
        } else {
            GenseeLog.w(TAG, "postPool s is null or shutdwn already!");
        }
    }

    /**
     * Built on first call and wired to this room through setRoomFunc; later calls return the same
     * instance.
     */
    public IRTEvent.IChatEvent getChatEvent() {
        if (chatEvent == null) {
            chatEvent = new ChatEventImpl();
            ((AbsModule) chatEvent).setRoomFunc(this);
        }
        return chatEvent;
    }

    public IRTEvent.IAudioEvent getAudioEvent() {
        if (audioEvent == null) {
            audioEvent = new AudioEventImpl();
            ((AbsModule) audioEvent).setRoomFunc(this);
        }
        return audioEvent;
    }

    public IRTEvent.IVideoEvent getVideoEvent() {
        if (videoEvent == null) {
            videoEvent = new VideoEventImpl();
            ((AbsModule) videoEvent).setRoomFunc(this);
        }
        return videoEvent;
    }

    public IRTEvent.IDocEvent getDocEvent() {
        if (docEvent == null) {
            docEvent = new DocEventImpl();
            ((AbsModule) docEvent).setRoomFunc(this);
        }
        return docEvent;
    }

    public IRTEvent.IVoteEvent getVoteEvent() {
        if (voteEvent == null) {
            voteEvent = new VoteEventImpl();
            ((AbsModule) voteEvent).setRoomFunc(this);
        }
        return voteEvent;
    }

    public IRTEvent.IAsEvent getAsEvent() {
        if (asEvent == null) {
            asEvent = new AsEventImpl();
            ((AbsModule) asEvent).setRoomFunc(this);
        }
        return asEvent;
    }

    public IRTEvent.ILodEvent getLodEvent() {
        if (lodEvent == null) {
            lodEvent = new LodEventImpl();
            ((AbsModule) lodEvent).setRoomFunc(this);
        }
        return lodEvent;
    }

    public IRTEvent.IQaEvent getQaEvent() {
        if (qaEvent == null) {
            qaEvent = new QaEventImpl();
            ((AbsModule) qaEvent).setRoomFunc(this);
        }
        return qaEvent;
    }

    public IRTEvent.IHongbaoEvent getHongbaoEvent() {
        if (hongbaoEvent == null) {
            hongbaoEvent = new HongbaoEventImpl();
        }
        return hongbaoEvent;
    }

    private static RTRoom ins = null;

    /**
     * Builds the instance lazily. The second check inside the lock stops two threads that both
     * passed the outer check from creating two rooms.
     */
    public static RTRoom getIns() {
        if (ins == null) {
            synchronized (RTRoom.class) {
                if(ins == null){
                    ins = new RTRoom();
                }
            }
        }
        return ins;
    }

    /**
     * Each callback setter calls the getter first, which builds the module if needed, so callbacks
     * can be installed before init; the cast relies on the getter's concrete class.
     */
    public void setAudioCallBack(IAudioCallBack audioCallBack) {
        ((AudioEventImpl) getAudioEvent()).setAudioCallBack(audioCallBack);
    }

    public void setChatCallBack(IChatCallBack chatCallBack) {
        ((ChatEventImpl) getChatEvent()).setChatCallBack(chatCallBack);
    }

    public void setVoteCallBack(IVoteCallBack voteCallBack) {
        ((VoteEventImpl) getVoteEvent()).setVoteCallBack(voteCallBack);
    }

    public void setAsCallBack(IAsCallBack asCallBack) {
        ((AsEventImpl) getAsEvent()).setAsCallBack(asCallBack);
    }

    public void setVideoCallBack(IVideoCallBack videoCallBack) {
        ((VideoEventImpl) getVideoEvent()).setVideoCallBack(videoCallBack);
    }

    public void setLodCallBack(ILodCallBack lodCallBack) {
        ((LodEventImpl) getLodEvent()).setLodCallBack(lodCallBack);
    }

    public void setQACallback(IQACallback callback) {
        ((QaEventImpl) getQaEvent()).setQaCallBack(callback);
    }

    public void setHongbaoCallback(IHongbaoCallBack callback) {
        ((HongbaoEventImpl) getHongbaoEvent()).setHongbaoCallBack(callback);
    }

    /**
     * The tip-info callback is held by the hongbao module, not by a module of its own.
     */
    public void setTipInfoCallback(ITipInfoCallBack tipInfoBack) {
        ((HongbaoEventImpl) getHongbaoEvent()).setOnTipInfoCallBack(tipInfoBack);
    }

    public boolean isAsPlaying() {
        return getAsEvent().isAsPlaying();
    }

    /**
     * Reads "training.class.type", which the routine stores through OnSettingSet; only the value 1
     * gives true, and a missing key reads as the default 0, so it gives false.
     */
    public boolean isPrivateClass() {
        if(RTSharedPref.getIns().getInt("training.class.type", 0) == 1){
            return true;
        }
        return false;
    }

    public boolean isFreeMode() {
        return isFreeMode.get();
    }

    /**
     * Only asks the server to change the mode; the local flag changes when the server echoes
     * "class.mode" back through OnRoomData. Nothing is sent when not joined, when the mode already
     * matches, or when the local user is neither host nor panelist. Example: a host calls
     * setFreeMode(true) while it is false, so roomSetData("class.mode", 1) is sent.
     */
    public void setFreeMode(boolean isFreeMode) {
        if (userId == 0 || isFreeMode == isFreeMode()) {
            return;
        }
        UserInfo self = UserManager.getIns().getMyUserInfo();
        if (self == null || (!self.IsHost() && !self.IsPanelist())) {
            return;
        }
        routine.roomSetData("class.mode", isFreeMode ? 1 : 0, null);
    }

    public int getChatMode() {
        return nChatMode;
    }

    private IRoutine routine;

    @Override
    public IRoutine getRoutine() {
        return routine;
    }

    /**
     * Returns false at once if the callback or library checks fail; true only means routine
     * creation was started. The real outcome arrives later through roomCallBack.onInit, and
     * launchCode is passed to routine.init once creation succeeds.
     */
    public boolean initRt(String logFileName, final String launchCode, IRoomCallBack rCallBack) {
        if (!checkCallbackAndLib(rCallBack)) {
            return false;
        }
        Runnable initFun = new Runnable() {
            @Override
            public void run() {
                routine.init(launchCode, initTaskRet);
            }
        };

        return createRoutine(logFileName, initFun);
    }

    /**
     * Creates a new executor only when none exists, so a repeated successful creation keeps the
     * running one, while the first init after release (which nulled it) gets a fresh one.
     */
    private void initExecutor() {
        if(mExService == null) {
            mExService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Reports failure only; success is reported when the routine later calls OnInit(true), so
     * onInit(true) is never sent twice.
     */
    private OnTaskRet initTaskRet = new OnTaskRet() {
        @Override
        public void onTaskRet(boolean ret, int id, String desc) {
            if (roomCallBack != null && !ret) {
                roomCallBack.onInit(false);
            }
        }
    };

    /**
     * Same flow as initRt, but the routine is initialised from the given ini parameter string.
     */
    public boolean initRTRoom(String logFileName, final String ini, IRoomCallBack rCallBack) {
        if (!checkCallbackAndLib(rCallBack)) {
            return false;
        }
        Runnable initFun = new Runnable() {
            @Override
            public void run() {
                routine.initWithParam(ini, initTaskRet);
            }
        };

        return createRoutine(logFileName, initFun);
    }

    /**
     * The order matters: the executor exists before setRoomEvent so that early user events can be
     * posted, and the room event receiver is set before initFun so the routine's OnInit reaches
     * this object.
     */
    private boolean createRoutine(String logFileName, final Runnable initFun) {
        return routine.createRTRoutine(logFileName, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                if (ret) {
                    initExecutor();
                    routine.setRoomEvent(RTRoom.this);
                    initFun.run();
                } else {
                    if (roomCallBack != null) {
                        roomCallBack.onInit(false);
                    }
                }
            }
        });
    }

    /**
     * Same flow as initRt, but the init goes through the web API values, and an empty log file
     * name is passed to routine creation.
     */
    public boolean initWithWebApi(final String webApi, final long siteId, final String liveId, final long userId, IRoomCallBack rCallBack) {
        if (!checkCallbackAndLib(rCallBack)) {
            return false;
        }
        Runnable initFun = new Runnable() {
            @Override
            public void run() {
                routine.initWithWebApi(webApi, siteId, liveId, userId, initTaskRet);
            }
        };
        return createRoutine("", initFun);
    }

    /**
     * Stores the callback before the null check, so passing null also drops any earlier callback.
     * Once a callback is present, each later failure reports onInit(false). On success it sets up
     * logging, network listening, preferences, the document page cache and the audio context, all
     * before the routine is created.
     */
    private boolean checkCallbackAndLib(IRoomCallBack rCallBack) {
        roomCallBack = rCallBack;
        if (rCallBack == null) {
            GenseeLog.w(TAG, "checkCallbackAndLib roomCallBack is null");
            return false;
        }
        if(!Routine.loadLibrarys()){
            GenseeLog.w(TAG, "checkCallbackAndLib lib not loaded");
            roomCallBack.onInit(false);
            return false;
        }
        Context context = rCallBack.onGetContext();
        if(context == null){
            roomCallBack.onInit(false);
            GenseeLog.w(TAG, "checkCallbackAndLib onGetContext is null");
            return false;
        }
        GenseeLog.init(context);
        NetChange.setUp(context);
        NetChange.addOnNetChangeListener(this);
        RTSharedPref.initPref(context);
        DocEventImpl.initPageCachDir(context);
        ((AudioEventImpl) getAudioEvent()).setContext(context);
        return true;
    }

    /**
     * Two failure paths lead to the same onRoomJoin(1, null, false): the routine refusing at once
     * (join returns false and taskRet is not called) and the routine failing later (taskRet is
     * still called). A successful join is reported later through OnRoomJoin.
     */
    public boolean join(final OnTaskRet taskRet) {
        if (routine.join(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                if (!ret) {
                    if (roomCallBack != null) {
                        roomCallBack.onRoomJoin(1, null, false);
                    }
                }

                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        })) {
            return true;
        }
        if (roomCallBack != null) {
            roomCallBack.onRoomJoin(1, null, false);
        }
        return false;
    }

    /**
     * Armed by leave() and cancelled by cancelTimer, OnRoomLeave or a repeated leave().
     */
    private Timer exitTimer;

    /**
     * When not joined, it reports the leave at once with reason 0 through the callback, or through
     * taskRet(false, 1, "leave") when there is no callback, and returns true. Otherwise it arms
     * the fallback timer, leaves application sharing and returns routine.leave's result.
     */
    public boolean leave(boolean isClose, final OnTaskRet taskRet) {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        GenseeLog.d(TAG, "leave isClose = " + isClose
                + " isJoinOk = " + isJoinOK
                + " userId = " + userId);
        if (!isJoinOK || userId == 0) {
            if (roomCallBack != null) {
                roomCallBack.onRoomLeave(0);
            } else {
                if (taskRet != null) {
                    taskRet.onTaskRet(false, 1, "leave");
                }
            }
            return true;
        }
        if (routine != null) {
            // Leave locally if the server does not confirm in time.
            exitTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "leave timer time out");
                    OnRoomLeave(0);
                }
            };
            // 15 * 1000 = 15000 ms. If no OnRoomLeave has arrived by then, the timer thread calls
            // OnRoomLeave(0), which cancels the timer itself.
            exitTimer.schedule(timerTask, 15 * 1000);
            // Only a host may close the room. For example, a participant calling leave(true, ...)
            // has false passed to routine.leave.
            isClose = UserManager.getIns().isHost() ? isClose : false;
            ((AsEventImpl) getAsEvent()).leave();
            return routine.leave(isClose, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, int id, String desc) {
                    GenseeLog.d(TAG, "leave OnTaskRet ret = " + ret
                            + " id = " + id);
                    if (!ret) {
                        // Leaves locally at once, as the timer would, and cancels the timer.
                        OnRoomLeave(0);
                    }
                    if (taskRet != null) {
                        taskRet.onTaskRet(ret, id, desc);
                    }
                }
            });
        }
        return false;
    }

    /**
     * The modules are registered with the routine only on success and before the app hears onInit,
     * so the app can use chat, audio and the other features from inside onInit(true).
     */
    @Override
    public void OnInit(boolean isOk) {
        GenseeLog.d(TAG, "OnInit isOk " + isOk);
        if (isOk) {
            routine.setChatEvent(getChatEvent());
            routine.setAuidoEvent(getAudioEvent());
            routine.setVideoEvent(getVideoEvent());
            routine.setDocEvent(getDocEvent());
            routine.setVoteEvent(getVoteEvent());
            routine.setLodEvent(getLodEvent());
            routine.setAsEvent(getAsEvent());
            routine.setQaEvent(getQaEvent());
            routine.setHongbaoEvent(getHongbaoEvent());
        }
        if (roomCallBack != null) {
            roomCallBack.onInit(isOk);
        }
    }

    /**
     * Kept from OnRoomJoin so that onSelfJoin, which may run later from OnRoomUserJoin, can report
     * it; reset once it has been reported.
     */
    private boolean svrFailover = false;

    /**
     * A result of 0 is success. If routine.getMyUserInfo() returns null here, the self join is
     * completed later when OnRoomUserJoin sees the own id. A nonzero result goes straight to the
     * callback with null user info.
     */
    @Override
    public void OnRoomJoin(final int result, final long myUserId, boolean svrFailover) {
        GenseeLog.d(TAG, "OnRoomJoin result " + result + " myUserId = " + myUserId);
        this.svrFailover = svrFailover;
        if (result == 0) {
            userId = myUserId;
            onSelfJoin(routine.getMyUserInfo());
            ((AbsModule) getAudioEvent()).setUserId(myUserId);
        } else {
            if (roomCallBack != null) {
                roomCallBack.onRoomJoin(result, null, svrFailover);
            }
        }
    }

    /**
     * Synchronized, with the isJoinOK guard, so the self join is recorded and reported once even
     * though both OnRoomJoin and the pool task from OnRoomUserJoin can reach here. Null info
     * returns without setting the flag, so a later call can still complete the join.
     */
    private synchronized void onSelfJoin(UserInfo info) {
        if (info == null)
            return;
        if (isJoinOK)
            return;
        isJoinOK = true;

        UserManager.getIns().userJoin(info, userId);

        if (roomCallBack != null) {
            roomCallBack.onRoomJoin(0, info, svrFailover);
        }
        svrFailover = false;
    }

    private void cancelTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    /**
     * Reached from the routine, from the leave timer and from a failed routine.leave. The timer is
     * cancelled first so it cannot fire a second leave, and state is cleared before the callback
     * so the app sees a reset room.
     */
    @Override
    public void OnRoomLeave(int reason) {
        cancelTimer();
        GenseeLog.d(TAG, "OnRoomLeave reason " + reason + " roomCallBack = " + roomCallBack);
        isJoinOK = false;
        cleanData();
        onLeave(reason);
    }

    private void onLeave(int reason) {
        if (roomCallBack != null) {
            roomCallBack.onRoomLeave(reason);
        }
    }

    /**
     * Clearing isJoinOK and the data means the rejoin after reconnecting goes through onSelfJoin
     * again and reports onRoomJoin anew. The leave timer is not touched here.
     */
    @Override
    public void OnRoomReconnecting() {
        GenseeLog.d(TAG, "OnRoomReconnecting");
        isJoinOK = false;
        cleanData();
        if (roomCallBack != null) {
            roomCallBack.onRoomReconnecting();
        }
        ((AsEventImpl) asEvent).onRoomReconnecting();
    }

    @Override
    public void OnRoomLock(boolean locked) {
        GenseeLog.d(TAG, "OnRoomLock locked = " + locked);
        if (roomCallBack != null) {
            roomCallBack.onRoomLock(locked);
        }
    }

    @Override
    public void OnRoomPublish(State s) {
        GenseeLog.d(TAG, "OnRoomPublish s = " + s.getValue());
        if (roomCallBack != null) {
            roomCallBack.onRoomPublish(s);
        }
    }

    @Override
    public void OnRoomRecord(State s) {
        GenseeLog.d(TAG, "OnRoomRecord s = " + s.getValue());
        if (roomCallBack != null) {
            roomCallBack.onRoomRecord(s);
        }
    }

    /**
     * "chat.mode" and "class.mode" are handled here only and are not passed to the audio module or
     * onRoomData. Example: "class.mode" with value 2 sets free mode true, lowers hands through
     * roomHanddown(false) and calls onFreeMode(true); with value 0 it calls onFreeMode(false). Any
     * other key goes to the audio module and then to the callback.
     */
    @Override
    public void OnRoomData(final String key, final long value) {
        GenseeLog.d(TAG, "OnRoomData key = " + key + " value = " + value);
        if ("chat.mode".equals(key)) {
            nChatMode = (int) value;
            if (roomCallBack != null) {
                roomCallBack.onChatMode(nChatMode);
            }
            return;
        } else if ("class.mode".equals(key)) {
            isFreeMode.set(value != 0);
            if (isFreeMode.get()) {
                routine.roomHanddown(false, null);
            }
            if (roomCallBack != null) {
                roomCallBack.onFreeMode(isFreeMode.get());
            }
            return;
        }
        ((AbsModule) getAudioEvent()).onRoomData(key, value, userId);
        if (roomCallBack != null) {
            roomCallBack.onRoomData(key, value);
        }
    }

    /**
     * Runs on the pool. The own id is routed to onSelfJoin, which also records the user; other ids
     * go straight to UserManager. onRoomUserJoin fires for every user, including the local one.
     */
    @Override
    public void OnRoomUserJoin(final UserInfo user) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (user != null && user.getId() == userId) {
                    onSelfJoin(user);
                } else {
                    UserManager.getIns().userJoin(user, userId);
                }

                if (roomCallBack != null) {
                    roomCallBack.onRoomUserJoin(user);
                }
            }
        });
    }

    /**
     * Updates the user list, then tells the app, both on the pool thread, after any earlier queued
     * join.
     */
    @Override
    public void OnRoomUserUpdate(final UserInfo user, final int updateFlag) {
        postPool(new Runnable() {
            @Override
            public void run() {
                UserManager.getIns().userUpdate(user, updateFlag);
                if (roomCallBack != null) {
                    roomCallBack.onRoomUserUpdate(user);
                }
            }
        });
    }

    /**
     * The parameter hides the field. An id that UserManager does not know is ignored, with no
     * callback, so a duplicate leave is reported once.
     */
    @Override
    public void OnRoomUserLeave(final long userId) {
        postPool(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);
                if (userInfo != null) {
                    UserManager.getIns().userLeave(userId);
                    if (roomCallBack != null) {
                        roomCallBack.onRoomUserLeave(userInfo);
                    }
                }
            }
        });
    }

    @Override
    public void OnRoomBroadcastMsg(String msg) {
        GenseeLog.d(TAG, "OnRoomBroadcastMsg msg = " + msg);
        if (roomCallBack != null) {
            roomCallBack.onRoomBroadcastMsg(msg);
        }
    }

    @Override
    public void OnRoomRollcall(int timeout) {
        GenseeLog.d(TAG, "OnRoomRollcall timeout = " + timeout);
        if (roomCallBack != null) {
            roomCallBack.onRoomRollcall(timeout);
        }
    }

    @Override
    public void OnRoomRollcallAck(long userId) {
        GenseeLog.d(TAG, "OnRoomRollcallAck userId = " + userId);
        if (roomCallBack != null) {
            roomCallBack.onRoomRollcallAck(userId);
        }
    }

    @Override
    public void OnRoomHandup(long userId, String data) {
        GenseeLog.d(TAG, "OnRoomHandup userId = " + userId + " data = " + data);
        if (roomCallBack != null) {
            roomCallBack.onRoomHandup(userId, data);
        }
    }

    @Override
    public void OnRoomHanddown(long userId) {
        GenseeLog.d(TAG, "OnRoomHanddown userId = " + userId);
        if (roomCallBack != null) {
            roomCallBack.onRoomHanddown(userId);
        }
    }

    /**
     * Does nothing if logging was never initialised. Otherwise it zips the logs and uploads a
     * report on the pool, so the event thread is not blocked.
     */
    @Override
    public void OnRoomSendLog() {
        if (GenseeLog.isInited()) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    GenseeLog.zipFile(true);
                    reportDiagonse("Android RTSDK Diagonse", false, true);
                }
            });
        }
        GenseeLog.d(TAG, "OnRoomSendLog");
    }

    @Override
    public void OnRoomWebLayoutChange(int webLayout) {

    }

    @Override
    public void OnRoomPushUserQuantity2WebChange(boolean bPush) {

    }

    @Override
    public void OnRoomPushUserList2WebChange(boolean bPush) {

    }

    @Override
    public void OnRoomPhoneServiceStatus(boolean bAvailable) {
        if (roomCallBack != null) {
            roomCallBack.onRoomPhoneServiceStatus(bAvailable);
        }
    }

    @Override
    public void OnRoomPhoneCallingStatus(String phoneNumber, int reason, int status) {
        if (roomCallBack != null) {
            roomCallBack.onRoomPhoneCallingStatus(phoneNumber, reason, status);
        }
    }

    /**
     * The callback's answer only becomes the default. The three video keys are answered by the
     * video module, and any other key prefers a stored preference. Example: the callback returns 5
     * and nothing is stored, so the result is 5; if 3 is stored, the result is 3. With no callback
     * the default is 0.
     */
    @Override
    public int OnSettingQuery(String key, int val) {
        GenseeLog.d(TAG, "OnSettingQuery INT key = " + key);
        int defValue = 0;
        if (roomCallBack != null) {
            defValue = roomCallBack.onSettingQuery(key, val);
        }
        if ("save.video.height".equals(key) || "save.video.width".equals(key) || "save.video.fps".equals(key)) {
            return ((VideoEventImpl) getVideoEvent()).getVideoParm(key, defValue);
        }
        return RTSharedPref.getIns().getInt(key, defValue);
    }

    /**
     * A non-empty answer from the callback wins; otherwise the stored preference is used, with ""
     * when none exists.
     */
    @Override
    public String OnSettingQuery(String key) {
        String sValue = "";
        if (roomCallBack != null) {
            sValue = roomCallBack.onSettingQuery(key);
            if (sValue != null && !"".equals(sValue)) {
                return sValue;
            }
        }
        sValue = RTSharedPref.getIns().getString(key, "");
        GenseeLog.d(TAG, "OnSettingQuery STRING key = " + key);
        return sValue;
    }

    /**
     * "user.real.count" also updates UserManager's count. Every key is stored in preferences, and
     * the store's result is returned.
     */
    @Override
    public boolean OnSettingSet(String key, int val) {
        GenseeLog.d(TAG, "OnSettingSet INT  key = " + key + " val = " + val);
        if ("user.real.count".equals(key)) {
            UserManager.getIns().setUserCount(val);
        }
        if (roomCallBack != null) {
            roomCallBack.onSettingSet(key, val);
        }
        return RTSharedPref.getIns().putInt(key, val);
    }

    /**
     * The callback is told first, then the value is stored and the store's result returned.
     */
    @Override
    public boolean OnSettingSet(String key, String val) {
        GenseeLog.d(TAG, "OnSettingSet STRING key = " + key + " val = " + val);
        if (roomCallBack != null) {
            roomCallBack.onSettingSet(key, val);
        }
        return RTSharedPref.getIns().putString(key, val);
    }

    @Override
    public void OnUpgradeNotify(String downloadUrl) {
        GenseeLog.d(TAG, "OnUpgradeNotify downloadUrl = " + downloadUrl);
        if (roomCallBack != null) {
            roomCallBack.OnUpgradeNotify(downloadUrl);
        }
    }

    @Override
    public void OnNetworkReport(byte level) {
        GenseeLog.d(TAG, "OnNetworkReport level = " + level);
        if (roomCallBack != null) {
            roomCallBack.onNetworkReport(level);
        }
    }

    @Override
    public void OnNetworkBandwidth(int bpsSend, int bpsRecv) {
        if (roomCallBack != null) {
            roomCallBack.onNetworkBandwidth(bpsSend, bpsRecv);
        }
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    /**
     * Releases with no completion callback.
     */
    @Override
    public void release() {
        release(null);
    }

    /**
     * The synchronous part clears preferences, stops network listening and resets flags, timer and
     * data. Executor shutdown, dropping the callback and module release wait for the routine's
     * completion, so events before then still reach the app. Because preferences are cleared,
     * later reads such as isPrivateClass and reportDiagonse get defaults.
     */
    public void release(final OnTaskRet taskRet) {
        RTSharedPref pref = RTSharedPref.getIns();
        if(pref != null)
            pref.clear();
        NetChange.removeNetChangeListener(this);
        svrFailover = false;
        isJoinOK = false;
        cancelTimer();
        cleanData();
        routine.routineRelease(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                ExecutorService s = mExService;
                mExService = null;
                if ( s!= null) {
                    // shutdownNow interrupts the running task and discards queued ones; postPool
                    // then drops new work.
                    s.shutdownNow();
                }
                roomCallBack = null;
                ((AbsModule) getVoteEvent()).release();
                ((AbsModule) getDocEvent()).release();
                ((AbsModule) getVideoEvent()).release();
                ((AbsModule) getAudioEvent()).release();
                GenseeLog.d(TAG, "release end , taskRet = " + taskRet);
                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        });
    }

    /**
     * Only allowed while joined; an empty string is passed as the third rename argument.
     */
    public boolean updateName(String name, OnTaskRet taskRet) {
        if (userId != 0) {
            return routine.roomRename(userId, name, "", taskRet);
        }
        return false;
    }

    /**
     * Like setFreeMode: the request goes out only when joined, the mode differs and the user is
     * host or panelist; nChatMode changes when the server echoes "chat.mode".
     */
    public void setChatMode(int nChatMode) {
        if (userId == 0 || nChatMode == this.nChatMode) {
            return;
        }
        UserInfo self = UserManager.getIns().getMyUserInfo();
        if (self == null || (!self.IsHost() && !self.IsPanelist())) {
            return;
        }
        routine.roomSetData("chat.mode", nChatMode, null);
    }

    /**
     * Returns false without contacting the routine unless UserManager says the local user is host
     * or panelist.
     */
    public boolean ejectUser(long userId, boolean isForbidIp, OnTaskRet taskRet) {
        if (!UserManager.getIns().isHost() && !UserManager.getIns().isPanlist()) {
            return false;
        }
        return routine.roomEjectUser(userId, isForbidIp, taskRet);
    }

    /**
     * Asking for the stopped state is refused locally with false; any other state goes to the
     * routine. roomRecord follows the same rule.
     */
    public boolean roomPublish(byte state, OnTaskRet taskRet) {
        if (state == State.S_STOPPED.getValue()) {
            return false;
        }
        return routine.roomPublish(state, taskRet);
    }

    public boolean roomRecord(byte state, OnTaskRet taskRet) {
        if (state == State.S_STOPPED.getValue()) {
            return false;
        }
        return routine.roomRecord(state, taskRet);
    }

    /**
     * Collects ids and the upload addresses from preferences; a missing value becomes "" (site id
     * 0). Ids go in the property map and the name and description in the text map, and GenseeLog's
     * result is returned.
     */
    public String reportDiagonse(String desc, boolean bOnlyReportStack, boolean isZipCurLog) {
        String uploadUrl = RTSharedPref.getIns().getString("diagnose.upload.url", "");
        String webApiUrl = RTSharedPref.getIns().getString("web.api.url", "");
        int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        String userid = RTSharedPref.getIns().getString("training.user.my.id", "");
        String confid = RTSharedPref.getIns().getString("training.class.id", "");
        String userName = RTSharedPref.getIns().getString("training.user.my.name", "");
        Map<String, String> propertyList = new HashMap<String, String>();
        propertyList.put("siteid", String.valueOf(siteId));
        propertyList.put("userid", userid);
        propertyList.put("confid", confid);

        Map<String, String> textList = new HashMap<String, String>();
        textList.put("username", userName);
        textList.put("desc", desc);
        return GenseeLog.reportDiagonse(uploadUrl, webApiUrl, propertyList, textList, bOnlyReportStack, isZipCurLog);
    }

    @Override
    public void OnLottery(byte type, String sUserlist) {
        GenseeLog.i("OnLottery type = " + type + " : sUserlist = " + sUserlist);
        if(roomCallBack != null){
            roomCallBack.onLottery(type, sUserlist);
        }
    }

    /**
     * Shared by leave, reconnect and release. It resets the chat mode to 0, not the initial 1, and
     * clears the document cache data and the user list.
     */
    private void cleanData() {
        userId = 0;
        nChatMode = 0;
        isFreeMode.set(false);
        ((DocEventImpl) getDocEvent()).cleanData();
        UserManager.getIns().clear();
    }

    /**
     * Static so callers can load the native libraries before the singleton exists.
     */
    static public boolean loadLibrarys() {
        return Routine.loadLibrarys();
    }

    /**
     * Each connectivity change is passed to the routine with no completion callback.
     */
    @Override
    public void onNetChange(Context context) {
        GenseeLog.d(TAG, "onNetChange");
        routine.netChangeEx(null);
    }
}
