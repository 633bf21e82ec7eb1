/*
 * Contract for HTTP request entities: body, extra header properties, body format, gzip and byte
 * flags, and the final URL built from a base URL. Every request entity in this package returns
 * JSON, null properties and false for both flags.
 */
package com.sylavex.sec.component.core.http.entity.commonentity;

import java.io.Serializable;
import java.util.Map;

public interface RequestEntity extends Serializable {

    /**
     * 获取到Http请求Request
     */
    public abstract String getRequestBody();

    /**
     * 获取到Http请求Property
     */
    public Map<String, String> getReqProperty();

    /**
     * 获取到Http请求Request的格式
     * 
     */
    public ContentType getContentType();

    /**
     * 获取请求是否用gzip压缩
     * 
     * @return
     */
    public boolean isGZip();

    /**
     * 是否需要获取Byte数据
     * 
     * @return
     */
    public boolean isNeedByte();

    public String getRequestUrl(String url);

    public enum ContentType {

        XML, JSON
    }

}
