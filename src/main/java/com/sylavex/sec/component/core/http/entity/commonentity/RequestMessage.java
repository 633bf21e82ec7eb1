/*
 * Mutable holder for the settings of one HTTP call: method, URL, body format, header properties,
 * cache and timeout, redirect flag, image size, message text, target response class, and gzip and
 * byte flags. Each setter stores its value without checks, so null or negative values are kept as
 * given. The defaults are GET, no cache, cache time and timeout 0, autoRedirect 1 and image sizes
 * 0.
 */
package com.sylavex.sec.component.core.http.entity.commonentity;

import com.sylavex.sec.component.core.http.util.HttpMethod;

import java.util.Map;

public class RequestMessage {

    /** Url请求类型 **/
    private HttpMethod reqeustMode = HttpMethod.HTTP_GET;

    /** 请求头的类型 */
    private com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity.ContentType contentType;

    /** 请求头的属性列表 */
    private Map<String, String> reqPropertyMap;

    /** 请求URL **/
    private String requestUrl;

    /** 是否有缓存 **/
    private boolean useCache = false;

    /** 缓存时间 **/
    private int cacheTime = 0;

    /** 请求超时时间 */
    private int timeOut = 0;

    /** 是否Response为redirect */
    private int autoRedirect = 1;

    /** 正常显示图片的宽 */
    private int picWidth = 0;

    /** 正常显示图片的高 */
    private int picHeight = 0;

    /** Response的Message**/
    private String message;

    /** Response对应到的实体 **/
    private Class<?> responseClazz;

    /** 是否用GZip压缩 **/
    private boolean gZip;

    /** 是否需要取得Byte **/
    private boolean needByte;

    /**
     * 获得TimeOut值
     * 
     * @return
     */
    public int getTimeOut() {
        // Returns 0 until setTimeOut is called, because the field starts at 0.
        return timeOut;
    }

    public Map<String, String> getReqPropertyMap() {
        return reqPropertyMap;
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it show through
     * getReqPropertyMap.
     */
    public void setReqPropertyMap(Map<String, String> reqPropertyMap) {
        this.reqPropertyMap = reqPropertyMap;
    }

    /**
     * 设定TimeOut值
     * 
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * 获得AutoRedirect
     * 
     * @return
     */
    public int getAutoRedirect() {
        // Stored as an int rather than a boolean and starts at 1; setAutoRedirect accepts any int
        // unchecked.
        return autoRedirect;
    }

    /**
     * 设定AutoRedirect值
     * 
     * @param autoRedirect
     */
    public void setAutoRedirect(int autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    /**
     * 获得Url请求地址
     * 
     * @return
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * 设定Url请求地址
     * 
     * @param requestUrl
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 获得Url请求类型
     * 
     * @return
     */
    public HttpMethod getReqeustMode() {
        // Starts as HttpMethod.HTTP_GET, so a message whose mode is never set reports GET.
        return reqeustMode;
    }

    /**
     * 设定Url请求类型
     * 
     * @param reqeustMode
     */
    public void setReqeustMode(HttpMethod reqeustMode) {
        this.reqeustMode = reqeustMode;
    }

    /**
     * 获得对应返回的Java实体
     * 
     * @return
     */
    public Class<?> getResponseClazz() {
        // Null until setResponseClazz is called; the class object is only stored here, never
        // instantiated.
        return responseClazz;
    }

    /**
     * 设定对应返回的Java实体
     * 
     * @param responseClazz
     */
    public void setResponseClazz(Class<?> responseClazz) {
        this.responseClazz = responseClazz;
    }

    /**
     * 获得请求参数
     * 
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设定请求参数
     * 
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 得到是否使用缓存
     * 
     * @return
     */
    public boolean isUseCache() {
        // useCache starts false and is independent of cacheTime, so a cache time can be set while
        // caching stays off.
        return useCache;
    }

    /**
     * 设定是否使用缓存
     * 
     * @param isUseCache
     */
    public void setUseCache(boolean isUseCache) {
        this.useCache = isUseCache;
    }

    /**
     * 得到缓存时间
     * 
     * @return
     */
    public int getCacheTime() {
        return cacheTime;
    }

    /**
     * 设定缓存时间
     * 
     * @param cacheTime
     */
    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * 得到正常显示图片的宽
     * 
     * @return
     */
    public int getPicWidth() {
        // Width and height both start at 0 and are set independently of each other.
        return picWidth;
    }

    /**
     * 设定正常显示图片的宽
     * 
     * @param picWidth
     */
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    /**
     * 得到正常显示图片的高
     * 
     * @return
     */
    public int getPicHeight() {
        return picHeight;
    }

    /**
     * 设定正常显示图片的高
     * 
     * @param picHeight
     */
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    @Override
    public String toString() {
        // Starts with a buffer capacity of 100 characters. The URL and request mode are appended
        // in their string form, and a null URL shows as the text null.
        StringBuffer buf = new StringBuffer(100);
        buf.append("[Url:").append(requestUrl);
        buf.append(", RequestMode:").append(reqeustMode);
        buf.append(", Sessionid:");
        return buf.toString();
    }

    /**
     * Null until setContentType is called; nothing here reads it from a RequestEntity.
     */
    public com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity.ContentType getContentType() {
        return contentType;
    }

    public void setContentType(
            com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity.ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Both gZip and needByte start false and change only through their setters.
     */
    public boolean isGZip() {
        return gZip;
    }

    public void setGZip(boolean gZip) {
        this.gZip = gZip;
    }

    public boolean isNeedByte() {
        return needByte;
    }

    public void setNeedByte(boolean needByte) {
        this.needByte = needByte;
    }

}
