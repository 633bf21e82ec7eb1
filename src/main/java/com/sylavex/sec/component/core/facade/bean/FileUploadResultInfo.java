/*
 * Read-only holder for an upload result: a long file id and the file's MD5 string, with getters
 * only.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 文件服务器上传返回的 file_upload_result.
 */
public class FileUploadResultInfo implements Serializable {

	private static final long serialVersionUID = 2080241222855773941L;

	private long id;
	private String fileMD5;

	public long getId() {
		return id;
	}

	public String getFileMD5() {
		return fileMD5;
	}
}
