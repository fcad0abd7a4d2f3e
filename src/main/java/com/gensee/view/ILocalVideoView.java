/*
 * Contract for the local camera preview: the video core opens it with capture parameters and a
 * core, and captured frames go back through that IVideoCoreInterface.
 */
package com.gensee.view;

import android.hardware.Camera;

import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;

/**
 * The local camera view that the video core opens when the engine starts capture.
 */
public interface ILocalVideoView {
	boolean open(Object param);

	/**
	 * Opens capture with these parameters for this core.
	 */
	default boolean open(VideoParam param, IVideoCoreInterface core) {
		// The core is stored before open runs, so it is already set when capture starts.
		setVideoCore(core);
		return open((Object) param);
	}

	/**
	 * By default the core is dropped; implementations that send frames must override this.
	 */
	default void setVideoCore(IVideoCoreInterface core) {
	}

	boolean close();

	/**
	 * By default releasing only closes the camera.
	 */
	default void release() {
		close();
	}

	int getOrientation();

	void setOrientation(int orientation);

	void setHardEncode(boolean isHardEncode);

	void setVideoSize(int width, int height);

	boolean isCameraSwitchEnable();

	void doCameraSwitch();

	Camera getCamera();

	boolean isHolderCreated();

	void setOnCameraInfoListener(OnCameraInfoListener l);

	void setOnCameraPermissionListener(OnCameraPermissionListener l);

	interface OnCameraInfoListener {
		void onCameraInfo(Camera camera, Camera.CameraInfo info, int index);

		void onPreviewSize(int width, int height);
	}

	interface OnCameraPermissionListener {
		void onCameraPermission();
	}
}
