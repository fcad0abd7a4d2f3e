/*
 * Receives cropped and rotated camera frames from a video module, passes them to a ViEncoder, and
 * forwards the encoder's H.264 output. Each encoded buffer is checked for an Annex-B start code
 * and its NAL unit type, then tagged with a format code: 2000 for parameter sets, 2001 for IDR
 * slices and 2002 for non-IDR slices. Output goes to a registered callback if one is set,
 * otherwise to the room's video module. The constructor starts the encoder, and release() stops
 * it.
 */
package com.gensee.view;

import com.gensee.meida.ViEncoder;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;
import com.gensee.video.AbsVideoBase;
import com.gensee.videoparam.VideoParam;

import java.util.Calendar;

public class VideoHardEncoded implements AbsVideoBase.ISinkCropRotationData {
	private static final String TAG = "VideoHardEncoded";

	/**
	 * Created and started in the constructor. Both frame paths encode through it.
	 */
	private ViEncoder viEncoder;

	@Override
	public void onSinkCropRotationData(byte[] data, int width, int height, int fmt, int rotate) {
		if (viEncoder != null) {
			viEncoder.encodeFrame(data, width, height, data.length, 0);
		}
	}

	/**
	 * When non-null, send() delivers here instead of to the room's video module.
	 */
	private OnVideoHardEncodeDataCallback encodeDataCallback;

	/**
	 * Takes the encoded frames that would go to the video module.
	 */
	public interface OnVideoHardEncodeDataCallback {
		void onVideoHardEncodeData(byte[] data, VideoParam p);
	}

	public VideoHardEncoded(int width, int height) {
		// Uses the room's current video event as the frame source and registers with it.
		this(width, height, (AbsVideoBase) RTRoom.getIns().getVideoEvent());
	}

	/**
	 * videoBase, when not null, hands this encoder its cropped and rotated camera frames.
	 */
	public VideoHardEncoded(int width, int height, AbsVideoBase videoBase) {
		if (videoBase != null) {
			videoBase.setSinkCropRotationData(this);
		}
		// Routes every encoded buffer back into this class's onEncode on the encoder's callback
		// path.
		viEncoder = new ViEncoder() {
			@Override
			public void onEncode(byte[] data, int offset, int size, int flags, int width, int height) {
				VideoHardEncoded.this.onEncode(data, offset, size, flags, width, height);
			}
		};
		viEncoder.start();
	}
	
	/**
	 * Frames seen since nCountStartTime. It is logged and reset once more than 1000 ms have
	 * passed.
	 */
	private int nFrameCount = 0;
	long nCountStartTime = Calendar.getInstance().getTimeInMillis();

	private byte[] configBuf;
	/**
	 * Set when a buffer is dropped. It stays set until an IDR slice clears it.
	 */
	private boolean bNeedIFrame = false;

