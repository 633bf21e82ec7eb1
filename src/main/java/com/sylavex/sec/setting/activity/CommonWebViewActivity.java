/*
 * Shows a web page whose title, right-hand action text and URL come from the "leftOperateValue",
 * "rightOperateValue" and "loadUrl" intent extras. Back, from either the top bar or the key, first
 * steps through the page history and only then closes the screen. When the right-hand text equals
 * R.string.feedback, tapping it opens FeedbackActivity for a result, and a RESULT_OK reloads the
 * page. The WebView is detached and destroyed in onDestroy.
 */
package com.sylavex.sec.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;

/**
 * 通用WebViewActivity
 */
public class CommonWebViewActivity extends BaseActivity {

    private LinearLayout back_layout;
    private LinearLayout base_top_ok_layout;
    private WebView webView;
    private String url;
    private TextView operate_txt;
    private LinearLayout webview_layout;
    private ImageView operate_img;
    private String operate_txt_value;
    private TextView base_top_ok_layout_text;
    private String base_top_ok_layout_text_value;
    /**
     * Request code sent to FeedbackActivity and matched again in onActivityResult.
     */
    private int COMMIT_FEEDBACK_REQUEST_CODE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.common_webview_activity;
    }

    @Override
    public void initViews() {
        webview_layout = (LinearLayout) findViewById(R.id.layout_webview);
        back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
        base_top_ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
        base_top_ok_layout_text = (TextView)findViewById(R.id.base_top_ok_layout_text);
        operate_txt = (TextView) findViewById(R.id.operate_txt);
        operate_img = (ImageView)findViewById(R.id.operate_ok_img);
        webView = (WebView) findViewById(R.id.common_web_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        if (getIntent() != null) {
            operate_txt_value = getIntent().getStringExtra("rightOperateValue");
            base_top_ok_layout_text_value = getIntent().getStringExtra("leftOperateValue");
            url = getIntent().getStringExtra("loadUrl");
        }
        // The top-right area always shows text, not the image.
        operate_img.setVisibility(View.GONE);
        operate_txt.setVisibility(View.VISIBLE);
        base_top_ok_layout_text.setText(base_top_ok_layout_text_value);
        operate_txt.setText(operate_txt_value);
        loadWebViewData();
    }

    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        base_top_ok_layout.setOnClickListener(this);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back-key press with history is consumed. Returning false lets the
                // activity's own back handling close the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads every link inside this WebView and returns true, so navigation does not leave for
     * another app.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.base_top_ok_layout_back_layout) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                CommonWebViewActivity.this.finish();
            }
        } else if (view.getId() == R.id.base_top_ok_layout_ok) {
            // Comparing from the resource string keeps a null extra from throwing; only the
            // feedback label opens FeedbackActivity.
            if (getResources().getString(R.string.feedback).equals(operate_txt_value)) {
                Intent intent = new Intent(CommonWebViewActivity.this, FeedbackActivity.class);
                startActivityForResult(intent, COMMIT_FEEDBACK_REQUEST_CODE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent layout before destroy, and super.onDestroy
            // runs last.
            webview_layout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from FeedbackActivity reloads the page, so a cancelled feedback
        // leaves it as it was.
        if (resultCode == RESULT_OK && requestCode == COMMIT_FEEDBACK_REQUEST_CODE) {
            loadWebViewData();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewData() {
        // Runs from initData and after feedback, applying the client and settings each time. Wide
        // viewport with overview mode fits the page to the screen width, and JavaScript is enabled
        // for page scripts.
        webView.setWebViewClient(new webViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }
}
