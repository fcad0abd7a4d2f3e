/*
 * Wraps a MediaCodec H.264 encoder behind synchronized calls. start arms it, and encodeFrame
 * configures the codec lazily, queues one frame and drains whatever output is ready without
 * waiting. release stops and frees the codec and disarms encodeFrame until start is called again.
 * setFps and setBitRate are read only in configure, so they take effect at the next configure.
 */
package com.gensee.meida;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.gensee.utils.GenseeLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder on the device's MediaCodec: frames given to encodeFrame come back, encoded, one
 * output buffer at a time through onEncode. The codec is configured on the first frame and again
 * when the frame size changes.
 */
public abstract class ViEncoder {
	private static final String TAG = "ViEncoder";
	private static final String MIME = "video/avc";
	/**
	 * 10 ms wait for a free input buffer; if none frees in that time, the frame is dropped without
	 * an error.
	 */
	private static final long TIMEOUT_US = 10000;
	private MediaCodec codec;
	private boolean started;
	private int width;
	private int height;
	private int fps = 15;
	/**
	 * 125 kbit/s by default.
	 */
	private int bitRate = 125 * 1000;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	public abstract void onEncode(byte[] data, int offset, int size, int flags, int width, int height);

	public void setFps(int fps) {
		this.fps = fps;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public synchronized void start() {
		// Only arms the encoder; the codec is created by the first frame that follows.
		started = true;
	}

	public synchronized void encodeFrame(byte[] data, int width, int height, int length, long time) {
		if (!started || data == null) {
			return;
		}
		try {
			// Reconfigures on any size change, for example 1280x720 followed by 720x1280. The old
			// codec is stopped and released first, and then a new one is made for the new size.
			if (codec == null || width != this.width || height != this.height) {
				configure(width, height);
			}
			int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
			if (inIndex >= 0) {
				ByteBuffer in = codec.getInputBuffer(inIndex);
				in.clear();
				// Input longer than the buffer is cut to the buffer's remaining space; the rest of
				// the frame is dropped.
				int size = Math.min(length, in.remaining());
				in.put(data, 0, size);
				codec.queueInputBuffer(inIndex, 0, size, time, 0);
			}
			int outIndex;
			// A timeout of 0 takes only what is ready now, so output for this frame may come on a
			// later call. Any negative index, including format-change notices, ends the loop.
			while ((outIndex = codec.dequeueOutputBuffer(info, 0)) >= 0) {
				ByteBuffer out = codec.getOutputBuffer(outIndex);
				// Copied out before the release, because the codec reuses the buffer afterward.
				byte[] frame = new byte[info.size];
				out.position(info.offset);
				out.get(frame, 0, info.size);
				codec.releaseOutputBuffer(outIndex, false);
				if (info.size > 0) {
					// info.flags is passed through as is, so onEncode can tell key frames and
					// codec-config buffers apart.
					onEncode(frame, 0, info.size, info.flags, width, height);
				}
			}
		} catch (IOException | IllegalStateException e) {
			// After an error the codec is dropped. started stays true, so the next frame finds
			// codec null and configures a new one.
			GenseeLog.e(TAG, e);
			stopCodec();
		}
	}

	private void configure(int width, int height) throws IOException {
		stopCodec();
		this.width = width;
		this.height = height;
		MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
		// The bytes are copied in as given, with no conversion here; any conversion must happen
		// before encodeFrame.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
		// One key frame each second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec = MediaCodec.createEncoderByType(MIME);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
	}

	private void stopCodec() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				// stop can throw if the codec is in the wrong state; release still runs afterward,
				// and codec is cleared.
				GenseeLog.w(TAG, "stop " + e);
			}
			codec.release();
			codec = null;
		}
	}

	public synchronized void release() {
		// Cleared first, so encodeFrame returns at once after a release.
		started = false;
		stopCodec();
	}
}
