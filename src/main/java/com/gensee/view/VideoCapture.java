/*
 * Captures preview frames with the android.hardware.Camera API and passes each one to a sender: a
 * hardware encoder when hard encoding is on, otherwise the room's video event object. open stores
 * the VideoParam and marks capture as wanted. The camera opens then, or later through
 * surfaceAvailable, once the capture callback reports a created preview holder. startPreview then
 * picks a preview size, sets the rotation and registers this object as the frame callback.
 * onPreviewFrame copies frames into a queue of at most two buffers guarded by dataLock, and one
 * send thread running run drains it and recycles the buffers. close stops that thread, drops the
 * hardware encoder and releases the camera.
 */
package com.gensee.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;

import com.gensee.common.RTSharedPref;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;
import com.gensee.video.AbsVideoBase;
import com.gensee.videoparam.VideoParam;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoCapture implements ILocalVideoView, Camera.PreviewCallback, Runnable {
    private final static String TAG = "VideoCapture";
    private ILocalVideoView.OnCameraPermissionListener onCameraPermissionListener;
    private ILocalVideoView.OnCameraInfoListener onCameraInfoListener;
    /**
     * Serializes the opening and releasing of mCamera.
     */
    private Object cameraLock = new Object();
    /**
     * Accepted values are 1, 2 and 10. With 2 the rotation comes from the display; any other value
     * swaps width and height in preview-size reports.
     */
    private int orientation = 2;
    /**
     * Scratch info filled by getCameraInfo before each open. caculateRotate reads its facing, so
     * it must describe the camera that is currently open.
     */
    private CameraInfo cameraInfo = new CameraInfo();
    protected Camera mCamera = null;
    private VideoParam videoParam;
    /**
     * mPreviewRunning becomes true once startPreview succeeds and is cleared only by closeCamera.
     * mBeginPreviewRunning records that open was called and lasts until close, so surfaceAvailable
     * knows to open the camera later.
     */
    boolean mPreviewRunning = false;
    boolean mBeginPreviewRunning = false;
    /**
     * Holds the requested size until startPreview replaces it with the chosen preview size. It
     * also sizes a newly created hardware encoder.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * -1 means no index has been chosen yet, and initCamera then prefers a front-facing camera.
     */
    private int cameraIndex = -1;
    private OnCaptureCallBack captureCallBack;
    /**
     * 硬编
     */
    private VideoHardEncoded mVideoHardEncoded;
    private boolean isHardEncoded = false;

    @Override
    public void setHardEncode(boolean isHardEncode) {
        GenseeLog.d(TAG, "setHardEncode isHardEncode " + isHardEncode);

        // Enabling while not previewing only sets the flag, and cameraOpen creates the encoder on
        // the next open.
        if (isHardEncode) {
            if (isPreviewing()) {
                initHardEncoder();
            }
        } else {
            if (mVideoHardEncoded != null) {
                mVideoHardEncoded.release();
                mVideoHardEncoded = null;
            }
        }

        isHardEncoded = isHardEncode;
    }

    @Override
    public void setVideoSize(int width, int height) {
        mHeight = height;
        mWidth = width;
    }

    /**
     * Persists the size in shared preferences before applying it. The size actually used may
     * differ once startPreview picks a supported one.
     */
    public void setVideoSize(Context context, int width, int height) {
        GenseeLog.d(TAG, "setVideoSize width = " + width + " height = " + height);
        RTSharedPref sharedPref = RTSharedPref.initPref(context);
        if (sharedPref != null) {
            sharedPref.putInt("save.video.height", height);
            sharedPref.putInt("save.video.width", width);
        }
        setVideoSize(width, height);
    }

    @Override
    public boolean isCameraSwitchEnable() {
        if (Camera.getNumberOfCameras() > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void doCameraSwitch() {
        // Needs open to have been called and at least two cameras present.
        if (!mBeginPreviewRunning) {
            GenseeLog.w("this divice didn't open camera");
            return;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras < 2) {
            GenseeLog.w("this divice can't switch camera");
            return;
        }
        // The send thread and the current camera are released before the next camera is opened
        // into the same mCamera field.
        releaseCamera();
        // Example: with two cameras and cameraIndex 1, nextIndex is (1 + 1) % 2 = 0. From -1 it is
        // 0.
        int nextIndex = (cameraIndex + 1) % numberOfCameras;
        // Filled first, so caculateRotate inside startPreview sees the new camera's facing.
        Camera.getCameraInfo(nextIndex, cameraInfo);
        mCamera = openCamera(nextIndex);
        if (mCamera != null) {
            if (!checkPermission(mCamera)) {
                if (onCameraPermissionListener != null) {
                    onCameraPermissionListener.onCameraPermission();
                }
                // On a permission failure or a failed preview, cameraIndex is left unchanged, and
                // the camera opened for the new index is released.
                releaseCamera();
                return;
            }
            if (!startPreview(mWidth, mHeight)) {
                return;
            }
        }
        // Also reached when openCamera returned null, so the index advances and is saved even
        // though no camera is open.
        cameraIndex = nextIndex;
        if (RTSharedPref.getIns() != null) {
            RTSharedPref.getIns().putInt("KEY_CAMERA_INDEX", cameraIndex);
        }
    }


    /**
     * Called for each preview frame after setPreviewCallback(this). addData copies the frame, so
     * data is not kept.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        addData(data);
    }

    /**
     * Reads Camera's private mNativeContext field by reflection. A zero Integer or Long, any other
     * type, or any reflection error counts as a refused camera.
     */
    private boolean checkPermission(Camera camera) {
        if (camera == null) {
            return false;
        }
        try {
            Field field = Camera.class.getDeclaredField("mNativeContext");
            field.setAccessible(true);
            Object obj = field.get(camera);
            if (obj instanceof Integer) {
                if (((Integer) obj).intValue() == 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (obj instanceof Long) {
                if (((Long) obj).longValue() == 0L) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Prefers sizes whose width/height ratio is within 0.05 of w/h, and among them the height
     * nearest h. If none match, it takes the nearest height regardless of ratio. Example: for
     * 640x360 among 1280x720, 640x480 and 640x360, 640x480 is skipped (1.33 vs 1.78), and 640x360
     * wins with a height difference of 0 against 360. Ties keep the earlier size, and null sizes
     * gives null.
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        if (sizes == null)
            return null;
        Size optimalSize = null;
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) w / h;

        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;

            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Needs videoParam and captureCallBack to be set. Applies the display orientation to the
     * camera when the context is an Activity, then stores a rotation in videoParam.rotate.
     * Orientation 2 uses the display-based value, while 1 and 10 use fixed values by facing; any
     * other value leaves rotate unchanged.
     */
    private void caculateRotate() {
        int rotation = setDisplayRotation(mCamera, cameraInfo);
        switch (orientation) {
            case 1:
                videoParam.rotate = CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ? 90 : 270;
                break;
            case 2:
                videoParam.rotate = rotation;
                break;
            case 10:
                videoParam.rotate = CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ? 91 : 271;
                break;
            default:
                break;
        }
        GenseeLog.d(TAG, "caculateRotate rotation = " + rotation + videoParam.toString() + "face = " + cameraInfo.facing);
    }

    /**
     * Returns null when Camera.open throws. Either way the info listener is told about the
     * attempt, with whatever cameraInfo holds.
     */
    protected Camera openCamera(int index) {
        Camera camera = null;
        synchronized (cameraLock) {
            try {
                GenseeLog.i("videocapture openCamera index = " + index);
                camera = Camera.open(index);
            } catch (RuntimeException e) {
                e.printStackTrace();
                GenseeLog.w(TAG, "openCamera " + e.toString());
            }
            GenseeLog.i("videocapture openCamera isHardEncode = " + isHardEncoded + " index = " + index + " camera = " + (camera == null ? "null" : camera.toString()));
            if (onCameraInfoListener != null) {
                onCameraInfoListener.onCameraInfo(camera, cameraInfo, index);
            }
        }

        return camera;
    }

    /**
     * Restarts preview with the current mWidth and mHeight, which startPreview may again adjust to
     * a supported size.
     */
    protected void rePreView() {
        if (mPreviewRunning) {
            mCamera.stopPreview();
        }
        startPreview(mWidth, mHeight);
    }

    /**
     * when surface create and should camera open
     */
    protected void surfaceAvailable() {
        // Opens only when open was called earlier or a preview was running, so a surface alone
        // never starts the camera.
        if (isBeginingPreviewing() || isPreviewing()) {
            cameraOpen();
        }
    }

    /**
     * Requires a created holder and an open camera. Size and YV12 format are set before rotation
     * and the preview holder, and the send thread starts only once preview runs. Any exception
     * releases the camera and returns false.
     */
    private boolean startPreview(int width, int height) {
        if (!isHolderCreated() || null == mCamera) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<Size> sizes = parameters.getSupportedPreviewSizes();
            Size optimalSize = getOptimalPreviewSize(sizes, width, height);
            // The requested size is replaced by the supported one, so later frames and size
            // reports use it.
            mWidth = optimalSize.width;
            mHeight = optimalSize.height;
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            notifyPreviewSize();
            parameters.setPreviewFormat(ImageFormat.YV12);
            GenseeLog.d(TAG, "optimalSize w =  " + optimalSize.width + " h = " + optimalSize.height);
            mCamera.setParameters(parameters);
            caculateRotate();
            mCamera.setPreviewCallback(this);

            setPreviewHolder(mCamera);
            mCamera.startPreview();

            mPreviewRunning = true;

            startSendThread();
            return true;
        } catch (Exception e) {
            releaseCamera();

            GenseeLog.e(TAG, "openCamera fail");
            GenseeLog.e(TAG, e);
            return false;
        }
    }

    /**
     * With a camera already open, only the rotation is recomputed. Otherwise it opens through
     * initCamera. On failure or refusal it notifies the permission listener, but only when a
     * camera object exists.
     */
    protected boolean doCameraOpen() {
        if (mCamera != null) {
            caculateRotate();
            return true;
        }

        if (!initCamera() || !checkPermission(mCamera)) {
            if (onCameraPermissionListener != null && mCamera != null) {
                onCameraPermissionListener.onCameraPermission();
            }
            // A camera refused here is not kept, so the next open tries again.
            releaseCamera();
            return false;
        }
        if (!startPreview(mWidth, mHeight)) {
            return false;
        }
        return true;
    }

    /**
     * Reports width first in orientation 2 and swapped otherwise. For example, 640x360 is reported
     * as 360x640 in orientation 1.
     */
    private void notifyPreviewSize() {
        if (onCameraInfoListener != null) {
            if (orientation == 2) {
                onCameraInfoListener.onPreviewSize(mWidth, mHeight);
            } else {
                onCameraInfoListener.onPreviewSize(mHeight, mWidth);
            }
        }
    }


    //-------------------------------------------------------------
    // camera release
    //-------------------------------------------------------------

    @Override
    public boolean close() {
        // Cleared first, so a later surfaceAvailable does not reopen the camera.
        mBeginPreviewRunning = false;
        GenseeLog.i("videocapture close start");
        // The send thread stops before the encoder that it feeds is released.
        releaseSendThread();
        if (isHardEncoded && mVideoHardEncoded != null) {
            mVideoHardEncoded.release();
            mVideoHardEncoded = null;
        }

        return doCameraClose();
    }

    private boolean doCameraClose() {
        return closeCamera();
    }

    /**
     * Unlike releaseCamera, this also clears mPreviewRunning, so isPreviewing is false after
     * close.
     */
    private boolean closeCamera() {
        boolean rel = releaseCamera();
        mPreviewRunning = false;
        return rel;
    }

    /**
     * Always returns true. The send thread is stopped before the lock is taken. The preview
     * callback is removed and preview stopped only if it was marked running, and mPreviewRunning
     * is left for callers to reset.
     */
    protected boolean releaseCamera() {
        releaseSendThread();
        synchronized (cameraLock) {
            if (null != mCamera) {
                GenseeLog.i("videocapture releaseCamera camera not null");
                if (mPreviewRunning) {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                }

                mCamera.release();
            } else {
                GenseeLog.i("videocapture releaseCamera camera null");
            }
            mCamera = null;
        }
        return true;
    }

    @Override
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Does nothing without a created holder. Opens the saved index if there is one, opens index 0
     * when there is a single camera, and otherwise takes the first front-facing camera that opens,
     * storing its index. If none qualifies, mCamera stays null and false is returned; cameraInfo
     * is left describing the last camera inspected.
     */
    protected boolean initCamera() {
        GenseeLog.i("videocapture isHolderCreated = " + isHolderCreated());
        if (isHolderCreated()) {
            if (cameraIndex != -1) {
                Camera.getCameraInfo(cameraIndex, cameraInfo);
                mCamera = openCamera(cameraIndex);
            } else {
                int cameraNum = Camera.getNumberOfCameras();
                if (cameraNum == 1) {

                    Camera.getCameraInfo(0, cameraInfo);
                    mCamera = openCamera(0);
                } else {
                    for (int i = 0; i < cameraNum; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        if (CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                            mCamera = openCamera(i);
                            if (mCamera != null) {
                                cameraIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
        }

        GenseeLog.d(TAG, "initCamera mCamera = " + mCamera);
        return mCamera == null ? false : true;
    }


    /**
     * Returns false without a capture callback; startPreview ignores the result.
     */
    protected boolean setPreviewHolder(Camera camera) throws IOException {
        return captureCallBack == null ? false : captureCallBack.onSetPreviewHolder(camera);
    }

    /**
     * Returns 0, and leaves the camera's display orientation untouched, when the callback's
     * context is not an Activity.
     */
    private int setDisplayRotation(Camera camera, CameraInfo cameraInfo) {
        Context context = captureCallBack.getContext();
        if (context instanceof Activity) {
            return setCameraDisplayOrientation(
                    (Activity) context, cameraInfo, camera);
        }
        return 0;
    }


    @Override
    public boolean isHolderCreated() {
        return captureCallBack == null ? false : captureCallBack.isHolderCreated();
    }

    /**
     * Any argument that is not a VideoParam gets false. Without a created holder it returns true
     * and leaves the opening to surfaceAvailable.
     */
    @Override
    public boolean open(Object object) {
        if (object instanceof VideoParam) {
            GenseeLog.i("videocapture open start");
            setVideoParam((VideoParam) object);

            mBeginPreviewRunning = true;
            // The preview surface already exists: open the camera now.
            return !isHolderCreated() || cameraOpen();
        }

        return false;
    }

    /**
     * The encoder is created before opening, sized by the requested mWidth and mHeight rather than
     * the preview size chosen later.
     */
    protected boolean cameraOpen() {
        GenseeLog.d("videocapture cameraOpen start isHardEncoded = " + isHardEncoded + " mWidth = " + mWidth + " mHeight = " + mHeight);
        if (isHardEncoded) {
            initHardEncoder();
        }

        return doCameraOpen();
    }

    /**
     * An existing encoder is kept, so a later size change does not resize it.
     */
    private void initHardEncoder() {
        if (mVideoHardEncoded == null) {
            mVideoHardEncoded = new VideoHardEncoded(mWidth, mHeight);
        }
    }

    protected boolean isPreviewing() {
        return mPreviewRunning;
    }

    protected boolean isBeginingPreviewing() {
        return mBeginPreviewRunning;
    }

    /**
     * Must be set before opening, because holder checks, preview holder setup and rotation all go
     * through it.
     */
    public void setOnCaptureCallBack(OnCaptureCallBack captureCallBack) {
        this.captureCallBack = captureCallBack;
    }

    /**
     * 采集预览相关的回调.
     */
    public interface OnCaptureCallBack {

        /**
         * 设置采集的预览
         */
        boolean onSetPreviewHolder(Camera camera) throws IOException;

        boolean isHolderCreated();

        Context getContext();
    }

    @Override
    public void setOnCameraInfoListener(OnCameraInfoListener l) {
        onCameraInfoListener = l;
        // A known size is reported at once, in stored order, without the orientation swap that
        // notifyPreviewSize applies.
        if (onCameraInfoListener != null && mWidth > 0 && mHeight > 0) {
            onCameraInfoListener.onPreviewSize(mWidth, mHeight);
        }
    }

    @Override
    public void setOnCameraPermissionListener(OnCameraPermissionListener l) {
        onCameraPermissionListener = l;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int newOrientation) {
        GenseeLog.d(TAG, "setOrientation newOrientation = " + newOrientation);
        int oldOrientation = orientation;
        // Values other than 1, 2 and 10 are ignored. Rotation and size reports refresh only when
        // the value changes while preview runs; otherwise they take effect at the next
        // startPreview.
        if (newOrientation != 2
                && newOrientation != 1
                && newOrientation != 10) {
            return;
        }
        orientation = newOrientation;
        if (oldOrientation != orientation) {
            if (mPreviewRunning && mCamera != null) {
                caculateRotate();
                notifyPreviewSize();
            }
        }
    }

    /**
     * A camera index saved in shared preferences wins over videoParam.cameraIndex. When none is
     * saved (-1), the parameter's index is saved instead. Also replaces mWidth and mHeight with
     * the parameter's size.
     */
    public void setVideoParam(VideoParam videoParam) {
        this.videoParam = videoParam;
        setVideoSize(videoParam.width, videoParam.height);
        if (RTSharedPref.getIns() != null) {
            cameraIndex = RTSharedPref.getIns().getInt("KEY_CAMERA_INDEX", -1);
            if (cameraIndex == -1) {
                cameraIndex = videoParam.cameraIndex;
                RTSharedPref.getIns().putInt("KEY_CAMERA_INDEX", cameraIndex);
            }
        } else {
            cameraIndex = videoParam.cameraIndex;
        }
    }

    /**
     * Guards dataList and recoverDataList, and is the monitor the send thread waits on.
     */
    private Object dataLock = new Object();

    @Override
    public void run() {
        // The loop exits when releaseSendThread clears sendFlag. Its interrupt wakes a waiting
        // sendData, which returns null, so the flag is rechecked.
        while (sendFlag) {
            byte[] data = sendData();
            if (data != null) {
                videoParam.fmt = 16;
                // Width and height are refreshed for each frame, so a size chosen by startPreview
                // reaches the sender.
                videoParam.width = mWidth;
                videoParam.height = mHeight;
                if (isHardEncoded) {
                    // Read once: setHardEncode(false) may clear the field at any time.
                    VideoHardEncoded hardEncoded = mVideoHardEncoded;
                    if (hardEncoded != null) {
                        hardEncoded.sendCropRotationData(data, videoParam);
                    }
                } else {
                    ((AbsVideoBase) RTRoom.getIns().getVideoEvent()).sendVideoData(data, videoParam);
                }
                // The sent buffer returns to the pool for addData to reuse. Only a debug log marks
                // the pool growing past 5.
                synchronized (dataLock) {
                    recoverDataList.add(data);
                    if (recoverDataList.size() > 5) {
                        GenseeLog.d(TAG, "recoverDataList length = " + recoverDataList.size());
                    }
                }
            }
        }
    }

    private Thread sendThread;
    private boolean sendFlag = true;
    /**
     * dataList holds frames waiting to be sent; recoverDataList holds sent buffers kept for reuse.
     */
    private List<byte[]> dataList = new ArrayList<byte[]>();
    private List<byte[]> recoverDataList = new ArrayList<byte[]>();

    /**
     * Copies the frame into a pooled buffer or a new one and wakes the send thread. With two
     * frames already queued, the new frame is dropped, so the queue never holds more than two.
     */
    private void addData(byte[] data) {
        if (data == null) {
            return;
        }
        synchronized (dataLock) {
            if (dataList.size() < 2) {
                byte[] retData = null;
                if (recoverDataList.size() > 0) {
                    retData = recoverDataList.remove(0);
                }

                // A pooled buffer of another length, such as one from an earlier preview size, is
                // discarded and replaced.
                if (retData == null || retData.length != data.length) {
                    retData = new byte[data.length];
                }
                System.arraycopy(data, 0, retData, 0, data.length);
                dataList.add(retData);
                dataLock.notify();
            } else {
                GenseeLog.d("videocapture sendData listSize = " + dataList.size());
            }
        }
    }

    /**
     * Returns the oldest queued frame, or waits once on dataLock and returns null, leaving the
     * caller to loop.
     */
    private byte[] sendData() {
        synchronized (dataLock) {
            if (dataList.size() > 0) {
                return dataList.remove(0);
            } else {
                try {
                    dataLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
    }

    /**
     * Both lists are cleared, so buffers from an earlier preview are dropped. A new thread starts
     * only when none exists.
     */
    private void startSendThread() {
        dataList.clear();
        recoverDataList.clear();
        sendFlag = true;
        if (sendThread == null) {
            sendThread = new Thread(this, TAG);
            sendThread.start();
        }
    }

    /**
     * Clears the flag, then interrupts and joins, so the thread has exited before the camera or
     * encoder is released.
     */
    private void releaseSendThread() {
        if (sendThread != null) {
            sendFlag = false;
            try {
                sendThread.interrupt();
                sendThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendThread = null;
        }
    }


    /**
     * Fps values are in thousandths, so 15000 is 15 fps. A range is set only when the camera
     * reports exactly one, and then the loop yields that range itself. It is applied unless its
     * minimum is below cameraFPSMinInt and its maximum above cameraFPSMaxInt, in which case the
     * inputs are applied. Only p is edited; the caller must apply it to the camera.
     */
    public void setCameraPreviewFpsRange(Camera.Parameters p, int cameraFPSMinInt, int cameraFPSMaxInt) {
        final int START = 0;//初始化最小值和最大值为预置值
        int minFPS = START;
        int maxFPS = START;
        List<int[]> range = p.getSupportedPreviewFpsRange();
        Iterator<int[]> iterator = range.iterator();
        while (iterator.hasNext()) {
            int[] fpsRange = iterator.next();
            Log.e("MediaCamera", "camera preview fps is min " + fpsRange[0] + "  max  " + fpsRange[1]);
            if (minFPS == START)
                minFPS = fpsRange[0];
            if (maxFPS == START)
                maxFPS = fpsRange[1];
            if (minFPS < 15000 && fpsRange[0] >= 15000)
                minFPS = fpsRange[0];
            if (maxFPS >= 15000 && fpsRange[1] < maxFPS)
                maxFPS = fpsRange[1];
        }
        Log.e("MediaCamera", "choose camera preview fps is min " + minFPS + "  max  " + maxFPS + " input min:" + cameraFPSMinInt + "input max:" + cameraFPSMaxInt);
        if (range.size() == 1) {
            if (minFPS >= cameraFPSMinInt || maxFPS <= cameraFPSMaxInt) {
                p.setPreviewFpsRange(minFPS, maxFPS);
            } else {
                p.setPreviewFpsRange(cameraFPSMinInt, cameraFPSMaxInt);
            }

        }
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor orientation,
     * mirroring for front cameras. Example: a back camera at 90 with the display at 90 gives (90 -
     * 90 + 360) % 360 = 0. A front camera at 270 with rotation 0 gives 270, then (360 - 270) % 360
     * = 90. A null camera only gets the value computed.
     */
    public static int setCameraDisplayOrientation(Activity activity, CameraInfo info, Camera camera) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }

}
