package com.gensee.room;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.doc.DocEventImpl;
import com.gensee.doc.IDocModule;
import com.gensee.entity.LoginResEntity;
import com.gensee.pdu.GSDocView;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.RTLog;
import com.gensee.video.VideoEventImpl;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.ILocalVideoView;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.util.List;

/**
 * 直播类型
 * IBase_音视频接口  IDoc_文档接口  IChat_交互接口 IVedio_视频接口 IQA_高级问答接口
 */
public class RtSdk {
    private static final String TAG = "RtSdk";

    public RtSdk() {
    }

    public static boolean loadLibrarys() {
        return RTRoom.loadLibrarys();
    }
//+++++++++++++用户管理接口UserInfo函数++++++++++++++

    /**
     * IBase_音视频接口
     * 获取所有用户列表，返回一个列表
     *
     * @return 所有用户列表
     */
    public List<UserInfo> geAllUsers() {
        // This returns the same list as getAllUsers, because both read UserManager's user list.
        return UserManager.getIns().getUserList();
    }

    /**
     * IBase_音视频接口
     * 获取所有用户列表，返回一个列表
     *
     * @return 所有用户列表
     */
    public List<UserInfo> getAllUsers() {
        return UserManager.getIns().getUserList();
    }

    /**
     * IBase_音视频接口
     * 得到所有用户列表 排序过
     *
     * @return 所有的用户列表
     */
    public List<UserInfo> getSortUsers() {
        // This reads the sorted list kept by UserManager, not a copy sorted here.
        return UserManager.getIns().getSortUserList();
    }

    /**
     * IBase_音视频接口
     * 根据用户的ID获取用户的信息
     *
     * @param userId 用户的ID
     * @return 用户的信息
     */
    public UserInfo getUserById(long userId) {
        return UserManager.getIns().getUserByUserId(userId);
    }

    /**
     * IBase_音视频接口
     * 得到自己的信息
     *
     * @return 自己的信息UserInfo
     */
    public UserInfo getSelfUserInfo() {
        return UserManager.getIns().getMyUserInfo();
    }

    /**
     * IBase_音视频接口
     * 清除所有用户
     */
    public void clearAllUsers() {
        // This clears the shared UserManager instance, so every RtSdk object sees the empty list
        // afterwards.
        UserManager.getIns().clear();
    }
//------------用户管理接口UserInfo函数------------

    //+++++++++++++房间管理接口IRoomInfo结构++++++++++++++

    /**
     * IBase_音视频接口
     * 参数初始化房间信息
     *
     * @param logPath     log文件名
     * @param paramInput  参数输入
     * @param roomCallBack 房间的回调
     * @return 参数初始化房间
     */
    public boolean initWithParam(String logPath, String paramInput, IRoomCallBack roomCallBack) {
        // Both init methods return the room's result directly. They differ only in how the room
        // input is given, either as a parameter string or as a launch code.
        return RTRoom.getIns().initRTRoom(logPath, paramInput, roomCallBack);
    }

    /**
     * IBase_音视频接口
     * launch初始化房间信息
     *
     * @param strLogStorePath log文件名
     * @param strLaunch       参数输入
     * @param roomCallBack    房间的回调
     * @return launch初始化房间
     */
    public boolean initWithLaunchCode(String strLogStorePath, String strLaunch, IRoomCallBack roomCallBack) {
        return RTRoom.getIns().initRt(strLogStorePath, strLaunch, roomCallBack);
    }

    /**
     * IBase_音视频接口
     * webapi初始化房间信息
     *
     * @param entity       登录时用户的信息
     * @param roomCallBack 房间的回调
     * @return webapi初始化房间
     */
    public boolean initWithWebApi(LoginResEntity entity, IRoomCallBack roomCallBack) {
        // A null entity returns false at once, and the room is not touched.
        if (entity != null) {
            // The four entity fields are passed on in this order: client api, site id, webcast id,
            // user id. They must keep that order to match the parameters of RTRoom.initWithWebApi.
            String domain = entity.getClientApi();
            long partener_id = entity.getSiteId();
            String id = entity.getWebcastId();
            long udata = entity.getUserId();

            return RTRoom.getIns().initWithWebApi(domain, partener_id, id, udata, roomCallBack);
        } else
            return false;
    }

