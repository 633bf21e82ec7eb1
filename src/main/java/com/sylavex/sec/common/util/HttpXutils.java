/*
 * Wraps authorized HTTP transfers for message attachments: multipart upload, download into an
 * audio folder, and server-side deletion followed by local cleanup. Each request reads the current
 * Authorization value from AppContext into its header and runs through a new HttpUtils with an
 * anonymous callback, so results arrive asynchronously. Upload results are passed to an APIHandler
 * as Messages, while downloads and deletions only print to the console. downloadFile and
 * getFileByFileName resolve the same "<package>/audio" folder through getOwnCacheDirectory.
 * deldFile gets its URL from getDelFileUrl and calls delLocalFile only after the server reports
 * success.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavex.sec.component.core.xutils.HttpUtils;
import com.sylavex.sec.component.core.xutils.exception.HttpException;
import com.sylavex.sec.component.core.xutils.http.RequestParams;
import com.sylavex.sec.component.core.xutils.http.ResponseInfo;
import com.sylavex.sec.component.core.xutils.http.callback.RequestCallBack;
import com.sylavex.sec.component.core.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpXutils {
	/**
	 * Lazily created singleton using double-checked locking; volatile keeps other threads from
	 * seeing a partly built instance. The object holds no other state, so concurrent calls share
	 * nothing but this reference.
	 */
	private static volatile HttpXutils instance = null;

	public static HttpXutils getInstance() {
		if (instance == null) {
			synchronized (HttpXutils.class) {
				if (instance == null)
					instance = new HttpXutils();
			}
		}
		return instance;
	}

	public void uploadFile(final UploadFileInfo task, String targetURL,
			final Context context, final APIHandler apiHandler) {

		try {
			new URL(targetURL);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The token is read once per call, so a token that changes while the upload runs does not
		// affect it.
		String Authorization = AppContext.getContext().getAuthorization();

		// 要上传的文件
		final File targetFile = task.getUploadFile();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", Authorization);
		// The server receives the file as a multipart body part named "file".
		params.addBodyParameter("file", targetFile);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, targetURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							System.out.println("upload: " + current + "/"
									+ total);
						} else {
							System.out.println("reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// With a null handler, success is only printed and no cleanup below runs.
						if (apiHandler != null) {
							// A fresh UploadFileInfo carries the server reply plus the task's
							// picture URL, record length, type and id, so the receiver can match
							// the reply to its task by id.
							UploadFileInfo fileInfo = new UploadFileInfo();
							fileInfo.setUploadResutl(responseInfo.result);
							fileInfo.setPictureUrl(task.getPictureUrl());
							fileInfo.setRecordLength(task.getRecordLength());
							fileInfo.setType(task.getType());
							fileInfo.setId(task.getId());

							Message message = apiHandler.obtainMessage();
							message.obj = fileInfo;
							message.what = UiConstants.UPLOAD_FILE_SUCCESS_WHAT;
							apiHandler.sendMessage(message);

							if ("image".equals(task.getType())) {
								FileUtils.getInstance().deleteFile(context);
							}
						}

						System.out.println("reply: " + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (apiHandler != null) {
							Message message = apiHandler.obtainMessage();
							// On failure only the task id is sent, under a different what code, so
							// the receiver can tell the two outcomes apart.
							message.obj = task.getId();
							message.what = UiConstants.UPLOAD_FILE_FAIL_WHAT;
							apiHandler.sendMessage(message);
						}
						System.out.println(new StringBuilder()
								.append(error.getExceptionCode()).append(":")
								.append(msg).toString());
					}
				});
	}

	public void downloadFile(Context context, String downloadPath,
			final APIHandler apiHandler, String fileName) {

		// Same folder that getFileByFileName searches, so a file saved here under a name is found
		// there by the same name.
		File cacheDir = getOwnCacheDirectory(
				context,
				new StringBuilder().append(context.getPackageName())
						.append("/audio").toString()); // 获取sdcard的外置储存卡

		final String saveFilePath = new StringBuilder().append(
				cacheDir.getPath()).append("/").append(fileName).toString();

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("Authorization", AppContext.getContext()
				.getAuthorization());

		http.download(downloadPath, saveFilePath, params, true, false,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.println(new StringBuilder()
								.append(current).append("/").append(total)
								.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("downloaded:"
								+ responseInfo.result.getPath());
					}

					@Override
					public void onStart() {
						System.out.println("conn...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
					}
				});
	}

	/**
	 * Uses a folder under external storage only when it is mounted and the write permission is
	 * granted. Otherwise, or when mkdirs fails, it falls back to the app's internal cache dir. For
	 * example, "com.sylavex.sec/audio" becomes "<external root>/com.sylavex.sec/audio".
	 */
	public File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& hasExternalStoragePermission(context)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(),
					cacheDir);
		}
		// mkdirs is tried only when the folder is missing; if it fails, the internal cache root is
		// used without the cacheDir subpath, so files land directly in it.
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	private boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		// 0 is PackageManager.PERMISSION_GRANTED.
		return perm == 0;
	}

	/**
	 * Looks only for an existing file in the audio folder and returns null when none exists; it
	 * never creates the file or any download.
	 */
	public File getFileByFileName(Context context, String fileName) {

		File cacheDir = getOwnCacheDirectory(
				context,
				new StringBuilder().append(context.getPackageName())
						.append("/audio").toString()); // 获取sdcard的外置储存卡

		final String saveFilePath = new StringBuilder().append(
				cacheDir.getPath()).append("/").append(fileName).toString();

		File file = new File(saveFilePath);

		if (file == null || !file.exists()) {
			file = null;
		}

		return file;
	}

	/**
	 * 向服务器发送删除请求
	 */
	public void deldFile(final MessageInfo msg, final Context context,
			final APIHandler apiHandler) {
		String targetURL = getDelFileUrl(msg);

		try {
			new URL(targetURL);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String Authorization = AppContext.getContext().getAuthorization();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", Authorization);
		HttpUtils http = new HttpUtils();
		// The request uses DELETE with only the auth header and no body.
		http.send(HttpRequest.HttpMethod.DELETE, targetURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							System.out.println("upload: " + current + "/"
									+ total);
						} else {
							System.out.println("reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("reply: " + responseInfo.result);

						// Local cleanup runs only after the server confirms, so on failure the
						// database row and cached files stay in place.
						delLocalFile(msg, context);

					}

					// Inside this callback, msg is the error String parameter, which shadows the
					// outer MessageInfo.
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(new StringBuilder()
								.append(error.getExceptionCode()).append(":")
								.append(msg).toString());
					}
				});
	}

	/**
	 * 得到服务器删除文件路径
	 */
	public String getDelFileUrl(MessageInfo msg) {
		long fileId = msg.getFile_id();
		String downFilePath;

		// The type picks the path builder; types 6, 2 and 3 strip a fixed prefix from userId, e.g.
		// type 2 with userId "abcd42" gives taskId "42". A userId shorter than the prefix throws
		// StringIndexOutOfBoundsException. Type 7 and all other types use only the file id.
		if (msg != null && msg.getType() == 6) {
			String mucId = msg.getUserId().substring(3);
			downFilePath = HttpConstants.getDwMucFilePath(fileId, mucId);
		} else if (msg != null && msg.getType() == 2) {
			String taskId = msg.getUserId().substring(4);
			downFilePath = HttpConstants.getDwTaskFilePath(fileId, taskId);
		} else if (msg != null && msg.getType() == 3) {
			String deptId = msg.getUserId().substring(4);
			downFilePath = HttpConstants.getDwDeptFilePath(fileId, deptId);
		} else if (msg != null && msg.getType() == 7) {
			downFilePath = HttpConstants.getDwCompFilePath(fileId);
		} else {
			downFilePath = HttpConstants.getDwUserFilePath(fileId);
		}

		return downFilePath;
	}

	/**
	 * 清理本地文件、缩略图
	 */
	public void delLocalFile(MessageInfo msg, Context context) {
		// 删除数据库消息记录
		MessageDBManage.getInstance().delMsgByMsgId(msg.getId());

		if ("record".equals(msg.getMsgContentType())) {

			// Removes the file at the stored local path.
			if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
				File file = new File(msg.getFileLocalPath());

				if (file != null && file.exists()) {
					file.delete();
				}
			}

			// 先检测是否下载过原文件
			long fileId = msg.getFile_id();
			if (fileId > 0) {
				// Builds the same name the downloaded copy uses, e.g. file id 1234 gives
				// "1234record.amr" in the audio folder.
				String fileName = new StringBuilder().append(fileId)
						.append("record").append(".amr")
						.toString();

				File file = HttpXutils.getInstance().getFileByFileName(context,
						fileName);

				if (file != null && file.exists()) {
					file.delete();
				}
			}

		} else if ("image".equals(msg.getMsgContentType())) {

			if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
				String path = "file://" + msg.getFileLocalPath();
				File cacheFile = ImageLoader.getInstance().getDiscCache()
						.get(path);

				if (cacheFile != null && cacheFile.exists()) {
					cacheFile.delete();
				}
			}

			if (msg.getFile_id() > 0) {
				String downloadUrl = DownloadFillUtils.getDownloadFileUrl(msg,
						"img");
				File cacheFile = ImageLoader.getInstance().getDiscCache()
						.get(downloadUrl);

				if (cacheFile != null && cacheFile.exists()) {
					String disPlayPath = "file://" + cacheFile.getPath();

					File disPlayFile = ImageLoader.getInstance().getDiscCache()
							.get(disPlayPath);
					cacheFile.delete();

					if (disPlayFile != null && disPlayFile.exists()) {
						disPlayFile.delete();
					}
				}
			}
		}
	}
}
