package com.gensee.convert;

/**
 * Pixel format conversion.
 */
public class VideoCoreLibrary {

	/**
	 * RGBA (4 bytes a pixel) to YV12: the Y plane, then V, then U, each chroma plane a quarter of
	 * Y, every 2x2 block taking the chroma of its top left pixel (BT.601, video range).
	 */
	public static void RGBABYTEtoYV12(byte[] rgba, int width, int height, byte[] yv12) {
		// yv12 needs width*height*3/2 bytes. For 4x2: Y at 0-7, V at 8-9, U at 10-11. Even width
		// and height give whole chroma planes.
		int frameSize = width * height;
		int chromaWidth = width / 2;
		int vIndex = frameSize;
		int uIndex = frameSize + frameSize / 4;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Four bytes a pixel; the alpha byte at p + 3 is never read.
				int p = (j * width + i) * 4;
				// Masked because Java bytes are signed: 0xff would otherwise read as -1.
				int r = rgba[p] & 0xff;
				int g = rgba[p + 1] & 0xff;
				int b = rgba[p + 2] & 0xff;
				// White (255, 255, 255) gives (56100 + 128) >> 8 = 219, plus 16 = 235. Black gives
				// 16.
				yv12[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((j & 1) == 0 && (i & 1) == 0) {
					int c = (j / 2) * chromaWidth + i / 2;
					// Any gray (r = g = b) gives V = U = 128, since each row of weights sums to 0.
					yv12[vIndex + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					yv12[uIndex + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				}
			}
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
