package com.sylavex.sec.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.view.largeimage.GestureImageView;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadFillUtils {
    
    /**
     * 下载消息所对应的图片
     * @param mChatImg
     * @param messageInfo
     * @param options
     */
    public static void downloadChatUserPic(ImageView mChatImg,MessageInfo messageInfo,DisplayImageOptions options){
        // Displays a chat image. Both branches differ only in the URI handed to the loader.
        long fileId = messageInfo.getFile_id();
        String downloadFileUrl = getDownloadFileUrl(messageInfo,"img");
        // The disk cache lookup uses the full download URL as key; a null result or a deleted file
        // falls through to the network.
        File imageCacheFile = ImageLoader
                .getInstance().getDiscCache().get(downloadFileUrl);
        if (imageCacheFile != null && imageCacheFile.exists()) {  
            // The file id is kept as the view's tag, and the default picture is set first so the
            // view does not keep an earlier image while loading.
            mChatImg.setTag(Long.valueOf(fileId));
            mChatImg.setImageResource(R.drawable.download_pic_defalult);
            // Loading from the cached file avoids a new network request for an image already
            // downloaded.
            ImageLoader.getInstance()
                    .displayImage("file://" + imageCacheFile.getPath(), mChatImg, options);
        } else {
            mChatImg.setTag(Long.valueOf(fileId));
            mChatImg.setImageResource(R.drawable.download_pic_defalult);
            ImageLoader.getInstance()
                    .displayImage(downloadFileUrl, mChatImg, options);
        }
    }
    
    /**
     * Downloads a voice message only when no local copy exists; the file name is the file id plus
     * "record.amr", e.g. id 42 gives "42record.amr".
     */
    public static void downloadChatUserRecord(MessageInfo messageInfo,Context mContext,APIHandler apiHandler){
        long fileId = messageInfo.getFile_id();
        String fileName = fileId + "record" + ".amr";
        File mRecordFile = HttpXutils.getInstance().getFileByFileName(mContext,fileName);
        // A missing or deleted local file triggers the download; an existing one leaves the call a
        // no-op.
        if(mRecordFile == null || !mRecordFile.exists()){
            String downloadFileUrl = getDownloadFileUrl(messageInfo,"record");
            HttpXutils.getInstance().downloadFile(mContext,downloadFileUrl,apiHandler, fileName);
        }
    }
    
    /**
     * 下载personInfo中的头像
     * @param mChatImg
     * @param info
     */
    public static void downloadPersonLogo(ImageView mChatImg,PersonInfo info){
        // Round avatar for lists: the contact placeholder covers loading, empty URI and failure,
        // and the bitmap is decoded as RGB_565 with memory and disk caching on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.contact_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.contact_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中 cacheInMemory
                                     // 是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中 cacheOnDisc 是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                                                     // ARGB_8888(内存大) RGB565
                .resetViewBeforeLoading(false)// 是否在加载前重置图片
                .displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
                .build();
        String downPerLogoPath = HttpConstants.getDwPersonLogoPath(info);
        Map<String, Object> sendData = new HashMap<String, Object>();
        // The avatar URL carries filemd5 as the logo value followed by "img".
        sendData.put("filemd5",info.getLogo() + "img");
        downPerLogoPath = StringUtil.generateGetUrl(downPerLogoPath,
                sendData);
        // Same cache-first choice as the chat images, keyed by the completed avatar URL.
        File imageCacheFile = ImageLoader
                .getInstance().getDiscCache().get(downPerLogoPath);
        if (imageCacheFile != null && imageCacheFile.exists()) {  
            ImageLoader.getInstance()
                    .displayImage("file://" + imageCacheFile.getPath() , mChatImg, options);
        } else {
            ImageLoader.getInstance()
                    .displayImage(downPerLogoPath, mChatImg, options);
        }
    }

    public static String getChatUserPicPath(MessageInfo messageInfo){
        String downloadFileUrl = getDownloadFileUrl(messageInfo,"img");
        File imageCacheFile = ImageLoader
                .getInstance().getDiscCache().get(downloadFileUrl);
        if (imageCacheFile != null && imageCacheFile.exists()) {
            downloadFileUrl = "file://" + imageCacheFile.getPath();
            return downloadFileUrl;
        }
        return downloadFileUrl;
    }

    /**
     * Picks the path builder from the message type, then appends a filemd5 query according to
     * fileType.
     */
    public static String getDownloadFileUrl(MessageInfo messageInfo,String fileType){
        String downFilePath = "";
        String downloadFileUrl ="";
       long fileId = messageInfo.getFile_id(); 
       //根据消息类型获取不同的地址
        if(messageInfo != null  && messageInfo.getType() == 6){
            //获取群ID
            String mucId = messageInfo.getUserId().substring(3);
            // Type 6 takes the id after the first three characters of userId.
            downFilePath = HttpConstants.getDwMucFilePath(fileId, mucId);
        }else if(messageInfo != null  && messageInfo.getType() == 2){
            // Type 2 strips a "task" prefix, e.g. userId "task15" gives task id "15".
            String taskId = messageInfo.getUserId().substring("task".length());
            downFilePath = HttpConstants.getDwTaskFilePath(fileId, taskId);
        }else if(messageInfo != null  && messageInfo.getType() == 3){
            // Type 3 strips a "dept" prefix the same way, e.g. "dept8" gives "8".
            String deptId = messageInfo.getUserId().substring("dept".length());
            downFilePath = HttpConstants.getDwDeptFilePath(fileId, deptId);
        }else if(messageInfo != null  && messageInfo.getType() == 7){
            // Type 7 needs only the file id; every other type falls to the per-user path.
            downFilePath = HttpConstants.getDwCompFilePath(fileId);
        }
        else{
           downFilePath = HttpConstants.getDwUserFilePath(fileId);
        }
        // For images, filemd5 is the message's md5 plus "img".
        if(!StringUtil.isNullOrEmpty(fileType) && "img".equals(fileType)){
            Map<String, Object> sendData = new HashMap<String, Object>();
            sendData.put("filemd5", messageInfo.getFilemd5() + "img");
            downloadFileUrl = StringUtil.generateGetUrl(downFilePath,
                    sendData);
        }else if(!StringUtil.isNullOrEmpty(fileType) && "record".equals(fileType)){
            Map<String, Object> sendData = new HashMap<String, Object>();
            // For recordings, filemd5 is the file id plus "record", e.g. 42 gives "42record",
            // matching the local file name scheme.
            sendData.put("filemd5", fileId + "record");
            downloadFileUrl = StringUtil.generateGetUrl(downFilePath,
                    sendData);
        }
        // Any fileType other than "img" or "record", including null, returns an empty string.
        return downloadFileUrl;
    }
    
    public static void downloadPerDetailLogo(GestureImageView mChatImg,PersonInfo info){
        // Full-size avatar for the zoomable view: no rounding, no memory cache and no loading
        // placeholder; empty_photo is shown for an empty URI or a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageForEmptyUri(R.drawable.empty_photo)// 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(false) // 设置下载的图片是否缓存在内存中 cacheInMemory
        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中 cacheOnDisc 是否缓存在SD卡中
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                                             // ARGB_8888(内存大) RGB565
        .resetViewBeforeLoading(false)// 是否在加载前重置图片
        .build();
        // Built exactly like the list avatar URL, so both share one disk cache entry.
        String downPerLogoPath = HttpConstants.getDwPersonLogoPath(info);
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put("filemd5",info.getLogo() + "img");
        downPerLogoPath = StringUtil.generateGetUrl(downPerLogoPath,
                sendData);
        // Cache-first display as in downloadPersonLogo.
        File imageCacheFile = ImageLoader
                .getInstance().getDiscCache().get(downPerLogoPath);
        if (imageCacheFile != null && imageCacheFile.exists()) {  
            ImageLoader.getInstance()
                    .displayImage("file://" + imageCacheFile.getPath(), mChatImg, options);
        } else {
            ImageLoader.getInstance()
                    .displayImage(downPerLogoPath, mChatImg, options);
        }
    }
}
