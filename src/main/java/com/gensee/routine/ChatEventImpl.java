/*
 * Forwards chat events to a single registered IChatCallBack and sends outgoing public and private
 * chat through the routine. Incoming events are logged first and are then wrapped in Runnables
 * handed to postPool, inherited from AbsModule. Each send method calls the routine with a wrapped
 * OnTaskRet. On success, that wrapper reports the sent message back to the app before passing the
 * result on to the caller's own OnTaskRet. The chatCallBack field is the only state shared between
 * the event side and the send side.
 */
package com.gensee.routine;

import com.gensee.callback.IChatCallBack;
import com.gensee.room.AbsModule;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.RTLog;
import com.gensee.utils.StringUtil;

public class ChatEventImpl extends AbsModule implements IRTEvent.IChatEvent {

	private final static String TAG = ChatEventImpl.class.getSimpleName();
	/**
	 * While null, every incoming event is only logged and then dropped, and a successful private
	 * send reports nothing to the app.
	 */
	private IChatCallBack chatCallBack;

	public void setChatCallBack(IChatCallBack chatCallBack) {
		this.chatCallBack = chatCallBack;
	}

	@Override
	public void OnChatJoinConfirm(final boolean bRet) {
		RTLog.d(TAG, "OnChatJoinConfirm " + bRet);
		if (chatCallBack != null) {

			// The callback runs inside a Runnable handed to postPool, so when and on which thread
			// it runs is decided there, not by the caller of this event.
			postPool(new Runnable() {
				@Override
				public void run() {
					chatCallBack.onChatJoinConfirm(bRet);
				}
			});
		}
	}



	/*
	 * The method works by calling onChatWithPublic or onChatWithPanelist or onChatWithPersion
	 */
	private void onChatMessage(long userId, String userName, int msgType, String msg, String rich) {
		// Nothing shown here calls this private method.
		RTLog.d(TAG, "onChatMessage() called with: userId = [" + userId + "], userName = [" + userName + "], msgType = [" + msgType + "], msg = [" + msg + "], rich = [" + rich + "]");

		// A sender missing from UserManager still gets a UserInfo, built here with only its id and
		// name set, so the On* handlers below always receive a non-null user.
		UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);

		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setId(userId);
			userInfo.setName(userName);
		}

		// 0 = public, 1 = panelist, 2 = private
		if (msgType == 0) {
			OnChatWithPublic(userInfo, msg, rich);
		} else if (msgType == 1) {
			OnChatWithPanelist(userInfo, msg, rich);
		} else if (msgType == 2) {
			// Any msgType other than 0, 1 or 2 matches no branch, and the message is then only
			// seen in the debug log above.
			OnChatWithPersion(userInfo, msg, rich);
		}
	}

	@Override
	public void OnChatWithPersion(final UserInfo userInfo, final String msg, final String rich) {
		RTLog.d(TAG, "OnChatWithPersion " + userInfo.getName() + " : msg = " + msg + " rich = " + rich);
		if (chatCallBack != null) {
			postPool(new Runnable() {
				@Override
				public void run() {
					// When StringUtil.isEmpty reports rich as empty, the plain msg is passed in
					// the rich slot, so a text-only message still shows up as rich content.
					chatCallBack.onChatWithPersion(userInfo, msg, StringUtil.isEmpty(rich) ? msg : rich);
				}
			});
		}
	}

	@Override
	public void OnChatWithPanelist(UserInfo userInfo, String msg, String rich) {
		// Panelist messages are logged here but never reach chatCallBack.
		RTLog.d(TAG, "OnChatWithPanelist " + userInfo.getName() + " : " + msg);

	}

	@Override
	public void OnChatWithPublic(final UserInfo userInfo, final String msg, final String rich) {
		RTLog.d(TAG, "OnChatWithPublic " + userInfo.getName() + " : msg = " + msg + "  rich :" + rich);
		if (chatCallBack != null) {
			postPool(new Runnable() {
				@Override
				public void run() {
					chatCallBack.onChatWithPublic(userInfo, msg, StringUtil.isEmpty(rich) ? msg : rich);
				}
			});
		}
	}

	@Override
	public void OnChatMyselfEnable(final boolean enable) {
		RTLog.d(TAG, "OnChatEnable "  + enable);
		if (chatCallBack != null) {
			postPool(new Runnable() {
				@Override
				public void run() {
					chatCallBack.onChatEnable(enable);
				}
			});
		}
	}

	@Override
	public void OnChatEmotionIconUpdate(String iconUrl) {
		// The icon URL is only logged and is not forwarded.
		RTLog.d(TAG, "OnChatEmotionIconUpdate " + "iconUrl = " + iconUrl);
	}

	@Override
	protected String onGetLogTag() {
		return TAG;
	}

	/**
	 * A null text or rich returns false without calling the routine; otherwise the routine's own
	 * return value is passed back. On success, the message is echoed through OnChatWithPublic as
	 * coming from the local user, so the sender sees it before the caller's taskRet runs.
	 */
	public boolean chatWithPublic(final String sText, final String sRich, final OnTaskRet taskRet) {
		if (sText == null || sRich == null) {
			GenseeLog.w(TAG, "chatWithPublic err text = " + sText + " richText = " + sRich);
			return false;
		}

		return getRoutine().chatWithPublic(sText, sRich, new OnTaskRet() {
			@Override
			public void onTaskRet(boolean ret, int id, String desc) {
				if (ret) {
					OnChatWithPublic(UserManager.getIns().getMyUserInfo(), sText, sRich);
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, id, desc);
				}
			}
		});
	}

	/**
	 * Takes the receiver id first but hands it to the routine after the two strings. On success,
	 * onChatToPersion is called directly on the thread that delivers the task result, not through
	 * postPool, and it receives sRich unchanged, without the empty-rich fallback.
	 */
	public boolean chatWithPersion(final long receiveUserId, final String sText, final String sRich, final OnTaskRet taskRet) {
		if (sText == null || sRich == null) {
			GenseeLog.w(TAG, "chatWithPersion err text = " + sText + " richText = " + sRich);
			return false;
		}

		return getRoutine().chatWithPersion(sText, sRich, receiveUserId, new OnTaskRet() {
			@Override
			public void onTaskRet(boolean ret, int id, String desc) {
				if (ret){
					if (chatCallBack != null) {
						chatCallBack.onChatToPersion(receiveUserId,sText,sRich);
					}
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, id, desc);
				}
			}
		});
	}

}
