/*
 * Groups the callback contracts for each room module as nested interfaces: room, Q&A, red packet,
 * tip, live-on-demand, vote, chat, audio, video, document, screen sharing and file transfer. It
 * also defines the int and String code tables and enums those callbacks use. An implementation
 * takes on one nested interface, as ChatEventImpl does with IChatEvent. The interface constants
 * are implicitly public static final, so their values are compiled into the code that uses them,
 * and changing one means rebuilding every user.
 */
package com.gensee.routine;

import android.content.Context;
import android.os.Handler;

import com.gensee.card.Card;
import com.gensee.ft.FtFile;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.vote.VoteGroup;

public interface IRTEvent {
    /**
     * setHandler passes in an Android Handler, and exit lets a module be shut down.
     */
    public static interface IModule {
        public void setHandler(Handler h);

        public void exit();
    }

    public static interface IRoomEvent {
        /**
         * JR_OK (0) is the only success code. The other positive values name specific failures,
         * and GETPARAM and LIB_DISABLE sit apart at -1 and -2.
         */
        static interface JoinResult {
            static int JR_OK = 0;
            static int JR_ERROR = 1;
            static int JR_ERROR_LOCKED = 2;
            static int JR_ERROR_HOST = 3;
            static int JR_ERROR_LICENSE = 4;
            static int JR_ERROR_CODEC = 5;
            static int JR_ERROR_TIMESUP = 6;
            static int JR_ERROR_IP_DENY = 7;
            static int JR_ERROR_TOO_EARLY = 8;
            static int JR_ERROR_GETPARAM = -1;
            static int JR_ERROR_LIB_DISABLE = -2;
        }

        /**
         * Reason codes run from 0 to 4, with LR_NORMAL as 0.
         */
        static interface LeaveReason {
            static int LR_NORMAL = 0;
            static int LR_EJECTED = 1;
            static int LR_TIMESUP = 2;
            static int LR_CLOSED = 3;
            static int LR_EJECTED_IP_DENY = 4;
        }

        /**
         * Platform identifiers are given as strings rather than ints.
         */
        static interface AppPlatform {
            static String APP_PHONE = "phone";
            static String APP_TABLET = "tablet";
        }

        /**
         * These are consecutive codes, not bit flags. For example, UF_ROLE | UF_PRI gives 3, which
         * is UF_STATUS, so only one value can be carried at a time.
         */
        static interface UserUpdateFlag {
            static int UF_ALL = 0;
            static int UF_ROLE = 1;
            static int UF_PRI = 2;
            static int UF_STATUS = 3;
            static int UF_ORDER = 4;
        }

        /**
         * The up and down actions are powers of two, so they can be ORed into a mask. For example,
         * ROSTRUM | ASKER = 3, and (mask & SELF_ACTION_ASKER_DOWN) != 0 tests a single action.
         */
        static final int SELF_ACTION_ROSTRUM = 1;
        static final int SELF_ACTION_ASKER = 2;
        static final int SELF_ACTION_ROSTRUM_DOWN = 4;
        static final int SELF_ACTION_ASKER_DOWN = 8;
        /**
         * This holds the same value, 1, as SELF_ACTION_ROSTRUM.
         */
        static final int SELF_ACTION_VIDEO_UP = 1;

        /**
         * Each constant carries an explicit code from 0 to 6, returned by getValue. Because the
         * code is stored rather than taken from ordinal(), reordering the constants would not
         * change the codes. No lookup from a code back to a constant is provided.
         */
        static enum ModuleType {
            MODULE_CHAT(0), MODULE_AUDIO(1), MODULE_VIDEO(2), MODULE_DOC(3), MODULE_VOTE(4), MODULE_LOD(5), MODULE_AS(6);

            private int value;

            private ModuleType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public void OnInit(boolean bSuccess);


        /**
         * result takes one of the JoinResult codes above.
         */
        public void OnRoomJoin(int result, long myUserId, boolean svrFailover);


        /**
         * reason takes one of the LeaveReason codes.
         */
        public void OnRoomLeave(int reason);