    /**
     * IBase_音视频接口
     * 设置附加信息
     *
     * @param p 添加的信息
     */
    public void setExtraInitParam(ExtraInitParam p) {
        // The routine can be null, for example before the room is set up. In that case the extra
        // parameters are dropped without any sign to the caller.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.setExtraInitParam(p);
        }
    }

    /**
     * IBase_音视频接口
     * 举手是否成功
     *
     * @param word     文字说明
     * @param taskRet 回调
     * @return 举手是否成功
     */
    public boolean roomHandup(String word, OnTaskRet taskRet) {
        // This is the common wrapper pattern in this class. It fetches the routine on every call,
        // returns false when there is none, and otherwise returns the routine's own result. A
        // false result can therefore mean either that no routine exists or that the request was
        // refused.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomHandup(word, taskRet);
        }
        return false;
    }

    /**
     * 取消手
     *
     * @param isAll     是否全部
     * @param taskRet 回调
     * @return 取消是否成功
     */
    public boolean roomHanddown(boolean isAll, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomHanddown(isAll, taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 点名
     *
     * @param nSerialNo
     * @param taskRet
     * @return
     */
    public boolean roomRollcall(int nSerialNo, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomRollcall(nSerialNo, taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 点名响应
     *
     * @param taskRet
     * @return
     */
    public boolean roomRollcallAck(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomRollcallAck(taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 保存点名结果
     *
     * @param taskRet
     * @return
     */
    public boolean roomSaveRollcallResult(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomSaveRollcallResult(taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 根据用户ID将用户踢出房间
     *
     * @param userId    用户的ID
     * @param isForbidIp  是否禁止该IP
     * @param taskRet 回调函数
     * @return 设置是否成功
     */
    public boolean roomEjectUser(long userId, boolean isForbidIp, OnTaskRet taskRet) {
        // Ejecting a user goes through the room itself rather than the routine, so it has no null
        // check on the routine here.
        return RTRoom.getIns().ejectUser(userId, isForbidIp, taskRet);
    }

    /**
     * 发布房间
     *
     * @param byRzonFlag
     * @param taskRet    回调
     * @return
     */
    public boolean roomPublish(byte byRzonFlag, OnTaskRet taskRet) {
        return RTRoom.getIns().roomPublish(byRzonFlag, taskRet);
    }

    /**
     * 房间录制
     *
     * @param conf_state 状态
     * @param taskRet    回调
     * @return
     */
    public boolean roomRecord(byte conf_state, OnTaskRet taskRet) {
        return RTRoom.getIns().roomRecord(conf_state, taskRet);
    }

    /**
     * IBase_音视频接口
     * 根据用户信息加入房间
     *
     * @param taskRet 回调函数
     */
    public void join(OnTaskRet taskRet) {
        // join reports its outcome only through taskRet, because it returns nothing.
        RTRoom.getIns().join(taskRet);
    }

    /**
     * IBase_音视频接口
     * 退出房间
     *
     * @param byFlag 是否关闭房间
     * @return 退出是否成功
     */
    public boolean leave(boolean byFlag, OnTaskRet taskRet) {
        // When byFlag is true, the room is also closed on leaving, as the parameter comment
        // states.
        return RTRoom.getIns().leave(byFlag, taskRet);
    }

    /**
     * IBase_音视频接口
     * 释放房间资源
     *
     * @param taskRet
     */
    public void release(OnTaskRet taskRet) {
        // release reports its outcome only through taskRet.
        RTRoom.getIns().release(taskRet);
    }

    /**
     * IBase_音视频接口
     * 自由或聊者模式 默认false 聊着模式（音视频）
     *
     * @return 当前是否是自由模式
     */
    public boolean isFreeMode() {
        return RTRoom.getIns().isFreeMode();
    }

    /**
     * IBase_音视频接口
     * 设置自由模式
     *
     * @param freeMode 是否自由模式
     */
    public void setFreeMode(boolean freeMode) {
        RTRoom.getIns().setFreeMode(freeMode);
    }

    /**
     * IBase_音视频接口
     * 获取房间的模式 房间模式，会议（默认模式，所有人音视频都在线，有语聊）= 1，直播（主讲音视频在线，有语聊，其他人无音视频，无语聊） = 2，
     * 互动直播（主讲音视频在线，有语聊，其他人无音视频，有文字聊天） = 3，
     * 直播房间类型（1 会议、2 直播、3 互动直播、4 一对一） = 4
     *
     * @return 房间的模式
     */
    public int getChatMode() {
        return RTRoom.getIns().getChatMode();
    }

    /**
     * IBase_音视频接口
     * 设置听课者的模式，整个房间模式，会议（默认模式，所有人音视频都在线，有语聊） = 1，
     * 直播（主讲音视频在线，有语聊，其他人无音视频，无语聊）= 2，
     * 互动直播（主讲音视频在线，有语聊，其他人无音视频，有文字聊天）= 3
     * 只有主讲才能调用
     *
     * @param nChatMode 模式
     */
    public void setChatMode(int nChatMode) {
        // The parameter comment says only the presenter should call this. The mode value is
        // forwarded as given.
        RTRoom.getIns().setChatMode(nChatMode);
    }
//-------------房间管理接口IRoomInfo函数-------------

    //+++++++++++++视频接口IVideoModule函数++++++++++++++

    /**
     * IBase_音视频接口
     * 设置视频回调
     *
     * @param videoCallBack 视频回调函数
     */
    public void setVideoCallBack(IVideoCallBack videoCallBack) {
        RTRoom.getIns().setVideoCallBack(videoCallBack);
    }

    /**
     * IBase_音视频接口
     * 视频模块接口
     *
     * @param localVideoView 摄像头封装
     */
    public void setLocalVideoView(ILocalVideoView localVideoView) {
        ((VideoEventImpl) RTRoom.getIns().getVideoEvent()).setLocalVideoView(localVideoView);
    }

    /**
     * IBase_音视频接口
     * 显示视频
     *
     * @param userId    用户的ID
     * @param onTaskRet 显示视频的回调
     * @return
     */
    public boolean displayVideo(long userId, OnTaskRet onTaskRet) {
        RTLog.d(TAG, "bindDisplayVideo userId = " + userId);
        // The log line is written before the routine check, so it appears even when the call
        // returns false.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine == null) {
            return false;
        }

        return routine.videoDisplayVideo(userId, onTaskRet);
    }

    /**
     * IBase_音视频接口
     * 取消显示视频
     *
     * @param userId    用户的ID
     * @param onTaskRet 回掉
     * @return 是否取消显示
     */
    public boolean unDisplayVideo(long userId, OnTaskRet onTaskRet) {
        RTLog.d(TAG, "unDisplayVideo userId = " + userId);
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine == null) {
            return false;
        }

        return routine.videoUndisplayVideo(userId, onTaskRet);
    }

    /**
     * IBase_音视频接口
     * 主动打开音视频
     *
     * @param taskRet 回调
     * @return
     */
    public boolean videoOpenCamera(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.videoOpenCamera(taskRet);
        }

        return false;
    }

    /**
     * IBase_音视频接口
     * 关闭视频
     *
     * @param taskRet 操作回调{@link OnTaskRet}
     */
    public boolean videoCloseCamera(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.videoCloseCamera(taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 激活或取消激活用户的视频
     *
     * @param nSinalId  用户的ID
     * @param byFlag    是否激活
     * @param taskRet 回调的函数
     * @return 是否请求成功
     */
    public boolean videoActive(long nSinalId, boolean byFlag, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.videoActive(nSinalId, byFlag, taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 根据用户的ID打开视频
     *
     * @param userId  用户的ID
     * @param taskRet 回调函数
     * @return 是否打开成功
     */
    public boolean roomOpenUserVideo(long userId, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomOpenUserVideo(userId, taskRet);
        }
        return false;
    }

    /**
     * IBase_音视频接口
     * 关闭视频
     *
     * @param userId  用户的ID
     * @param taskRet 回调函数
     * @return 是否关闭成功
     */
    public boolean roomCloseUserVideo(long userId, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomCloseUserVideo(userId, taskRet);
        }
        return false;
    }
//-------------视频接口IVideoModule函数-------------

    //+++++++++++++屏幕共享接口IAsModule函数++++++++++++++

    /**
     * IAs_屏幕共享接口
     * 开启共享屏幕 回调事件
     *
     * @param asCallBack 回调内容
     */
    public void setAsCallBack(IAsCallBack asCallBack) {
        RTRoom.getIns().setAsCallBack(asCallBack);
    }

    /**
     * IAs_屏幕共享接口
     * 主讲人是否在开启共享屏幕
     *
     * @return 是否共享屏幕
     */
    public boolean isAsPlaying() {
        return RTRoom.getIns().isAsPlaying();
    }
//-------------屏幕共享接口IAsModule函数-------------


    //+++++++++++++广播接口ILodModule函数++++++++++++++

    /**
     * IBase_音视频接口
     * 开启广播 设置监听
     *
     * @param lodCallBack 广播回调函数
     */
    public void setLodCallBack(ILodCallBack lodCallBack) {
        RTRoom.getIns().setLodCallBack(lodCallBack);
    }
//-------------广播接口ILodModule函数-------------

    //+++++++++++++文档接口IDocModule函数++++++++++++++

    /**
     * IDoc_文档接口
     * 设置显示文档的View
     *
     * @param gsDocView document object
     */
    public void setDocView(final GSDocView gsDocView) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocView(gsDocView);
    }

    /**
     * IDoc_文档接口
     * 设置显示文档的View，新接口
     *
     * @param gsDocView document object
     */
    public void setGSDocViewGx(final GSDocViewGx gsDocView) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocViewGx(gsDocView);
    }

    /**
     * IDoc_文档接口
     * 获取文档接口的操作
     *
     * @return 文档接口的操作
     */
    public IDocModule getDocModule() {
        // The doc event is cast to DocEventImpl, which serves as the IDocModule returned to
        // callers.
        return (DocEventImpl) RTRoom.getIns().getDocEvent();
    }

    /**
     * IDoc_文档接口
     * 文档的回调函数
     *
     * @param docCallBack documents callback
     */
    public void setDocCallback(IDocCallBack docCallBack) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocCallbak(docCallBack);
    }
//-------------文档接口IDocModule函数-------------

    //+++++++++++++音频接口IAudioModule函数++++++++++++++

    /**
     * IAudio_音频接口
     * 音频模块回调
     *
     * @param audioCallBack 音频回调
     */
    public void setAudioCallback(IAudioCallBack audioCallBack) {
        RTRoom.getIns().setAudioCallBack(audioCallBack);
    }


    /**
     * IAudio_音频接口
     * 打开麦克风
     *
     * @param taskRet 回调函数
     */
    public boolean audioOpenMic(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.audioOpenMic(taskRet);
        }
        return false;
    }


    /**
     * IAudio_音频接口
     * 关闭麦克风
     *
     * @param taskRet 回调函数
     */
    public boolean audioCloseMic(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.audioCloseMic(taskRet);
        }
        return false;
    }


    /**
     * IAudio_音频接口
     * 打开用户的音频
     *
     * @param userId  用户的ID
     * @param taskRet 回调函数
     * @return 是否打开成功
     */
    public boolean openUserAudio(long userId, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomOpenUserAudio(userId, taskRet);
        }
        return false;
    }


    /**
     * IAudio_音频接口
     * 关闭用户的音频
     *
     * @param userId    用户的ID
     * @param onTaskRet 回调
     * @return 是否关闭成功
     */
    public boolean closeUserAudio(long userId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomCloseUserAudio(userId, onTaskRet);
        }
        return false;
    }

    /**
     * IAudio_音频接口
     * 关闭扬声器 音频模块
     *
     * @param taskRet
     * @return
     */
    public boolean audioCloseSpeaker(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.audioCloseSpeaker(taskRet);
        }
        return false;
    }

    /**
     * IAudio_音频接口
     * 打开扬声器 音频模块
     *
     * @param taskRet
     * @return
     */
    public boolean audioOpenSpeaker(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.audioOpenSpeaker(taskRet);
        }
        return false;
    }

    /**
     * IAudio_音频接口
     * 是否允许其他人听到声音
     *
     * @param isMuteMic 是否静音
     * @return 控制是否成功
     */
    public boolean audioMuteMic(boolean isMuteMic, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // A true result needs both a routine and a true result from the mute request. Either
        // failing gives false.
        if (routine != null && routine.audioMuteMic(isMuteMic, taskRet)) {
            return true;
        }
        return false;
    }

    /**
     * IAudio_音频接口
     * 是否语音激活
     *
     * @param isVadFlag 是否语音激活
     * @return 控制语音激活是否成功
     */
    public boolean audioSetVadFlag(boolean isVadFlag, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // This uses the same combined condition as audioMuteMic: false covers both a missing
        // routine and a refused request.
        if (routine != null && routine.audioSetVadFlag(isVadFlag, taskRet)) {
            return true;
        }
        return false;
    }


    /**
     * IAudio_音频接口
     * 获取语音激活的状态
     *
     * @return 是否语音激活
     */
    public boolean audioGetVadFlag(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The boolean result only tells whether the query was issued. The flag value itself is
        // returned through taskRet.
        if (routine != null && routine.audioGetVadFlag(taskRet)) {
            return true;
        }

        return false;
    }
