/*
 * Uploads chat images, chat voice recordings and a personal avatar picture through HttpXutils,
 * passing the caller's APIHandler on to each upload. compressPic works on a new background thread,
 * shrinks large images, then hands a path to uploadChatUserPic. uploadChatUserPic and
 * uploadChatRecord wrap the file and message id in an UploadFileInfo and get the target URL from
 * getuploadFileUrl, which chooses it by message type. UpPersonLogo takes the picture chosen in an
 * Intent result and posts it to a fixed avatar path. Each upload method does nothing when its path
 * is empty or the file does not exist.
 */
package com.sylavex.sec.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class UploadFillUtils {

    /**
     * 圖片檔案壓縮
     */
    public static void compressPic(final MessageInfo msg, final Activity context, final APIHandler apiHandler) {
        // Because the upload is called from inside this thread, the compression and the upload
        // request are both started off the caller's thread, and compressPic returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
                    File pictureFile = new File(msg.getFileLocalPath());
                    if (pictureFile != null && pictureFile.exists()) {
                        long filesize = pictureFile.length();
                        String tempPath = "";
                        // Files over 300 * 1024 = 307,200 bytes are recompressed and saved to a
                        // new path before uploading; smaller files are uploaded from their own
                        // path. If saving throws IOException, the trace is printed and the original
                        // file is uploaded instead.
                        if (filesize > 300 * 1024) {
                            Bitmap bit = BitmapUtils.compressFromFile(context, pictureFile.getPath());
                            try {
                                // The compressed copy is saved under the original file name,
                                // through the FileUtils singleton.
                                tempPath = FileUtils.getInstance().savaBitmap(pictureFile.getName(), bit, context);
                                uploadChatUserPic(msg, context, apiHandler, tempPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                uploadChatUserPic(msg, context, apiHandler, msg.getFileLocalPath());
                            }
                        } else {
                            tempPath = msg.getFileLocalPath();
                            uploadChatUserPic(msg, context, apiHandler, tempPath);
                        }
                    }
                }
            }
        }).start();
    }

    // 上傳聊天圖像
    public static void uploadChatUserPic(MessageInfo msg, Activity context, APIHandler apiHandler, String tempPath) {
        // The UploadFileInfo is built here but sent only if tempPath names an existing file.
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        if (!StringUtil.isNullOrEmpty(tempPath)) {
            File pictureFile = new File(tempPath);
            if (pictureFile != null && pictureFile.exists()) {
                uploadFileInfo.setId(msg.getId());
                uploadFileInfo.setUploadFile(pictureFile);
                uploadFileInfo.setType("image");
                // The picture URL records the message's original local path, even when tempPath
                // points to the compressed copy that is actually sent.
                uploadFileInfo.setPictureUrl(msg.getFileLocalPath());
                String uploadFileUrl = getuploadFileUrl(msg);// 根據聊天對象獲取上傳路徑
                HttpXutils.getInstance().uploadFile(uploadFileInfo, uploadFileUrl, context, apiHandler);
            }
        }
    }

    // 上傳聊天語音
    public static void uploadChatRecord(MessageInfo msg, Context context, APIHandler apiHandler) {
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
            File recordFile = new File(msg.getFileLocalPath());
            if (recordFile != null && recordFile.exists()) {
                uploadFileInfo.setId(msg.getId());
                uploadFileInfo.setUploadFile(recordFile);
                uploadFileInfo.setPictureUrl(msg.getFileLocalPath());
                uploadFileInfo.setRecordLength(msg.getRecordLength());
                uploadFileInfo.setType("record");
                String uploadFileUrl = getuploadFileUrl(msg);// 根據聊天對象獲取上傳路徑
                HttpXutils.getInstance().uploadFile(uploadFileInfo, uploadFileUrl, context, apiHandler);
            }
        }
    }
    
    //个人图像上传
    public static void UpPersonLogo(Intent data,Activity context, APIHandler apiHandler){
        String picPath = SelectPicturesUtils.getUploadPicPath(data, context);
        
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        if(!StringUtil.isNullOrEmpty(picPath)){
            File pictureFile = new File(picPath);
            if (pictureFile != null && pictureFile.exists()) {
                // No message exists here, so the current time in milliseconds is used as the
                // upload id.
                uploadFileInfo.setId(String.valueOf(new Date().getTime()));
                uploadFileInfo.setUploadFile(pictureFile);
                uploadFileInfo.setPictureUrl(pictureFile.getPath());
                uploadFileInfo.setType("image");
                String uploadLogoPath=HttpConstants.getUpPersonLogoPath();
            
                HttpXutils.getInstance().uploadFile(uploadFileInfo, uploadLogoPath, context, apiHandler);
            }
        }
    }

    /**
     * 根據聊天對象獲取上傳地址
     * 
     * @param msg
     * @return
     */
    private static String getuploadFileUrl(MessageInfo msg) {
        // The user id is cut or parsed by message type. Type 6 drops its first three characters,
        // types 2 and 3 drop their first four, and type 7 uses the company path with no id. Any
        // other type parses the whole user id as a long and adds it as the shareuserid query
        // parameter. For example, with type 2 and a user id of 10 characters, the last 6 become
        // the task id.
        String uploadFileUrl;
        if (msg != null && msg.getType() == 6) {
            String mucId = msg.getUserId().substring(3);
            uploadFileUrl = HttpConstants.getUploadMucFilePath(mucId);
        } else if (msg != null && msg.getType() == 2) {
            String taskId = msg.getUserId().substring(4);
            uploadFileUrl = HttpConstants.getUploadTaskFilePath(taskId);
        } else if (msg != null && msg.getType() == 3) {
            String deptId = msg.getUserId().substring(4);
            uploadFileUrl = HttpConstants.getUploadDeptFilePath(deptId);
        } else if (msg != null && msg.getType() == 7) {
            uploadFileUrl = HttpConstants.getUploadCompFilePath();
        } else {
            uploadFileUrl = HttpConstants.getUploadUserFilePath();
            HashMap<String, Object> sendData = new HashMap<String, Object>();
            // A user id that is not a plain number makes parseLong throw NumberFormatException
            // here.
            sendData.put("shareuserid", Long.parseLong(msg.getUserId()));
            uploadFileUrl = StringUtil.generateGetUrl(uploadFileUrl, sendData);
        }
        return uploadFileUrl;
    }

}
