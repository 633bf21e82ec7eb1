package com.sylavex.sec.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、从相册选图、裁剪头像及保存图片到相册
 */
public class SelectPicturesUtils {

	/** 裁剪后的头像固定存成这个文件,同一结果可多次取路径 */
	private static final String LOGO_FILE_NAME = "person_logo.jpg";

	static File getPictureDir(Context context) {
		// Returns null when shared storage is unavailable, so the internal files folder is used
		// instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * 拍照:照片写入新文件,返回该文件的Uri,onActivityResult中据此取照片。Android 7起file://不能交给相机,改用PictureProvider的content://
	 */
	public static Uri photoGraph(Activity activity, int requestCode) {
		// A millisecond timestamp gives each capture its own file name.
		File file = new File(getPictureDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
		// The content Uri's last segment is the bare file name, which is exactly what
		// PictureProvider.getFile resolves inside the same folder.
		Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
				: Uri.parse("content://" + PictureProvider.AUTHORITY + "/" + file.getName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		// With EXTRA_OUTPUT the photo goes to this Uri instead of the result Intent, so the caller
		// must keep the Uri until onActivityResult.
		return uri;
	}

	/**
	 * 从相册选择图片
	 */
	public static void choicePhotoInAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪成正方形头像,结果以"data"位图返回
	 */
	public static void startPhotoZoom(Uri uri, Activity activity, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (PictureProvider.AUTHORITY.equals(uri.getAuthority())) {
			// The read grant is added only for this app's own provider Uris; gallery Uris need no
			// grant from here.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A fixed 200x200 output that is small enough to come back inline as the "data" extra that
		// getUploadPicPath reads.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪结果中的头像存到固定文件,返回路径;没有图片或保存失败时返回null
	 */
	public static String getUploadPicPath(Intent data, Context context) {
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null) {
			return null;
		}
		try {
			// The fixed name means each new crop overwrites the previous avatar file.
			File file = new File(getPictureDir(context), LOGO_FILE_NAME);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closing in finally releases the file even if compress throws.
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uri转文件路径(file://直接取路径,content://查MediaStore),取不到时返回null
	 */
	public static String getUploadChatPicPath(Uri uri, Context context) {
		// File Uris from older camera captures already hold the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 保存聊天图片到系统相册:优先用本地文件,否则用图片缓存中的文件
	 */
	public static void saveImageToGallery(MessageInfo msg, Context context) {
		File file = null;
		if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
			file = new File(msg.getFileLocalPath());
		}
		// Falls back to the image loader's disk cache, keyed by the same download URL that the
		// image was fetched with.
		if (file == null || !file.exists()) {
			file = ImageLoader.getInstance().getDiskCache()
					.get(DownloadFillUtils.getDownloadFileUrl(msg, "img"));
		}
		if (file == null || !file.exists()) {
			ToastUtil.showShort(context, "图片尚未下载");
			return;
		}
		try {
			// insertImage copies the file into MediaStore under the file's name, with no
			// description.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), file.getName(), null);
			ToastUtil.showShort(context, "已保存到相册");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showShort(context, "保存失败");
		}
	}
}
