/*
 * Robolectric tests of screen sharing. In most tests the host shares its own screen through
 * AsSendService after the capture permission dialog; in one it watches another user's share
 * through AsEventImpl. Each sharing test joins as host, creates the service and binds the app to
 * it, and answers the dialog as the system would. It then draws on the capture surface and waits
 * for the frames that the engine log records as asPushData. Results are read from the engine log,
 * the recorder's callbacks and private service fields read by reflection.
 */
package com.gensee.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IAsCallBack;
import com.gensee.room.RTRoom;
import com.gensee.room.RoomTestBase;
import com.gensee.videoparam.VideoParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/**
 * Runs with DevicePlanes installed so that captured images carry pixel data the share code can
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShareTest.DevicePlanes.class)
public class ScreenShareTest extends RoomTestBase {

	/**
	 * Robolectric's screen images have no pixel planes; a device's have one RGBA plane. This gives
	 * each image that plane, every pixel red, with 8 bytes of padding after each row.
	 */
	@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
	public static class DevicePlanes extends ShadowImageReader.ShadowSurfaceImage {
		@Implementation
		protected Image.Plane[] getPlanes() {
			// Each row holds 4 bytes a pixel plus 8 padding bytes; a width of 160, for example,
			// gives 648 bytes a row.
			final int rowStride = getWidth() * 4 + 8;
			final ByteBuffer pixels = ByteBuffer.allocate(rowStride * getHeight());
			// Sets bytes 0 and 3 of every 4-byte group to 0xff, the red and alpha of RGBA, and
			// leaves green and blue at the buffer's initial 0. Because the row stride is a
			// multiple of 4, the padding bytes are filled the same way.
			for (int i = 0; i < pixels.capacity(); i += 4) {
				pixels.put(i, (byte) 0xff).put(i + 3, (byte) 0xff);
			}
			return new Image.Plane[] { new Image.Plane() {
				@Override
				public int getRowStride() {
					return rowStride;
				}

				@Override
				public int getPixelStride() {
					return 4;
				}

				@Override
				public ByteBuffer getBuffer() {
					return pixels;
				}
			} };
		}
	}

	/** The system's projection token, as the permission dialog hands it back on a device. */
	private static Binder projectionToken() {
		// The proxy answers asBinder with this binder, canProjectVideo and isValid with true, and
		// any other method with false, 0 or null by its return type.
		Binder binder = new Binder();
		IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
				new Class<?>[] { IMediaProjection.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "asBinder":
						return binder;
					case "canProjectVideo":
					case "isValid":
						return true;
					default:
						Class<?> r = m.getReturnType();
						return r == boolean.class ? false : r == int.class ? 0 : null;
					}
				});
		// Attaching the proxy makes queryLocalInterface on this binder return it, so code that
		// turns the binder back into an IMediaProjection gets the proxy without a remote call.
		binder.attachInterface(projection, IMediaProjection.class.getName());
		return binder;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the named field must be
		// declared by AsSendService itself, not by a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private AsSendService service;

	@After
	public void stopService() {
		// Destroying the service and clearing registered codecs keeps one test's share and
		// encoders from reaching the next.
		if (service != null) {
			service.onDestroy();
		}
		ShadowMediaCodec.clearCodecs();
	}

	/**
	 * The app starts sharing; the test grants the capture as the user and the system would: the
	 * permission dialog's result carries a projection token.
	 */
	private void startSharing() throws Exception {
		Activity activity = answerTheDialog(Activity.RESULT_OK);
		// asBegin reaches the engine only after a RESULT_OK answer;
		// refusedShareStaysOutOfTheForeground checks the other answer.
		assertTrue(engineLog().contains("asBegin"));
		// the share runs as a foreground service whose notification leads back to the app
		Notification shown = shadowOf(service).getLastForegroundNotification();
		assertEquals(activity.getClass().getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
		assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
	}

	/** The app asks to share from its activity; the user answers the permission dialog. */
	private Activity answerTheDialog(int result) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created directly and registered as the answer to bindService, so when the
		// SDK binds to AsSendService it gets this instance's binder.
		service = Robolectric.buildService(AsSendService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AsSendService.class),
				service.onBind(null));
		sdk.setAsCallBack(rec.proxy(IAsCallBack.class));
		// Sharing needs a joined host whose share module has confirmed the join.
		initAndJoin(HOST_INI);
		rec.await("onAsJoinConfirm true");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.asBegin(activity);
		// Idling runs the work that asBegin posted: the service is started first, then the
		// transparent activity that asks for permission.
		ShadowLooper.idleMainLooper();
		assertEquals(AsSendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent auth = shadowOf(app).getNextStartedActivity();
		assertEquals(AsTransparentActivity.class.getName(), auth.getComponent().getClassName());

		AsTransparentActivity dialog = Robolectric.buildActivity(AsTransparentActivity.class, auth).setup().get();
		// The transparent activity launches the capture request for a result, and the test answers
		// that request in place of the system.
		Intent ask = shadowOf(dialog).getNextStartedActivityForResult().intent;
		Intent granted = new Intent();
		granted.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projectionToken());
		// The answer is delivered only once the service's mHandler field is set, so it does not
		// arrive before the service has finished setting up.
		waitUntil(() -> {
			try {
				return field(service, "mHandler") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Only RESULT_OK carries the projection token; a cancelled answer carries no data.
		shadowOf(dialog).receiveResult(ask, result, result == Activity.RESULT_OK ? granted : null);
		ShadowLooper.idleMainLooper();
		// Either answer must finish the transparent activity.
		assertTrue(dialog.isFinishing());
		return activity;
	}

	/** The screen shows a frame: the reader's surface is drawn on. */
	private void screenFrame() throws Exception {
		// Drawing on the ImageReader's surface makes the reader produce an image, whose planes
		// come from DevicePlanes.
		Surface surface = ((ImageReader) field(service, "mImageReader")).getSurface();
		Canvas canvas = surface.lockCanvas(null);
		canvas.drawColor(Color.RED);
		surface.unlockCanvasAndPost(canvas);
	}

	@Test
	public void shareTheScreen() throws Exception {
		startSharing();
		screenFrame();
		// RGBA frames (format 2) of half the screen, without the rows' padding
		waitUntil(() -> engineLog().contains("asPushData 2 160x240 153600"));
		sdk.leave(false, null);
		rec.await("onRoomLeave");
	}

	@Test
	public void shareHardEncoded() throws Exception {
		// Registers an AVC encoder whose input buffers hold 160 × 240 × 3 / 2 = 57600 bytes; for
		// each frame it consumes all input and outputs the same 18 fixed bytes.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(160 * 240 * 3 / 2, 64,
				(in, out) -> {
					in.position(in.limit());
					out.put(new byte[] { 0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 3 });
				}));
		// With hard encoding on, the encoder's output is pushed as formats 2000 and 2001, and no
		// format-2 push may appear.
		sdk.setAsHardEncode(true);
		startSharing();
		screenFrame();
		waitUntil(() -> engineLog().contains("asPushData 2000 160x240 12"));
		waitUntil(() -> engineLog().contains("asPushData 2001 160x240 6"));
		assertEquals(-1, engineLog().indexOf("asPushData 2 "));
		sdk.setAsHardEncode(false);
		// the encoder's last two frames come after the switch, and the push thread ends on them
		service.onVideoHardEncodeData(new byte[6], new VideoParam(160, 240, 5, 0));
		service.onVideoHardEncodeData(new byte[6], new VideoParam(160, 240, 5, 0));
		// Hard encoding has ended once the push thread field is null or its thread is no longer
		// alive.
		waitUntil(() -> {
			try {
				Thread push = (Thread) field(service, "mAsHardEncodeThread");
				return push == null || !push.isAlive();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// switched on again, the frames are pushed again
		ShadowLog.clear();
		sdk.setAsHardEncode(true);
		waitUntil(() -> engineLog().contains("asPushData 2000 160x240 12"));
		sdk.setAsHardEncode(false);
		sdk.leave(false, null);
		rec.await("onRoomLeave");
	}

	@Test
	public void floatWindowForceKeyAndStop() throws Exception {
		startSharing();
		View floatView = new View(RuntimeEnvironment.getApplication());
		sdk.asAddFloatWindowView(floatView, new WindowManager.LayoutParams());
		assertNotNull(floatView.getParent());
		// asForceKey returns true while sharing and reaches the engine.
		assertTrue(sdk.asForceKey());
		waitUntil(() -> engineLog().contains("asForceKey"));

		sdk.asEnd();
		// asEnd removes the float view from its window at once, before the engine logs asEnd.
		assertNull(floatView.getParent());
		waitUntil(() -> engineLog().contains("asEnd"));
		ShadowLog.clear();
		// Half a second with a cleared log shows that no frame is pushed after the end.
		pause(500);
		assertFalse(engineLog().contains("asPushData"));
		sdk.leave(false, null);
		rec.await("onRoomLeave");
	}

	@Test
	public void refusedShareStaysOutOfTheForeground() throws Exception {
		answerTheDialog(Activity.RESULT_CANCELED);
		// A refused capture never puts the service in the foreground and never calls asBegin on
		// the engine.
		assertNull(shadowOf(service).getLastForegroundNotification());
		assertFalse(engineLog().contains("asBegin"));
		sdk.leave(false, null);
		rec.await("onRoomLeave");
	}

	@Test
	public void watchAnotherUsersShare() {
		// Watching needs no service: the test calls AsEventImpl's handlers as the room would.
		sdk.setAsCallBack(rec.proxy(IAsCallBack.class));
		initAndJoin(HOST_INI);
		AsEventImpl as = (AsEventImpl) RTRoom.getIns().getAsEvent();
		assertFalse(sdk.isAsPlaying());
		as.onAsBegin(7);
		rec.await("onAsBegin 7");
		// isAsPlaying is true only between onAsBegin and onAsEnd.
		assertTrue(sdk.isAsPlaying());
		// The data and the two numbers must reach the callback as given.
		as.onAsData(new byte[10], 10, 1);
		rec.await("onAsData bytes:10 10 1");
		as.onAsEnd();
		rec.await("onAsEnd");
		assertFalse(sdk.isAsPlaying());
	}
}
