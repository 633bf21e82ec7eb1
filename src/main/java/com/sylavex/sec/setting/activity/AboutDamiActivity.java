/*
 * Shows the about screen, where each row either opens a page or checks for a newer app version.
 * initData asks the setting facade for version info with the showNewIcon tag, so a pending upgrade
 * only shows the red icon. Tapping the check-update row repeats the request with the
 * showUpdateDialog tag, so the same reply instead opens an update dialog or a "latest version"
 * toast. The handler reads msg.arg1 as that tag. The feature, help and agreement rows open
 * CommonWebViewActivity with a title, a right-hand action text and a URL, and the rating row opens
 * the app's market page.
 */
package com.sylavex.sec.setting.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AppUtils;
import com.sylavex.sec.common.util.DialogCallback;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.util.UpdateApkUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.SettingFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetVersionInfoResponseEntity;

/**
 * 关于大米Activity
 */
public class AboutDamiActivity extends BaseActivity {

    private LinearLayout back_layout;
    private TextView top_text;
    private RelativeLayout check_new_edition;//检查更新界面
    private RelativeLayout function_introduction_layout;//功能介绍
    private RelativeLayout help_and_feedback_layout;//帮助与反馈
    private RelativeLayout score_layout;//评分
    private TextView dami_service_txt;
    private ImageView imagenewapk;//显示更新小版本的红色图标
    private ImageView updateNewIcon;//更新了大版本的红色图标
    private SettingFacade settingFacade;
    private AlertDialog alertDialog;
    private String downLoadUrl;//下载更新的url
    /**
     * Tag for the silent check made on entry. The handler compares against this value only, so any
     * other tag means "show a dialog or toast".
     */
    private int showNewIcon = 0;//进入页面显示新大米图标标记
    /**
     * Tag for the user-started check. With 1, an upgrade reply builds the update dialog, and a
     * no-upgrade reply shows a toast.
     */
    private int showUpdateDialog = 1;//点击某一页面显示接口决定是否显示更新对话框标记

    @Override
    public int getLayoutId() {
        return R.layout.about_dami_activity;
    }

    @Override
    public void initViews() {
        back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
        top_text = (TextView) findViewById(R.id.base_top_layout_text);
        check_new_edition = (RelativeLayout) findViewById(R.id.about_dami_activity_checknewedition);
        function_introduction_layout = (RelativeLayout) findViewById(R.id.function_introduction_layout);
        help_and_feedback_layout = (RelativeLayout) findViewById(R.id.help_and_feedback_layout);
        score_layout = (RelativeLayout) findViewById(R.id.score_layout);
        dami_service_txt = (TextView) findViewById(R.id.dami_service_txt);
        imagenewapk = (ImageView) findViewById(R.id.about_dami_acti_check_newapk);
        updateNewIcon = (ImageView) findViewById(R.id.update_new_img);
    }

    @Override
    public void initData() {
        // apiHandler is a field initializer, so it already exists here. Replies from the facade
        // come back through it.
        settingFacade = FacadeFactory.getSettingFacade(apiHandler);
        top_text.setText(R.string.about_dami);
        getVersionInfo(showNewIcon);
    }

    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        check_new_edition.setOnClickListener(this);
        function_introduction_layout.setOnClickListener(this);
        help_and_feedback_layout.setOnClickListener(this);
        dami_service_txt.setOnClickListener(this);
        score_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            // 评分
            case R.id.score_layout:
                goToMarket();
                break;

            // 功能介绍
            case R.id.function_introduction_layout:
                intent = new Intent(AboutDamiActivity.this, CommonWebViewActivity.class);
                intent.putExtra("leftOperateValue", "功能介绍");
                intent.putExtra("rightOperateValue", "");
                // All web rows use SERVER_HOST on port 9080. The right-hand value is empty here,
                // so CommonWebViewActivity's top-right button does nothing on this page.
                intent.putExtra("loadUrl", "http://" + HttpConstants.SERVER_HOST + ":9080/damiPortal/info.html");
                startActivity(intent);
                break;

            // 帮助与反馈
            case R.id.help_and_feedback_layout:
                intent = new Intent(AboutDamiActivity.this, CommonWebViewActivity.class);
                intent.putExtra("leftOperateValue", "帮助与反馈");
                // The right-hand text "反馈" is what CommonWebViewActivity compares with
                // R.string.feedback to decide whether its top-right button opens FeedbackActivity.
                intent.putExtra("rightOperateValue", "反馈");
                intent.putExtra("loadUrl", "http://" + HttpConstants.SERVER_HOST + ":9080/damiPortal/jf/company/sylaVex");
                startActivity(intent);
                break;

