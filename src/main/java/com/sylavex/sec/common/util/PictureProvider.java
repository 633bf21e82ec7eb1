package com.sylavex.sec.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把图片目录中的文件以content://交给相机和裁剪程序(Android 7起不允许把file://交给别的应用)
 */
public class PictureProvider extends ContentProvider {

	public static final String AUTHORITY = "com.sylavex.sec.pictures";

	/** Uri最后一段是图片目录中的文件名;只取名字,路径不会出这个目录 */
	private File getFile(Uri uri) {
		// getName drops any directory part, so "a/b.jpg" resolves to b.jpg inside the picture
		// folder.
		return new File(SelectPicturesUtils.getPictureDir(getContext()), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** 和MediaStore一样,DATA列给出文件路径 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// One row is returned whatever projection or selection is asked for.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { getFile(uri).getPath() });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Any mode containing "w", such as "w", "rw" or "wt", opens read-write and creates the
		// file if needed; all other modes open read-only.
		int access = mode.contains("w") ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
				: ParcelFileDescriptor.MODE_READ_ONLY;
		return ParcelFileDescriptor.open(getFile(uri), access);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
