/*
 * Offers three fixed choices in a list inside a full-screen, transparent popup, hands the chosen
 * one to the caller's APIHandler, and restores the caller's TextView colour when the popup closes.
 * The constructor builds the list from parallel label and id arrays and makes a tap on the
 * surrounding layout close the window. It also registers the popup as its own dismiss listener, so
 * onDismiss runs however the window is closed.
 */
package com.sylavex.sec.task.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.task.adapter.StartPeoplePopupAdapter;

/**
 * Full-screen filter popup; picking a row shows its label in textView and sends LOCAL_SELECT_WHO with that
 * row's stateId as arg1.
 */
@SuppressLint("ViewConstructor")
public class StartPeoplePopupWindow extends PopupWindow implements OnDismissListener{
	private View mMenuView;
	private ListView state_list;
	/**
	 * state and stateId are parallel arrays, so each label's index must match its id; tapping row
	 * 2 shows "他人" and sends arg1 = 1.
	 */
	private String state[] = {"全部","我","他人"};
	private int stateId[] = {-1,0,1};
	private LinearLayout task_popup_layout;
	private LinearLayout leftLayout,rightLayout;
	private TextView textView;
	private Context context;

	public StartPeoplePopupWindow(Context context, TextView textView, final APIHandler apiHandler) {
		super(context);
		this.context = context;
		this.textView = textView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.task_fragment_popup_state, null);

		leftLayout = (LinearLayout) mMenuView.findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) mMenuView.findViewById(R.id.right_layout);
		task_popup_layout = (LinearLayout) mMenuView.findViewById(R.id.task_popup_layout);
		// Only the left-hand layout is used in this popup; the right-hand one is hidden.
		leftLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.GONE);
		
		state_list = (ListView) mMenuView.findViewById(R.id.task_fragment_popup_state_list);
		StartPeoplePopupAdapter adapter = new StartPeoplePopupAdapter(context,state);
		state_list.setAdapter(adapter);
		
		// Tapping the surrounding layout closes the window and, like every other way of closing
		// it, leads to onDismiss.
		task_popup_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		state_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textView.setText(state[position]);
				Message message = apiHandler.obtainMessage();
				message.arg1 = stateId[position];
				message.what = UiConstants.LOCAL_SELECT_WHO;
				apiHandler.sendMessage(message);
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(this);

	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, whether or not a row was picked, and sets textView back to the
		// R.color.you_btn colour list whatever colour it had while the popup was open.
		ColorStateList csl = context.getResources().getColorStateList(R.color.you_btn);
		this.textView.setTextColor(csl);
		
	}
	
}