//-------------音频接口IAudioModule函数-------------


    //+++++++++++++聊天接口IChatModule函数++++++++++++++

    /**
     * IChat_交互接口
     * 设置聊天回调
     *
     * @param chatCallBack 聊天回调函数
     */
    public void setChatCallback(IChatCallBack chatCallBack) {
        RTRoom.getIns().setChatCallBack(chatCallBack);
    }

    /**
     * IChat_交互接口
     * 公聊
     *
     * @param strText    文本信息
     * @param strRichText 格式化文本信息
     * @param taskRet    回调函数
     * @return 是否公聊成功
     */
    public boolean chatWithPublic(String strText, String strRichText, OnTaskRet taskRet) {
        // The chat event is cast to ChatEventImpl. Any other implementation returned by
        // getChatEvent would throw ClassCastException here.
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPublic(strText, strRichText, taskRet);
    }


    /**
     * IChat_交互接口
     * 私聊
     *
     * @param strText    文本信息
     * @param strRichText 格式化文本信息
     * @param accepter_id  接收者ID
     * @param taskRet    回调函数
     * @return 是否发送成功
     */
    public boolean chatWithPersion(String strText, String strRichText, long accepter_id, OnTaskRet taskRet) {
        // The arguments are reordered for the implementation, which takes the receiver id first
        // and then the two texts.
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPersion(accepter_id, strText, strRichText, taskRet);
    }

    /**
     * IChat_交互接口
     * 禁言
     *
     * @param user_id  用户ID
     * @param flag     是否允许聊天
     * @param taskRet 回调函数
     * @return 控制聊天是否成功
     */
    public boolean chatEable(long user_id, boolean flag, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.chatEnable(user_id, flag, taskRet);
        }
        return false;
    }
