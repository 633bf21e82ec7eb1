/*
 * Splash screen that shows the welcome layout for about a second and then routes the user. A first
 * run (guide_key unset or true) opens GuideActivity, and with no stored login token it opens
 * LoginActivity. Otherwise it logs in automatically through LoginFacade, whose result is delivered
 * to apiHandler. On a ret_code of "0" the handler opens MainActivity and stores the company id,
 * user id and any new token; on any other code it opens LoginActivity. Every route finishes this
 * activity.
 */
package com.sylavex.sec;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.LoginResponseEntity;
import com.sylavex.sec.main.activity.GuideActivity;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.main.activity.MainActivity;

public class StartUpActivity extends BaseActivity {

    private SharedPreferencesUtil spUtils;
    private LoginFacade loginFacade;


    @Override
    public int getLayoutId() {
        return R.layout.welcome_activity;
    }


    /**
     * Receives the asynchronous login result from the facade created in initData. It uses spUtils,
     * which initData sets before any login can start.
     */
    APIHandler apiHandler = new APIHandler() {
        @Override
        public void handleMessage(Message msg) {
            // 登录结果
            if (msg.what == UiConstants.LOGING_SUCCESS_WHAT) {
                // Only messages with what == LOGING_SUCCESS_WHAT are handled as the login result; other messages
                // are ignored.
                LoginResponseEntity loginResponseEntity = (LoginResponseEntity) msg.obj;
                if ("0".equals(loginResponseEntity.getRet_code())) {
                    StartActivityUtils.startActivity(StartUpActivity.this, MainActivity.class);
                    spUtils.saveIntValue("default_company_id", loginResponseEntity.getEntity().getDefault_company_id());
                    spUtils.saveIntValue("login_user_id", loginResponseEntity.getEntity().getId());
                    // An empty token in the response leaves the previously saved token in place.
                    if (!StringUtil.isNullOrEmpty(loginResponseEntity.getEntity().getToken())) {
                        spUtils.saveStringValue("login_token",  loginResponseEntity.getEntity().getToken());
                    }
                } else {
                    StartActivityUtils.startActivity(StartUpActivity.this, LoginActivity.class);
                }
                finish();
            }
        }
    };


    @Override
    public void initViews() {
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Allows one crash-log write in AppContext for this run.
        AppContext.getContext().setSaveCrush(true);

        loginFacade = FacadeFactory.getLoginFacade(apiHandler);
        spUtils = new SharedPreferencesUtil(this);
        // A Handler created here posts to this thread's Looper, so the routing runs on the same
        // thread after the 1000 ms delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Defaults to true, so with nothing stored the guide is shown.
                boolean key = spUtils.readBooleanValue("guide_key", true);
                if (key) {

                    StartActivityUtils.startActivity(StartUpActivity.this, GuideActivity.class);
                    finish();
                } else {
                    if (!"".equals(spUtils.readStringValue("login_token", ""))) {
                        // There is no finish on this path; the activity stays open until
                        // apiHandler receives the login result.
                        if (loginFacade != null) {
                            loginFacade.execLogin();
                        }

                    } else {
                        StartActivityUtils.startActivity(StartUpActivity.this, LoginActivity.class);
                        finish();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

    }
}
