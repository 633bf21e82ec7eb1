/*
 * Describes one upload: descriptive text, local files, sizes and lengths, server URLs and upload
 * progress, each behind a getter and setter. Only envelopSelf does real work. It writes eight of
 * these fields as a UGCUploadDataReq XML string, with text passed through escapeXml. The files,
 * URLs, result and progress fields are left out. Nothing ties the fields together, so progress
 * values hold whatever the caller last set.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.File;
import java.io.Serializable;

public class UploadFileInfo implements Serializable {

	/**
	 * Fixed serialization id. The File fields are serializable too, since java.io.File serializes
	 * its path, so whole instances can be serialized.
	 */
	private static final long serialVersionUID = 4819808192559119979L;
	
	private String id;
	private String userName;//用户名
	private String title;//视频标题
	private String type; //类型
	private String tag; //视频标签
	private String description;   //视频描述
	private String location;       //视频位置
	private File videoFile;
	private File uploadFile;
	private String uploadResutl;//上传结果
	private File pictureFile;
	private String recordLength;//录音时长
	private int timeLength; //视频时长
	/**
	 * size is a float while videoSize is an int, and only videoSize goes into the XML.
	 */
	private float size;
	private int videoSize;
 	private String videoUrl;//视频在服务器上的地址
	private String pictureUrl;
	/**
	 * A long, so counts past Integer.MAX_VALUE fit. havaUploadstatue is a separate int and is not
	 * computed from it.
	 */
	private long uploadSize;	//已经上传数据大小
	private int havaUploadstatue; //处理进度
	private String uploadingStatus;//上传状态
	/**
	 * Unlike the other fields this has a non-default start value. isRefreshImg() returns true on a
	 * new instance until setRefreshImg(false) is called.
	 */
	private boolean isRefreshImg = true;
	
	
	public boolean isRefreshImg() {
		return isRefreshImg;
	}
	public void setRefreshImg(boolean isRefreshImg) {
		this.isRefreshImg = isRefreshImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public File getVideoFile() {
		return videoFile;
	}
	public void setVideoFile(File videoFile) {
		this.videoFile = videoFile;
	}
	public File getPictureFile() {
		return pictureFile;
	}
	public void setPictureFile(File pictureFile) {
		this.pictureFile = pictureFile;
	}
	public int getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}
	public float getSize() {
		return size;
	}
	public void setSize(float size) {
		this.size = size;
	}
	public int getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getUploadSize() {
		return uploadSize;
	}
	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}
	
	public int getHavaUploadstatue() {
		return havaUploadstatue;
	}
	public void setHavaUploadstatue(int havaUploadstatue) {
		this.havaUploadstatue = havaUploadstatue;
	}
	
	public String getUploadingStatus() {
		return uploadingStatus;
	}
	public void setUploadingStatus(String uploadingStatus) {
		this.uploadingStatus = uploadingStatus;
	}
	
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	// escapes XML markup characters in element text
	private static String escapeXml(String text) {
		// The & must be replaced first, or the & inside the produced &lt; and &gt; would be
		// escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are,
		// which is enough for element text but not for attribute values.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * Builds the body in one StringBuilder with a fixed element order and leaves the object
	 * unchanged. A null string field becomes an empty element, so a null tag gives <tag></tag>,
	 * and a title of A&B gives <title>A&amp;B</title>. No XML declaration is added.
	 */
	public String envelopSelf() {
		StringBuilder xmlBody = new StringBuilder();
		xmlBody.append("<UGCUploadDataReq>");
		// Every string value goes through escapeXml, so <, > and & in user text come out as
		// entities inside the element.
		xmlBody.append("<userName>" + (userName == null ? "" : escapeXml(userName)) + "</userName>");
		xmlBody.append("<title>" + (title == null ? "" : escapeXml(title)) + "</title>");
		xmlBody.append("<type>" + (type == null ? "" : escapeXml(type)) + "</type>");
		xmlBody.append("<tag>" + (tag == null ? "" : escapeXml(tag)) + "</tag>");
		xmlBody.append("<description>" + (description == null ? "" : escapeXml(description)) + "</description>");
		xmlBody.append("<location>" + (location == null ? "" : escapeXml(location)) + "</location>");
		// Numbers are appended as decimal text. An unset field writes 0, so it looks the same as a
		// real value of 0, for example <videoSize>0</videoSize>.
		xmlBody.append("<videoSize>" + (videoSize == 0 ? 0 : videoSize) + "</videoSize>");
		xmlBody.append("<timeLength>" + (timeLength == 0 ? 0 : timeLength)  + "</timeLength>");
		// Closing the root last makes the whole result a single element.
		xmlBody.append("</UGCUploadDataReq>");
		return xmlBody.toString();
	}
	public File getUploadFile() {
		return uploadFile;
	}
	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}
	/**
	 * Not written by envelopSelf; it only holds what a caller sets.
	 */
	public String getUploadResutl() {
		return uploadResutl;
	}
	public void setUploadResutl(String uploadResutl) {
		this.uploadResutl = uploadResutl;
	}

	public String getRecordLength() {
		return recordLength;
	}

	public void setRecordLength(String recordLength) {
		this.recordLength = recordLength;
	}

}