//-------------聊天接口IChatModule函数-------------


    //+++++++++++++投票接口IVoteModule函数++++++++++++++

    /**
     * IVote_投票接口
     * 投票返回结果字段定义
     * 1、在投票回调中需要提交投票结果调用 {@link #voteSubmit(VoteGroup, OnTaskRet)} 接口，此接口执行的结果将是异步回调返回，因此在开发者需要组装数据时需要先判断非法性，以便提示用户重新组装数据。
     * 2、response 的类型定义如下：
     * SUCCESS 请求执行结果成功，但需要等待异步回调的返回；
     * VOTE_NAME_EMPTY 调查（投票）标题没有填写；
     * QUESTON_NAME_EMPTY 调查（投票）中有问题标题为空；
     * QUESTION_LIST_EMPTY 调查（投票）中问题数量为 0；
     * ANSWER_LIST_EMPTY 调查（投票）中某问题下答案数量为 0；
     * ANSWER_CONTENT_EMPTY 调查（投票）中某答案的内容为空；
     * VOTE_NO_ANSWER_SELECTED 提交的投票中有题目未选答案。
     */
    public static class VoteResult {
        /**
         * The values are zero or negative: 0 means the local checks passed, and -1 to -6 each name
         * one failed check.
         */
        public static final int SUCCESS = 0;
        /**
         * 调查（投票）标题没有填写
         */
        public static final int VOTE_NAME_EMPTY = -1;
        /**
         * 调查（投票）中有问题标题为空
         */
        public static final int QUESTON_NAME_EMPTY = -2;
        /**
         * 调查（投票）中问题数量为 0
         */
        public static final int QUESTION_LIST_EMPTY = -3;
        /**
         * 调查（投票）中某问题下答案数量为 0
         */
        public static final int ANSWER_LIST_EMPTY = -4;
        /**
         * 调查（投票）中某答案的内容为空
         */
        public static final int ANSWER_CONTENT_EMPTY = -5;
        /**
         * 提交的投票中有题目未选答案
         */
        public static final int VOTE_NO_ANSWER_SELECTED = -6;
    }

    /**
     * IVote_投票接口
     * 设置投票回调
     *
     * @param voteCallBack 投票回调函数
     */
    public void setVoteCallback(IVoteCallBack voteCallBack) {
        RTRoom.getIns().setVoteCallBack(voteCallBack);
    }

    /**
     * IVote_投票接口
     * 新建投票
     *
     * @param vote     一个 Vote 组包含了完整的调查（投票）结构
     * @param taskRet 新建投票的回调结果
     * @return
     */
    public int voteAdd(VoteGroup vote, OnTaskRet taskRet) {
        List<VoteQuestion> listQuestion;
        List<VoteAnswer> listAnswer;
        int i = 0, j = 0, nRet = 0;
        boolean bFind = false;
        VoteQuestion vq;
        VoteAnswer va;
        // The checks run in a fixed order, and the first failing check decides the result: empty
        // title (-1), no questions (-3), an empty question title (-2), a question with no answers
        // (-4), then an empty answer text (-5). The codes match the constants in VoteResult.
        if ("".equals(vote.getM_strText())) {
            nRet = VoteResult.VOTE_NAME_EMPTY; /*调查（投票）标题没有填写*/
        } else {
            listQuestion = vote.getM_questions();
            // The title is non-empty at this point. An empty question list yields -3 before any
            // per-question loop runs.
            if (listQuestion.size() <= 0) {
                nRet = VoteResult.QUESTION_LIST_EMPTY; /*调查（投票）中问题数量为 0*/
            } else {
                // This finds the first question whose title equals "". The loop breaks on the
                // first hit, because the code only needs to know that such a question exists.
                for (i = 0; i < listQuestion.size(); i++) {
                    vq = listQuestion.get(i);
                    if ("".equals(vq.getM_strText())) {
                        bFind = true;
                        break;
                    }
                }
                // bFind is shared across all three scans. It is still false whenever a later scan
                // is reached, because a true value always ends in an error code branch first.
                if (bFind) {
                    nRet = VoteResult.QUESTON_NAME_EMPTY; /*调查（投票）中有问题标题为空*/
                } else {
                    // Every question title is non-empty at this point. This scan only looks for a
                    // question with an empty answer list.
                    for (i = 0; i < listQuestion.size(); i++) {
                        vq = listQuestion.get(i);
                        if (vq.getM_answers().size() <= 0) {
                            bFind = true;
                            break;
                        }
                    }
                    if (bFind) {
                        nRet = VoteResult.ANSWER_LIST_EMPTY; /*调查（投票）中某问题下答案数量为 0*/
                    } else {
                        // The nested scan breaks out of both loops once any answer text equals "".
                        // Without the outer check on bFind, the search would carry on with the
                        // next question.
                        for (i = 0; i < listQuestion.size(); i++) {
                            vq = listQuestion.get(i);
                            listAnswer = vq.getM_answers();
                            for (j = 0; j < listAnswer.size(); j++) {
                                va = listAnswer.get(j);
                                if ("".equals(va.getM_strText())) {
                                    bFind = true;
                                    break;
                                }

                            }
                            if (bFind) {
                                break;
                            }
                        }
                        if (bFind) {
                            nRet = VoteResult.ANSWER_CONTENT_EMPTY; /*调查（投票）中某答案的内容为空*/
                        } else {
                            // The vote is handed to the routine only after all five checks pass.
                            // The result of the add itself arrives later through taskRet.
                            IRoutine routine = RTRoom.getIns().getRoutine();
                            if (routine != null) {
                                routine.voteAdd(vote, taskRet);
                            }
                        }
                    }
                }
            }
        }

        // 0 (VoteResult.SUCCESS) means the request passed validation. Any negative value means
        // nothing was sent and taskRet will not be called.
        return nRet;
    }


    /**
     * IVote_投票接口
     * 删除投票，在投票未发布前开发者可以删除列表中的投票
     *
     * @param voteId         为需要删除的投票ID
     * @param onTaskRet 投票删除结果异步回调
     */
    public void voteDel(String voteId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.voteDel(voteId, onTaskRet);
        }
    }

    /**
     * IVote_投票接口
     * 发布投票
     *
     * @param voteId        投票的ID
     * @param forceAnswer     是否强制作答
     * @param onTaskRet 发布投票的回调
     */
    public void votePublish(String voteId, boolean forceAnswer, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.votePublish(voteId, forceAnswer, onTaskRet);
        }
    }

    /**
     * IVote_投票接口
     * 发布调查结果 指定的是在投票时设置的 voteId
     *
     * @param voteId         为投票的ID
     * @param onTaskRet 发布投票的结果
     */
    public void votePublishResult(String voteId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.votePublishResult(voteId, onTaskRet);
        }
    }

    /**
     * IVote_投票接口
     * 向主讲提交答案
     *
     * @param voteGroup      一个Vote组包含了完整的调查（投票）结构
     * @param onTaskRet 答题成功回调函数
     * @return 提交答案结果
     */
    public int voteSubmit(VoteGroup voteGroup, OnTaskRet onTaskRet) {
        int nRet = 0;
        // A group without a chosen answer is rejected locally with -6 (VOTE_NO_ANSWER_SELECTED),
        // and it never reaches the routine.
        if (!voteGroup.haveAnswer()) {
            nRet = VoteResult.VOTE_NO_ANSWER_SELECTED; /*提交的投票中有题目未选答案*/
        } else {
            // Once the answer check passes, the return value is 0 even when there is no routine.
            // The outcome of the submission comes only through onTaskRet.
            IRoutine routine = RTRoom.getIns().getRoutine();
            if (routine != null) {
                routine.voteSubmit(voteGroup, onTaskRet);
            }
        }
        // The return value uses the same codes as VoteResult, but only 0 and -6 can occur here.
        return nRet;
    }

    /**
     * IVote_投票接口
     * 截止投票
     *
     * @param strVoteId     为要截止的投票ID
     * @param onTaskRet 截止投票后回调
     */
    public void voteDeadline(String strVoteId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.voteDeadline(strVoteId, onTaskRet);
        }
    }

    /**
     * IVote_投票接口
     *
     * @param strWebUrl      是一个H5调查（投票）的URL
     * @param onTaskRet 添加调查（投票）后回调
     */
    public void voteAddThirdUrl(String strWebUrl, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.voteAddThirdUrl(strWebUrl, onTaskRet);
        }
    }
