/*
 * Builds and shows the app's custom AlertDialogs. Each builder method inflates a layout, makes the
 * dialog non-cancelable with a transparent background, shows it, then swaps in the inflated view
 * and sets window alpha and dim. The builders that take a DialogCallback pass the inflated view
 * and the dialog to its getView, so the caller wires up the widgets. The invite, evaluation and
 * leave methods are such callers: they fill text from push or invite data and attach actions like
 * joining a chat room, opening screens or logging out. Some builders set the system-alert window
 * type so they can be shown from a service context.
 */
package com.sylavex.sec.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.InvitePersonInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.message.facade.SmackImpl;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.task.activity.NewTaskEvaluationActivity;

public class DialogUtil {
    /**
     * Shows a one-button reminder built from a push item, using the push title as the body text
     * and a fixed heading. It returns nothing, so the only way to close it is its own button.
     */
    @SuppressWarnings("deprecation")
    public static void createTipDialog(Context mContext,
            final SystemPushContentInfo info) {
        View view = View.inflate(mContext, R.layout.dialog_tips, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Non-cancelable means the back key and outside taps do not dismiss it; only a button
        // handler that calls cancel can.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // A system-alert window can be shown from a non-Activity context such as a service,
        // provided the app holds the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // show must come before setContentView: AlertDialog installs its own content when it is
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams WMParams = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        // Makes the dialog 80% opaque and dims whatever lies behind it by 20%.
        WMParams.alpha = 0.8f;
        WMParams.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(WMParams);
        // 文本内容
        TextView textView = (TextView) view.findViewById(R.id.dialog_content);
        textView.setText(info.getTitle());
        // 标题
        TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title);
        tipsTitle.setText("新的提醒");
        // 取消
        Button canclButton = (Button) view.findViewById(R.id.btnConfirm);
        // The button simply cancels the dialog; the push item is not touched.
        canclButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /** 创建自定义提示对话框 */
    @SuppressWarnings("deprecation")
    public static AlertDialog createTipListenerDialog(Context mContext,
            String title, String text, OnClickListener listener) {
        // 解析TextView视图
        View view = View.inflate(mContext, R.layout.dialog_tips, null);
        // Same system-alert tip dialog as createTipDialog, but title and text come from the caller
        // and the button runs the caller's listener. The listener does not receive the dialog, so
        // it must close it through the returned reference.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams WMParams = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        WMParams.alpha = 0.8f;// 设置窗口透明度
        WMParams.dimAmount = 0.2f;// 设置背景灰度
        dialog.getWindow().setAttributes(WMParams);
        // 文本内容
        TextView textView = (TextView) view.findViewById(R.id.dialog_content);
        textView.setText(text);
        // 标题
        TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title);
        tipsTitle.setText(title);
        // 取消
        Button canclButton = (Button) view.findViewById(R.id.btnConfirm);
        // No cancel is attached here, so the dialog stays open unless the listener closes it.
        canclButton.setOnClickListener(listener);
        // The dialog is already showing when it is returned.
        return dialog;
    }

