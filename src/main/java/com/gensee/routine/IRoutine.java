/*
 * Defines the request surface of the room engine, grouped by feature: room, chat, audio, vote,
 * Q&A, live on demand, hongbao and tip, video, document and screen sharing. Most requests take an
 * OnTaskRet and return a boolean. A few query methods return their answer directly, and the
 * set-methods for configuration and event sinks return nothing. Modules reach the engine through
 * AbsModule.getRoutine, which asks the room set by setRoomFunc.
 */
package com.gensee.routine;

import com.gensee.pdu.AbsAnno;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

/**
 * The engine that talks to the room server. A request returns whether it was taken; its answer
 * comes later through the OnTaskRet and the event sinks set here.
 */
public interface IRoutine {
	/**
	 * Gets a log path along with the callback; the answer comes through the OnTaskRet.
	 */
	boolean createRTRoutine(String logPath, OnTaskRet ret);

	/**
	 * Three init variants: a launch code, ini text, or a web API with site, live and user ids.
	 */
	boolean init(String launchCode, OnTaskRet ret);

	boolean initWithParam(String ini, OnTaskRet ret);

	boolean initWithWebApi(String webApi, long siteId, String liveId, long userId, OnTaskRet ret);

	boolean routineRelease(OnTaskRet ret);

	boolean netChangeEx(OnTaskRet ret);

	/**
	 * These set-methods return void and take no OnTaskRet, unlike the requests below.
	 */
	void setExtraInitParam(ExtraInitParam param);

	void setLogLevel(int level);

	void setVideoHardwareDecode(boolean isHardwareDecode);

	void setAsHardwareDecode(boolean isHardwareDecode);

	void setAllowLodWithMic();

	/**
	 * One sink setter per IRTEvent event interface; QaEventImpl, for example, is an
	 * IRTEvent.IQaEvent that can be passed to setQaEvent.
	 */
	void setRoomEvent(IRTEvent.IRoomEvent event);

	void setChatEvent(IRTEvent.IChatEvent event);

	void setAuidoEvent(IRTEvent.IAudioEvent event);

	void setVideoEvent(IRTEvent.IVideoEvent event);

	void setDocEvent(IRTEvent.IDocEvent event);

	void setVoteEvent(IRTEvent.IVoteEvent event);

	void setLodEvent(IRTEvent.ILodEvent event);

	void setAsEvent(IRTEvent.IAsEvent event);

	void setQaEvent(IRTEvent.IQaEvent event);

	void setHongbaoEvent(IRTEvent.IHongbaoEvent event);

	// room
	boolean join(OnTaskRet ret);

	boolean leave(boolean isClose, OnTaskRet ret);

	/**
	 * Answers at once instead of through an OnTaskRet.
	 */
	UserInfo getMyUserInfo();

	boolean roomHandup(String word, OnTaskRet ret);

	boolean roomHanddown(boolean isAll, OnTaskRet ret);

	/**
	 * Most room requests name their target by a long user id.
	 */
	boolean roomRollcall(int serialNo, OnTaskRet ret);

	boolean roomRollcallAck(OnTaskRet ret);

	boolean roomSaveRollcallResult(OnTaskRet ret);

	boolean roomEjectUser(long userId, boolean isForbidIp, OnTaskRet ret);

	boolean roomPublish(byte state, OnTaskRet ret);

	boolean roomRecord(byte state, OnTaskRet ret);

	/**
	 * Its String key and long value have the same shape as the pairs passed to
	 * AbsModule.onRoomData.
	 */
	boolean roomSetData(String key, long value, OnTaskRet ret);

	boolean roomRename(long userId, String name, String udata, OnTaskRet ret);

	boolean roomGrantHost(long userId, OnTaskRet ret);

	boolean roomGrantPresentor(long userId, OnTaskRet ret);

	boolean roomOpenUserAudio(long userId, OnTaskRet ret);

	boolean roomCloseUserAudio(long userId, OnTaskRet ret);

	boolean roomOpenUserVideo(long userId, OnTaskRet ret);

	boolean roomCloseUserVideo(long userId, OnTaskRet ret);

	boolean roomPushUserQuantity2Web(boolean push, OnTaskRet ret);

	boolean roomPushUserList2Web(boolean push, OnTaskRet ret);

	boolean roomNotifyBroadcastMsg(String content, boolean flag, OnTaskRet ret);

	boolean roomPublishTime(OnTaskRet ret);

	boolean roomCallPhone(String peerId, OnTaskRet ret);

	boolean roomCancelCalling(String peerId, OnTaskRet ret);

	/**
	 * The list and current-centre queries answer at once. The centre is named by a String, the
	 * same type as IDCInfo.getId.
	 */
	IDCInfo[] roomIDCGetList();

	String roomIDCGetCurrent();

	boolean roomIDCSetCurrent(String idc, OnTaskRet ret);

	boolean lotteryBegin(OnTaskRet ret);

	/**
	 * The winning users are passed as one String, not as an array of ids.
	 */
	boolean lotteryEnd(String userIds, OnTaskRet ret);

	boolean lotteryCancel(OnTaskRet ret);

	// chat
	boolean chatWithPublic(String text, String rich, OnTaskRet ret);

	/**
	 * Unlike chatWithPublic, this request also names one receiver by user id.
	 */
	boolean chatWithPersion(String text, String rich, long receiverId, OnTaskRet ret);

	boolean chatEnable(long userId, boolean enable, OnTaskRet ret);

