/*
 * Shows a full-screen, transparent popup listing the status changes allowed for one task, with the
 * list chosen from the text currently shown in the passed status label. Picking a row opens a
 * confirm dialog. On confirm, the label is set to the picked text, the popup closes, and an update
 * message carrying a numeric status code goes to the front of the handler's queue. The code comes
 * from the picked text and row position through the parallel arrays stateIdStop and stateIdRun, or
 * is 99 for "删除".
 */
package com.sylavex.sec.task.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.task.adapter.TaskStatePopupAdapter;

public class TaskDetailStatePopupWindow extends PopupWindow { 
	
	private ListView state_list;
	private View mMenuView;
	/**
	 * Status codes indexed by row position. The two arrays differ only at index 0, so rows 1 and 2
	 * map to 1 and 2 whichever array is used.
	 */
	private int[] stateIdStop = {0,1,2};
	private int[] stateIdRun = {4,1,2};
	/**
	 * Row labels. Each array lines up by index with the code arrays, and stateOver has only two
	 * rows.
	 */
	private String[] stateStop = {"恢复","完成","终止"};
	private String[] staterun = {"暂停","完成","终止"};
	private String[] stateOver = {"恢复","删除"};
	private TaskStatePopupAdapter adapter;

	public TaskDetailStatePopupWindow(final Context context, final APIHandler apiHandler, final TextView taskStatuesTxt) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.task_detail_popup_state, null);
        state_list = (ListView) mMenuView.findViewById(R.id.task_fragment_popup_state_list);
        // The label text picks the menu: "进行中" or "恢复" gives staterun, "已终止" or "终止" gives
        // stateOver, and any other text gives stateStop.
        if(taskStatuesTxt.getText().equals("进行中")||taskStatuesTxt.getText().equals("恢复")){
        	adapter = new TaskStatePopupAdapter(context, staterun);
        }else if(taskStatuesTxt.getText().equals("已终止")||taskStatuesTxt.getText().equals("终止")){
        	adapter = new TaskStatePopupAdapter(context, stateOver);
        }else{
        	adapter = new TaskStatePopupAdapter(context, stateStop);
        }
        state_list.setAdapter(adapter);
        state_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
					new AlertDialog.Builder(context)
					.setTitle(R.string.dialog_title)
					.setMessage(R.string.dialog_message)
					.setPositiveButton("确定", 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									// The picked text is read back from the adapter and cast to
									// String, so the code chosen below depends on the row text and
									// position, not on which menu was built.
									String strName = (String) adapter.getItem(position);
									taskStatuesTxt.setText(strName);
									dismiss();  
									Message message = apiHandler.obtainMessage();
									message.what = UiConstants.SEND_UPDATE_TASK_STATUS_WHAT;
									// Example: in stateStop, row 0 "恢复" gives stateIdStop[0] = 0
									// and row 1 "完成" falls through to stateIdRun[1] = 1. In
									// staterun, row 0 "暂停" gives stateIdRun[0] = 4.
									if(strName.equals("进行中")||strName.equals("恢复")){
										message.arg1 = stateIdStop[position];
									}else if(strName.equals("删除")){
										message.arg1 = 99;
									}else{
										message.arg1 = stateIdRun[position];
									}
									// Sent to the front of the queue, so this update is handled
									// ahead of messages already waiting.
									apiHandler.sendMessageAtFrontOfQueue(message);
								}
							})
							.setNegativeButton("取消", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											
										}
							}).show();
				}
			});
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT); 
        this.setFocusable(true);
        // Full-screen size with a fully transparent background leaves only the inflated layout
        // visible. Being focusable lets the popup take key input.
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        this.setBackgroundDrawable(dw);
	}
}