//-------------投票接口IVoteModule函数-------------

    //+++++++++++++卡片接口ICardModule函数++++++++++++++

    /**
     * ICard_卡片接口
     * 提交卡片的结果集，在教师端开启卡片模式，并设置ICardCallBack监听，开发者会在ICardCallBack的onCardBegin收到教师端发出的卡片的完整数据
     *
     * @param selectItemIds  所有卡片的设置数据，所选答案的ID数组
     * @param onTaskRet 答题后回调
     */
    public void cardSubmit(int[] selectItemIds, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.cardSubmit(selectItemIds, onTaskRet);
        }
    }
//-------------卡片接口ICardModule函数-------------

    //+++++++++++++高级问答接口IQAModule函数++++++++++++++

    /**
     * IQA_高级问答接口
     * 问答回调
     *
     * @param qaCallback 问答回调
     */
    public void setQACallback(IQACallback qaCallback) {
        RTRoom.getIns().setQACallback(qaCallback);
    }

    /**
     * IQA_高级问答接口
     * 添加问题
     *
     * @param strQuestion 问题内容
     * @param onTaskRet 回调
     * @return 是否添加成功
     */
    public boolean qaAddQuestion(String strQuestion, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaAddQuestion(strQuestion, onTaskRet);
        }
        return false;
    }


    /**
     * IQA_高级问答接口
     * 添加答案，主讲才有权限添加答案
     *
     * @param strQuId     问题ID
     * @param strAnswer2Fix 添加的答案
     * @param onTaskRet 添加答案后回调
     * @return 是否添加答案
     */
    public boolean qaAddAnswer(String strQuId, String strAnswer2Fix, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaAddAnswer(strQuId, strAnswer2Fix, onTaskRet);
        }
        return false;
    }

    /**
     * IQA_高级问答接口
     * 发布问题
     *
     * @param strQuId      需要发布的问题ID
     * @param isPublish   是否发布
     * @param onTaskRet 回调函数
     * @return
     */
    public boolean qaPublish(String strQuId, boolean isPublish, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaPublish(strQuId, isPublish, onTaskRet);
        }
        return false;
    }

    /**
     * IQA_高级问答接口
     * 将此问题推送到嘉宾端
     *
     * @param strQuId     需要发布的问题ID
     * @param onTaskRet 回调函数
     * @return
     */
    public boolean qaPush2Panelist(String strQuId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaPush2Panelist(strQuId, onTaskRet);
        }
        return false;
    }

    /**
     * IQA_高级问答接口
     * 将此问题推送到指定嘉宾端 请选择正确分类，指定嘉宾或作为全体嘉宾推送
     *
     * @param strQuId     问题ID
     * @param panelist_id  嘉宾ID
     * @param onTaskRet 回调函数
     * @return
     */
    public boolean qaAssign2Panelist(String strQuId, long panelist_id, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaAssign2Panelist(strQuId, panelist_id, onTaskRet);
        }
        return false;
    }

    /**
     * IQA_高级问答接口
     * 设计此问题是否已语音回答
     *
     * @param strQuId           问题ID
     * @param isReplyByVoice  是否语音回答
     * @param onTaskRet  回调函数
     * @return
     */
    public boolean qaSetReplyByVoice(String strQuId, boolean isReplyByVoice, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaSetReplyByVoice(strQuId, isReplyByVoice, onTaskRet);
        }

        return false;
    }

    /**
     * IQA_高级问答接口
     * 正在使用语音回答问题
     *
     * @param strQuId  回答此问题的ID
     * @param isNow   是否现在
     * @param onTaskRet 回调函数
     * @return
     */
    public boolean qaNowReplyingByVoice(String strQuId, boolean isNow, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaNowReplyingByVoice(strQuId, isNow, onTaskRet);
        }
        return false;
    }

    /**
     * IQA_高级问答接口
     * 正在使用文字回答问题
     *
     * @param strQuId         问题ID
     * @param nTextReplyDuration 时长
     * @param onTaskRet    回调函数
     * @return
     */
    public boolean qaNowReplyingByText(String strQuId, int nTextReplyDuration, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaNowReplyingByText(strQuId, nTextReplyDuration, onTaskRet);
        }
        return false;
    }


    /**
     * IQA_高级问答接口
     * 设置自动推送到嘉宾端，设置后将默认推送或发布问题
     *
     * @param isAutoPushQuestion   是否自动推送新问题到嘉宾端
     * @param isAutoPublishQuestion 是否直接将新问题发布
     * @param isQAEnable          是否可继续添加问题
     * @param onTaskRet       回调onQA
     * @return
     */
    public boolean qaSetState(boolean isAutoPushQuestion, boolean isAutoPublishQuestion, boolean isQAEnable, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.qaSetState(isAutoPushQuestion, isAutoPublishQuestion, isQAEnable, onTaskRet);
        }

        return false;
    }

    /**
     * IQA_高级问答接口
     * 进入房间时会进行问答历史记录的查询
     *
     * @param isOff 设置历史记录开关，true则不进行历史记录的查询，false则进行历史记录的查询，默认false
     */
    public void qaHistoryOff(boolean isOff) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.qaHistoryOff(isOff);
        }
    }
