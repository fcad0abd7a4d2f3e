/*
 * Bridges native video events to an app callback and drives local camera capture. Each event
 * method logs and, when mVideoCallback is set, forwards the event to it. getDeviceName fills the
 * cameras list that startCaptureVideo later searches, so it must run before capture can start.
 * startCaptureVideo stores the send handle that sendVideoData needs to push frames to the native
 * onVideoData, and stopCaptureVideo clears it. Capture sizes come from saved preferences, adjusted
 * by the local view's orientation code.
 */
package com.gensee.video;

import android.content.Context;
import android.hardware.Camera;

import com.gensee.callback.IVideoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.ILocalVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 视频基类,视频对外接口在此实现
 * 
 */
public abstract class AbsVideoBase extends AbsModule implements IRTEvent.IVideoEvent,
		IVideoCoreInterface {

	private final static String TAG = "AbsVideoBase";
	/**
	 * Receiver for frames passed to onSinkCropRotationData; while null, those frames are dropped.
	 */
	private ISinkCropRotationData mSinkCropRotationData;
	private ILocalVideoView mLocalVideoView;

	protected IVideoCallBack mVideoCallback;
	/**
	 * Send handle stored by startCaptureVideo; zero means not capturing, and sendVideoData then
	 * returns -1.
	 */
	private long videoHandle = 0;
	/**
	 * Device names gathered by getDeviceName, with no duplicates; startCaptureVideo returns false
	 * while this is null or empty.
	 */
	private List<String> cameras = null;
	protected boolean isLodPlaying = false;
	protected long localUserId;
	/**
	 * Time of the last render log; because it starts at zero, the first frame is logged at once.
	 */
	private long nStartTime;

	@Override
	public void onVideoJoinConfirm(boolean isOk) {
		GenseeLog.d(TAG, "onVideoJoinConfirm isOk = " + isOk);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoJoinConfirm(isOk);
		}
	}

	@Override
	public void onVideoCameraAvailiable(boolean isAvailiable) {
		GenseeLog.d(TAG, "onVideoCameraAvailiable isAvailiable = " + isAvailiable);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoCameraAvailiable(isAvailiable);
		}
	}

	@Override
	public void onVideoCameraClosed() {
		GenseeLog.d(TAG, "onVideoCameraClosed");
		if (mVideoCallback != null) {
			mVideoCallback.onVideoCameraClosed();
		}
	}

	@Override
	public void onVideoDisplay(UserInfo user) {
		GenseeLog.d("onVideoDisplay user = " + user);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoDisplay(user);
		}
	}

	@Override
	public void onVideoActived(UserInfo user, boolean bActived) {
		GenseeLog.d(TAG, "onVideoActived user = " + user + " bActived = " + bActived);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoActived(user, bActived);
		}
	}

	@Override
	public void onVideoUndisplay(long userId) {
		GenseeLog.d(TAG, "onVideoUndisplay userId = " + userId);
		if (mVideoCallback != null) {
			mVideoCallback.onVideoUndisplay(userId);
		}
	}

	@Override
	public void onVideoSyncDisplay(boolean bAutoSync, long[] users) {
		GenseeLog.d(TAG, "onVideoSyncDisplay bAutoSync = " + bAutoSync);
	}

	@Override
	public void onVideoData4Render(long userId, int width, int height,
			int dwFrameFormat, float fDisplayRatio, byte[] data, int len) {
		// Logs at most once a minute: the log fires only when more than 60000 ms have passed since
		// nStartTime, which is then reset, so a steady stream of frames does not flood the log.
		long nEndTime = Calendar.getInstance().getTimeInMillis();
		long nTimeLong = nEndTime - nStartTime;
		if(nTimeLong > 60*1000)//1分钟打印
		{
			GenseeLog.d(TAG, "onVideoData4Render userId = " + userId + " width = " + width
					+ " height = " + height + " len = " + len);
			nStartTime = nEndTime;
		}
		if (mVideoCallback != null) {
			mVideoCallback.onVideoDataRender(userId, width, height,
					dwFrameFormat, fDisplayRatio, data);
		}

	}

	/**
	 * 获取视频设备名称，一般备注摄像头朝向方向
	 * 
	 * @param index
	 *            设备索引{@link #getNumberOfCameras()}
	 * @return 视频设备名称
	 */
	@Override
	public String getDeviceName(int index) {
		GenseeLog.d(TAG, "getDeviceName index = " + index);
		Camera.CameraInfo info = new Camera.CameraInfo();
		String devName = null;
		Camera.getCameraInfo(index, info);
		// The name records the index, facing and orientation; startCaptureVideo later looks for
		// the front-facing text in it.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			devName = "Camera_" + index + "_Facing back, Orientation "
					+ info.orientation;
		} else {
			devName = "Camera_" + index + "_Facing front, Orientation "
					+ info.orientation;
		}
		if (cameras == null) {
			cameras = new ArrayList<String>();
		}
		if (!cameras.contains(devName)) {
			cameras.add(devName);
		}
		return devName;
	}

	/**
	 * 开启视频采集
	 * 
	 * @param sendHandle
	 *            发送句柄
	 * @param uniq
	 *            摄像头唯一值，一个设备可能有个多个摄像头（通常有前后摄像头之分）
	 * @param width
	 *            采集视频宽度
	 * @param height
	 *            采集视频高度
	 * @param fps
	 *            帧率，内部固定为15
	 * @return 是否开启成功
	 */
	@Override
	public boolean startCaptureVideo(long sendHandle, String uniq, int width,
			int height, int fps) {
		GenseeLog.d(TAG, "StartCaptureVideo sendHandle " + sendHandle + " uniq = " + uniq
				+ " width = " + width + " height = " + height + " fps = " + fps);
		// Capture cannot start until getDeviceName has gathered at least one name and a non-empty
		// uniq is given.
		if (cameras == null || cameras.size() == 0 || uniq == null
				|| "".equals(uniq)) {
			return false;
		}
		
		// For orientation code 10 the requested size is swapped, so 320x240 becomes 240x320; for
		// codes 11 and 12 the saved sizes replace it, with the request used as defaults.
		if(isUnCrop())
		{
			int temp = width;
			width = height;
			height = temp;
			
		}
		else if (isPortrait9_16() || isLandscape16_9()) 		
		{
			width = RTSharedPref.getIns()
		       .getInt("save.video.width", width);
		   height = RTSharedPref.getIns()
		       .getInt("save.video.height", height);
		}

		 // The requested fps is ignored and replaced with 15.
		 fps = 15;

		videoHandle = sendHandle;
		int indexfront = -1;
		int indexUniq = -1;
		// 优先使用前置摄像头，否则使用与uniq匹配的摄像头
		for (int i = 0; i < cameras.size(); i++) {
			String name = cameras.get(i);
			if (name == null || "".equals(name)) {
				continue;
			}
			if (name
					.contains("_Facing front, Orientation ")) {
				indexfront = i;
				break;
			} else if (name.equals(uniq)) {
				indexUniq = i;
			}
		}

		// The handle is already stored and true is returned even when no local view is set.
		VideoParam param = new VideoParam(width, height, fps, indexfront == -1 ? indexUniq : indexfront);
		if(mLocalVideoView != null){
			mLocalVideoView.open(param, this);
		}else{
			GenseeLog.w(TAG, "LocalVideoView is null");
		}
		return true;
	}

	/**
	 * 关闭视频采集
	 * 
	 * @return 是否关闭成功
	 */
	@Override
	public boolean stopCaptureVideo() {
		GenseeLog.d(TAG, "stopCaptureVideo");
		// Clearing the handle makes later sendVideoData calls return -1 right away.
		videoHandle = 0;
		if(mLocalVideoView != null){
		    mLocalVideoView.close();	
		}

		return true;
	}

	/**
	 * 获得视频源设备数量
	 * 
	 * @return 视频源数量
	 */
	@Override
	public int getNumberOfCameras() {
		GenseeLog.d(TAG, "NumberOfCaptureDevices");
		return Camera.getNumberOfCameras();
	}

	/**
	 * 将视频数据投给视频推流
	 * 
	 * @param vp
	 * @param data
	 */
	public int sendVideoData(byte[] data, VideoParam vp) {
		if (videoHandle == 0) {
			return -1;
		}
		return sendData(data, vp);
	}

	private int sendData(byte[] data, final VideoParam vp) {
		int ret = 0;
		// Returns 0 without calling native code when the handle is zero.
		if (videoHandle != 0) {
			ret = onVideoData(videoHandle, data, vp.width, vp.height, vp.fmt,
					vp.bitCount, vp.rotate);
		}
		return ret;
	}

	public void sendCropRotationData(byte[] data, int width, int height,
			int fmt, int rotate) {
		onRotationCropData(data, width, height, fmt, rotate);
	}

	public void onSinkCropRotationData(byte[] data, int width, int height,
			int fmt, int rotate) {

		if (mSinkCropRotationData != null) {
			mSinkCropRotationData.onSinkCropRotationData(data, width, height,
					fmt, rotate);
		}

	}

	private native void onRotationCropData(byte[] data, int width, int height,
			int fmt, int rotate);

	private native int onVideoData(long handle, byte[] data, int width,
			int height, int fmt, int bitCount, int rotate);

	public void setVideoCallBack(IVideoCallBack back) {
		mVideoCallback = back;
	}

	public void setLocalVideoView(ILocalVideoView localVideoView) {
		this.mLocalVideoView = localVideoView;
		// Links the view back to this core; a null view is stored but not linked.
		if(mLocalVideoView != null){
		   mLocalVideoView.setVideoCore(this);	
		}
	}

	@Override
	public void release() {
		// The base module is released first, then the local view.
		super.release();
		if (mLocalVideoView != null) {
			mLocalVideoView.release();
		}

	}
	
	/**
	 * True only when a local view is set and it reports orientation code 10; the two methods below
	 * test codes 11 and 12 the same way.
	 */
	private boolean isUnCrop()
	{
		if(mLocalVideoView != null)
		{
			if(10 ==  mLocalVideoView.getOrientation())
			{
				return true;
			}
			else
				return false;
		}
		else
		{
			return false;
		}
	}
	
	private boolean isPortrait9_16()
	{
		if(mLocalVideoView != null)
		{
			if(11 ==  mLocalVideoView.getOrientation())
			{
				return true;
			}
			else
				return false;
		}
		else
		{
			return false;
		}
	}
	
	
	private boolean isLandscape16_9()
	{
		if(mLocalVideoView != null)
		{
			if(12 ==  mLocalVideoView.getOrientation())
			{
				return true;
			}
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	public int getVideoParm(String key,int defValue)
	{
		// The fps key ignores defValue and falls back to 15.
		if("save.video.fps".equals(key))
		{
			return RTSharedPref
				       .getIns().getInt(
				    		   key,
				    		   15);
		}
		else
		{
			boolean isOrietationUnCrop = isUnCrop();
			if("save.video.height".equals(key))
			{
				// For code 10 the height request reads the saved width with default 320, and the
				// width request below reads the saved height with default 240.
				if(isOrietationUnCrop)
				{
					key = "save.video.width";
					defValue = 320;
				}
				else if(isPortrait9_16())
				{
					return RTSharedPref
						       .getIns().getInt(
						    		   "save.video.width",
						    		   320);
				}
				else if(isLandscape16_9())
				{
					// The height is the saved width scaled to 9/16 and rounded up to a multiple of
					// 16: width 320 gives 180, 180 % 16 is 4, so 180 + 12 = 192.
					int w = RTSharedPref
						       .getIns().getInt(
						    		   "save.video.width",
						    		   320);
					// 高度按16:9计算并向上对齐到16的倍数
					int h = w*9/16;
					if(h % 16 != 0)
					{
						h = h+16-h%16;
					}
					
					return h;
				}
				else
					 defValue = 240;
			}
			else if("save.video.width".equals(key))
			{
				if(isOrietationUnCrop)
				{
					key = "save.video.height";
					defValue = 240;
				}
				else if(isPortrait9_16())
				{
					// The portrait width is worked out the same way from the saved width, so 320
					// also yields 192.
					int w = RTSharedPref
						       .getIns().getInt(
						    		   "save.video.width",
						    		   320);
					 w = w*9/16;
					if(w % 16 != 0)
					{
						w = w+16-w%16;
					}
					return w;
				}
				else if(isLandscape16_9())
				{
					return RTSharedPref
						       .getIns().getInt(
						    		   "save.video.width",
						    		   320);
				}
				else 
					defValue = 320;
			}
		}
		
		// Reached for any other key, with the caller's default, and for the code-10 swap and the
		// plain height and width cases, with the replaced key or default.
		return RTSharedPref
			       .getIns().getInt(
			    		   key,
			    		   defValue);
	}
	
	
	public void setSinkCropRotationData(
			ISinkCropRotationData mSinkCropRotationData) {
		this.mSinkCropRotationData = mSinkCropRotationData;
	}
	
	/**
	 * 保存视频宽高
	 * @param c
	 * @param width  视频的宽
	 * @param height  视频的高
	 */
	public void setVideoSize(Context c, int width, int height) {
		// The preferences are set up from the given context here, while other methods use
		// RTSharedPref.getIns().
		RTSharedPref pref = RTSharedPref.initPref(c);
		if (pref != null) {
			// Nothing is saved unless both dimensions are positive.
			if (width > 0 && height > 0) {
				pref.putInt("save.video.height", height);
				pref.putInt("save.video.width", width);
			}
		}
	}
	
	/**
	 * 获取视频索引
	 * <p>当多设备时可调用此接口获取当前视频的预览索引.索引0：设备的第一个摄像头；索引1：设备第二个摄像头</p>
	 * @return 摄像头索引，未保存时为-1
	 */
	public int getCameraId() {
		// Returns -1 when the preferences are not set up or no index has been saved.
		if(RTSharedPref.getIns() == null)
			return -1;
		else {
			return RTSharedPref.getIns().getInt("KEY_CAMERA_INDEX",
					-1);
		}
	}
	
	/**
	 * 保存摄像头的使用索引
     * @param cameraId 索引值
     *  
	 */
	public void saveCameraId(int cameraId) {
		if (RTSharedPref.getIns() != null) {
			RTSharedPref.getIns().putInt("KEY_CAMERA_INDEX", cameraId);
		} else {
		    GenseeLog.w(TAG, " saveCameraId RTSharedPref.getIns() is null");
		}
	}
	
	
	public static interface  ISinkCropRotationData {
		void onSinkCropRotationData(byte[] data, int width, int height, int fmt,
				int rotate);
	}

}
