/*
 * Changes the login password. The confirm button is enabled only while all three fields hold at
 * least 6 characters. On click, checkEdit requires three non-empty fields with matching new and
 * repeated values. The typed old password is then compared with the value stored under
 * "login_pass" before the facade is called. A reply with ret_code "0" stores the new password and
 * closes the screen, and the server's message is toasted for every reply.
 */
package com.sylavex.sec.setting.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.ChangepasswdResponseEntity;

/**
 * 修改登录密码页面
 */
public class ChangePassActivity extends BaseActivity {

    private LinearLayout back_layout;
    private EditText origin_pass;
    private EditText new_pass;
    private EditText again_pass;
    private Button onsure_btn;
    private LoginFacade loginFacade;
    private SharedPreferencesUtil spUtils;
    private String login_pass;

    @Override
    public int getLayoutId() {
        return R.layout.change_pass_activity;
    }

    @Override
    public void initViews() {
        back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
        origin_pass = (EditText) findViewById(R.id.change_pass_activity_origin_pass);
        new_pass = (EditText) findViewById(R.id.change_pass_activity_new_pass);
        again_pass = (EditText) findViewById(R.id.change_pass_activity_again_pass);
        onsure_btn = (Button) findViewById(R.id.change_pass_activity_onsure_btn);
    }

    @Override
    public void initData() {
        spUtils = new SharedPreferencesUtil(this);
        // Read once when the screen starts. It defaults to "" when nothing is stored, and since
        // checkEdit rejects an empty original field, no entry can match in that case.
        login_pass = spUtils.readStringValue("login_pass", "");
        // apiHandler is a field initializer, so it exists before being passed to the facade here.
        loginFacade = FacadeFactory.getLoginFacade(apiHandler);
    }

    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        onsure_btn.setOnClickListener(this);
        // One watcher serves all three fields, so any edit re-evaluates the button state.
        origin_pass.addTextChangedListener(watcher);
        new_pass.addTextChangedListener(watcher);
        again_pass.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_top_layout_back:
                finish();
                break;
            case R.id.change_pass_activity_onsure_btn:
                clickChange();
                break;
            default:
                break;
        }
    }
    /**
     * @return boolean
     * @Description: 检查密码输入是否合法
     */
    private boolean checkEdit() {
        // Length is not checked here; the watcher enforces it. Example: "abc123", "xyz789",
        // "xyz788" are all non-empty, but the last two differ, so this returns false and the
        // caller shows input_error.
        if (origin_pass == null || "".equals(origin_pass.getText().toString())
                || new_pass == null || "".equals(new_pass.getText().toString())
                || again_pass == null || "".equals(again_pass.getText().toString())
                || !new_pass.getText().toString().equals(again_pass.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return void
     * @Description: 点击完成按钮,进行数据校验，调用接口
     */
    private void clickChange() {
        if (checkEdit()) {
            // When the facade is missing, the click does nothing and shows no message.
            if (loginFacade != null) {

                // The check against the saved password happens before any request. On a mismatch,
                // only the original field is cleared and origin_pass_error is shown.
                if (origin_pass.getText().toString().equals(login_pass)) {
                    loginFacade.changepasswd(new_pass.getText().toString());
                } else {
                    origin_pass.setText("");
                    ToastUtil.showShort(this, R.string.origin_pass_error);
                }
            }

        } else {
            ToastUtil.showShort(this, R.string.input_error);
        }
    }

    /**
     * Runs on every character change. Example: lengths 6, 6 and 5 fail the check, so the button
     * turns catalog_backgroud_color and is disabled. Lengths 6, 6 and 6 turn it pager_top and
     * enable it.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (origin_pass.getText().toString().length() < 6
                    || new_pass.getText().toString().length() < 6
                    || again_pass.getText().toString().length() < 6) {
                onsure_btn.setBackgroundColor(getResources().getColor(R.color.catalog_backgroud_color));
                onsure_btn.setEnabled(false);
            } else {
                onsure_btn.setBackgroundColor(getResources().getColor(R.color.pager_top));
                onsure_btn.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    APIHandler apiHandler = new APIHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the change-password success message is handled; other what values fall to
                // default.
                case UiConstants.CHANGEPASSWD_SUCCESS_WHAT:
                    ChangepasswdResponseEntity changepasswdResponseEntity = (ChangepasswdResponseEntity) msg.obj;
                    if ("0".equals(changepasswdResponseEntity.getRet_code())) {
                        // The new field's current text becomes the stored password, so the next
                        // change on this device compares against it.
                        spUtils.saveStringValue("login_pass", new_pass.getText().toString());
                        ChangePassActivity.this.finish();
                    }
                    // The toast runs for every ret_code, showing the server's user_msg for both
                    // success and failure.
                    ToastUtil.showShort(ChangePassActivity.this, changepasswdResponseEntity.getUser_msg());
                    break;
                default:
                    break;
            }
        }
    };
}
