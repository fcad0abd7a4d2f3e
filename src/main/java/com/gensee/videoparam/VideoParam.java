/*
 * Plain mutable holder for a frame's or capture's size, rate, camera, format, bit count and
 * rotation, read and written directly through public fields.
 */
package com.gensee.videoparam;

/**
 * One video frame's or capture's parameters.
 */
public class VideoParam {
	public int width;
	public int height;
	public int fps;
	public int cameraIndex;
	public int fmt;
	public int bitCount;
	public int rotate;

	public VideoParam() {
	}

	/**
	 * Leaves fmt, bitCount and rotate at 0 until they are assigned.
	 */
	public VideoParam(int width, int height, int fps, int cameraIndex) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.cameraIndex = cameraIndex;
	}

	@Override
	public String toString() {
		// bitCount is not included in this text.
		return "VideoParam [width=" + width + ", height=" + height + ", fps=" + fps + ", cameraIndex=" + cameraIndex
				+ ", fmt=" + fmt + ", rotate=" + rotate + "]";
	}
}
