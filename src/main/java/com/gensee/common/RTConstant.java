/*
 * Shared constants for the SDK: storage paths, room callback event codes, room data keys and
 * preference keys. Each nested interface groups one kind of value and holds no logic.
 */
package com.gensee.common;

import android.os.Environment;

public interface RTConstant {

	/**
	 * Built once, when the interface is first initialised, from the external storage root. It ends
	 * with a slash so LOG_DIR can append "log/" directly.
	 */
	public static final String FILE_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/gensee/rtsdk/";

	public static final String LOG_DIR = FILE_DIR + "log/";

	public static final String EMPTY_NOTE = "is not allowed empty!";

	/**
	 * Integer codes for room events, from 1 to 22. No two codes in this interface are the same.
	 */
	public interface RoomBack {
		public static final int ON_JOINCONFIRM = 1;
		public static final int ON_USERJOIN = 2;
		public static final int ON_USERUPDATE = 3;
		public static final int ON_USERLEAVE = 4;
		public static final int ON_LEAVE = 5;
		public static final int ON_RECONNECTING = 6;
		public static final int ON_LOCK = 7;
		public static final int ON_PUBLISH = 8;
		public static final int ON_RECORD = 9;
		public static final int ON_DATA = 10;
		public static final int ON_BROADCASTMSG = 11;
		public static final int ON_ROLLCALL = 12;

		public static final int ON_HANDUP = 13;
		public static final int ON_HANDDOWN = 14;
		public static final int ON_SETTINGSET = 15;
		public static final int ON_ROLLCALLACK = 16;
		public static final int ON_DATA_CLASS_MODE = 17;
		public static final int ON_DATA_CHAT_MODE = 18;

		public static final int ON_JOIN_OK = 19;
		public static final int ON_JOIN_INIT = 20;
		public static final int ON_UPGRADENOTIFY = 21;
		public static final int ON_CLASS_MODE_ERROR = 22;
	}

	/**
	 * String keys for room data. The trailing comments give the type of value stored under each
	 * key.
	 */
	public interface RTRoomDataKey {
		public static String KEY_USER_ROSTRUM = "user.rostrum";// (int)登录主讲
		public static String KEY_USER_ASKER = "user.asker";// (int)请求发言用户
		public static String KEY_USER_ASKER_1 = "user.asker.1";// (int)请求发言用户
		public static String KEY_USER_ASKER_2 = "user.asker.2";// (int)请求发言用户
		public static String KEY_USER_ASKER_3 = "user.asker.3";// (int)请求发言用户
		public static String KEY_CLASS_MODE = "class.mode";// (int)主动上课方式
		public static String KEY_CHAT_MODE = "chat.mode";// (int)聊天方式
		public static String KEY_PANELIST_MIC_ENABLE = "panelist.mic.enable";// (boolean)
																			// 使能嘉宾的麦克风
		public static String KEY_SCREEN_LOC = "screen.lock";// (boolean)锁定屏幕操作
		public static String KEY_ASKER_ANNO = "asker.anno";// (int)当前请求发言用户的白板标示
		public static String KEY_HONGBAO_KEY = "hongbao.key";// 红包key

	}

	/**
	 * Key names for values saved after a successful login: account, domain and room number.
	 */
	public interface ShareKey {
		// 上次登录成功的用户帐号
		String ACCOUT = "accout";
		// 上次登录成功的域名
		String DOMAIN = "domain";
		// 上次登录成功用的房间号
		String NUMBER = "number";
	}
}
