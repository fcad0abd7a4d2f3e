/*
 * Shows the system screen-capture prompt when created. When the answer comes, it binds
 * AsSendService and gives it either the granted result, with the screen density and default
 * display, or a failure. It then unbinds and finishes. BIND_AUTO_CREATE creates the service if it
 * is not already running.
 */
package com.gensee.as;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Asks the user for the screen capture permission, hands the answer to AsSendService and finishes.
 */
public class AsTransparentActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answers to other request codes are ignored, and the activity stays open.
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		// Read here on the activity, because the values are handed to the service only later, once
		// the bind completes.
		final int density = getResources().getDisplayMetrics().densityDpi;
		bindService(new Intent(this, AsSendService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				AsSendService service = ((AsSendService.AsServiceBinder) binder).getService();
				// A cancelled prompt or a null data intent both count as a failure.
				if (resultCode == RESULT_OK && data != null) {
					service.startMediaProjection(resultCode, data, density, getWindowManager().getDefaultDisplay());
				} else {
					service.asAuthorizationFailure();
				}
				// Unbound and finished only after the hand-off, so the activity's window manager
				// is still valid when the default display is read.
				unbindService(this);
				finish();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}
}
