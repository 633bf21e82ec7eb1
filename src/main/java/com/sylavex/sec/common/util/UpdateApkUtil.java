/*
 * Downloads an APK over HTTP into an app cache folder while a dialog shows progress, then opens
 * the file with the package installer. createDownloadDialog shows the dialog and starts a thread
 * running downFile; that thread sets length and count and posts what codes to a Handler, which
 * updates the progress bar and text, and on the end code dismisses the dialog and calls update.
 * The Handler is created on the constructing thread, so the object must be built on the UI thread
 * for its views to be touched safely.
 */
package com.sylavex.sec.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateApkUtil {

	private TextView updatetv;

	private ProgressBar pro;
	private final int ReadyDownLoad_what = 0;
	private final int StartDownLoad_what = 1;
	private final int EndDownLoad_what = 2;
	private Handler handler;
	private AlertDialog alertDialog;
	Context context;
	String apkurl;
	long length;
	int count;
	private File appCacheDir;
	/**
	 * This constructor only builds the Handler; context, apkurl and appCacheDir are left null.
	 */
	protected UpdateApkUtil(Context context) {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case ReadyDownLoad_what:
					if (length > 0) {
						pro.setMax((int) length);
					} else {
						pro.setIndeterminate(true);
					}
					break;
				case StartDownLoad_what:
					if (length <= 0) {
						break;
					}
					pro.setProgress(count);
					// count is widened to long before the multiply so it cannot overflow int; for
					// example 512000 bytes of 1024000 gives 51200000 / 1024000 = 50%.
					int result = (int) (count * 100L / length);
					updatetv.setText(result + "%");
					break;
				case EndDownLoad_what:
					alertDialog.dismiss();
					update();
					break;
				}

			}

		};
	}

	public UpdateApkUtil(Context context, String apkurl) {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case ReadyDownLoad_what:
					if (length > 0) {
						pro.setMax((int) length);
					} else {
						pro.setIndeterminate(true);
					}
					break;
				case StartDownLoad_what:
					if (length <= 0) {
						break;
					}
					pro.setProgress(count);
					int result = (int) (count * 100L / length);
					updatetv.setText(result + "%");
					break;
				case EndDownLoad_what:
					alertDialog.dismiss();
					update();
					break;
				}

			}

		};
		this.context = context;
		this.apkurl = apkurl;
		appCacheDir = StorageUtils.getOwnCacheDirectory(context, AppContext
				.getContext().getPackageName() + File.separator + "APK"+File.separator);		
	}

	/**
	 * The dialog must exist before the thread starts, because the Handler writes to updatetv, pro
	 * and alertDialog as soon as messages arrive.
	 */
	public void createDownloadDialog() {
		alertDialog = DialogUtil.createCommonListenerDialog(context,
				R.layout.updateapkactivity, new DialogCallback() {
					@Override
					public void getView(View view, AlertDialog d) {
						updatetv = (TextView) view
								.findViewById(R.id.updateapkactivity_updatetv);
						pro = (ProgressBar) view
								.findViewById(R.id.updateapkactivity_down_pb);
					}
				});

		new Thread(new Runnable() {
			@Override
			public void run() {
				downFile(apkurl);
			}
		}).start();
	}

	public void downFile(String url) {
		FileOutputStream fileOutputStream = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		InputStream is = null;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// getContentLength returns a negative value when the size is unknown; the Handler then
			// shows an indeterminate bar and skips percentage updates.
			length = entity.getContentLength();
			sendMsg(ReadyDownLoad_what);
			is = entity.getContent();
			if (is != null) {
				File file = new File(appCacheDir, "MobileSecret.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int charb = -1;
				count = 0;
				while ((charb = is.read(b)) != -1) {
					fileOutputStream.write(b, 0, charb);
					count += charb;
					// One message per chunk of up to 1024 bytes read; each reads the shared count
					// when handled.
					sendMsg(StartDownLoad_what);
				}
				sendMsg(EndDownLoad_what);
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (alertDialog != null) {
						alertDialog.dismiss();
						ToastUtil.showShort(context, R.string.req_url_fail);
					}
				}
			});
		} finally {
			IOUtils.closeQuietly(fileOutputStream);
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * Points an ACTION_VIEW intent at the same fixed file name downFile wrote; NEW_TASK lets it
	 * start from a non-Activity context.
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(appCacheDir, "MobileSecret.apk")),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