    /** 自定义弹出框带有监听器 ==普通视图 */
    @SuppressWarnings("deprecation")
    public static AlertDialog createCommonListenerDialog(Context mContext,
            int layoutId, DialogCallback callback) {
        // Generic builder for any layout, using the normal window type, so mContext must be one
        // that can host a dialog window, such as an Activity.
        View view = View.inflate(mContext, layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // The window is shown before the custom view is set, for the same reason as in the tip
        // builders.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams WMParams = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        // Slightly more opaque (95%) and darker background dim (40%) than the system variants.
        WMParams.alpha = 0.95f;// 设置窗口透明度
        WMParams.dimAmount = 0.4f;// 设置背景灰度
        dialog.getWindow().setAttributes(WMParams);
        // The callback runs after the dialog is visible, so it binds text and click handlers on a
        // view already on screen.
        callback.getView(view, dialog);
        return dialog;
    }

    /** 自定义弹出框带有监听器 == 系统视图 */
    @SuppressWarnings("deprecation")
    public static AlertDialog createCommonListenerSysDialog(Context mContext,
            int layoutId, DialogCallback callback) {
        // Same as createCommonListenerDialog but as a system-alert window at 80% opacity, so it
        // can be raised from a service; the invite, evaluation and leave dialogs all go through
        // it.
        View view = View.inflate(mContext, layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams WMParams = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        WMParams.alpha = 0.8f;// 设置窗口透明度
        WMParams.dimAmount = 0.4f;// 设置背景灰度
        dialog.getWindow().setAttributes(WMParams);
        callback.getView(view, dialog);
        return dialog;
    }

    /**
     * Shows an accept/decline prompt for a chat-room invitation, reusing the update layout and
     * relabelling its two text buttons.
     */
    @SuppressWarnings("deprecation")
    public static void createInviteDialog(final Context mContext,
            final InvitePersonInfo invitePersonInfo, final SmackImpl mSmackable) {
        DialogUtil.createCommonListenerSysDialog(mContext,
                R.layout.updatenewapk, new DialogCallback() {

                    @Override
                    public void getView(View view, final AlertDialog dialog) {
                        TextView okTxt = (TextView) view
                                .findViewById(R.id.ok_txt);
                        TextView cancleTxt = (TextView) view
                                .findViewById(R.id.cancle_txt);
                        TextView inviterTitle = (TextView) view
                                .findViewById(R.id.updatenewapk_textView1);
                        // The inviter arrives as a JID; only its account part is used to look up
                        // the local person record that supplies the display name.
                        String userId = StringUtil.getAccountFromJid(invitePersonInfo.getInviter());
                        PersonInfo info = MobileSecretDBManage.getInstance()
                                .getPersonInfoByUserId(userId);
                        // The inviter's name is read from that record, so the lookup has to find a
                        // match.
                        inviterTitle.setText("收到" + info.getName() + "的聊天室邀请");
                        TextView inviterReason = (TextView) view
                                .findViewById(R.id.updatenewapk_textView2);
                        inviterReason.setText(invitePersonInfo.getReason());
                        okTxt.setText("接受");
                        cancleTxt.setText("拒绝");
                        okTxt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both buttons close the dialog first; accepting then joins the
                                // room.
                                dialog.cancel();
                                // Joining runs on a new thread so the network call stays off the
                                // UI thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // With no Smack connection object the accept just closes
                                        // the dialog and nothing is joined.
                                        if (mSmackable != null) {
                                            // The logged-in user's id is turned into a string by
                                            // concatenating it with an empty string, then used to
                                            // fetch their own record; that name becomes the
                                            // nickname in the room.
                                            PersonInfo info = MobileSecretDBManage
                                                    .getInstance()
                                                    .getPersonInfoByUserId(
                                                            AppContext
                                                                    .getContext()
                                                                    .getLoginUserId()
                                                                    + "");
                                            mSmackable.joinRoom(
                                                    invitePersonInfo.getRoom(),
                                                    info.getName());
                                        }
                                    }
                                }).start();
                            }
                        });
                        cancleTxt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                    }
                });
    }

    /**
     * Asks the user to evaluate a finished task described by a push item whose entity holds the
     * task as JSON.
     */
    public static void createEvaluationDialog(final Context context,
            final SystemPushContentInfo info) {
        DialogUtil.createCommonListenerSysDialog(context,
                R.layout.task_completion_evaluation_dialog, new DialogCallback() {

                    @Override
                    public void getView(View view,
                            final AlertDialog alertDialog) {
                        TextView evaluaTipTxt = (TextView) view
                                .findViewById(R.id.task_completion_evaluation);
                        LinearLayout evaluationCancel = (LinearLayout) view
                                .findViewById(R.id.evaluation_cancel);
                        LinearLayout evaluationOk = (LinearLayout) view
                                .findViewById(R.id.evaluation_ok);
                        // The entity JSON is parsed once, and both click handlers share the
                        // resulting TaskDetailInfo.
                        String responseData = info.getEntity();
                        final TaskDetailInfo taskDetailInfo = JsonUtil
                                .readValue(responseData, TaskDetailInfo.class);
                        // Message text is the task title followed by a fixed tip string from
                        // resources.
                        evaluaTipTxt
                                .setText(taskDetailInfo.getTitle()
                                        + context
                                                .getResources()
                                                .getString(
                                                        R.string.task_comeplete_tip));
                        evaluationCancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                Activity activity = ActivityStack.getInstance()
                                        .currentActivity();
                                // Cancel opens the secretary message screen only when it is not
                                // already the top activity, so a second copy is not stacked.
                                if (!(activity instanceof SmallSecretActivity)) {
                                    Intent intent = new Intent(context,
                                            SmallSecretActivity.class);
                                    // NEW_TASK is needed because the context may be a service
                                    // rather than an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }

                            }
                        });
                        evaluationOk.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                // Confirm always closes the dialog but only opens the evaluation
                                // screen when the task status string is "1"; any other status just
                                // dismisses.
                                if (taskDetailInfo.getStatus().equals("1")) {
                                    Intent intent = null;
                                    intent = new Intent(context,
                                            NewTaskEvaluationActivity.class);
                                    // The task id goes into the extra as a string, e.g. id 57
                                    // becomes "57".
                                    intent.putExtra("taskId",
                                            taskDetailInfo.getId() + "");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the push item is still unread (0) it is marked
                                            // read (1) in the database by id and type, off the UI
                                            // thread, and then the unread count display is
                                            // refreshed.
                                            if (info.getReadStatus() == 0) {
                                                MobileSecretDBManage.getInstance().updateSmallSecretReadStatus(
                                                        1, info.getId(),info.getType());
                                                RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * 离职通知提醒，点击确认后退出登录
     * 
     * @param context
     * @param info
     */
    public static void createLeaveDialog(final XXService context,
            final SystemPushContentInfo info) {
        // Resignation notice: the service itself is the context, which the system-alert window
        // type allows.
        DialogUtil.createCommonListenerSysDialog(context,
                R.layout.dialog_tips, new DialogCallback() {

                    @Override
                    public void getView(View view,
                            final AlertDialog alertDialog) {
                        // 文本内容
                        TextView textView = (TextView) view
                                .findViewById(R.id.dialog_content);
                        textView.setText(info.getTitle());
                        // 标题
                        TextView tipsTitle = (TextView) view
                                .findViewById(R.id.tips_title);
                        tipsTitle.setText("离职通知");
                        // 取消
                        Button canclButton = (Button) view
                                .findViewById(R.id.btnConfirm);
                        canclButton
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Notification ids are cleared before logout so later
                                        // notifications start fresh.
                                        AppContext.getContext()
                                                .clearNotifyId();
                                        // The service is passed both as context and as the service
                                        // argument of the logout helper; the dialog is cancelled
                                        // only after logout has been started.
                                        StartActivityUtils.LogoutApp(context,
                                                context);
                                        alertDialog.cancel();
                                    }
                                });
                    }
                });
    }

    /**
     * Like createCommonListenerDialog but with the window opacity chosen by the caller.
     */
    @SuppressWarnings("deprecation")
    public static AlertDialog createCommonAlphaListenerDialog(Context mContext,
            int layoutId, Float alpha, DialogCallback callback) {
        View view = View.inflate(mContext, layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams WMParams = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参值
        // alpha is a boxed Float and is unboxed here, so a null value throws; expected range is 0
        // (invisible) to 1 (opaque).
        WMParams.alpha = alpha;// 设置窗口透明度
        WMParams.dimAmount = 0.4f;// 设置背景灰度
        dialog.getWindow().setAttributes(WMParams);
        callback.getView(view, dialog);
        return dialog;
    }
}
