/*
 * Captures the device screen through MediaProjection and pushes the frames to the room's
 * screen-share channel, either as raw RGBA or as hardware-encoded video. A private looper thread
 * owns the virtual display, the ImageReader and rotation polling; its image listener copies each
 * frame without row padding and keeps only the newest one pending, parking older buffers in a pool
 * for reuse. A send thread started in onCreate wakes about fps times a second and sends the newest
 * frame, either calling pushAsData directly or converting to YV12 for VideoHardEncoded, whose
 * callback queues encoded packets for a lazily started thread that pushes each one until it
 * succeeds. Frames flow only after onAsBegin and onAsPushModeBegin have both set their flags, and
 * startMediaProjection relies on the handler created in onCreate. onlyStopProjection parks the
 * send thread and stops the projection, whose stop callback releases the display and reader.
 */
package com.gensee.as;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.gensee.convert.VideoCoreLibrary;
import com.gensee.room.RTRoom;
import com.gensee.routine.IRTEvent;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.VideoHardEncoded;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AsSendService extends Service implements VideoHardEncoded.OnVideoHardEncodeDataCallback {
    private final static String TAG = "AsSendService";
    private static final String SCREENCAP_NAME = "screencap";
    public final static String KEY_INTENT_MESSENGER = "KEY_INTENT_MESSENGER";
    /**
     * Passed to createVirtualDisplay for every capture display, including each rebuild after a
     * rotation.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
            | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    /**
     * Frame rate shared by the send thread's pacing, the hardware encoder and every pushAsData
     * call; at 5 the send thread sleeps 1000 / 5 - 5 = 195 ms per pass.
     */
    private int fps = 5;
    private OnAsImplListener mOnAsImplListener;
    private OnAsServiceListener mOnAsServiceListener;

    public void setOnAsServiceListener(OnAsServiceListener mOnAsServiceListener) {
        this.mOnAsServiceListener = mOnAsServiceListener;
    }

    public void setOnAsImplListener(OnAsImplListener mOnAsImplListener) {
        this.mOnAsImplListener = mOnAsImplListener;
    }

    /**
     * Holds at most one pending captured frame, the newest; addData moves any older one out.
     */
    private List<AsData> asDataList = null;
    /**
     * Pool of AsData buffers already handed on, reused by the image listener so a frame does not
     * always allocate a new byte array.
     */
    private List<AsData> asRecoverDataList = null;
    private int mDensity;
    /**
     * Last display rotation seen; compared on each orientation check to decide whether the capture
     * display must be rebuilt.
     */
    private int mRotation;
    private Display mDisplay;
    private MediaProjection sMediaProjection;
    private ImageReader mImageReader;
    private MediaProjectionManager mProjectionManager;
    private VirtualDisplay mVirtualDisplay;
    private Handler mHandler;
    private OrientationChangeCallback mOrientationChangeCallback;
    /**
     * Frame size the hardware encoder is built with, taken from the frames onAsData receives.
     */
    private int mRealWidth, mRealHeight;

    /**
     * True between startMediaProjection and onlyStopProjection; decides whether asAuthorization
     * restarts sharing directly and whether the floating view is shown.
     */
    private boolean isAsStarted = false;

    //悬浮窗
    private View windowView;
    /**
     * Floating view and its layout, kept so startMediaProjection can show the view again when a
     * new share begins.
     */
    private WindowManager.LayoutParams wLayoutParams;

    public interface OnAsImplListener {
        void onAsStart();
    }

    /**
     * Clearing both gates makes the image listener drop frames and the hard path release its
     * encoder at the next send.
     */
    public void onAsPushModeEnd() {
        bAsPushBegin.set(false);
        bAsBegin.set(false);
    }

    public void onAsPushModeBegin() {
        bAsPushBegin.set(true);
    }

    /**
     * This flag and the push-mode flag must both be set before captured frames are stored or
     * encoded.
     */
    public void onAsBegin() {
        bAsBegin.set(true);
    }

    /**
     * Puts the service in the foreground with a notification that reopens the given activity's
     * class; on Android 8 and later the notification needs a channel, created here with id TAG and
     * low importance.
     */
    public void setConnectActivity(Activity pActivity) {
        Intent notificationIntent = new Intent(this,
                pActivity.getClass());

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, SCREENCAP_NAME, NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(TAG);
        }
        Notification notification = builder
                .setContentTitle("My title")
                .setContentText("My content")
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1, notification);
    }

    /**
     * Sets up two long-lived threads: a looper thread whose Handler later owns all projection
     * objects, and the send thread, which runs at once and only sleeps while no frame has been
     * captured.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        asDataList = new ArrayList<>();
        asRecoverDataList = new ArrayList<>();
        fps = 5;

        mProjectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // mLooper and mHandler are assigned on this new thread, so they stay null until it runs;
        // startMediaProjection and the stop methods post to mHandler and need it set.
        new Thread() {
            @Override
            public void run() {
                GenseeLog.i(TAG, "handler looper start");
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler = new Handler();
                // Blocks here until onDestroy quits the looper.
                Looper.loop();

                GenseeLog.i(TAG, "handler looper finish");
            }

        }.start();

        asSendThread = new Thread(asSendRunnable);
        // Set before start so the loop's first check passes; onDestroy clears it to end the
        // thread.
        bAsSendRunning.set(true);
        asSendThread.start();
    }

    /**
     * Chooses between pushing raw RGBA (false) and encoding through VideoHardEncoded (true); also
     * the loop condition of the encoded-push thread.
     */
    private boolean isAsHardEncoded = false;

    /**
     * A change of mode releases any encoder so onAsData builds a fresh one on the next hard-mode
     * frame; turning it off also lets the encoded-push thread leave its loop at its next check.
     */
    public void setAsHardEncoded(boolean isAsHardEncoded) {
        if (this.isAsHardEncoded != isAsHardEncoded) {
            this.isAsHardEncoded = isAsHardEncoded;
            releaseHardEncoder();
        }

        GenseeLog.d(TAG, "setAsHardEncoded isAsHardEncoded = " + isAsHardEncoded);
    }

    /**
     * If a share is already running, only re-enables push mode and begins sharing on the room
     * routine; otherwise opens AsTransparentActivity, which needs FLAG_ACTIVITY_NEW_TASK because a
     * service has no task of its own.
     */
    public void asAuthorization() {
        if (isAsStarted) {
            RTRoom.getIns().getRoutine().asPushModeEnable(true, null);
            RTRoom.getIns().getRoutine().asBegin(false, null);
        } else {
            Intent intent = new Intent(this, AsTransparentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void asAuthorizationFailure() {

    }

    /**
     * Starts a share from a projection grant: resets the frame queue, wakes the send thread,
     * reshows any floating view, tells the room routine to begin, then builds the projection and
     * capture display and starts rotation tracking on the handler thread.
     */
    public void startMediaProjection(int resultCode, Intent data, int density, Display pD) {

        mRotation = pD.getRotation();
        if (mOnAsImplListener != null) {
            mOnAsImplListener.onAsStart();
        }

        asDataList.clear();
        isAsStarted = true;
        bAsSendStop.set(false);

        // Clearing mLastData keeps the send thread from resending an image from the previous
        // share.
        mLastData = null;
        // Wakes the send thread if it is parked in its stop wait; bAsSendStop was cleared first so
        // its recheck under this lock falls through.
        synchronized (asObject) {
            asObject.notifyAll();
        }

        if (null != windowView && null != wLayoutParams) {
            asAddFloatWindowView(windowView, wLayoutParams);
        }
        RTRoom.getIns().getRoutine().asPushModeEnable(true, null);
        RTRoom.getIns().getRoutine().asBegin(false, null);
        sMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        this.mDensity = density;
        mDisplay = pD;
        // The stop callback runs on the handler thread, the same thread that owns the virtual
        // display and the reader. It must be registered before the capture starts.
        sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
        createVirtualDisplay();

        mOrientationChangeCallback = new OrientationChangeCallback(this);

        // Starts the 500 ms rotation poll; it runs alongside the OrientationEventListener, which
        // is enabled only when the device can report orientation.
        mHandler.post(orientationRunnable);

        if (mOrientationChangeCallback.canDetectOrientation()) {
            mOrientationChangeCallback.enable();
        }

    }

    /**
     * Rebuilding is posted so it runs on the thread that owns the display and reader.
     */
    public void rotationChanged() {
        mHandler.post(new Runnable() {  //这一步主要是Display的方向变换了重新设置分辨率
            @Override
            public void run() {

                try {
                    // The old display and reader are released before a new reader
                    // and display are created at the new orientation's size.
                    releaseDisplayAndReader();
                    createVirtualDisplay();
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends a share without touching the floating view: the send thread parks, the encoder is
     * released, the routine is told sharing ended and rotation tracking stops. The projection is
     * stopped on the handler thread, which leads to MediaProjectionStopCallback releasing the
     * display and reader.
     */
    public void onlyStopProjection() {

        bAsSendStop.set(true);
        isAsStarted = false;

        releaseHardEncoder();

        RTRoom.getIns().getRoutine().asEnd(null);
        if (mOrientationChangeCallback != null) {
            mOrientationChangeCallback.disable();
        }
        removeOrientationRunnable();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sMediaProjection != null) {
                    sMediaProjection.stop();
                }
            }
        });

        asDataList.clear();
    }

    /**
     * Removes the floating view only when it is attached, since WindowManager.removeView throws
     * for a view it does not hold, then runs onlyStopProjection.
     */
    public void stopProjection() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (null != windowView && null != windowView.getParent()) {
            wm.removeView(windowView);
        }
        onlyStopProjection();
    }

    private int nAsWidth = 540;
    private int nAsHeight = 960;

    /**
     * Sizes the capture at half the real screen resolution with each side rounded up to a multiple
     * of 16: a 1080 x 2340 screen gives 540 x 1170, which becomes 544 x 1184. The reader holds at
     * most two RGBA images, and its listener and the display callbacks run on mHandler.
     */
    private void createVirtualDisplay() {

        Point sizePoint = new Point();
        mDisplay.getSize(sizePoint);
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getRealMetrics(metrics);
        // get width and height
        int width = metrics.widthPixels / 2;
        int height = metrics.heightPixels / 2;
        // Rounding goes up, never down, so a side is never below half the screen; 540 % 16 = 12
        // adds 4.
        int widthMod = width % 16;
        if (widthMod != 0) {
            width += 16 - widthMod;
        }

        int heightMod = height % 16;
        if (heightMod != 0) {
            height += 16 - heightMod;
        }
        GenseeLog.d(TAG, "createVirtualDisplay width = " + width + " height = " + height);
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = sMediaProjection.createVirtualDisplay(SCREENCAP_NAME, width, height, mDensity,
                VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, mHandler);
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);

    }

    /**
     * Runs when the projection stops, whether from onlyStopProjection or from the system; teardown
     * is posted to the handler thread, and the callback unregisters itself so the next share
     * registers a new one.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e("ScreenCapture", "stopping projection.");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseDisplayAndReader();
                    if (mOrientationChangeCallback != null) mOrientationChangeCallback.disable();
                    removeOrientationRunnable();
                    sMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                }
            });
        }
    }

    /**
     * Runs on the handler thread, which owns the virtual display and the reader.
     */
    private void releaseDisplayAndReader() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mImageReader != null) {
            // The listener is detached before close so no further image callback is delivered for
            // this reader.
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
        }
    }

    /**
     * One captured frame as tightly packed RGBA, 4 bytes per pixel, so data is width * height * 4
     * bytes long.
     */
    private class AsData {
        private int width;
        private int height;
        private byte[] data;
    }

    /**
     * Keeps only the newest frame pending: one not yet taken by the send thread moves to the
     * recover pool for reuse. Synchronized on the service, like the other list helpers, because
     * the image listener and the send thread call them from different threads.
     */
    private synchronized void addData(AsData pAsData) {

        if (asDataList.size() > 0) {
            asRecoverDataList.addAll(asDataList);
            asDataList.clear();
        }
        asDataList.add(pAsData);
    }

    private synchronized void addRecoverData(AsData pAsData) {
        asRecoverDataList.add(pAsData);
    }

    /**
     * Takes the oldest pooled buffer, or null when the pool is empty so the caller allocates.
     */
    private synchronized AsData removeRecoverData() {
        if (asRecoverDataList.size() > 0) {
            return asRecoverDataList.remove(0);
        }

        return null;
    }

    /**
     * Takes the last entry; addData leaves at most one, so this is the newest frame or null.
     */
    private synchronized AsData removeData() {
        if (asDataList.size() > 0) {
            return asDataList.remove(asDataList.size() - 1);
        }

        return null;
    }

    /**
     * Per-second frame counter for the capture log, used on the handler thread.
     */
    long nTime = Calendar.getInstance().getTimeInMillis();
    int frameCount = 0;

    boolean bFirstFrame = false;
    long nPreTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Scratch buffer including row padding, reused while the padded size stays the same.
     */
    private byte[] mImageData = null;

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        /**
         * Called on the handler thread each time the reader has a new frame.
         */
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // Acquired before the gate check so that, even while frames are dropped, the
                // latest image is taken and closed in finally, keeping the reader's two slots
                // free; acquireLatestImage also discards older queued images.
                image = mImageReader.acquireLatestImage();
                if (!bAsBegin.get() || !bAsPushBegin.get()) {
                    return;
                }
                if (image != null) {
                    long nCurTime = Calendar.getInstance().getTimeInMillis();
                    if (nCurTime - nTime > 1000) {
                        GenseeLog.i(TAG, "onImageAvailable read framecount count per = "
                                + frameCount);
                        nTime = nCurTime;
                        frameCount = 0;
                    }
                    frameCount++;

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    //每个像素的间距
                    int pixelStride = planes[0].getPixelStride();
                    //总的间距
                    int rowStride = planes[0].getRowStride();
                    // Bytes at the end of each row beyond the visible pixels. Example: width 544,
                    // pixelStride 4, rowStride 2304 gives 2304 - 2176 = 128 padding bytes.
                    int rowPadding = rowStride - pixelStride * image.getWidth();

                    int width = image.getWidth();
                    int height = image.getHeight();
                    AsData pAsData = removeRecoverData();
                    if (pAsData == null) {
                        pAsData = new AsData();
                    }
                    // Row length in pixels including padding; in the example 544 + 128 / 4 = 576.
                    int realWidth = image.getWidth() + rowPadding / pixelStride;
                    int realHeight = image.getHeight();
                    if (mImageData == null || mImageData.length != realWidth * realHeight * 4) {
                        mImageData = new byte[realWidth * realHeight * 4];
                    }

                    buffer.get(mImageData, 0, mImageData.length);

                    pAsData.width = width;
                    pAsData.height = height;
                    if (pAsData.data == null || pAsData.data.length != pAsData.width * pAsData.height * 4) {
                        pAsData.data = new byte[pAsData.width * pAsData.height * 4];
                    }
                    // With padding, only the first width * 4 bytes of each row are copied; in the
                    // example 2176 bytes from offset i * 2304 in the source to i * 2176 in the
                    // frame.
                    if (rowPadding > 0) {
                        // strip the row padding line by line
                        for (int i = 0; i < pAsData.height; i++) {
                            System.arraycopy(mImageData, i * realWidth * 4, pAsData.data, i * pAsData.width * 4, pAsData.width * 4);
                        }
                    } else {
                        System.arraycopy(mImageData, 0, pAsData.data, 0, pAsData.data.length);
                    }

                    // Hands the frame to the send thread; a frame still pending is moved into the
                    // recover pool.
                    addData(pAsData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * State of the current encoded push: BEGIN while waiting, then SUCCESS or FAILURE from the
     * push callback; reset to BEGIN after each success.
     */
    private AtomicInteger nAsSendFlag = new AtomicInteger(0);
    private static final int AS_SEND_BEGIN = 0;
    private static final int AS_SEND_FAILURE = -1;
    private static final int AS_SEND_SUCCESS = 1;

    private Thread mAsHardEncodeThread;

    /**
     * Lock and wait object for the push result of a single encoded packet.
     */
    private Object mAsHardEncodeObject = new Object();

    /**
     * Wait object the encoded-push thread sleeps on while its queue is empty;
     * onVideoHardEncodeData notifies it.
     */
    private Object mAsHardEncodeNotify = new Object();


    private class AsHardEncodeData {
        private byte[] data;
        private VideoParam videoParam;
    }

    /**
     * Encoded packets in arrival order, consumed from the front by the push thread.
     */
    private List<AsHardEncodeData> asHardEncodeList = new ArrayList<>();

    /**
     * Packet the push thread is currently trying to deliver.
     */
    private AsHardEncodeData mPreHardEncodeData = null;

    /**
     * Both must be true for frames to be captured and for the hard path to encode; set by
     * onAsPushModeBegin and onAsBegin.
     */
    private AtomicBoolean bAsPushBegin = new AtomicBoolean(false);
    private AtomicBoolean bAsBegin = new AtomicBoolean(false);

    /**
     * Encoder output callback: makes sure the push thread exists, queues the packet and wakes the
     * thread if it waits for data.
     */
    @Override
    public void onVideoHardEncodeData(byte[] data, VideoParam p) {

        startHardEncodeThread();

        AsHardEncodeData pData = new AsHardEncodeData();
        pData.data = data;
        pData.videoParam = p;

        addHardEncodeData(pData);

        synchronized (mAsHardEncodeNotify) {
            mAsHardEncodeNotify.notifyAll();
        }

    }

    /**
     * The push thread is created lazily, on the first encoded frame. It exits once
     * isAsHardEncoded turns false, after which the next frame, or a frame held back for the ones
     * it left queued, starts a new one.
     */
    private void startHardEncodeThread() {
        if (mAsHardEncodeThread == null) {
            mAsHardEncodeThread = new Thread(mAsHardEncodeRunnable);
            mAsHardEncodeThread.start();
        }
    }

    /**
     * 添加指定的数据.
     *
     * @param pData 界面数据
     */
    private synchronized void addHardEncodeData(AsHardEncodeData pData) {
        asHardEncodeList.add(pData);
    }

    /**
     * 删除指定的数据.
     *
     * @return 返回要删除的界面数据
     */
    private synchronized AsHardEncodeData removeHardEncodeData() {
        if (asHardEncodeList.size() > 0) {
            return asHardEncodeList.remove(0);
        }

        return null;
    }

    private synchronized int getHardEncodeDataSize() {
        return asHardEncodeList == null ? 0 : asHardEncodeList.size();
    }

    /**
     * Delivers encoded packets one at a time, in order: an empty queue blocks on
     * mAsHardEncodeNotify, and after a failed push the same packet is pushed again every 10 ms
     * until it succeeds.
     */
    private Runnable mAsHardEncodeRunnable = new Runnable() {
        @Override
        public void run() {
            while (isAsHardEncoded) {
                mPreHardEncodeData = removeHardEncodeData();
                if (mPreHardEncodeData == null) {
                    synchronized (mAsHardEncodeNotify) {
                        try {
                            mAsHardEncodeNotify.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    continue;
                }

                // retry the current frame until it is pushed successfully
                while (nAsSendFlag.get() != AS_SEND_SUCCESS) {

                    if (!isAsHardEncoded) {
                        break;
                    }
                    if (mPreHardEncodeData != null) {
                        IRTEvent.IAsEvent iAsEvent = RTRoom.getIns().getAsEvent();
                        VideoParam p = mPreHardEncodeData.videoParam;

                        // Set by the callback under mAsHardEncodeObject, so the check below sees a
                        // result that arrived before the wait and never waits for a notify that
                        // already happened.
                        final AtomicBoolean bHaveSend = new AtomicBoolean(false);
                        boolean bAccepted = ((AsEventImpl) iAsEvent).pushAsData(mPreHardEncodeData.data,
                                fps,
                                p.fmt,
                                p.width,
                                p.height,
                                new OnTaskRet() {
                                    @Override
                                    public void onTaskRet(boolean pB, int pI, String pS) {
                                        synchronized (mAsHardEncodeObject) {
                                            bHaveSend.set(true);
                                            nAsSendFlag.set(pB ? AS_SEND_SUCCESS : AS_SEND_FAILURE);
                                            mAsHardEncodeObject.notifyAll();
                                            GenseeLog.i(TAG, "pushAsData p.fmt1 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag);
                                        }
                                    }
                                });
                        // A push that was not accepted counts as delivered, so the packet is
                        // skipped instead of retried and the queue keeps moving.
                        if (!bAccepted) {
                            nAsSendFlag.set(AS_SEND_SUCCESS);
                        }
                        synchronized (mAsHardEncodeObject) {
                            if (bHaveSend.get()) {
                                GenseeLog.i(TAG, "pushAsData p.fmt2 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag + " bHaveSend = " + bHaveSend.get());
                            }
                            if (nAsSendFlag.get() != AS_SEND_SUCCESS && !bHaveSend.get()) {
                                try {
                                    mAsHardEncodeObject.wait();
                                } catch (InterruptedException pE) {
                                    pE.printStackTrace();
                                }
                                GenseeLog.i(TAG, "pushAsData p.fmt2 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag);
                            }
                        }

                        // Reset to BEGIN so the next packet waits for its own result.
                        if (nAsSendFlag.get() == AS_SEND_SUCCESS) {
                            mPreHardEncodeData = null;
                            nAsSendFlag.set(AS_SEND_BEGIN);
                            break;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException pE) {
                            pE.printStackTrace();
                        }
                    }
                }
            }

            GenseeLog.i(TAG, "ashardencode send thread exit");
            // Cleared on exit so startHardEncodeThread can start a new thread later.
            mAsHardEncodeThread = null;
        }
    };

    private synchronized void addAsSoftList(byte[] data) {
        asSoftList.add(data);
    }

    private synchronized byte[] removeAsSoft() {
        if (asSoftList.size() > 0) {
            return asSoftList.remove(0);
        }

        return null;
    }

    private List<byte[]> asSoftList = new ArrayList<>();

    /**
     * Looper of the handler thread, kept so onDestroy can quit it.
     */
    private Looper mLooper;

    /**
     * Tears down in order: encoder and orientation tracking, foreground state, the share itself,
     * then the handler thread and the two worker threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHardEncoder();
        if (mOrientationChangeCallback != null) {
            mOrientationChangeCallback.disable();
        }

        stopForeground(true);
        stopProjection();

        if (mLooper != null) {
            // The projection's stop callback would come after the looper quits, so the display and
            // the reader are released on its thread first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseDisplayAndReader();
                }
            });
            // quitSafely still runs messages already due, so the release posted just above runs
            // before the thread ends.
            mLooper.quitSafely();
            mLooper = null;
        }

        // Clearing the loop flags and interrupting wakes each worker from its sleep or wait; the
        // caught InterruptedException returns to the loop check, which now fails.
        bAsSendRunning.set(false);
        isAsHardEncoded = false;
        if (mAsHardEncodeThread != null) {
            mAsHardEncodeThread.interrupt();
            mAsHardEncodeThread = null;
        }

        if (asSendThread != null) {
            asSendThread.interrupt();
            asSendThread = null;
        }
    }

    private Thread asSendThread = null;
    private AtomicBoolean bAsSendRunning = new AtomicBoolean(false);

    /**
     * Set while no share is running; the send thread parks on asObject until startMediaProjection
     * clears it.
     */
    private AtomicBoolean bAsSendStop = new AtomicBoolean(false);

    private Object asObject = new Object();

    /**
     * Copy of the newest frame, sent on each pass so the room keeps receiving the last image even
     * when the screen does not change.
     */
    private AsData mLastData = null;
    /**
     * Per-second send counter for the send log.
     */
    private long nSendTime = Calendar.getInstance().getTimeInMillis();
    private int nSendFrameCount = 0;

    /**
     * Paces sending at about fps frames per second: each pass takes the newest captured frame if
     * any, copies it into mLastData, returns its buffer to the recover pool and sends mLastData.
     * The sleep is 1000 / fps - 5 ms, 195 ms at 5 fps, and is skipped when the pass itself took at
     * least that long.
     */
    private Runnable asSendRunnable = new Runnable() {
        @Override
        public void run() {
            while (bAsSendRunning.get()) {
                long nTimeStart = Calendar.getInstance().getTimeInMillis();
                if (bAsSendStop.get()) {
                    synchronized (asObject) {
                        try {
                            // Checked again under the lock, so a start just before it is not missed.
                            if (bAsSendStop.get()) asObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                AsData pAsData = removeData();
                if (pAsData != null && pAsData.data != null) {
                    if (mLastData == null) {
                        mLastData = new AsData();
                    }

                    mLastData.width = pAsData.width;
                    mLastData.height = pAsData.height;

                    if (mLastData.data == null || mLastData.data.length != pAsData.data.length) {
                        mLastData.data = new byte[pAsData.data.length];
                    }
                    // Copied so the capture buffer goes back to the pool at once and the image
                    // listener can refill it while mLastData is sent.
                    System.arraycopy(pAsData.data, 0, mLastData.data, 0, pAsData.data.length);
                    addRecoverData(pAsData);
                }

                if (mLastData != null) {
                    long nCurTime = Calendar.getInstance().getTimeInMillis();
                    if ((nCurTime - nSendTime) > 1000) {
                        GenseeLog.d(TAG, "asSendRunnable send as data per coutn = " + nSendFrameCount);
                        nSendTime = nCurTime;
                        nSendFrameCount = 0;
                    }
                    nSendFrameCount++;
                    sendAsData(mLastData);
                }

                long nTimeEnd = Calendar.getInstance().getTimeInMillis();
                try {
                    int nSpendTime = (int) (nTimeEnd - nTimeStart);
                    if (nSpendTime < (1000 / fps - 5)) {
                        Thread.sleep(1000 / fps - 5);
                    } else {
                        GenseeLog.w(TAG, "asSendRunnable spend time = " + nSpendTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            GenseeLog.i(TAG, "asSendThread send thread exit");
        }
    };

    /**
     * True while a raw push is in flight; passes during that time are skipped, not queued.
     */
    private AtomicBoolean bSendAsFlag = new AtomicBoolean(false);

    /**
     * Raw mode pushes the RGBA bytes with format code 2, one push at a time. Hard mode encodes
     * only while both gates are open and skips the frame while two or more encoded packets still
     * wait, also starting the push thread if it has exited; with a gate closed it releases the
     * encoder.
     */
    private void sendAsData(AsData pAsData) {
        if (!isAsHardEncoded) {
            if (bSendAsFlag.get()) {
                GenseeLog.w(TAG, "sendAsData filter data");
                return;
            }

            bSendAsFlag.set(true);

            if (asDataList.size() >= 1) {
                GenseeLog.w(TAG, "AsSoftData asDataList size = " + asDataList.size());
            }
            IRTEvent.IAsEvent iAsEvent = RTRoom.getIns().getAsEvent();
            GenseeLog.i(TAG, "pushAsData start");
            boolean bAccepted = ((AsEventImpl) iAsEvent).pushAsData(pAsData.data, fps, 2,
                    pAsData.width, pAsData.height, new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean pB, int pI, String pS) {
                            bSendAsFlag.set(false);
                            GenseeLog.i(TAG, "pushAsData end");
                        }
                    });
            // Cleared here as well when the push is not accepted, so the next pass can try again.
            if (!bAccepted) {
                bSendAsFlag.set(false);
            }
        } else {
            if (bAsPushBegin.get() && bAsBegin.get()) {
                if (getHardEncodeDataSize() >= 2) {
                    GenseeLog.w(TAG, "AsHardEncodeData send exception");
                    startHardEncodeThread();
                    return;
                }
                onAsData(pAsData.width, pAsData.height, pAsData.data);
            } else {
                releaseHardEncoder();
            }

        }
    }

    /**
     * Local binder: a client bound in the same process gets the service object directly.
     */
    public class AsServiceBinder extends Binder {
        public AsSendService getService() {
            return AsSendService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AsServiceBinder();
    }

    // polls the display rotation every 500 ms
    private Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOrientationChangeCallback != null) {
                mOrientationChangeCallback.onOrientationChanged(0);
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Removes any pending poll so it stops reposting itself.
     */
    private void removeOrientationRunnable() {
        mHandler.removeCallbacks(orientationRunnable);
    }

    /**
     * Rotation checks come from the sensor-driven listener and from the 500 ms poll, which passes
     * 0; the argument is ignored and only the display's current rotation counts.
     */
    private class OrientationChangeCallback extends OrientationEventListener {


        public OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Guards mRotation so a change is reported and rebuilt once even when the listener and
            // the poll check at the same time.
            synchronized (this) {
                final int rotation = mDisplay.getRotation();
                if (rotation != mRotation) {
                    mRotation = rotation;
                    if (mOnAsServiceListener != null) {
                        mOnAsServiceListener.onAsRotationChanged(mRotation);
                    }
                    rotationChanged();
                }
            }
        }
    }

    /**
     * Builds the encoder once at mRealWidth x mRealHeight, fps and 400000 bits per second, with
     * this service receiving its output through onVideoHardEncodeData.
     */
    private void initHardEncoder() {
        if (mVideoHardEncoded == null) {
            mVideoHardEncoded = new VideoHardEncoded(mRealWidth, mRealHeight, null);
            mVideoHardEncoded.setFps(fps);
            mVideoHardEncoded.setBitRate(400000);
            mVideoHardEncoded.setOnVideoHardEncodeDataCallback(this);
        }
    }

    protected VideoHardEncoded mVideoHardEncoded;

    private void releaseHardEncoder() {
        if (mVideoHardEncoded != null) {
            mVideoHardEncoded.release();
            mVideoHardEncoded = null;
        }
    }

    /**
     * Hard-mode path for one frame: records its size, builds the encoder if needed, converts the
     * RGBA bytes to YV12 and queues them for encoding. YV12 takes 12 bits per pixel, so 544 x 1184
     * needs 544 * 1184 * 3 / 2 = 966144 bytes.
     */
    private void onAsData(int width, int height, byte[] data) {
        if (mRealWidth != width || mRealHeight != height) {
            mRealWidth = width;
            mRealHeight = height;
        }


        if (isAsHardEncoded && mVideoHardEncoded == null) {
            initHardEncoder();
        }

        byte[] yv12 = new byte[width * height * 3 / 2];
        VideoCoreLibrary.RGBABYTEtoYV12(data, width, height, yv12);

        // Read once: the main thread may release and clear the field at any time.
        VideoHardEncoded hardEncoded = mVideoHardEncoded;
        if (isAsHardEncoded && hardEncoded != null) {
            hardEncoded.sendEncodeFrame(yv12, width, height, 0);
        }
    }

    /**
     * Stores the view and layout for later shares; an attached view is removed first so it is
     * never added twice, and it is shown now only while a share is running.
     */
    public void asAddFloatWindowView(View pView, WindowManager.LayoutParams params) {
        windowView = pView;
        wLayoutParams = params;
        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (null != windowView.getParent()) {
            wm.removeView(windowView);
        }
        if (isAsStarted) {
            wm.addView(pView, params);
        }
    }

    /**
     * Asks the service listener to show its stop-confirmation dialog, passing this service.
     */
    public void stopAsConfirm() {
        if (mOnAsServiceListener != null) {
            mOnAsServiceListener.showAsStopConfirmDialog(this);
        }
    }

}
