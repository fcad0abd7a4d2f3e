/*
 * Connects the room's screen-share events to this user's own share. asBegin starts and binds
 * AsSendService; once bound, the connection gives the service the stored encode mode, float window
 * and listener, then asks for the capture permission. Room events for this user's id go to the
 * service. Events for other users go to the IAsCallBack. isPlaying and isSelfPlaying record which
 * kind of share is on. leave and onRoomReconnecting stop this user's share, and leave also unbinds
 * and stops the service. Frames reach the room through pushAsData and the routine from AbsModule.
 */
package com.gensee.as;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IAsCallBack;
import com.gensee.room.AbsModule;
import com.gensee.room.RTRoom;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.RTLog;

/**
 * Screen share: drives AsSendService for this user's own share and forwards the room's share
 * events to the app's IAsCallBack.
 */
public class AsEventImpl extends AbsModule implements IRTEvent.IAsEvent, AsSendService.OnAsImplListener {
	private static final String TAG = "AsEventImpl";
	private IAsCallBack asCallBack;
	private Context context;
	private Activity activity;
	private AsSendService service;
	private boolean isHardEncode;
	private View floatView;
	private WindowManager.LayoutParams floatParams;
	/** Another user's share is on. */
	private volatile boolean isPlaying;
	/** This user's own share is on. */
	private volatile boolean isSelfPlaying;

	/**
	 * Runs once the bind from asBegin completes. Settings made before then (setAsHardEncode,
	 * asAddFloatWindowView) are kept in fields and applied here, so they still reach a service
	 * that was not yet bound when they were set.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((AsSendService.AsServiceBinder) binder).getService();
			service.setAsHardEncoded(isHardEncode);
			service.setOnAsImplListener(AsEventImpl.this);
			if (floatView != null) {
				service.asAddFloatWindowView(floatView, floatParams);
			}
			// Asked only after the listener is set, so the service's answer, such as onAsStart,
			// already has this object to reach.
			service.asAuthorization();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only drops the reference; isSelfPlaying and isPlaying keep their values.
			service = null;
		}
	};

	public void setAsCallBack(IAsCallBack asCallBack) {
		this.asCallBack = asCallBack;
	}

	/**
	 * Starts the share service and asks it for the capture permission.
	 */
	public void asBegin(Activity activity) {
		this.activity = activity;
		// Already bound: it only asks again for the permission and reuses the stored context and
		// connection.
		if (service != null) {
			service.asAuthorization();
			return;
		}
		// The application context is kept, not the activity, so the binding does not depend on the
		// activity's life; leave unbinds through this same context.
		context = activity.getApplicationContext();
		Intent intent = new Intent(context, AsSendService.class);
		// Started as well as bound, so the service keeps running after an unbind until leave calls
		// stopService.
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The user granted the capture: the service goes to the foreground, its notification leading
	 * back to the activity that began the share.
	 */
	@Override
	public void onAsStart() {
		if (service != null && activity != null) {
			service.setConnectActivity(activity);
		}
	}

	public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
		// Kept so that the connection can add the view if the service binds later; when already
		// bound it is added at once.
		floatView = view;
		floatParams = params;
		if (service != null) {
			service.asAddFloatWindowView(view, params);
		}
	}

	/**
	 * Does nothing while no service is bound; isSelfPlaying is cleared only by onAsEnd,
	 * stopSelfShare or leave.
	 */
	public void asEnd() {
		if (service != null) {
			service.stopProjection();
		}
	}

	public void setAsHardEncode(boolean isHardEncode) {
		// Stored for a later bind, and passed on at once when a service is already bound.
		this.isHardEncode = isHardEncode;
		if (service != null) {
			service.setAsHardEncoded(isHardEncode);
		}
	}

	public void onRoomReconnecting() {
		stopSelfShare();
	}

	/**
	 * stopSelfShare runs first while service is still set. service is cleared here because Android
	 * does not call onServiceDisconnected after an app's own unbind.
	 */
	public void leave() {
		stopSelfShare();
		if (service != null) {
			context.unbindService(connection);
			context.stopService(new Intent(context, AsSendService.class));
			service = null;
		}
	}

	/**
	 * Stops the projection only when this user's share is on, and clears the flag even when no
	 * service is bound.
	 */
	private void stopSelfShare() {
		if (isSelfPlaying && service != null) {
			service.stopProjection();
		}
		isSelfPlaying = false;
	}

	/**
	 * Sends one frame of this user's share to the room.
	 */
	public boolean pushAsData(byte[] data, int fps, int fmt, int width, int height, OnTaskRet taskRet) {
		// Returns false without sending when there is no routine or no data; otherwise it returns
		// the routine's own result.
		IRoutine routine = getRoutine();
		if (routine == null || data == null) {
			return false;
		}
		return routine.asPushData(data, fps, fmt, width, height, taskRet);
	}

	@Override
	public void onAsJoinConfirm(boolean success) {
		RTLog.d(TAG, "onAsJoinConfirm " + success);
		if (asCallBack != null) {
			asCallBack.onAsJoinConfirm(success);
		}
	}

	@Override
	public void onAsBegin(long userId) {
		RTLog.d(TAG, "onAsBegin userId = " + userId);
		// This user's own share begins. Only the service is told, the app's callback is not
		// called, and isPlaying stays as it was.
		if (userId == RTRoom.getIns().getUserId()) {
			isSelfPlaying = true;
			if (service != null) {
				service.onAsBegin();
			}
			return;
		}
		isPlaying = true;
		if (asCallBack != null) {
			asCallBack.onAsBegin(userId);
		}
	}

	@Override
	public void onAsEnd() {
		RTLog.d(TAG, "onAsEnd");
		// onAsEnd carries no user id, so an end that comes while this user's share is on is taken
		// as that share's end, and the app hears nothing of it.
		if (isSelfPlaying) {
			isSelfPlaying = false;
			return;
		}
		isPlaying = false;
		if (asCallBack != null) {
			asCallBack.onAsEnd();
		}
	}

	@Override
	public void onAsData(byte[] data, int len, int mode) {
		if (asCallBack != null) {
			asCallBack.onAsData(data, len, mode);
		}
	}

	@Override
	public boolean isAsPlaying() {
		return isPlaying;
	}

	@Override
	public boolean isSelfAsPlaying() {
		return isSelfPlaying;
	}

	@Override
	public void onAsPushModeBegin(long key) {
		// The push-mode key is not used; the service is only told that push mode begins or ends.
		if (service != null) {
			service.onAsPushModeBegin();
		}
	}

	@Override
	public void onAsPushModeEnd(long key) {
		if (service != null) {
			service.onAsPushModeEnd();
		}
	}

	@Override
	public void onAsPushModeForceKey(long key) {
		// Only logged; no key frame is requested here.
		RTLog.d(TAG, "onAsPushModeForceKey key = " + key);
	}

	@Override
	protected String onGetLogTag() {
		return TAG;
	}
}
