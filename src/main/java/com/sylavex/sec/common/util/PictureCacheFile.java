/*
 * Maps image URLs to files in a cache folder under "<package>/MobileSecret/Cache" and can empty
 * that folder. StorageUtils chooses the actual storage location.
 */
package com.sylavex.sec.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class PictureCacheFile {
	private File cachFileDir;

	public PictureCacheFile(Context context) {
		cachFileDir = StorageUtils.getOwnCacheDirectory(
				context,
				new StringBuilder().append(context.getPackageName())
						.append("/MobileSecret/Cache").toString());

	}

	/**
	 * The file name is the hashCode of the text after the last "/", e.g. ".../a/b.jpg" uses
	 * "b.jpg". URLs sharing a last segment share one file, and a null or empty URL gives "0".
	 */
	public File getFile(String url) {
		String tempUrl = "";
		if (!StringUtil.isNullOrEmpty(url)) {
			tempUrl = url.substring(url.lastIndexOf("/") + 1);
		}
		String filename = String.valueOf(tempUrl.hashCode());
		File myFile = new File(cachFileDir, filename);
		return myFile;
	}

	public void clearPictureFile() {
		// Deletes only the direct entries in the folder; listFiles returns null if the folder is
		// missing or unreadable.
		File[] files = cachFileDir.listFiles();

		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.exists()) {
					file.delete();
				}
			}
		} else {
			return;
		}
	}
}
