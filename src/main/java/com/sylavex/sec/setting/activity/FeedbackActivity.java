/*
 * Screen where the user writes feedback text, attaches images picked from the gallery, and submits
 * both through the setting facade. photoUrllist feeds the grid adapter and ends with the "add"
 * tile, so picked paths are inserted just before it. A tap on the last cell opens the picker, and
 * a tap on any other cell opens the delete popup. Picker results come back through
 * onActivityResult to doPhoto, which turns the content Uri into a file path with a MediaStore
 * query. apiHandler handles the popup's delete message and the facade's submit reply, removing the
 * chosen image or finishing with RESULT_OK.
 */
package com.sylavex.sec.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AppUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.SettingFacade;
import com.sylavex.sec.component.core.facade.bean.FeedbackInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateFeedBackResponseEntity;
import com.sylavex.sec.setting.adapter.FeedbackGridViewAdapter;
import com.sylavex.sec.task.popup.DeletePicPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseActivity {
	/**
	 * Every submit sends the picked paths of photoUrllist; the last entry, the "add" tile path
	 * from initData, is left out.
	 */
	private static final String TAG = "FeedbackActivity";
	private EditText edittext;
	private LinearLayout linearlayout_back;
	private TextView submittext;
	private FeedbackInfo feedbackinfo;
	private String[] photourl;
	private GridView gridview;//添加附件的GridView
	private DeletePicPopupWindow deletePicPopupWindow;//删除添加附件图片弹出窗口
	private FeedbackGridViewAdapter chooseadpter;//GridView的适配器
	private SharedPreferencesUtil spUtils;//SharedPreferences工具
	private List<String> photoUrllist;//图片路径集合
	/**
	 * Grid index of the image to remove, set when a non-last cell is tapped and read when the
	 * delete message arrives.
	 */
	int deletepostion;//删除图片的当前位置
	private SettingFacade settingfacade;//设置外观类
	private Uri photoUri;//选择文件的Uri
	private Intent lastIntent;//当前页面Intent
	private String picPath = null;//图片路径地址
	
	public static final String KEY_PHOTO_PATH = "photo_path";//返回结果中图片路径的key
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//拍照调用方法
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//选择照片调用方法
	
	/** 数据结果响应 */
	APIHandler apiHandler = new APIHandler(){
		@Override
		public void handleMessage(Message msg) {
			// DEL_CHOOSE_PICTURE_SUCCESS_WHAT comes from DeletePicPopupWindow; deletepostion was set by the grid click that
			// opened it.
			if (msg.what == UiConstants.DEL_CHOOSE_PICTURE_SUCCESS_WHAT) {//删除图片
				// Removing by index shifts later images left; the add tile at the end is never the
				// target, because a tap on the last cell goes to the picker instead.
				photoUrllist.remove(deletepostion);
				chooseadpter.notifyDataSetChanged();
				deletePicPopupWindow.dismiss();
			}else if(msg.what == UiConstants.CREATE_FEED_BACK_SUCCESS_WHAT){
				//提交反馈的结果集
				CreateFeedBackResponseEntity creatfeedbackresponse = (CreateFeedBackResponseEntity)msg.obj;
				// Only ret_code "0" with a non-null entity counts as success; any other response
				// leaves the page open with no message shown.
				if (creatfeedbackresponse != null && "0".equals(creatfeedbackresponse.getRet_code())
						&& creatfeedbackresponse.getEntity() != null) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	};

	/** 按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_activity_top_layout_back:// 返回按钮
			this.finish();
			break;
		case R.id.feedback_activity_top_submit_text:// 提交按钮
			feedbackinfo = new FeedbackInfo();
			// Reads the stored company id, or -1 when none is stored, then converts it to text and
			// back to an Integer.
			String companyId = new StringBuilder().append(spUtils.readIntValue("default_company_id",-1)).toString();
			feedbackinfo.setCompany_id(Integer.valueOf(companyId));
			feedbackinfo.setClient_type("2");
			feedbackinfo.setVersion_name(AppUtils.getVersionName(this));
			if(edittext.getText().toString() != null && !edittext.getText().toString().equals("")){
				feedbackinfo.setContent(edittext.getText().toString());
				// Copies photoUrllist in display order, without the "add" tile at its end.
				photourl = new String[photoUrllist.size() - 1];
				for (int i = 0; i < photoUrllist.size() - 1; i++) {//将图片路径集合转成数组
					photourl[i] = photoUrllist.get(i);
				}
				feedbackinfo.setAttachment_urls(photourl);
				// The facade was built with apiHandler in initData, where the
				// CREATE_FEED_BACK_SUCCESS_WHAT reply is handled.
				settingfacade.createFeedback(feedbackinfo);
			}else{
				ToastUtil.showShort(this, "请先填写反馈信息");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.feedback_activity;
	}

	@Override
	public void initViews() {
		edittext = (EditText) findViewById(R.id.feedback_activity_edittext);
		linearlayout_back = (LinearLayout) findViewById(R.id.feedback_activity_top_layout_back);
		submittext = (TextView) findViewById(R.id.feedback_activity_top_submit_text);
		gridview = (GridView) findViewById(R.id.feedback_activity_gridview);
	}

	@Override
	public void setListener() {
		linearlayout_back.setOnClickListener(this);
		submittext.setOnClickListener(this);
		gridview.setOnItemClickListener(new FeedbackActivityGridviewClickListener());
	}

	@Override
	public void initData() {
		// The facade and the preferences helper are created once and reused if initData runs
		// again, while photoUrllist and the adapter are rebuilt on each call.
		if (settingfacade == null) {
			settingfacade = FacadeFactory.getSettingFacade(apiHandler);
		}
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		photoUrllist = new ArrayList<String>();
		edittext.setHintTextColor(getResources().getColor(R.color.catalog_backgroud_color));
		edittext.setTextColor(getResources().getColor(R.color.red));
		lastIntent = getIntent();
		chooseadpter = new FeedbackGridViewAdapter(this, photoUrllist);
		if (photoUrllist.size() == 0) {
			photoUrllist.add("drawable://"+R.drawable.common_icon_add);
		}
		gridview.setSelector(R.color.transparent_background);
		gridview.setAdapter(chooseadpter);
	}

	/** 从相册选择照片*/
	private void pickPhoto(){
        Intent intent = new Intent();    
        intent.setType("image/*");    
        intent.setAction(Intent.ACTION_GET_CONTENT);    
        // The chosen image comes back to onActivityResult with request code
        // SELECT_PIC_BY_PICK_PHOTO.
        startActivityForResult(intent,SELECT_PIC_BY_PICK_PHOTO);
	}
	
	/** 对有返回结果的选择照片方式 获取路径字符串, 把照片加入到图片路径集合中 */
	private void doPhoto(int requestCode, Intent data){
    	if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {// 从相册选择照片
    		if (data == null) {
    			ToastUtil.showShort(this, "选择图片文件出错");
    			return;
    		}
    		photoUri = data.getData();
    		if (photoUri == null ) {
    			ToastUtil.showShort(this, "选择图片文件出错");
    			return;
    		}
    	}
    	String[] projection = { MediaStore.Images.Media.DATA };
    	picPath = null;
    	// Queries the DATA column to get a file path; picPath stays null when the cursor is null,
    	// lacks that column or has no rows.
    	Cursor cursor = managedQuery(photoUri, projection, null, null, null);
    	if (cursor != null) {
    		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    		if (column_index >= 0 && cursor.moveToFirst()) {
    			picPath = cursor.getString(column_index);
    		}
    	}
    	// Only a path passing this check is added to the grid and the result extra; others get
    	// the toast. Only .png, .PNG, .jpg and .JPG pass, so ".Jpg" or ".jpeg" are rejected.
    	if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
    		int postion = photoUrllist.size();
    		// Inserting at size-1 keeps the add tile last: with one image already picked the list
    		// has two entries, so the new path goes in at index 1 and the tile moves to index 2.
    		photoUrllist.add(postion-1, picPath);
    		// Sets this page's result to the latest picked path; a later successful submit calls
    		// setResult with only a code, which replaces this result and clears its data.
    		lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
    		setResult(Activity.RESULT_OK, lastIntent);
    	} else {
    		ToastUtil.showShort(this, "选择图片文件不正确");
    	}
    	chooseadpter.notifyDataSetChanged();
    }

    /** 返回来的结果回掉 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled picks are ignored here; only RESULT_OK reaches doPhoto.
    	if (resultCode == Activity.RESULT_OK) {
    		doPhoto(requestCode, data);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	/** 弹出删除图片的弹出框 */
	private void showdelPicPopup(Activity context) {
		// A new popup is built on every tap and kept in deletePicPopupWindow so apiHandler can
		// dismiss it after the delete.
		deletePicPopupWindow = new DeletePicPopupWindow(context,apiHandler);
		deletePicPopupWindow.showAtLocation((View) findViewById(R.id.feedback_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** GridView点击事件 */
	public class FeedbackActivityGridviewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The last cell is the add tile: with two images plus the tile, position 2 opens the
			// picker and positions 0 or 1 open the delete popup.
			if (position == photoUrllist.size() - 1) {// 添加照片
				pickPhoto();
			} else {//弹出删除图片弹出框
				showdelPicPopup(FeedbackActivity.this);
				deletepostion = position;
			}
		}
	}
}