            // 检查更新
            case R.id.about_dami_activity_checknewedition:
                // Passing 1 instead of 0 makes the handler give visible feedback rather than only
                // updating the icon.
                getVersionInfo(showUpdateDialog);
                break;

            // 查看软件使用协议
            case R.id.dami_service_txt:
                intent = new Intent(AboutDamiActivity.this, CommonWebViewActivity.class);
                intent.putExtra("leftOperateValue", "软件协议");
                intent.putExtra("rightOperateValue", "");
                intent.putExtra("loadUrl", "http://" + HttpConstants.SERVER_HOST + ":9080/damiPortal/service_V1.html");
                startActivity(intent);
                break;

            case R.id.base_top_layout_back:
                finish();
                break;

            //显示更新对话框"确定"按钮
            case R.id.updatenewapk_bu_determine:
                alertDialog.dismiss();
                // Hands the package URL saved from the last upgrade reply to the download helper.
                UpdateApkUtil apkUtil = new UpdateApkUtil(this,downLoadUrl);
                apkUtil.createDownloadDialog();
                break;
            //显示更新对话框"取消"按钮
            case R.id.updatenewapk_bu_cancel:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Handles only the version-info success message; every other what value is ignored.
     */
    APIHandler apiHandler = new APIHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UiConstants.GETVERSIONINFO_SUCCESS_WHAT:
                    // arg1 carries the tag given to getVersionInfo, so the same reply can serve
                    // both the entry check and the button check.
                    final int action = msg.arg1;
                    final GetVersionInfoResponseEntity responseEntity = (GetVersionInfoResponseEntity) msg.obj;
                    // ret_code "0" means an upgrade is available and "99" means none. Any other
                    // code changes nothing on screen.
                    if ("0".equals(responseEntity.getRet_code())) {
                        //返回码为0表示需要升级
                        imagenewapk.setVisibility(View.GONE);
                        // The small-version icon is hidden and the new-version icon is shown for
                        // both tags.
                        updateNewIcon.setVisibility(View.VISIBLE);
                        //action区分显示大米图标还是显示对话框，显示图标不显示对话框
                        if (action != showNewIcon) {
                            //取得站点上apk包url
                            downLoadUrl = responseEntity.getEntity().getLatest_version().getInstall_package_url();
                            // Reached only for a non-zero tag. For example, a button tap passes 1,
                            // 1 != 0, so the URL is stored and the dialog is built with the
                            // release note and "版本升级到" plus the version name. The entry check
                            // passes 0 and stops after the icon change.
                            alertDialog = DialogUtil.createCommonListenerDialog(AboutDamiActivity.this, R.layout.updatenewapk, new DialogCallback() {
                                @Override
                                public void getView(View inflate, final AlertDialog dialog) {
                                    final LinearLayout bu_determine = (LinearLayout) inflate.findViewById(R.id.updatenewapk_bu_determine);
                                    final LinearLayout bu_cancel = (LinearLayout) inflate.findViewById(R.id.updatenewapk_bu_cancel);
                                    TextView textView2 = (TextView) inflate.findViewById(R.id.updatenewapk_textView2);
                                    textView2.setText(responseEntity.getEntity().getLatest_version().getRelease_note());
                                    TextView textView1 = (TextView) inflate.findViewById(R.id.updatenewapk_textView1);
                                    textView1.setText("版本升级到" + responseEntity.getEntity().getLatest_version().getVersion_name());
                                    bu_determine.setOnClickListener(AboutDamiActivity.this);
                                    bu_cancel.setOnClickListener(AboutDamiActivity.this);

                                }
                            });
                        }
                    } else if ("99".equals(responseEntity.getRet_code())) {
                        //不需要升级，不显示大图标
                        if (action != showNewIcon) {
                            //不需要升级，显示提示
                            ToastUtil.showShort(AboutDamiActivity.this, "当前是最新版本，不需要更新");
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @Description:版本信息的请求
     */
    private void getVersionInfo(int action) {
        // settingFacade is only set in initData, so a call before that sends no request.
        if (settingFacade != null) {
            // Sends the fixed value "2", the installed version name and the tag. The tag is
            // expected back as arg1 of the reply.
            settingFacade.getVersionInfo("2", AppUtils.getVersionName(AboutDamiActivity.this), action);
        }
    }

    /**
     * 跳转到应用市场
     */
    private void goToMarket() {
        // Builds a market: URI from this app's own package name, so the store opens this app's
        // page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles market: links, startActivity throws
        // ActivityNotFoundException, which is caught and shown as a toast instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(AboutDamiActivity.this, "Couldn't launch the market !");
        }
    }
}