        public void OnRoomReconnecting();


        public void OnRoomLock(boolean locked);


        public void OnRoomPublish(State publish);


        public void OnRoomRecord(State record);


        public void OnRoomData(String key, long value);


        public void OnRoomUserUpdate(UserInfo userInfo, int flag);


        public void OnRoomUserJoin(UserInfo user);


        public void OnRoomUserLeave(long userId);


        public void OnRoomBroadcastMsg(String content);


        public void OnRoomRollcall(int timeout);


        public void OnRoomRollcallAck(long userId);


        public void OnRoomHandup(long userId, String data);


        public void OnRoomHanddown(long userId);


        public void OnRoomSendLog();


        /**
         * This overload takes a fallback value, defVal, while the String overload below takes
         * none.
         */
        public int OnSettingQuery(String key, int defVal);


        public String OnSettingQuery(String key);

        /**
         * Both OnSettingSet overloads return a boolean result to the caller.
         */
        public boolean OnSettingSet(String key, int value);


        public boolean OnSettingSet(String key, String value);


        public void OnUpgradeNotify(String url);


        /**
         * The network level arrives as a single byte.
         */
        public void OnNetworkReport(byte level);


        public void OnNetworkBandwidth(int uplink, int downlink);


        public void OnLottery(byte type, String result);


        public void OnRoomWebLayoutChange(int newLayout);

        public void OnRoomPushUserQuantity2WebChange(boolean need2Push);

        public void OnRoomPushUserList2WebChange(boolean need2Push);


        public void OnRoomPhoneServiceStatus(boolean isOpen);


        void OnRoomPhoneCallingStatus(String callerId, int callType, int callStatus);
    }

    /**
     * The nine Q&A state codes run from 0x00 to 0x08 with no gaps.
     */
    public static interface IQAState {

        public static final int QA_STATE_QUESTION = 0x00;

        public static final int QA_STATE_ANSWER = 0x01;

        public static final int QA_STATE_PUBLISH = 0x02;

        public static final int QA_STATE_CANCEL_PUBLISH = 0x03;

        public static final int QA_STATE_PUSH = 0x04;

        public static final int QA_STATE_ASSIGN = 0x05;

        public static final int QA_STATE_VOICE_REPLY = 0x06;

        public static final int QA_STATE_VOICE_REPLYING = 0x07;

        public static final int QA_STATE_TEXT_REPLYING = 0x08;
    }

    /**
     * Because this extends IQAState, implementers can use the QA_STATE_* names without qualifying
     * them when reading the state argument of OnQaQuestion.
     */
    public static interface IQaEvent extends IQAState {
        public void onQaJoinConfirm(int result);


        public void OnQaSettingUpdate(boolean bAsk, boolean bVoice,
                                      boolean bPrivate);


        public void OnQaQuestion(QaQuestion question, int state);
    }

    /**
     * Red-packet results arrive as an int result code alongside the hongbao id, and amounts are
     * ints.
     */
    public static interface IHongbaoEvent {
        void onHongbaoCreate(int result, String hongbaoId);

        void onHongbaoGrabHongbao(int result, String hongbaoId, int amount);

        void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaos);

        void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabs);

        void onHongbaoQuerySelfGrabList(UserGrabInfo[] hongbaos);

        void onHongbaoQueryBalance(boolean history, int amount);

        void onHongbaoComingNotify(HongbaoInfo hongbao);

