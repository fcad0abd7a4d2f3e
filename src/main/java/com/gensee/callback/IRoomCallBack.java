/*
 * Implemented by the app and called for room-wide events. These include init and join results,
 * leave and reconnect, lock, publish and record state, and chat and free mode. They also cover
 * key-value room data, users joining, updating and leaving, broadcasts, rollcall, hands up and
 * down, the phone service, network reports and lottery. The app also supplies a Context and
 * answers settings reads and writes, with int and String overloads.
 */
package com.gensee.callback;

import android.content.Context;

import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

/**
 * What the app hears of the room.
 */
public interface IRoomCallBack {
	Context onGetContext();

	void onInit(boolean result);

	void onRoomJoin(int result, UserInfo self, boolean svrFailover);

	void onRoomLeave(int reason);

	void onRoomReconnecting();

	void onRoomLock(boolean locked);

	void onRoomPublish(State state);

	void onRoomRecord(State state);

	void onChatMode(int chatMode);

	void onFreeMode(boolean isFree);

	void onRoomData(String key, long value);

	void onRoomUserJoin(UserInfo user);

	void onRoomUserUpdate(UserInfo user);

	void onRoomUserLeave(UserInfo user);

	void onRoomBroadcastMsg(String msg);

	void onRoomRollcall(int timeout);

	void onRoomRollcallAck(long userId);

	void onRoomHandup(long userId, String data);

	void onRoomHanddown(long userId);

	void onRoomPhoneServiceStatus(boolean isOpen);

	void onRoomPhoneCallingStatus(String phoneNumber, int callType, int callStatus);

	/**
	 * Settings are read and written through the app, so the app decides where they are kept and
	 * what a missing key returns.
	 */
	int onSettingQuery(String key, int defValue);

	String onSettingQuery(String key);

	void onSettingSet(String key, int value);

	void onSettingSet(String key, String value);

	void OnUpgradeNotify(String url);

	void onNetworkReport(byte level);

	void onNetworkBandwidth(int uplink, int downlink);

	void onLottery(byte type, String result);
}
