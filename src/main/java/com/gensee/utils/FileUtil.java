package com.gensee.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * The folder name under the app's cache dir, made when missing.
	 */
	public static String getCachDir(Context context, String name) {
		// A folder that already exists is left as it is. A failed mkdirs is not reported, and the
		// path is returned anyway.
		File dir = new File(context.getCacheDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles gives null for a plain file, so the recursion ends there. Children go first
		// because a folder must be empty before delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Copies all of in to out.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
