/*
 * Manages the app's log and temp subfolders under the external files directory, or under internal
 * files when external storage is missing. The log writers append timestamped lines or stack
 * traces, and they are synchronized on the shared instance so concurrent writes do not interleave.
 * The temp methods save JPEGs that are later removed in bulk. Each call resolves and creates its
 * folder again, so a deleted folder comes back on the next use.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用文件夹在应用的外部文件目录下(不可用时在内部files目录下):
 * log 存放崩溃和收发消息日志, temp 存放上传前压缩的图片
 */
public class FileUtils {

	private static final String LOG_DIR = "log";
	private static final String TEMP_DIR = "temp";

	/**
	 * Eager singleton; the log writers lock on this one object.
	 */
	private static FileUtils instance = new FileUtils();

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		return instance;
	}

	private File getAppDir(Context context, String name) {
		// getExternalFilesDir returns null when shared storage is unavailable, which triggers the
		// internal fallback.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		// The result of mkdirs is ignored; when the folder already exists it simply returns false.
		dir.mkdirs();
		return dir;
	}

	private String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 崩溃信息(时间、机型、堆栈)追加到日志文件
	 */
	public synchronized void saveCrashInfoToFile(Throwable ex, Context context, String fileName) {
		PrintWriter pw = null;
		try {
			// The second FileWriter argument opens the file in append mode, so earlier crashes
			// stay in the file.
			pw = new PrintWriter(new FileWriter(new File(getAppDir(context, LOG_DIR), fileName), true));
			pw.println(now() + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
					+ " v" + AppUtils.getVersionName(context));
			// The header line comes before the trace, so each entry in the log starts with its
			// time and device details.
			ex.printStackTrace(pw);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				// Closing in finally flushes the PrintWriter and releases the file even when
				// println or the trace fails.
				pw.close();
			}
		}
	}

	/**
	 * 一行文字(带时间)追加到日志文件
	 */
	public synchronized void writerStringToSD(String text, Context context, String fileName) {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(getAppDir(context, LOG_DIR), fileName), true));
			pw.println(now() + " " + text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 日志文件路径,文件不存在时返回空串
	 */
	public String getCrashLogPath(Context context, String fileName) {
		File file = new File(getAppDir(context, LOG_DIR), fileName);
		// Checks existence so callers can test for an empty string before they attach or upload
		// the log.
		return file.exists() ? file.getPath() : "";
	}

	/**
	 * 图片以JPEG保存到临时文件夹,返回文件路径
	 */
	public String savaBitmap(String fileName, Bitmap bitmap, Context context) throws IOException {
		File file = new File(getAppDir(context, TEMP_DIR), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 80 out of 100; an existing file with the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getPath();
	}

	/**
	 * 清空临时文件夹(savaBitmap写入的图片)
	 */
	public void deleteFile(Context context) {
		// listFiles returns null if the folder cannot be listed, which the next check covers.
		File[] files = getAppDir(context, TEMP_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