	// audio
	boolean audioOpenMic(OnTaskRet ret);

	boolean audioCloseMic(OnTaskRet ret);

	boolean audioOpenSpeaker(OnTaskRet ret);

	boolean audioCloseSpeaker(OnTaskRet ret);

	/**
	 * mute and vad are the wanted states; audioGetVadFlag only takes a callback for its answer.
	 */
	boolean audioMuteMic(boolean mute, OnTaskRet ret);

	boolean audioSetVadFlag(boolean vad, OnTaskRet ret);

	boolean audioGetVadFlag(OnTaskRet ret);

	// vote and card
	boolean voteAdd(VoteGroup group, OnTaskRet ret);

	boolean voteDel(String voteId, OnTaskRet ret);

	boolean votePublish(String voteId, boolean force, OnTaskRet ret);

	boolean votePublishResult(String voteId, OnTaskRet ret);

	boolean voteSubmit(VoteGroup group, OnTaskRet ret);

	boolean voteDeadline(String voteId, OnTaskRet ret);

	boolean voteAddThirdUrl(String url, OnTaskRet ret);

	/**
	 * The card answer is given as an array of item ids.
	 */
	boolean cardSubmit(int[] itemIds, OnTaskRet ret);

	// qa
	boolean qaAddQuestion(String question, OnTaskRet ret);

	/**
	 * Question ids here are Strings, the same type as QaQuestion.getId.
	 */
	boolean qaAddAnswer(String questionId, String answer, OnTaskRet ret);

	boolean qaPublish(String questionId, boolean publish, OnTaskRet ret);

	boolean qaPush2Panelist(String questionId, OnTaskRet ret);

	boolean qaAssign2Panelist(String questionId, long panelistId, OnTaskRet ret);

	boolean qaSetReplyByVoice(String questionId, boolean byVoice, OnTaskRet ret);

	boolean qaNowReplyingByVoice(String questionId, boolean now, OnTaskRet ret);

	boolean qaNowReplyingByText(String questionId, int duration, OnTaskRet ret);

	boolean qaSetState(boolean autoPush, boolean autoPublish, boolean enable, OnTaskRet ret);

	/**
	 * A void switch with no OnTaskRet.
	 */
	void qaHistoryOff(boolean off);

	// lod
	boolean lodStop(String id, OnTaskRet ret);

	// hongbao and tip
	boolean hongbaoCreateRandom(int money, int count, int timeLimit, boolean type, String comment, OnTaskRet ret);

	boolean hongbaoCreateForSomeBody(int money, int timeLimit, long recvUserId, String recvUserName, String comment,
			OnTaskRet ret);

	boolean hongbaoGrab(String hongbaoId, OnTaskRet ret);

	boolean hongbaoQueryGrabList(String hongbaoId, OnTaskRet ret);

	boolean hongbaoQueryList(OnTaskRet ret);

	boolean hongbaoQuerySelfGrabList(OnTaskRet ret);

	boolean hongbaoQueryBalance(OnTaskRet ret);

	boolean tipQueryTotalAmount(OnTaskRet ret);

	boolean tipQueryTopList(int topCount, OnTaskRet ret);

	// video
	boolean videoOpenCamera(OnTaskRet ret);

	boolean videoCloseCamera(OnTaskRet ret);

	/**
	 * Video display requests name the user whose video is shown or hidden.
	 */
	boolean videoDisplayVideo(long userId, OnTaskRet ret);

	boolean videoUndisplayVideo(long userId, OnTaskRet ret);

	boolean videoActive(long userId, boolean active, OnTaskRet ret);

	// doc
	boolean docOpen(String name, int type, AbsTaskRet ret);

	boolean docTranslateBegin(int docId, OnTaskRet ret);

	/**
	 * Carries one page of a document under conversion: its size, animation count, texts and image
	 * bytes, keyed by docId and pageId.
	 */
	boolean docTranslataData(int docId, int pageId, int width, int height, int aniCount, String pageTitle,
			String aniInfo, String text, String note, byte[] data, OnTaskRet ret);

	boolean docTranslateEnd(int docId, boolean ok, OnTaskRet ret);

	boolean docNewWhiteboard(String name, boolean createOnce, OnTaskRet ret);

	boolean docClose(int docId, boolean delOnServer, OnTaskRet ret);

	boolean docGotoPage(int docId, int pageId, boolean syn, OnTaskRet ret);

	/**
	 * Takes a page id and step, as PduDoc.onCmd does when the room goes to a page.
	 */
	boolean docGotoAnimation(int docId, int pageId, int step, boolean syn, OnTaskRet ret);

	/**
	 * The annotation carries its own document and page ids, as GSDocView sets them on a stroke,
	 * and both are also passed here.
	 */
	boolean docAddAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet ret);

	boolean docRemoveAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet ret);

	boolean docRemoveAllAnnotation(int docId, int pageId, OnTaskRet ret);

	// screen share
	boolean asPushModeEnable(boolean enable, OnTaskRet ret);

	boolean asBegin(boolean enable, OnTaskRet ret);

	boolean asEnd(OnTaskRet ret);

	/**
	 * The only boolean request without an OnTaskRet.
	 */
	boolean asForceKey();

	/**
	 * Pushes one frame's bytes with its rate, format code and size.
	 */
	boolean asPushData(byte[] data, int fps, int fmt, int width, int height, OnTaskRet ret);
}
