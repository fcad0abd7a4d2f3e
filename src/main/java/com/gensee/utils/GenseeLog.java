package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import com.gensee.common.RTConstant;
import com.gensee.utils.upload.LogProperty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SDK's log: each line goes to logcat under its tag, or under TAG when none is given, and,
 * once init has run, to the log file under RTConstant.LOG_DIR (the app's files dir when that is
 * not writable). An uncaught exception then leaves its stack in a stack file beside it; zipFile
 * and reportDiagonse pack the logs and upload them.
 */
public class GenseeLog {
	private static final String TAG = "GenseeLog";
	private static final String LOG_FILE = "rtsdk.log";
	private static final String STACK_FILE = "stack.log";
	private static final String ZIP_FILE = "rtsdk_log.zip";
	/**
	 * Read outside the lock by isInited and containsStackFile, hence volatile. It stays null until
	 * the first successful init.
	 */
	private static volatile File logDir;
	/**
	 * Null until init opens the file. Until then, write drops each line and it reaches logcat
	 * only.
	 */
	private static Writer logWriter;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void d(String tag, String msg, String msg2) {
		d(tag, msg + msg2);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		write("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		write("E", tag, msg);
	}

	public static void e(String tag, Throwable t) {
		e(tag, Log.getStackTraceString(t));
	}

	/**
	 * Starts the log file (again when its folder has gone), and the stack file for uncaught
	 * exceptions.
	 */
	public static synchronized void init(Context context) {
		// Returns only while the folder still exists. If the folder was removed, a new writer is
		// opened and the old one is closed.
		if (logDir != null && logDir.exists()) {
			return;
		}
		File dir = new File(RTConstant.LOG_DIR);
		// mkdirs returns false when the folder already exists, so canWrite decides whether LOG_DIR
		// is kept.
		if (!dir.mkdirs() && !dir.canWrite()) {
			dir = new File(context.getFilesDir(), "log");
			dir.mkdirs();
		}
		try {
			if (logWriter != null) {
				logWriter.close();
			}
			// Opened to append, so lines from earlier runs stay in the file.
			logWriter = new FileWriter(new File(dir, LOG_FILE), true);
		} catch (IOException e) {
			Log.w(TAG, "init " + e);
			// logDir is left as it was, so the next init tries again.
			return;
		}
		// The handler is installed once, on the first success. Later inits only swap the folder
		// and writer, and the handler reads logDir when the crash happens.
		boolean first = logDir == null;
		logDir = dir;
		if (!first) {
			return;
		}
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable ex) {
				try (PrintWriter out = new PrintWriter(new FileWriter(new File(logDir, STACK_FILE), true))) {
					out.println(time() + " " + t.getName());
					ex.printStackTrace(out);
				} catch (IOException e) {
					Log.w(TAG, "stack " + e);
				}
				// Passing the crash on keeps whatever the earlier default handler did, such as
				// ending the process.
				if (previous != null) {
					previous.uncaughtException(t, ex);
				}
			}
		});
	}

	private static String time() {
		// A new SimpleDateFormat each call, since one instance must not be shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (logWriter == null) {
			return;
		}
		try {
			logWriter.write(time() + " " + level + "/" + tag + ": " + msg + "\n");
			// Flushed per line, so the file holds every line written before a crash.
			logWriter.flush();
		} catch (IOException e) {
			Log.w(TAG, "write " + e);
		}
	}

	/**
	 * Whether the log file has been started.
	 */
	public static boolean isInited() {
		return logDir != null;
	}

	/**
	 * Zips the stack file and, when isZipCurLog, the log file; returns the zip, or null when
	 * there is nothing to zip.
	 */
	public static synchronized File zipFile(boolean isZipCurLog) {
		if (logDir == null) {
			return null;
		}
		File zip = new File(logDir, ZIP_FILE);
		boolean any = false;
		// Rewrites the same zip file each call. Files that do not exist are skipped.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : isZipCurLog ? new String[] { STACK_FILE, LOG_FILE } : new String[] { STACK_FILE }) {
				File f = new File(logDir, name);
				if (!f.exists()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(name));
				try (InputStream in = new FileInputStream(f)) {
					FileUtil.copy(in, out);
				}
				out.closeEntry();
				any = true;
			}
		} catch (IOException e) {
			Log.w(TAG, "zipFile " + e);
			return null;
		}
		// A zip with no entries is not returned.
		return any ? zip : null;
	}

	public static boolean containsStackFile() {
		File dir = logDir;
		return dir != null && new File(dir, STACK_FILE).exists();
	}

	/**
	 * Posts the zipped logs (the stack file alone when bOnlyReportStack) with the property and text
	 * maps as a multipart form to uploadUrl (an empty "desc" text takes LogProperty's default);
	 * returns the server's answer, or "" when nothing was
	 * sent.
	 */
	public static String reportDiagonse(String uploadUrl, String webApiUrl, Map<String, String> propertyList,
			Map<String, String> textList, boolean bOnlyReportStack, boolean isZipCurLog) {
		if (StringUtil.isEmpty(uploadUrl)) {
			return "";
		}
		// bOnlyReportStack wins: the log file is left out even when isZipCurLog is set.
		File zip = zipFile(isZipCurLog && !bOnlyReportStack);
		if (zip == null) {
			return "";
		}
		String boundary = "----rtsdk" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The default is written into the caller's textList, so that map must be mutable and
			// keeps the entry.
			if (StringUtil.isEmpty(textList.get("desc"))) {
				textList.put("desc", LogProperty.getIns().getDefDesc());
			}
			try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
				// Property fields go first, then text fields, then the file part, each value sent
				// as-is in UTF-8.
				for (Map<String, String> fields : new Map[] { propertyList, textList }) {
					for (Map.Entry<String, String> e : fields.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
					}
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ zip.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				try (InputStream in = new FileInputStream(zip)) {
					FileUtil.copy(in, out);
				}
				// The closing boundary ends with "--" and follows the zip bytes after a line
				// break.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 returns "", the same as a failed send.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
				FileUtil.copy(in, body);
				return body.toString("UTF-8").trim();
			}
		} catch (IOException e) {
			Log.w(TAG, "reportDiagonse " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
