/*
 * Shows a full-screen popup listing task status filters and reports the choice to a handler.
 * Selecting a row writes its label into the given text view, sends a LOCAL_SELECT_STAUTS message
 * whose arg1 is the matching code from stateId, then closes the popup. Tapping the outer layout
 * also closes it. Every close, whatever its cause, resets the text view's color to the
 * R.color.you_btn color list in onDismiss.
 */
package com.sylavex.sec.task.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.task.adapter.TaskStatePopupAdapter;

 @SuppressLint("ViewConstructor") public class TaskStatePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener { 
	
	private ListView state_list;
	private TextView textView;
	private View mMenuView;
	/**
	 * Parallel to state: row n sends stateId[n], so "全部任务" sends -1 and "暂停中" sends 4. Both arrays
	 * must keep the same order and length.
	 */
	private int[] stateId = {-1,0,4,1,2}; 
	private String[] state = {"全部任务","进行中","暂停中","已完成","已终止"};
	private LinearLayout task_popup_layout,rightLayout,leftLayout;
	private Context context;

	public TaskStatePopupWindow(final Context context, final TextView textView, final APIHandler apiHandler) {
		super(context);
		this.textView = textView;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.task_fragment_popup_state, null);
        leftLayout = (LinearLayout) mMenuView.findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) mMenuView.findViewById(R.id.right_layout);
        task_popup_layout =	(LinearLayout) mMenuView.findViewById(R.id.task_popup_layout);
		   // Only the right-hand layout is shown in this popup; the left one is hidden.
		   leftLayout.setVisibility(View.GONE);
		   rightLayout.setVisibility(View.VISIBLE);
        state_list = (ListView) mMenuView.findViewById(R.id.task_fragment_popup_state_list);
        TaskStatePopupAdapter adapter = new TaskStatePopupAdapter(context, state);
        state_list.setAdapter(adapter);
        // The outer layout fills the screen, so a tap outside the list lands here and closes the
        // popup.
        task_popup_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
					textView.setText(state[position]);
					Message message = apiHandler.obtainMessage();
					message.arg1= stateId[position];
		        	message.what = UiConstants.LOCAL_SELECT_STAUTS;
					// Sent in normal queue order, unlike the front-of-queue send in the detail
					// popup.
					apiHandler.sendMessage(message);
					dismiss(); 
				}
			});
        // The popup is its own dismiss listener, so the color reset runs after item picks, outside
        // taps and any other close.
        this.setOnDismissListener(this);// 关闭事件
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT); 
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        this.setBackgroundDrawable(dw);
	}

	@Override
	public void onDismiss() {
		ColorStateList csl = context.getResources().getColorStateList(R.color.you_btn);
		textView.setTextColor(csl);
	}

}
