/*
 * Full-screen popup window showing a list of strings. A tapped row's position is sent to the
 * supplied APIHandler with the COMMON_POPUP_WINDOW code, and the handler decides what the choice
 * does. Tapping the common_popup_window_del area closes the popup.
 */
package com.sylavex.sec.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylavex.sec.R;
import com.sylavex.sec.common.adapter.CommonPopupWindowListAdapter;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

import java.util.List;

public class PopupWindowUtils extends PopupWindow implements View.OnClickListener{
	private LinearLayout delPopupLayout;
	private View mMenuView;
	private ListView listview;
	
	private APIHandler myApiHandler;

	public PopupWindowUtils(Activity context,APIHandler apiHandler, List<String> list) {
		super(context);
		
		myApiHandler =apiHandler;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater
				.inflate(R.layout.common_popup_window, null);
		
		listview = (ListView) mMenuView
                .findViewById(R.id.common_popup_window_listview);
		
		delPopupLayout =(LinearLayout) mMenuView
				.findViewById(R.id.common_popup_window_del);
		
		delPopupLayout.setOnClickListener(this);
		// The handler must be non-null before any row is tapped, or this listener throws.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message message = myApiHandler.obtainMessage();
				// Only the row index is sent, so the receiver must map it back to the list it
				// passed in.
				message.obj = position;
				message.what = UiConstants.COMMON_POPUP_WINDOW;
				myApiHandler.sendMessage(message);
			}
		});
		
		listview.setAdapter(new CommonPopupWindowListAdapter(list,context));

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable lets the popup take key events such as back.
		this.setFocusable(true);

		// A fully transparent background keeps the layout's own look; PopupWindow needs some
		// background drawable for back-key and outside-touch dismissal on older platform versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);

		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.common_popup_window_del){
			dismiss();
        }		
	}
}