        void onHongbaoGrabbedNotify(String hongbaoid, GrabInfo grab, int amount);
    }

    public static interface ITipInfoEvent {
        /**
         * 查询总金额
         */
        public void onTipQueryTotalAmount(int result, int total);

        /**
         * 查询排行榜
         */
        public void onTipQueryTopList(int result, TipInfo[] tipInfos);

        /**
         * 通知打赏信息
         */
        public void onTipComingNotify(TipInfo tipInfo, int amount);

    }


    /**
     * Most callbacks here receive a LiveodItem, but onLodResourceRemove gets only the resource id.
     */
    public static interface ILodEvent {
        public void onLodJoinConfirm(boolean success);

        public void onLodFailed(String reason);

        public void onLodStart(LiveodItem item);

        public void onLodSkip(LiveodItem item);

        public void onLodPause(LiveodItem item);

        public void onLodStop(LiveodItem item);

        public void onLodPlaying(LiveodItem item);

        public void onLodResourceAdd(LiveodItem item);

        public void onLodResourceRemove(String resourceId);
    }

    /**
     * Each vote callback carries the VoteGroup together with a user id. The card callbacks that
     * follow pass their answer data as int arrays.
     */
    public static interface IVoteEvent {
        public void OnVoteJoinConfirm(boolean bRes);

        public void OnVoteAdd(VoteGroup group, long lUserId);

        public void OnVoteDel(VoteGroup group, long lUserId);

        public void OnVotePublish(VoteGroup group, long lUserId);

        public void OnVotePublishResult(VoteGroup group, long lUserId);

        public void OnVoteSubmit(VoteGroup group, long lUserId);

        public void OnVoteDeadline(VoteGroup group, long lUserId);

        public void OnVotePostUrl(String url, long lUserId);

        /**
         * 推送答题器
         */
        public void onCardPublish(Card card);


        /**
         * 答题结果
         */
        public void onCardResultPublish(int correctId, int total, int[] answerIds, int[] counts);

        /**
         * 提交结果
         */
        public void onCardSubmit(long userId, int[] answers);


        /**
         * 答题结束
         */
        public void onCardEnd();
    }

    /**
     * ChatEventImpl implements these callbacks. All of them take a UserInfo plus a plain and a
     * rich string, apart from the join and enable flags and the icon URL.
     */
    public static interface IChatEvent {
        public void OnChatJoinConfirm(boolean bRes);


        public void OnChatWithPersion(UserInfo user, String content,
                                      String rich);


        public void OnChatWithPanelist(UserInfo user, String content,
                                       String rich);


        public void OnChatWithPublic(UserInfo user, String content,
                                     String rich);


        public void OnChatMyselfEnable(boolean bOk);


        public void OnChatEmotionIconUpdate(String iconUrl);
    }

    /**
     * The declaration order here is private, broadcast, panelist, while ChatEventImpl maps msgType
     * 0 to public, 1 to panelist and 2 to private. ordinal() therefore cannot be used as that
     * msgType.
     */
    public static enum CHAT_TYPE {
        CHAT_TYPE_PRIVATE, CHAT_TYPE_BROADCAST, CHAT_TYPE_PANELIST
    }

    /**
     * Besides notifications, onGetContext asks the implementer to supply an Android Context.
     */
    public static interface IAudioEvent {
        public void onAudioJoinConfirm(boolean bRes);


        public void onAudioMicAvailable(boolean bAvailable);


        public void onAudioMicOpened();


        public void onAudioMicClosed();


        public void onAudioMicLevel(short volumeRatio);


        public void onAudioMicVolume(short volumeRatio);

        public void onAudioSpeakerAvailable(boolean bAvailable);


        public void onAudioSpeakerOpened();


        public void onAudioSpeakerClosed();


        public void onAudioSpeakerLevel(short volumeRatio);


        /**
         * This overload adds a long time next to the level.
         */
        public void onAudioSpeakerLevel(short volumeRatio, long time);


        public void onAudioSpeakerVolume(short volumeRatio);


        public void onAudioStreamPlayStatus(int playStatus);


        public Context onGetContext();
    }

    /**
     * Three layout choices, identified only by their enum constant.
     */
    public static enum LAYOUT_TYPE {


        LAYOUT_ALL, LAYOUT_VIDEO, LAYOUT_SINGLE
    }

    public static enum SYNC_MODE {
        /**
         * Manual
         */
        SYNC_NONE,
        /**
         * Automatic
         */
        SYNC_AUTO
    }

    /**
     * This mixes incoming notifications with requests the implementer must serve.
     * startCaptureVideo and stopCaptureVideo report success as a boolean, and getNumberOfCameras
     * and getDeviceName expose the device cameras.
     */
    public static interface IVideoEvent {
        public void onVideoJoinConfirm(boolean bRes);


        public void onVideoCameraAvailiable(boolean bAvailiable);


        public void onVideoCameraOpened();


        public void onVideoCameraClosed();


        public void onVideoJoin(UserInfo user);


        public void onVideoLeave(long userId);


        public void onVideoActived(UserInfo user, boolean b);


        public void onVideoDisplay(UserInfo user);


        public void onVideoUndisplay(long userId);

        boolean startCaptureVideo(long userId, String cameraId, int width,
                                  int height, int fps);

        boolean stopCaptureVideo();

        public void onVideoSyncDisplay(boolean bSync, long[] idList);

        int getNumberOfCameras();

        String getDeviceName(int cameraId);


        /**
         * The frame arrives with its width, height, format code and rotation, and size is passed
         * separately from the data array.
         */
        void onVideoData4Render(long userId, int width, int height,
                                int format, float rotate, byte[] data, int size);
    }

    /**
     * Documents are identified by an int docId and pages by an int pageId, while a removed
     * annotation is identified by a long annoId.
     */
    public static interface IDocEvent {
        public void onDocJoinConfirm(boolean bRes);


        public void onDocOpened(PduDoc doc);


        public void onDocClosed(int docId);


        public void onDocGotoPage(int docId, int pageId, int stamp);


        public void onDocGotoAnimation(int docId, int pageId, int step);


        public void onDocSavedOnServer(int docId, boolean bOK,
                                       boolean bAnnotation);


        public void onDocPageReady(int docId, PduPage page, byte[] data);


        public void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);


        public void onDocRemoveAnno(int docId, int pageId, long annoId);
    }

    /**
     * isAsPlaying and isSelfAsPlaying are queries answered by the implementer, unlike the on*
     * notifications.
     */
    public static interface IAsEvent {
        void onAsJoinConfirm(boolean success);

        void onAsBegin(long userId);

        void onAsEnd();

        void onAsData(byte[] data, int len, int mode);

        boolean isAsPlaying();

        boolean isSelfAsPlaying();

        void onAsPushModeBegin(long key);

        void onAsPushModeEnd(long key);

        void onAsPushModeForceKey(long key);
    }

    /**
     * The four layouts are numbered 0 to 3, with the doc and video variants interleaved, so the
     * doc and video codes do not form contiguous ranges.
     */
    public static interface IWebLayout {
        int WEB_LAYOUT_MAJOR_DOC = 0;
        int WEB_LAYOUT_MAX_VIDEO = 1;
        int WEB_LAYOUT_MAX_DOC = 2;
        int WEB_LAYOUT_MAJOR_VIDEO = 3;
    }


    /**
     * File ids are ints. Upload and download both go begin, progress and end, with the end
     * callback reporting success as bOk.
     */
    public static interface IFtEvent {
        public void onFtJoinConfirm(boolean bRes);

        public void onSettingUpdate(short set, int v);

        public void onFtNewFile(FtFile ftFile);

        public void onFtRemoveFile(int fileId);

        public void onFtFileUploadBegin(int fileId);

        /**
         * The implementer is asked for data from filePath starting at offset, to be placed into
         * bys, and returns an int.
         */
        public int onFtFileUploadGetData(String filePath, int offset,
                                         byte[] bys);

        public void onFtFileUpload(int fileId, int uploadSize);

        public void onFtFileUploadEnd(int fileId, boolean bOk);

        public void onFtFileDownloadBegin(int fileId);

        public void onFtFileDownload(int fileId, int offset, int length,
                                     byte[] bys);

        public void onFtFileDownloadEnd(int fileId, boolean bOk);
    }

    /**
     * Module state codes from 0 to 3, declared as bytes.
     */
    byte STATE_NONE = 0;
    byte STATE_RUNNING = 1;
    byte STATE_STOP = 2;
    byte STATE_PAUSE = 3;

    /**
     * Data categories, identified only by their enum constant.
     */
    enum DATA_TYPE {
        DOC_TYPE, LOD_TYPE, VOTE_TYPE, FT_TYPE
    }
}
