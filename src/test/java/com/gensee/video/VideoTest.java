/*
 * Drives the SDK's local and remote video paths through Robolectric. setUpCamera registers two
 * camera infos and builds a VideoCapture whose hooks report a ready preview holder and grant
 * camera access. openCamera hands that capture and a recording proxy of IVideoCallBack to the sdk,
 * joins as host and opens the camera. Tests then push preview frames through the shadow camera and
 * check either the log lines under the tag Routine that start with onVideoData or the recorder's
 * callback lines. clearCamera empties the shadow camera and codec registries after each test, so
 * cameras and encoders do not carry over.
 */
package com.gensee.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import com.gensee.callback.IVideoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.room.RTRoom;
import com.gensee.room.RoomTestBase;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.VideoCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The local camera through VideoCapture, hardware encoding, and remote video. Robolectric's camera
 * is a back camera (0) and a front one (1).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends RoomTestBase {
	private VideoCapture capture;
	/**
	 * Filled in callback order by onPreviewSize, so entry 0 is the first size the camera was
	 * started with.
	 */
	private final List<String> previewSizes = new ArrayList<String>();
	/** The user refuses the camera once. */
	private boolean refuseOnce;

	@Before
	public void setUpCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		capture = new VideoCapture();
		capture.setOnCaptureCallBack(new VideoCapture.OnCaptureCallBack() {
			@Override
			public boolean onSetPreviewHolder(Camera camera) {
				// Reports the preview holder as set and created, with no real surface behind it.
				return true;
			}

			@Override
			public boolean isHolderCreated() {
				return true;
			}

			@Override
			public Context getContext() {
				return RuntimeEnvironment.getApplication();
			}
		});
		capture.setOnCameraInfoListener(new ILocalVideoView.OnCameraInfoListener() {
			@Override
			public void onCameraInfo(Camera camera, Camera.CameraInfo info, int index) {
				// Robolectric's camera has no native handle, which VideoCapture reads as no
				// permission; a device with the permission granted has one.
				if (!refuseOnce) {
					grant(camera);
				}
				// Cleared after the first camera info whether or not it was granted, so only the
				// first open in a test is refused and every later one is granted.
				refuseOnce = false;
			}

			@Override
			public void onPreviewSize(int width, int height) {
				previewSizes.add(width + "x" + height);
			}
		});
	}

	@After
	public void clearCamera() {
		ShadowCamera.clearCameraInfo();
		ShadowMediaCodec.clearCodecs();
	}

	/**
	 * Writes a nonzero value into Camera's private mNativeContext by reflection. If the field is
	 * missing, the test fails rather than silently skipping.
	 */
	private static void grant(Camera camera) {
		try {
			Field f = Camera.class.getDeclaredField("mNativeContext");
			f.setAccessible(true);
			f.setLong(camera, 1L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The frames the native stand-in took. */
	private static String frames() {
		StringBuilder sb = new StringBuilder();
		// Keeps only the onVideoData lines of the whole Routine log, so other logged requests do
		// not disturb the exact comparison in hardEncodedFramesAreSentByKind.
		for (String line : engineLog().split("\n")) {
			if (line.startsWith("onVideoData")) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}

	private static void waitFor(String text) {
		// Matches by substring and polls for up to twenty seconds through waitUntil, which fails
		// with the full log if the text never shows.
		waitUntil(() -> frames().contains(text));
	}

	private void openCamera() {
		// The view and the video callback are set before initAndJoin, so the join's video
		// confirmation and the camera events already reach the recorder.
		sdk.setLocalVideoView(capture);
		sdk.setVideoCallBack(rec.proxy(IVideoCallBack.class));
		initAndJoin(HOST_INI);
		assertTrue(sdk.videoOpenCamera(null));
		rec.await("onVideoCameraOpened");
	}

	@Test
	public void openSendAndCloseTheCamera() {
		openCamera();
		Camera camera = capture.getCamera();
		// Camera 1 is the front one registered in setUpCamera, so this expects the capture to
		// start on the front camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		// With no save.video.width or save.video.height in rec.settings, the size asked for falls
		// back to the defaults of 320 by 240.
		assertEquals("320x240", previewSizes.get(0));

		// Clears earlier log lines so that frames() holds only what this frame produces.
		ShadowLog.clear();
		// 320*240*3/2 = 115200 bytes, one and a half bytes per pixel of the preview size, which is
		// the length the logged frame must carry.
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		waitFor("onVideoData fmt=16 320x240 length=115200");

		assertTrue(sdk.videoCloseCamera(null));
		rec.await("onVideoCameraClosed");
		assertNull(capture.getCamera());
		// Closing both drops the capture's camera and releases the shadow camera.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void cameraRefusedOnceOpensOnTheNextTry() {
		// A one-element array so that the listener lambda can count.
		final int[] refused = { 0 };
		capture.setOnCameraPermissionListener(() -> refused[0]++);
		refuseOnce = true;
		openCamera();
		// The first open saw no native handle, so the permission listener fired once and no camera
		// is kept. The second videoOpenCamera below finds refuseOnce cleared and opens.
		assertEquals(1, refused[0]);
		assertNull(capture.getCamera());
		assertTrue(sdk.videoOpenCamera(null));
		rec.await("onVideoCameraOpened");
		assertTrue(shadowOf(capture.getCamera()).isPreviewing());
	}

	@Test
	public void switchOrientationAndSize() {
		openCamera();
		// Switches from the front camera 1 to the back camera 0, and the new index is saved under
		// KEY_CAMERA_INDEX in RTSharedPref.
		capture.doCameraSwitch();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertNotNull(capture.getCamera());
		assertEquals(0, RTSharedPref.getIns().getInt("KEY_CAMERA_INDEX", -1));

		AbsVideoBase video = (AbsVideoBase) RTRoom.getIns().getVideoEvent();
		// The new size goes into the room settings that RTRoom answers, and fps reads back as 15.
		video.setVideoSize(RuntimeEnvironment.getApplication(), 640, 480);
		assertEquals(640, RTRoom.getIns().OnSettingQuery("save.video.width", 0));
		assertEquals(15, RTRoom.getIns().OnSettingQuery("save.video.fps", 0));
		capture.setOrientation(5);
		assertEquals(2, capture.getOrientation());
		capture.setOrientation(10);
		assertEquals(10, capture.getOrientation());
		// orientation 10 swaps what the engine is told
		assertEquals(480, RTRoom.getIns().OnSettingQuery("save.video.width", 0));
		assertEquals(640, RTRoom.getIns().OnSettingQuery("save.video.height", 0));
	}

	/**
	 * An encoder that gives, one frame each: SPS+PPS+IDR, P, a non-H.264 unit, P, IDR, a non-H.264
	 * unit, SPS+PPS+IDR.
	 */
	private static final byte[][] ENCODED = { { 0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 3, 3 },
			{ 0, 0, 0, 1, 0x41, 4 }, { 9, 9, 9, 9 }, { 0, 0, 1, 0x41, 5 }, { 0, 0, 1, 0x65, 6, 6 }, { 9, 9, 9, 9 },
			{ 0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 7, 7, 7 } };

	@Test
	public void hardEncodedFramesAreSentByKind() {
		final int[] count = { 0 };
		// Registers an encoder for video/avc with 115200-byte input buffers, one preview frame
		// each, and 64-byte output buffers, which fit the longest ENCODED entry of 20 bytes.
		ShadowMediaCodec.addEncoder("video/avc",
				new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 64, new ShadowMediaCodec.CodecConfig.Codec() {
					@Override
					public void process(ByteBuffer in, ByteBuffer out) {
						// Marks the whole input as consumed, then emits the next ENCODED entry.
						// count wraps with the modulo if more frames arrive than there are
						// entries.
						in.position(in.limit());
						out.put(ENCODED[count[0]++ % ENCODED.length]);
					}
				}));
		openCamera();
		capture.setHardEncode(true);
		Camera camera = capture.getCamera();
		// Indexed by line of output. Entry 0 (12 bytes, SPS and PPS with their start codes) and
		// entry 1 (the 7-byte IDR) both come from the first encoder frame, so entry k for k of 2
		// or more belongs to ENCODED[k-1]. The nulls mark ENCODED[2], the P frame with a 3-byte
		// start code in ENCODED[3], and ENCODED[5], none of which may produce a line. The last
		// frame yields only its 8-byte IDR, with no second SPS/PPS line.
		String[] expected = { "fmt=2000 320x240 length=12", "fmt=2001 320x240 length=7", "fmt=2002 320x240 length=6",
				null, null, "fmt=2001 320x240 length=6", null, "fmt=2001 320x240 length=8" };
		ShadowLog.clear();
		for (int i = 0; i < ENCODED.length; i++) {
			shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
			final int taken = i;
			// Waits until the encoder has taken this frame before feeding the next, so each
			// preview frame maps to one ENCODED entry in order.
			waitUntil(() -> count[0] > taken);
		}
		// Sending happens off the test thread, so the last expected line is awaited before the
		// exact comparison.
		waitFor("fmt=2001 320x240 length=8");
		String sent = frames().replace("onVideoData ", "");
		assertEquals(expected[0] + "\n" + expected[1] + "\n" + expected[2] + "\n" + expected[5] + "\n" + expected[7] + "\n",
				sent);
	}

	@Test
	public void remoteVideo() {
		// No camera is needed here; the video callback proxy alone records the remote-video
		// events.
		sdk.setVideoCallBack(rec.proxy(IVideoCallBack.class));
		initAndJoin(HOST_INI);
		rec.await("onVideoJoinConfirm true");
		// 1001 is the host of HOST_INI, the self user, so it is in the roster that display and
		// active look up.
		assertTrue(sdk.displayVideo(1001, null));
		rec.await("onVideoDisplay 1001:alice");
		assertTrue(sdk.unDisplayVideo(1001, null));
		rec.await("onVideoUndisplay 1001");
		assertTrue(sdk.videoActive(1001, true, null));
		rec.await("onVideoActived 1001:alice true");
		assertTrue(sdk.roomOpenUserVideo(1001, null));
		// role and status come from the recorder's onRoomUserUpdate line; closing the video brings
		// status back to 0.
		rec.await("onRoomUserUpdate 1001 alice role=1 status=8");
		assertTrue(sdk.roomCloseUserVideo(1001, null));
		rec.await("onRoomUserUpdate 1001 alice role=1 status=0");

		VideoEventImpl video = (VideoEventImpl) RTRoom.getIns().getVideoEvent();
		// Calls the video event directly, as the engine side would. The recorder writes the float
		// as 1.5 and the byte array as its length, bytes:12.
		video.onVideoData4Render(7, 4, 2, 16, 1.5f, new byte[12], 12);
		rec.await("onVideoDataRender 7 4 2 16 1.5 bytes:12");
		// User 7 need not be in the roster; the proxy line shows it as "7:bob" through
		// RoomRecorder.text.
		video.onVideoJoin(user(7, "bob", 8));
		rec.await("onVideoJoin 7:bob");
		video.onVideoLeave(7);
		rec.await("onVideoLeave 7");
	}
}