//-------------高级问答接口IQAModule函数-------------

    //-------------一些需要注意的问题函数-------------

    /**
     * 设置日志过滤级别
     */
    public void setLogLevel(int level) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            routine.setLogLevel(level);
        }
    }

    /**
     * 是否打开硬件解码
     *
     * @param isHardwareDecode
     */
    public void setHardwareDecode(boolean isHardwareDecode) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            // One flag drives both video and screen-share decoding, so the two cannot be set apart
            // through this method.
            routine.setVideoHardwareDecode(isHardwareDecode);
            // This setting is applied only when a routine already exists. Calling it before that
            // point has no effect.
            routine.setAsHardwareDecode(isHardwareDecode);
        }

    }

    /**
     * 允许客户端在开启音频时开启全员音视
     */
    public void setAllowLodWithMic() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            routine.setAllowLodWithMic();
    }

    /**
     * 开启抽奖
     *
     * @param onTaskRet 回调函数
     * @return
     */
    public boolean lotteryBegin(OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.lotteryBegin(onTaskRet);
        return false;
    }

    /**
     * 主讲端接口：开始出奖
     *
     * @param user_ids  用户ID
     * @param onTaskRet 成功回调
     * @return
     */
    public boolean lotteryEnd(String user_ids, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.lotteryEnd(user_ids, onTaskRet);
        return false;
    }

    /**
     * 主讲端接口：取消抽奖
     *
     * @param onTaskRet
     * @return
     */
    public boolean lotteryCancel(OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.lotteryCancel(onTaskRet);
        return false;
    }

    public boolean roomPublishTime(OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // This follows the same routine null pattern: without a routine it returns false.
        if (routine != null)
            return routine.roomPublishTime(onTaskRet);

        return false;
    }

    /**
     * 修改用户名称，附加数据为空
     *
     * @param userId    用户ID
     * @param nickName  新的名称
     * @param onTaskRet
     * @return
     */
    public boolean roomRename(long userId, String nickName, OnTaskRet onTaskRet) {
        // This overload passes "" as the extra user data. It has the same effect as calling the
        // four-argument form with an empty udata.
        return roomRename(userId, nickName, "", onTaskRet);
    }

    public boolean roomRename(long userId, String nickName, String udata, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomRename(userId, nickName, udata, onTaskRet);
        return false;
    }

    public boolean roomGrantHost(long userId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomGrantHost(userId, onTaskRet);
        return false;
    }

    public boolean roomGrantPresentor(long userId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomGrantPresentor(userId, onTaskRet);
        return false;
    }

    public boolean roomPushUserCount2Web(boolean byFlag, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomPushUserQuantity2Web(byFlag, onTaskRet);
        return false;
    }

    public boolean roomPushUserList2Web(boolean byFlag, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomPushUserList2Web(byFlag, onTaskRet);
        return false;
    }

    public boolean roomNotifyBroadcastMsg(String content, boolean byFlag, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomNotifyBroadcastMsg(content, byFlag, onTaskRet);
        return false;
    }

    /**
     * 呼叫电话
     *
     * @param peer_id
     * @param onTaskRet
     * @return
     */
    public boolean roomCallPhone(String peer_id, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomCallPhone(peer_id, onTaskRet);
        return false;
    }

    /**
     * 取消电话呼叫
     *
     * @param peer_id
     * @param onTaskRet
     */
    public boolean roomCancelCalling(String peer_id, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.roomCancelCalling(peer_id, onTaskRet);
        return false;
    }

    /**
     * 获取连接IDC列表
     *
     * @return
     */
    public IDCInfo[] getIDCs() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomIDCGetList();
        }
        // Without a routine this returns null, not an empty array, so callers must check for null.
        return null;
    }

    /**
     * 获取当前连接的IDC
     *
     * @return
     */
    public String getCurIDC() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomIDCGetCurrent();
        }
        // Without a routine this returns "" rather than null.
        return "";
    }

    /**
     * 设置连接的IDC
     *
     * @param idc
     * @param onTaskRet
     * @return
     */
    public boolean setCurIDC(String idc, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomIDCSetCurrent(idc, onTaskRet);
        }
        return false;
    }

    /**
     * 设置房间数据
     *
     * @param role
     * @param userId
     * @param onTaskRet
     * @return
     */
    public boolean roomSetData(String role, long userId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.roomSetData(role, userId, onTaskRet);
        }
        return false;
    }

    /**
     * 主动停止广播
     *
     * @param playId
     * @param onTaskRet
     * @return
     */
    public boolean lodStop(String playId, OnTaskRet onTaskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.lodStop(playId, onTaskRet);
        }
        return false;
    }

    public void asBegin(Activity activity) {
        // The screen-share event is fetched from the room and cast to AsEventImpl before use. A
        // null event means the call is skipped.
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (asEvent != null) {
            ((AsEventImpl) asEvent).asBegin(activity);
        }
    }

    public void asAddFloatWindowView(View floatView, WindowManager.LayoutParams wParam) {
        // This uses the same null check and cast as asBegin. The view and layout parameters are
        // passed through unchanged.
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (asEvent != null) {
            ((AsEventImpl) asEvent).asAddFloatWindowView(floatView, wParam);
        }
    }

    public boolean asForceKey() {
        // Unlike the other screen-share methods, this call goes through the routine and not the
        // screen-share event.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null) {
            return routine.asForceKey();
        }
        return false;
    }

    public void asEnd() {
        // Ending screen share is skipped when no screen-share event exists.
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (asEvent != null) {
            ((AsEventImpl) asEvent).asEnd();
        }
    }

    public void setAsHardEncode(boolean isEnable) {
        // The hard-encode setting goes to the screen-share event, whereas the hardware decode
        // settings go through the routine.
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (asEvent != null) {
            ((AsEventImpl) asEvent).setAsHardEncode(isEnable);
        }
    }


    /**
     * 是否已经生成堆栈日志
     *
     * @return
     */
    public boolean containsStackLog() {
        // This only reports whether a stack log file exists. It does not read or upload the file.
        return GenseeLog.containsStackFile();
    }

    /**
     * 上报日志
     *
     * @param desc             备注
     * @param bOnlyReportStack 仅仅上报堆栈日志
     * @param bZipLog          压缩当前所有日志
     */
    public String reportDiagonse(String desc, boolean bOnlyReportStack, boolean bZipLog) {
        // This delegates to the room. The returned string comes straight from
        // RTRoom.reportDiagonse.
        return RTRoom.getIns().reportDiagonse(desc, bOnlyReportStack, bZipLog);
    }

