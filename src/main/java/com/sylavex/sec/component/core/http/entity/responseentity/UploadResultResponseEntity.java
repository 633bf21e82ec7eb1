/*
 * Turns the JSON body of an upload response into typed fields. parseSelf logs the raw text and has
 * JsonUtil build a new UploadResultResponseEntity whose ret_code, fail_desc, user_msg and entity
 * carry the result. Its Entity holds a FileUploadResultInfo plus two strings, new_logo and etag.
 * That parsed object is reached through getData, which holds a value only after parseSelf has run.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.FileUploadResultInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class UploadResultResponseEntity implements ResponseEntity {
    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("uploadResultResponseEntity", "Resp: " + response.getData());
        uploadResultResponseEntity = JsonUtil.readValue(response.getData(), UploadResultResponseEntity.class);
    }

    /**
     * Returns null until parseSelf has run; read ret_code and entity from the returned object.
     */
    public UploadResultResponseEntity getData() {
        return uploadResultResponseEntity;
    }

    private static final long serialVersionUID = -3223379432543619153L;
    private UploadResultResponseEntity uploadResultResponseEntity;    // 返回数据
    private String ret_code; // 接口返回码
    private String fail_desc; // 返回码解释
    private String user_msg; // 中文返回信息
    private Entity entity; // 返回实体

    @Override
    public String toString() {
        return super.toString();
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getFail_desc() {
        return fail_desc;
    }

    public void setFail_desc(String fail_desc) {
        this.fail_desc = fail_desc;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public void setUser_msg(String user_msg) {
        this.user_msg = user_msg;
    }

    public Entity getEntity() { return entity; }

    public void setEntity(Entity entity) { this.entity = entity; }

    /**
     * Payload wrapper. Each of its three fields is set independently by parsing, so any of them
     * may be null when the data leaves it out.
     */
    public static class Entity {

        private FileUploadResultInfo file_upload_result;
        private String new_logo;
        private String etag;

        public FileUploadResultInfo getFile_upload_result() {
            return file_upload_result;
        }

        public void setFile_upload_result(FileUploadResultInfo file_upload_result) {
            this.file_upload_result = file_upload_result;
        }

        public String getNew_logo() {
            return new_logo;
        }

        public void setNew_logo(String new_logo) {
            this.new_logo = new_logo;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }
    }

}
