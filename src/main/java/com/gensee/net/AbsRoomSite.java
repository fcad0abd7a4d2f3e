package com.gensee.net;

import android.content.Context;

import com.gensee.entity.LoginResEntity;

/**
 * Logs in to a room through the web site's API and hands on the answer.
 */
public abstract class AbsRoomSite {
	protected final Context context;

	public AbsRoomSite(Context context) {
		this.context = context;
	}

	protected abstract void onErr(int errCode);

	protected abstract void onLoginEnd(LoginResEntity loginResEntity);
}
