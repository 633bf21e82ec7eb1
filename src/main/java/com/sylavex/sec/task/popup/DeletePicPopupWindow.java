/*
 * Shows a full-screen, transparent popup offering to delete a chosen picture, and reports the
 * choice through the APIHandler passed in. The constructor inflates the layout, points all three
 * tappable areas at this one listener and sizes the window; onClick then tells them apart by view
 * id.
 */
package com.sylavex.sec.task.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

public class DeletePicPopupWindow extends PopupWindow implements OnClickListener {

	private View mMenuView;
	private LinearLayout deletepicpopup_lin;
	private LinearLayout cancel_picpopup;
	private LinearLayout delPopupLayout;
	private APIHandler myApiHandler;
	
	public DeletePicPopupWindow(Activity context, APIHandler apiHandler) {
		super(context);
		this.myApiHandler = apiHandler;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.deletepicpopupwindow, null);
		deletepicpopup_lin = (LinearLayout) mMenuView.findViewById(R.id.deletepicpopup_lin);
		cancel_picpopup = (LinearLayout) mMenuView.findViewById(R.id.cancel_picpopup);
		delPopupLayout = (LinearLayout) mMenuView.findViewById(R.id.del_popup_layout);
		// Tapping this layout closes the popup just as cancel does, so without this listener the
		// only way out would be the cancel row or the back key.
		delPopupLayout.setOnClickListener(this);
		deletepicpopup_lin.setOnClickListener(this);
		cancel_picpopup.setOnClickListener(this);
	
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// A fully transparent background lets the activity beneath show through wherever the
		// inflated layout paints nothing.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {
		// Delete only posts DEL_CHOOSE_PICTURE_SUCCESS_WHAT and does not dismiss the window here,
		// while the other two branches close it without sending anything.
		if (v.getId() == R.id.deletepicpopup_lin) {
			myApiHandler.sendEmptyMessage(UiConstants.DEL_CHOOSE_PICTURE_SUCCESS_WHAT);
		} else if(v.getId() == R.id.cancel_picpopup){
			this.dismiss();
		}else if(v.getId() == R.id.del_popup_layout){
			this.dismiss();
		}
	}
}
