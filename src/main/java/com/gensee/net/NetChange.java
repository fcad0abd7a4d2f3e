package com.gensee.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast of the app's context and tells each listener of a change.
 */
public class NetChange extends BroadcastReceiver {
	/**
	 * Copy-on-write, so onReceive can walk the listeners while other threads add or remove them,
	 * without a lock.
	 */
	private static final List<OnNetChangeListener> listeners = new CopyOnWriteArrayList<OnNetChangeListener>();
	private static NetChange receiver;
	private static Context appContext;

	/**
	 * Registers the receiver once for the app's context.
	 */
	public static synchronized void setUp(Context context) {
		// The application context is preferred so the registration does not hold an activity; the
		// given context is used when there is none.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// Registering again for the same context would deliver each broadcast twice.
		if (receiver != null && app == appContext) {
			return;
		}
		if (receiver != null) {
			try {
				// The registration on the old context goes first, so only one receiver ever
				// delivers.
				appContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// the old context no longer holds it
			}
		}
		appContext = app;
		receiver = new NetChange();
		app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void addOnNetChangeListener(OnNetChangeListener l) {
		// The contains check keeps a listener from being called twice for one broadcast.
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public static void removeNetChangeListener(OnNetChangeListener l) {
		listeners.remove(l);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		for (OnNetChangeListener l : listeners) {
			l.onNetChange(context);
		}
	}
}
