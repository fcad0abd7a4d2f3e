/*
 * Implemented by the app. AudioEventImpl calls each of these methods from the room audio event of
 * the same name.
 */
package com.gensee.callback;

/**
 * The audio events that reach the app.
 */
public interface IAudioCallBack {
	void onAudioJoinConfirm(boolean result);

	void onAudioMicAvailable(boolean available);

	void onAudioMicOpened();

	void onAudioMicClosed();

	void onAudioMicLevel(short level);

	void onAudioSpeakerAvailable(boolean available);

	void onAudioSpeakerOpened();

	void onAudioSpeakerClosed();

	void onAudioSpeakerLevel(short level);

	void onAudioStreamPlayStatus(int playStatus);
}
