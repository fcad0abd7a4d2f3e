/*
 * Chat events for the app: the join result, messages received privately or publicly with their
 * sender, the chat on/off switch, and a private message to a given receiver. Each message comes
 * with a msg and a rich string.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IChatCallBack {
	void onChatJoinConfirm(boolean result);

	void onChatWithPersion(UserInfo user, String msg, String rich);

	void onChatWithPublic(UserInfo user, String msg, String rich);

	void onChatEnable(boolean enable);

	void onChatToPersion(long receiverId, String msg, String rich);
}
