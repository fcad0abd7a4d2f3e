package com.gensee.videoparam;

/**
 * What a local video view needs of the video core: a place to send its frames.
 */
public interface IVideoCoreInterface {
	/**
	 * Takes one frame's bytes with the parameters they were captured with.
	 */
	int sendVideoData(byte[] data, VideoParam vp);
}
