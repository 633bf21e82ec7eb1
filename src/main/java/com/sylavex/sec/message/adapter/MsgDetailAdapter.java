/*
 * Binds a chat conversation's messages to list rows and starts the side work each row needs: local
 * or remote image loading, picture and voice-record upload and download, voice playback, and
 * resend. Each row inflates one layout holding both a send side and an accept side, and the
 * message direction decides which side is shown. getView calls getDispDate first, which sets the
 * shared timeCompare flag that the rest of getView reads to show or hide the date separator. Taps
 * and long presses are passed on by posting Message objects to the given APIHandler or by starting
 * activities. getLargerPicUrls must run before a picture tap, because goLargeView only reads the
 * imagePath list it builds.
 */
package com.sylavex.sec.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DeviceUtils;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.HttpXutils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.UploadFillUtils;
import com.sylavex.sec.common.view.largeimage.LoadLargerViewActivity;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.message.facade.AudioRecorderFacade;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.facade.SendMsgUtil;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {
  private static DateFormat sdf         = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Live message list in display order; every index used by getView, the listeners and the
   * Message.arg1 values refers into it. It may be null until a message is added, but only getCount
   * checks for that.
   */
  private List<MessageInfo> list        = new ArrayList<MessageInfo>();

  private Activity           context;
  /**
   * Holder of the row currently being bound. getView resets it on every call, so it is valid only
   * during that call.
   */
  private ViewHolder         vh;
  /**
   * Image options used for every chat picture: one default drawable while loading, for an empty
   * URI and on failure, memory and disk caching, EXACTLY scaling and RGB_565 bitmaps.
   */
  private DisplayImageOptions options   = null;
  private APIHandler         apiHandler;
  /**
   * Image entries for every picture message, in list order, built by getLargerPicUrls and handed
   * whole to the large-image viewer.
   */
  private List<UploadFileInfo> imagePath = new ArrayList<UploadFileInfo>();
  private AudioRecorderFacade mAudioRecorder;
  /**
   * Set by getDispDate for the row being bound: true when that row should show a date separator
   * above it.
   */
  private boolean timeCompare;
  /**
   * Debounce gate for resend taps. A tap is handled only while it is true; it is then cleared and
   * TimeThread sets it back after one second.
   */
  private boolean processFlag           = true;
  private PullToRefreshListView mMsgListView;

  /**
   * Keeps the activity, list, handler, list view and recorder by reference and builds the shared
   * image options once.
   */
  public MsgDetailAdapter(Activity context, List<MessageInfo> list, APIHandler apiHandler, PullToRefreshListView mMsgListView,
      AudioRecorderFacade mAudioRecorder) {
    this.context = context;
    this.list = list;
    this.apiHandler = apiHandler;
    this.mMsgListView = mMsgListView;
    this.mAudioRecorder = mAudioRecorder;
    options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.download_pic_defalult).showImageForEmptyUri(R.drawable.download_pic_defalult)
        .showImageOnFail(R.drawable.download_pic_defalult).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
  }

  /**
   * Clears the resend gate; the matching reset is done by TimeThread.
   */
  private synchronized void setProcessFlag() {
    processFlag = false;
  }

  @Override
  public int getCount() {
    // Returns 0 for a null list, so an adapter built with a null list shows no rows.
    return list == null ? 0 : list.size();
  }

  @Override
  public Object getItem(int position) {
    // Unlike getCount, this is not null-safe and throws for an index outside the list.
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * 添加新消息
   * @param msg
   */
  public void addMessage(MessageInfo msg) {
    if (list == null) {
      list = new ArrayList<MessageInfo>();
    }
    // Both branches replace an equal existing entry in place, whatever its direction, so a message
    // seen again updates its row instead of being added twice. A new one is appended at the end.
    // Callers must refresh the view themselves.
    if (list.contains(msg) && msg.getDirection() == 1) {
      list.set(list.indexOf(msg), msg);
    } else if (list.contains(msg)) {
      list.set(list.indexOf(msg), msg);
    } else {
      list.add(msg);
    }
  }

  /**
   * Merges a batch of messages, replacing equal entries in place and inserting new ones. Empty or
   * null input changes nothing, and no view refresh is triggered here.
   */
  public void addMessageInfos(List<MessageInfo> msgs) {
    if (msgs != null && msgs.size() > 0) {
      for (MessageInfo messageInfo : msgs) {
        if (list == null) {
          list = new ArrayList<MessageInfo>();
        }
        if (list.contains(messageInfo)) {
          list.set(list.indexOf(messageInfo), messageInfo);
        } else {
          if (list.size() > 0) {
            // New entries go just before the current last element, so that element stays last.
            // Example: [A,B,C] plus D,E gives [A,B,D,C] and then [A,B,D,E,C]. On an empty list D
            // is appended, then E is placed before it, giving [E,D].
            list.add(list.size() - 1, messageInfo);
          } else {
            list.add(messageInfo);
          }
        }
      }
    }
  }

  /**
   * 根据Id删除消息
   * @param msgId
   */
  public void delMessage(String msgId) {
    // Removes the first entry equal to a fresh MessageInfo that carries only this id. Whether
    // anything matches depends on MessageInfo.equals.
    MessageInfo msg = new MessageInfo();
    msg.setId(msgId);
    list.remove(msg);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Binds one row. It reuses or inflates the view, computes the date separator, fills the send
    // or accept side by content type, attaches listeners that capture this message and position,
    // and finally sets the trailing spacer for the last row.
    final MessageInfo msg = list.get(position);
    vh = null;
    // Recycled rows keep every visibility, text, size and listener from their previous message.
    // Each branch below must therefore set the state of the views it uses.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_msg_detail, parent, false);
      vh = new ViewHolder();
      vh.sendMsgPB = (ProgressBar) convertView.findViewById(R.id.send_msg_progressbar);
      vh.acceptMsgPB = (ProgressBar) convertView.findViewById(R.id.accept_msg_progressbar);
      vh.sendContent = (TextView) convertView.findViewById(R.id.send_msg);
      vh.sendContentAmrTime = (TextView) convertView.findViewById(R.id.send_msg_amr_time);
      vh.sendContentAmr = (LinearLayout) convertView.findViewById(R.id.send_msg_amr);
      vh.sendContentAmrAnimotion = (ImageView) convertView.findViewById(R.id.send_msg_amr_animotion);
      vh.sendContentImage = (ImageView) convertView.findViewById(R.id.send_msg_iamge);
      vh.acceptContent = (TextView) convertView.findViewById(R.id.accept_msg);
      vh.acceptContentAmrTime = (TextView) convertView.findViewById(R.id.accept_msg_amr_time);
      vh.acceptContentAmr = (LinearLayout) convertView.findViewById(R.id.accept_msg_amr);
      vh.acceptContentAmrAnimotion = (ImageView) convertView.findViewById(R.id.accept_msg_amr_animotion);
      vh.acceptContentImage = (ImageView) convertView.findViewById(R.id.accept_msg_iamge);
      vh.sendLayout = (LinearLayout) convertView.findViewById(R.id.send_layout);
      vh.acceptLayout = (LinearLayout) convertView.findViewById(R.id.accept_layout);
      vh.dateSegment = (TextView) convertView.findViewById(R.id.date_segment);
      vh.dateacceptContent = (TextView) convertView.findViewById(R.id.accept_date_segment);
      vh.sendPortrait = (ImageView) convertView.findViewById(R.id.send_portrait);
      vh.receivePortrait = (ImageView) convertView.findViewById(R.id.receive_portrait);
      vh.resend = (TextView) convertView.findViewById(R.id.resend);
      vh.senderName = (TextView) convertView.findViewById(R.id.sender_name);
      vh.sender_name_height = (TextView) convertView.findViewById(R.id.sender_name_height);
      vh.null_accept_text = (TextView) convertView.findViewById(R.id.null_accept_text);
      vh.null_send_text = (TextView) convertView.findViewById(R.id.null_send_text);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    // Gives the two voice-animation views tags unique to this message, e.g. id 7 gives "7send" and
    // "7accept", so a recycled row no longer carries the old message's tag.
    vh.sendContentAmrAnimotion.setTag(new StringBuilder(String.valueOf(msg.getId())).append("send").toString());
    vh.acceptContentAmrAnimotion.setTag(new StringBuilder(String.valueOf(msg.getId())).append("accept").toString());

    // Reads the message at this position when clicked, not when bound, looks up the sender's
    // PersonInfo, and opens the detail screen. PersonInfo is null when the message has no sender
    // id.
    vh.sendPortrait.setOnClickListener(new View.OnClickListener() {
      private PersonInfo personInfo;

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, PersonDetailInfoActivity.class);
        String sendId = list.get(position).getSend_id();
        if (!StringUtil.isNullOrEmpty(sendId)) {
          personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(sendId);
        } else {
          personInfo = null;
        }
        intent.putExtra("personInfo", personInfo);
        context.startActivity(intent);
      }
    });

    // Same as the send portrait: it also uses the message's send id, since on incoming rows the
    // sender is the other party.
    vh.receivePortrait.setOnClickListener(new View.OnClickListener() {
      private PersonInfo personInfo;

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, PersonDetailInfoActivity.class);
        String userId = list.get(position).getSend_id();
        if (!StringUtil.isNullOrEmpty(userId)) {
          personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(userId);
        } else {
          personInfo = null;
        }
        intent.putExtra("personInfo", personInfo);
        context.startActivity(intent);
      }
    });
    // Must run before the separator checks below because it sets timeCompare for this position as
    // a side effect.
    String dispTime = this.getDispDate(position);
    // Direction 1 is drawn on the send side; any other value is drawn on the accept side.
    if (msg.getDirection() == 1) {

      if (timeCompare) {
        vh.dateSegment.setVisibility(View.VISIBLE);
        vh.dateSegment.setText(dispTime);
      } else {
        vh.dateSegment.setVisibility(View.GONE);
      }
      // Hidden first, so only the picture branch can show the progress bar again while the upload
      // is pending.
      vh.sendMsgPB.setVisibility(View.GONE);
      String msgContentType = msg.getMsgContentType();
      // Content types "text", "image" and "record" are handled. Any other type leaves the content
      // views as the recycled row had them.
      if (msgContentType.equals("text")) {
        vh.sendContentAmrTime.setVisibility(View.GONE);
        vh.sendContent.setText(msg.getContent());
        vh.sendContent.setVisibility(View.VISIBLE);
        vh.sendContentAmr.setVisibility(View.GONE);
        vh.sendContentImage.setVisibility(View.GONE);
      } else if (msgContentType.equals("image")) { // 发送图片
        vh.sendContentAmrTime.setVisibility(View.GONE);
        vh.sendContent.setVisibility(View.GONE);
        vh.sendContentAmr.setVisibility(View.GONE);
        vh.sendContentImage.setVisibility(View.VISIBLE);
        /************************************************
         * 加载发送的图片
         ***********************************************/
        if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
          // Prefers the local original. If it is missing, or no local path is stored, the picture
          // is fetched from the server only once file_id is positive.
          File file = new File(msg.getFileLocalPath()); // 查看原图是否存在,存在就直接加载，否则去服务器下载小图显示
          if (file != null && file.exists()) {

            // Tags the view with the file id and clears it to a placeholder before the
            // asynchronous load starts.
            vh.sendContentImage.setTag(Long.valueOf(list.get(position).getFile_id())); // 防止滑动造成的图片错乱
            vh.sendContentImage.setImageResource(R.drawable.empty_photo);
            ImageLoader.getInstance().displayImage("file://" + msg.getFileLocalPath(), vh.sendContentImage, options);
          } else {
            if (msg.getFile_id() > 0) { // 图片下载成功，file_id>0
              DownloadFillUtils.downloadChatUserPic(vh.sendContentImage, msg, options);
            }
          }
        } else {
          if (msg.getFile_id() > 0) { // 图片下载成功，file_id>0
            DownloadFillUtils.downloadChatUserPic(vh.sendContentImage, msg, options);
          }
        }

        /************************************************
         * 上传图片
         ***********************************************/
        if (msg.getFile_id() == 0) { // 图片未上传,上传中 file_id==0
          vh.sendMsgPB.setVisibility(View.VISIBLE);

          UploadFillUtils.compressPic(msg, context, apiHandler);
        } else {
          // 如果上传成功则隐藏
          vh.sendMsgPB.setVisibility(View.GONE);
        }

        // Opens the large-image viewer at this picture. It relies on imagePath having been filled
        // by getLargerPicUrls.
        vh.sendContentImage.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            goLargeView(msg);
          }
        });

        // Posts DEL_PIC_MSG with the message and its position. Returning false does not mark the
        // long press as consumed.
        vh.sendContentImage.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.DEL_PIC_MSG;
            message.obj = msg;
            message.arg1 = position;
            apiHandler.sendMessage(message);
            return false;
          }
        });
      } else if (msgContentType.equals("record")) {
        vh.sendContent.setVisibility(View.GONE);
        vh.sendContentAmr.setVisibility(View.VISIBLE);
        vh.sendContentImage.setVisibility(View.GONE);
        vh.sendContentAmrTime.setVisibility(View.VISIBLE);
        // Duration text comes from the record length, or from the content if the length is empty.
        // It is reduced by StringUtil.subRecorderTime and parsed as a long. If both are empty,
        // time stays 0 and the bubble gets the minimum width.
        long time = 0;

        if (!StringUtil.isNullOrEmpty(msg.getRecordLength())) {
          time = Long.parseLong(StringUtil.subRecorderTime(msg.getRecordLength()));
          vh.sendContentAmrTime.setText(msg.getRecordLength());
        } else if (!StringUtil.isNullOrEmpty(msg.getContent())) {
          time = Long.parseLong(StringUtil.subRecorderTime(msg.getContent()));
          vh.sendContentAmrTime.setText(msg.getContent());
        }
        calculationWidth(time, vh.sendContentAmr);
        /************************************************
         * 加载发送的音频
         ***********************************************/
        if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
          File file = new File(msg.getFileLocalPath()); // 查看原文件是否存在,存在就直接加载，否则去服务器下载
          // The server copy is fetched only when the local file is absent and the upload has
          // produced a positive file_id.
          if (file == null || !file.exists()) {
            if (msg.getFile_id() > 0) { // 下载成功，file_id>0
              DownloadFillUtils.downloadChatUserRecord(msg, context, apiHandler);
            }
          }
        } else {
          if (msg.getFile_id() > 0) { // 下载成功，file_id>0
            DownloadFillUtils.downloadChatUserRecord(msg, context, apiHandler);
          }
        }

        /************************************************
         * 上传录音
         ***********************************************/
        if (msg.getFile_id() == 0) { // 录音未上传,上传中 file_id==0
          UploadFillUtils.uploadChatRecord(msg, context, apiHandler);
        }

        // Plays the local original if it exists, otherwise the downloaded "<fileId>record.amr"
        // file once file_id is positive. If neither is found, an empty path goes to playRecord.
        vh.sendContentAmr.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            File file;
            String recordPath = "";
            if (!StringUtil.isNullOrEmpty(msg.getFileLocalPath())) {
              file = new File(msg.getFileLocalPath()); // 本地原文件存在就直接播放，否则使用已下载的文件
              if (file != null && file.exists()) {
                recordPath = file.getPath();
              } else {
                if (msg.getFile_id() > 0) { // 下载成功，file_id>0
                  recordPath = getDwRecordPath(msg);
                }
              }
            } else {
              if (msg.getFile_id() > 0) { // 下载成功，file_id>0
                recordPath = getDwRecordPath(msg);
              }
            }

            mAudioRecorder.playRecord(recordPath, mMsgListView, msg);
          }
        });
      }

      // Registered on every outgoing row, whatever the content type, and posts DEL_RECORD_MSG with
      // the message and position.
      vh.sendContentAmr.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          Message message = apiHandler.obtainMessage();
          message.what = UiConstants.DEL_RECORD_MSG;
          message.obj = msg;
          message.arg1 = position;
          apiHandler.sendMessage(message);
          return false;
        }
      });
      vh.sendLayout.setVisibility(View.VISIBLE);
      vh.acceptLayout.setVisibility(View.GONE);

      // The sender portrait starts as the default drawable and is replaced by the downloaded logo
      // only when the stored person has one. It is tagged with the message id.
      PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(msg.getSend_id());
      vh.sendPortrait.setTag(list.get(position).getId());
      vh.sendPortrait.setImageResource(R.drawable.contact_default);
      if (!StringUtil.isNullOrEmpty(per.getLogo())) {
        DownloadFillUtils.downloadPersonLogo(vh.sendPortrait, per);
      }

      // Resend is offered for status 3 or file_id -1. Any other row hides it, so a recycled button
      // does not stay visible.
      if (msg.getStatus() == 3 || msg.getFile_id() == -1) {
        vh.resend.setVisibility(View.VISIBLE);
        vh.resend.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps within one second of an accepted tap are ignored, because processFlag stays
            // false until TimeThread resets it.
            if (processFlag) {
              setProcessFlag();
              if (msg.getFile_id() == -1) {
                // Resets file_id to 0 with status 2. On the next bind the file branches see 0 and
                // start the upload again. A plain message is instead handed to the handler as
                // MSG_RESEND.
                SendMsgUtil.getInstance().updateMessageFileId(msg.getId(), 0, 2); // 录音或图片文件未发送成功，重置file_id以重新上传
              } else {
                Message message = apiHandler.obtainMessage();
                message.what = UiConstants.MSG_RESEND;
                message.obj = msg;
                message.arg1 = position;
                apiHandler.sendMessage(message);
              }

              new TimeThread().start();
            }
          }
        });
      } else {
        vh.resend.setVisibility(View.GONE);
      }
    } else {
      // Incoming rows use their own separator view, so the send side's separator keeps its
      // recycled state but stays hidden with sendLayout.
      if (timeCompare) {
        vh.dateacceptContent.setVisibility(View.VISIBLE);
        vh.dateacceptContent.setText(dispTime);
      } else {
        vh.dateacceptContent.setVisibility(View.GONE);
      }
      String msgContentType = msg.getMsgContentType();
      if (msgContentType.equals("text")) {
        vh.acceptContent.setText(msg.getContent());
        vh.acceptContent.setVisibility(View.VISIBLE);
        vh.acceptContentAmr.setVisibility(View.GONE);
        vh.acceptContentImage.setVisibility(View.GONE);
        vh.acceptContentAmrTime.setVisibility(View.GONE);
      } else if (msgContentType.equals("image")) {
        vh.acceptContent.setVisibility(View.GONE);
        vh.acceptContentAmr.setVisibility(View.GONE);
        vh.acceptContentImage.setVisibility(View.VISIBLE);
        vh.acceptContentAmrTime.setVisibility(View.GONE);

        // Incoming pictures are always loaded through DownloadFillUtils. The local path is not
        // checked.
        DownloadFillUtils.downloadChatUserPic(vh.acceptContentImage, msg, options);
        vh.acceptContentImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            goLargeView(msg);
          }
        });

        vh.acceptContentImage.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.DEL_PIC_MSG;
            message.obj = msg;
            message.arg1 = position;
            apiHandler.sendMessage(message);
            return false;
          }
        });
      } else if (msgContentType.equals("record")) {
        vh.acceptContent.setVisibility(View.GONE);
        vh.acceptContentAmr.setVisibility(View.VISIBLE);
        vh.acceptContentImage.setVisibility(View.GONE);
        vh.acceptContentAmrTime.setVisibility(View.VISIBLE);
        // Width and duration text are set only when content is present. Otherwise the recycled row
        // keeps its earlier width and text.
        if (!StringUtil.isNullOrEmpty(msg.getContent())) {
          long time = Long.parseLong(StringUtil.subRecorderTime(msg.getContent()));
          calculationWidth(time, vh.acceptContentAmr);
          vh.acceptContentAmrTime.setText(msg.getContent());
        }
        // Called on every bind of an incoming record, with no check of file_id or of a local file.
        DownloadFillUtils.downloadChatUserRecord(msg, context, apiHandler);

        // Incoming records play only the downloaded file; if it is missing the path is empty.
        vh.acceptContentAmr.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String recordPath;
            recordPath = getDwRecordPath(msg);

            mAudioRecorder.playRecord(recordPath, mMsgListView, msg);
          }
        });
        vh.acceptContentAmr.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.DEL_RECORD_MSG;
            message.obj = msg;
            message.arg1 = position;
            apiHandler.sendMessage(message);
            return false;
          }
        });
      }

      vh.sendLayout.setVisibility(View.GONE);
      vh.acceptLayout.setVisibility(View.VISIBLE);

      PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(msg.getSend_id());
      vh.receivePortrait.setTag(list.get(position).getId());
      vh.receivePortrait.setImageResource(R.drawable.contact_default);
      if (!StringUtil.isNullOrEmpty(per.getLogo())) {
        DownloadFillUtils.downloadPersonLogo(vh.receivePortrait, per);
      }

      // For type other than 1 the sender's name is shown and a long press on the portrait posts
      // MSG_TO_TARGET_WHAT. For type 1 a spacer view takes the name's place.
      if (msg.getType() != 1) {
        vh.senderName.setVisibility(View.VISIBLE);
        vh.sender_name_height.setVisibility(View.GONE);
        vh.senderName.setText(per.getName());
        vh.receivePortrait.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.MSG_TO_TARGET_WHAT;
            message.obj = msg;
            message.arg1 = position;
            apiHandler.sendMessage(message);
            // Returns true, consuming the long press, unlike the other long-click handlers here,
            // which return false.
            return true;
          }
        });
      } else {
        vh.senderName.setVisibility(View.GONE);
        vh.sender_name_height.setVisibility(View.VISIBLE);
      }
    }
    // Only the last row shows a trailing spacer, on the side matching its direction. All other
    // rows hide both, which clears it from recycled rows.
    if (position == list.size() - 1) {
      if (list.get(position).getDirection() == 1) {
        vh.null_accept_text.setVisibility(View.GONE);
        vh.null_send_text.setVisibility(View.VISIBLE);
      } else {
        vh.null_accept_text.setVisibility(View.VISIBLE);
        vh.null_send_text.setVisibility(View.GONE);
      }

    } else {
      vh.null_accept_text.setVisibility(View.GONE);
      vh.null_send_text.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Sleeps one second, then reopens the resend gate. If the sleep is interrupted, the flag is left
   * false.
   */
  private class TimeThread extends Thread {

    @Override
    public void run() {
      try {
        sleep(1000);
        processFlag = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 计算显示时间，并判断是否需要显示时间分隔
   * @return
   */
  private String getDispDate(int position) {
    // Returns the display text for this row's time and sets timeCompare. The first row always gets
    // a separator; later rows get one when DateUtil.diffTimeOnMinutes judges the gap from the
    // previous message's time large enough.
    String disp = "";
    String time = list.get(position).getTime();
    String lastTime = null;
    try {
      if (position == 0) {
        timeCompare = true;
      } else {
        lastTime = list.get(position - 1).getTime();
        if (DateUtil.diffTimeOnMinutes(lastTime, time)) {
          timeCompare = true;
        } else {
          timeCompare = false;
        }
      }

    } catch (Exception e) {
      LoggerUtil.e("MsgDetailAdapter", "Msg time error:" + lastTime + "," + time);
    }
    try {
      // Formats the time for display. If formatting throws, the raw time string is shown instead.
      disp = DateUtil.QqfriendlyTime(time);
    } catch (Exception e) {
      LoggerUtil.e("MsgDetailAdapter", "Msg time error:" + time);
      disp = time;
    }
    return disp;
  }

  /**
   * Returns the adapter's own list, so changes made by a caller show up in the adapter.
   */
  public List<MessageInfo> getList() {
    return list;
  }

  /**
   * Replaces the list by reference. The caller must refresh the view.
   */
  public void setList(List<MessageInfo> list) {
    this.list = list;
  }

  /**
   * View references for one inflated row, stored as the row's tag so recycled rows skip the
   * findViewById calls.
   */
  class ViewHolder {
    ProgressBar  sendMsgPB;
    ProgressBar  acceptMsgPB;
    TextView     sendTime;
    TextView     senderName;
    TextView     sendContent;
    TextView     sendContentAmrTime;
    LinearLayout sendContentAmr;
    ImageView    sendContentAmrAnimotion;
    ImageView    sendContentImage;

    TextView     acceptTime;
    TextView     acceptContent;
    TextView     acceptContentAmrTime;
    LinearLayout acceptContentAmr;
    ImageView    acceptContentAmrAnimotion;
    TextView     dateacceptContent;
    ImageView    acceptContentImage;

    LinearLayout sendLayout;
    LinearLayout acceptLayout;
    TextView     dateSegment;
    ImageView    sendPortrait;
    ImageView    receivePortrait;
    TextView     resend;
    TextView     sender_name_height;
    TextView     null_accept_text;
    TextView     null_send_text;
  }

  public void getLargerPicUrls() {
    if (imagePath.size() > 0) {
      imagePath.clear();
    }

    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getMsgContentType().equals("image")) {
        UploadFileInfo meInfo = new UploadFileInfo();

        if (list.get(i).getDirection() == 1) {
          if (!StringUtil.isNullOrEmpty(list.get(i).getFileLocalPath())) { // 查看原图是否存在,存在就直接加载，否则去服务器下载大图显示
            File file = new File(list.get(i).getFileLocalPath());
            if (file != null && file.exists()) {
              meInfo.setPictureUrl("file://" + list.get(i).getFileLocalPath());
              meInfo.setId(new StringBuilder(String.valueOf(list.get(i).getFile_id())).toString());
              imagePath.add(meInfo);
            } else {
              meInfo.setPictureUrl(DownloadFillUtils.getChatUserPicPath(list.get(i)));
              meInfo.setId(new StringBuilder(String.valueOf(list.get(i).getFile_id())).toString());
              imagePath.add(meInfo);
            }
          } else {
            meInfo.setPictureUrl(DownloadFillUtils.getChatUserPicPath(list.get(i)));
            meInfo.setId(new StringBuilder(String.valueOf(list.get(i).getFile_id())).toString());
            imagePath.add(meInfo);
          }
        } else {
          meInfo.setPictureUrl(DownloadFillUtils.getChatUserPicPath(list.get(i)));
          meInfo.setId(new StringBuilder(String.valueOf(list.get(i).getFile_id())).toString());
          imagePath.add(meInfo);
        }
      }
    }
  }

  /**
   * 进入图片预览
   * @param msg
   */
  private void goLargeView(MessageInfo msg) {
    // Sends the whole imagePath list and a start index to the large-image activity. The index is
    // the last entry whose id matches this message's file id.
    Intent intent = new Intent(context, LoadLargerViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("pictureShowList", (Serializable) imagePath);
    // Stays 1 when no entry matches. When several match, for example more than one picture still
    // at file id 0, the last match wins.
    int photoPosition = 1;
    for (int i = 0; i < imagePath.size(); i++) {
      if (imagePath.get(i).getId().equals(new StringBuilder(String.valueOf(msg.getFile_id())).toString())) {
        photoPosition = i;
      }
    }
    bundle.putInt("position", photoPosition);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  private String getDwRecordPath(MessageInfo msg) {
    String recordPath = "";
    long fileId = msg.getFile_id();
    // The downloaded file name is built from the file id, e.g. id 42 gives "42record.amr". An
    // empty string is returned when HttpXutils finds no existing file.
    String fileName = new StringBuilder(String.valueOf(fileId)).append("record").append(".amr").toString();
    File recordFile = HttpXutils.getInstance().getFileByFileName(context, fileName);
    if (recordFile != null && recordFile.exists()) {
      recordPath = recordFile.getPath();
    }
    return recordPath;
  }

  private void calculationWidth(long time, LinearLayout mContentAmr) {
    int width;
    ViewGroup.LayoutParams lp = mContentAmr.getLayoutParams();
    // Bubble width in dp grows linearly with duration: 80 for 2 or less, 200 for 60 or more,
    // otherwise (time-2)*2+80. So 30 gives 136, 59 gives 194, and 60 jumps to the 200 cap.
    if (time <= 2) {
      lp.width = DeviceUtils.dip2px(context, 80);
    } else if (time >= 60) {
      lp.width = DeviceUtils.dip2px(context, 200);
    } else {
      width = (int) ((time - 2) * 2) + 80;
      lp.width = DeviceUtils.dip2px(context, width);
    }
    mContentAmr.setLayoutParams(lp);
  }

}
