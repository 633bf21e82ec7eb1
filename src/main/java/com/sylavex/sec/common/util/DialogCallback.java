/*
 * One-method callback that receives a custom dialog's root view together with the dialog.
 */
package com.sylavex.sec.common.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * 自定义对话框回调:对话框显示后传回布局根视图和对话框本身
 */
public interface DialogCallback {
	void getView(View view, AlertDialog dialog);
}
