/*
 * Icon-and-label grid cells that reuse FindListAdapter's binding with the chat page's cell layout
 * and view ids; position indexes the arrays the caller passes in.
 */
package com.sylavex.sec.message.adapter;

import android.content.Context;

import com.sylavex.sec.R;
import com.sylavex.sec.find.adapter.FindListAdapter;

/**
 * 聊天页底部功能格子：每格一个图标和一个名称，0 为拍摄，1 为图片。
 */
public class MsgDetailGirdviewAdapter extends FindListAdapter {

	public MsgDetailGirdviewAdapter(Context context, String[] text, int[] imageRes) {
		super(context, text, imageRes, R.layout.msg_detail_activity_girdview_adapter,
				R.id.msg_detail_gridview_adapter_layout_image, R.id.msg_detail_gridview_adapter_layout_text);
	}
}