	private void onEncode(byte[] outputBuffer, int offset, int length, int flag,
			int width, int height) {
		long nCountEndTime = Calendar.getInstance().getTimeInMillis();
		if (nCountEndTime - nCountStartTime > 1000) {
			GenseeLog.d(TAG, "onFrame UC_PIX_FMT_H264_KEY frameCount per second = " + nFrameCount);
			nFrameCount = 0;
			nCountStartTime = nCountEndTime;
		}
		nFrameCount++;
		VideoParam videoParam = new VideoParam();
		videoParam.width = width;
		videoParam.height = height;
		// This is the default. The switch below overrides it for IDR slices and parameter sets.
		videoParam.fmt = 2002;
		videoParam.fps = 15;
		videoParam.bitCount = 125 * 1000;
		
		// Length of the Annex-B start code (0 0 0 1 or 0 0 1), 0 if none
		int startCodeLength = 0;
		// For example, bytes 00 00 00 01 give a start-code length of 4, and 00 00 01 gives 3.
		if (outputBuffer[0] == 0 && outputBuffer[1] == 0) {
			if (outputBuffer[2] == 0 && outputBuffer[3] == 1) {
				startCodeLength = 4;
			} else if (outputBuffer[2] == 1) {
				startCodeLength = 3;
			}
		}

		if (startCodeLength == 0) {
			GenseeLog.w(TAG, "onFrame UC_PIX_FMT_H264_KEY fileter not 264 data");
			bNeedIFrame = true;
			return;
		}
		
		// The low five bits of the first byte after the start code give the NAL type. For example,
		// 0x67 & 0x1f = 7 (SPS) and 0x65 & 0x1f = 5 (IDR).
		int frameType = outputBuffer[startCodeLength] & 0x1f;
		// After a dropped or unrecognised unit, nothing but parameter sets (types 7 and 8, which
		// carry the key frame that follows them) is passed on until an IDR slice (type 5) arrives,
		// so a receiver never gets P-frames it cannot decode.
		if (bNeedIFrame && frameType != 5 && frameType != 7 && frameType != 8) {
			return;
		}
		if (frameType == 5) {
			bNeedIFrame = false;
		}
		
		boolean hasSended = false;
		byte[] remainder = null;
		switch (frameType) {
		case 7:
		case 8:
			// SPS/PPS: keep them as config data and split off any following NAL unit
			hasSended = configBuf != null;
			// Scans for the next start code, assuming the same length as the first one. A further
			// SPS/PPS is stepped over, and the first other unit ends the config part.
			for (int i = startCodeLength; i < outputBuffer.length - startCodeLength; i++) {
				if (outputBuffer[i] == 0
						&& outputBuffer[i + 1] == 0
						&& ((startCodeLength == 4 && outputBuffer[i + 2] == 0 && outputBuffer[i + 3] == 1) 
								|| (startCodeLength == 3 && outputBuffer[i + 2] == 1))) {
					frameType = outputBuffer[i + startCodeLength] & 0x1f;
					if (frameType != 7 && frameType != 8) {
						if (configBuf == null) {
							configBuf = new byte[i];
							System.arraycopy(outputBuffer, 0, configBuf, 0, i);
						}
						// The remainder starts at that start code, so the recursive onEncode call
						// recognises it as a fresh unit.
						remainder = new byte[length - i];
						System.arraycopy(outputBuffer, i, remainder, 0, length - i);
						break;
					} else {
						i += startCodeLength;
					}
				}
			}
			// No other unit was found, so the whole buffer is kept as config.
			if (configBuf == null) {
				configBuf = outputBuffer;
			}
			if (!hasSended && configBuf != null) { 
				videoParam.fmt = 2000;
				send(configBuf, videoParam);
				GenseeLog.d(TAG, "onFrame UC_PIX_FMT_H264_KEY flag = " + flag + " pixFMT = "
						+ videoParam.fmt + " width = " + width + " height = " + height);
			}
			
			if (remainder != null) {
				GenseeLog.d(TAG, "onFrame UC_PIX_FMT_H264_KEY self flag = " + flag + " pixFMT = "
								+ videoParam.fmt + " width = " + width + " height = " + height);
				// An IDR slice that follows in the same buffer is handled as if it had arrived on
				// its own.
				onEncode(remainder, 0, remainder.length, flag, width, height);
			}
			return;
		case 5:
			videoParam.fmt = 2001;
			break;
		case 1:
			videoParam.fmt = 2002;
			break;
		default:
			GenseeLog.w(TAG, "onFrame UC_PIX_FMT_H264_KEY fileter non data flag = " + flag
					+ " pixFMT = " + videoParam.fmt + " width = " + width + " height = " + height);
			bNeedIFrame = true;
			return;
		}
		

		GenseeLog.d(TAG, "onFrame UC_PIX_FMT_H264_KEY flag = " + flag + " pixFMT = " + videoParam.fmt
				+ " width = " + width + " height = " + height);
		send(outputBuffer, videoParam);
	}

	private void send(byte[] data, VideoParam videoParam) {
		// The callback takes priority over the room's video module.
		if (encodeDataCallback != null) {
			encodeDataCallback.onVideoHardEncodeData(data, videoParam);
		} else {
			((AbsVideoBase) RTRoom.getIns().getVideoEvent()).sendVideoData(data, videoParam);
		}
	}

	public void setOnVideoHardEncodeDataCallback(OnVideoHardEncodeDataCallback callback) {
		encodeDataCallback = callback;
	}

	public void setFps(int fps) {
		viEncoder.setFps(fps);
	}

	public void setBitRate(int bitRate) {
		viEncoder.setBitRate(bitRate);
	}

	/**
	 * Encodes one YV12 frame given directly, not through the video module.
	 */
	public void sendEncodeFrame(byte[] data, int width, int height, long time) {
		// Unlike the video-module path, which passes 0, this passes the caller's timestamp.
		viEncoder.encodeFrame(data, width, height, data.length, time);
	}

	public void release() {
		if (viEncoder != null) {
			viEncoder.release();
		}
		// Clearing configBuf means the next parameter sets seen are sent again.
		configBuf = null;
	}


	/**
	 * Hands a raw frame back to the room's video module together with its dimensions, format and
	 * rotation.
	 */
	public void sendCropRotationData(byte[] data, VideoParam videoParam) {
		((AbsVideoBase) RTRoom.getIns().getVideoEvent()).sendCropRotationData(data,
				videoParam.width, videoParam.height,
				videoParam.fmt, videoParam.rotate);
		
	}
}
