/*
 * LiveodItem playback events for the app: start, skip, pause, stop, playing and add, plus failure
 * and removal, which carry only the item's id.
 */
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
	void onLodFailed(String id);

	void onLodStart(LiveodItem item);

	void onLodSkip(LiveodItem item);

	void onLodPause(LiveodItem item);

	void onLodStop(LiveodItem item);

	void onLodPlaying(LiveodItem item);

	void onLodAdd(LiveodItem item);

	void onLodRemove(String id);
}
