/*
 * Passes the room's audio events to the app's IAudioCallBack, and opens or closes this user's mic
 * from room data. Only the five SPEAKER_KEYS count. selfKeys holds those that name this user now.
 * The mic opens when the set goes from empty to one key and closes when it goes back to empty. The
 * routine comes from AbsModule, and the mic calls are skipped while it is null.
 */
package com.gensee.audio;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.gensee.common.RTConstant;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.utils.RTLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards the audio events to the app's IAudioCallBack, and opens this user's microphone when
 * the room data names this user in a first speaker seat (rostrum or asker), and closes it when the
 * last seat this user held goes to another.
 */
public class AudioEventImpl extends AbsModule implements IRTEvent.IAudioEvent {
	private static final String TAG = "AudioEventImpl";
	/**
	 * Order does not matter; isSpeakerKey only tests whether a key is in the array.
	 */
	private static final String[] SPEAKER_KEYS = { RTConstant.RTRoomDataKey.KEY_USER_ROSTRUM,
			RTConstant.RTRoomDataKey.KEY_USER_ASKER, RTConstant.RTRoomDataKey.KEY_USER_ASKER_1,
			RTConstant.RTRoomDataKey.KEY_USER_ASKER_2, RTConstant.RTRoomDataKey.KEY_USER_ASKER_3 };
	private IAudioCallBack audioCallBack;
	private Context context;
	/** The speaker keys that name this user now. */
	private final Set<String> selfKeys = new HashSet<String>();

	public void setAudioCallBack(IAudioCallBack audioCallBack) {
		this.audioCallBack = audioCallBack;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context onGetContext() {
		return context;
	}

	@Override
	public void setUserId(long userId) {
		// Only the set is cleared; the id is not stored, because onRoomData receives this user's
		// id with each call.
		selfKeys.clear();
	}

	@Override
	public void onRoomData(String key, long value, long userId) {
		// A userId of 0 is skipped, so data that arrives before this user has an id changes
		// nothing.
		if (!isSpeakerKey(key) || userId == 0) {
			return;
		}
		IRoutine routine = getRoutine();
		if (value == userId) {
			// Read before add. Example: with the set empty, KEY_USER_ROSTRUM naming this user
			// opens the mic; KEY_USER_ASKER naming this user next only joins the set. A repeated
			// key makes add return false and opens nothing.
			boolean first = selfKeys.isEmpty();
			if (selfKeys.add(key) && first && routine != null) {
				RTLog.d(TAG, "onRoomData " + key + " names me: open mic");
				routine.audioOpenMic(null);
			}
		} else if (selfKeys.remove(key) && selfKeys.isEmpty() && routine != null) {
			// Reached when a key this user held now names someone else. Holding ROSTRUM and ASKER,
			// losing ASKER keeps the mic open; losing ROSTRUM then empties the set and closes it.
			// A key this user never held changes nothing.
			RTLog.d(TAG, "onRoomData " + key + " names another user, the last seat I held: close mic");
			routine.audioCloseMic(null);
		}
	}

	/**
	 * Linear search over the five keys. A null key gives false, because equals is called on each
	 * constant and not on the key.
	 */
	private boolean isSpeakerKey(String key) {
		for (String k : SPEAKER_KEYS) {
			if (k.equals(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAudioJoinConfirm(boolean bRes) {
		RTLog.d(TAG, "onAudioJoinConfirm " + bRes);
		if (audioCallBack != null) {
			audioCallBack.onAudioJoinConfirm(bRes);
		}
	}

	@Override
	public void onAudioMicAvailable(boolean bAvailable) {
		if (audioCallBack != null) {
			audioCallBack.onAudioMicAvailable(bAvailable);
		}
	}

	@Override
	public void onAudioMicOpened() {
		RTLog.d(TAG, "onAudioMicOpened");
		if (audioCallBack != null) {
			audioCallBack.onAudioMicOpened();
		}
	}

	@Override
	public void onAudioMicClosed() {
		RTLog.d(TAG, "onAudioMicClosed");
		if (audioCallBack != null) {
			audioCallBack.onAudioMicClosed();
		}
	}

	@Override
	public void onAudioMicLevel(short volumeRatio) {
		if (audioCallBack != null) {
			audioCallBack.onAudioMicLevel(volumeRatio);
		}
	}

	/**
	 * Mic volume is not passed on; IAudioCallBack has no method for it.
	 */
	@Override
	public void onAudioMicVolume(short volumeRatio) {
	}

	@Override
	public void onAudioSpeakerAvailable(boolean bAvailable) {
		if (audioCallBack != null) {
			audioCallBack.onAudioSpeakerAvailable(bAvailable);
		}
	}

	@Override
	public void onAudioSpeakerOpened() {
		RTLog.d(TAG, "onAudioSpeakerOpened");
		if (audioCallBack != null) {
			audioCallBack.onAudioSpeakerOpened();
		}
	}

	@Override
	public void onAudioSpeakerClosed() {
		RTLog.d(TAG, "onAudioSpeakerClosed");
		if (audioCallBack != null) {
			audioCallBack.onAudioSpeakerClosed();
		}
	}

	@Override
	public void onAudioSpeakerLevel(short volumeRatio) {
		if (audioCallBack != null) {
			audioCallBack.onAudioSpeakerLevel(volumeRatio);
		}
	}

	/**
	 * The time is dropped, and the level reaches the app through the one-argument overload.
	 */
	@Override
	public void onAudioSpeakerLevel(short volumeRatio, long time) {
		onAudioSpeakerLevel(volumeRatio);
	}

	@Override
	public void onAudioSpeakerVolume(short volumeRatio) {
	}

	@Override
	public void onAudioStreamPlayStatus(int playStatus) {
		if (audioCallBack != null) {
			audioCallBack.onAudioStreamPlayStatus(playStatus);
		}
	}

	@Override
	protected String onGetLogTag() {
		return TAG;
	}
}