//++++++++++++红包++++++++++
    /**
     * 设置红包回调
     *
     * @param hongbaoCallBack
     */
    public void setHongbaoCallback(IHongbaoCallBack hongbaoCallBack) {
        RTRoom.getIns().setHongbaoCallback(hongbaoCallBack);
    }

    /**
     * @param nHongBaoMoney     红包的总金额
     * @param nHongbaoCount     红包的总个数
     * @param dwTimeLimit       红包的开放有效时间
     * @param hongBaoType       红包是否固定金额
     * @param strHongbaoComment 红包的祝福语
     * @param taskRet           红包的成功回调
     * @return
     */
    public boolean hongbaoCreateRandom(int nHongBaoMoney, int nHongbaoCount, int dwTimeLimit, boolean hongBaoType, String strHongbaoComment, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // Money, count and time limit are all passed through as given. No range check is made
        // here.
        if (routine != null)
            return routine.hongbaoCreateRandom(nHongBaoMoney, nHongbaoCount, dwTimeLimit, hongBaoType, strHongbaoComment, taskRet);
        return false;
    }

    /**
     * @param nHongBaoMoney     红包的总金额
     * @param dwTimeLimit       红包的开放有效时间
     * @param llRecvUser        接收红包的用户ID
     * @param strRecvUserName   接收红包的用户名
     * @param strHongbaoComment 红包的祝福语
     * @param taskRet           红包的成功回调
     * @return
     */
    public boolean hongbaoCreateForSomeBody(int nHongBaoMoney, int dwTimeLimit, long llRecvUser, String strRecvUserName, String strHongbaoComment, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The receiver is identified by both id and name, and both are forwarded unchanged.
        if (routine != null)
            return routine.hongbaoCreateForSomeBody(nHongBaoMoney, dwTimeLimit, llRecvUser, strRecvUserName, strHongbaoComment, taskRet);
        return false;
    }

    /**
     * @param strRandomHongbaoId
     * @param taskRet
     * @return
     */
    public boolean hongbaoGrab(String strRandomHongbaoId, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.hongbaoGrab(strRandomHongbaoId, taskRet);
        return false;
    }

    /**
     * @param strRandomHongbaoId
     * @param taskRet
     * @return
     */
    public boolean hongbaoQueryGrabList(String strRandomHongbaoId, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.hongbaoQueryGrabList(strRandomHongbaoId, taskRet);
        return false;
    }

    /**
     * @param taskRet
     * @return
     */
    public boolean hongbaoQueryList(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.hongbaoQueryList(taskRet);
        return false;
    }

    /**
     * @param taskRet
     * @return
     */
    public boolean hongbaoQuerySelfGrabList(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.hongbaoQuerySelfGrabList(taskRet);
        return false;
    }

    /**
     * @param taskRet
     * @return
     */
    public boolean hongbaoQueryBalance(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.hongbaoQueryBalance(taskRet);
        return false;
    }
//-----------红包-----------

//++++++++++++打赏++++++++++++
    /**
     * 设置打赏信息的回调
     *
     * @param tipInfoBack
     */
    public void setTipInfoCallback(ITipInfoCallBack tipInfoBack) {
        RTRoom.getIns().setTipInfoCallback(tipInfoBack);

    }

    /**
     * @param taskRet
     * @return
     */
    public boolean tipQueryTotalAmount(OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine != null)
            return routine.tipQueryTotalAmount(taskRet);
        return false;
    }

    /**
     * @param nTopCount
     * @param taskRet
     * @return
     */
    public boolean tipQueryTopList(int nTopCount, OnTaskRet taskRet) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // nTopCount is forwarded unchecked. The list itself arrives through taskRet.
        if (routine != null)
            return routine.tipQueryTopList(nTopCount, taskRet);
        return false;
    }
//-----------打赏-----------

}
