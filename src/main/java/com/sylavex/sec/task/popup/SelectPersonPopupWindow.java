/*
 * Shows a list of people in a popup, in one of two modes chosen by the constructor's tag: up to
 * three recent contacts, or a single remembered summon person. In either mode the constructor
 * attaches an adapter and starts an AsyncTask. The task's background step reads and rewrites
 * storage through the helper methods, and its onPostExecute posts the result to the apiHandler
 * field, whose handleMessage fills the adapter. Row taps report back to the caller through
 * myApiHandler, and the book row opens a full picker activity for a result and closes this popup.
 */
package com.sylavex.sec.task.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.GeneralContactInfoDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.GeneralContactInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.meeting.activity.SelectSummonActivity;
import com.sylavex.sec.task.adapter.SelectPersonPopupWindowListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员的主席选择
 *
 */
public class SelectPersonPopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView list;
	private SelectPersonPopupWindowListAdapter listAdapter;
	private SelectPersonPopupWindowListAdapter listAdapterSummon;
	private TextView personTxt;
	private LinearLayout book_layout;

	/**
	 * The caller's handler, which only receives the final pick; loading the list goes through the
	 * separate apiHandler field below.
	 */
	private APIHandler myApiHandler;
	/**
	 * Shared by the background helpers: it is loaded from the database first, then merged with the
	 * new selection, and this same list is returned as the person task's result.
	 */
	private List<PersonInfo> gernalPersons = new ArrayList<PersonInfo>();
	private SharedPreferencesUtil spUtils;
	private String localEtag;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SelectPersonPopupWindow(final Activity context,
			TextView personTxt, final List<PersonInfo> selectPersoninfos, APIHandler apiHandler,
			String FormTag) {
		super(context);
		this.myApiHandler = apiHandler;
		this.personTxt = personTxt;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_person_popup_window_layout, null);

		list = (ListView) mMenuView.findViewById(R.id.select_person_popup_window_list);
		book_layout = (LinearLayout) mMenuView.findViewById(R.id.select_person_popup_window_open_book);
		
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(context);
		}
		// Any tag other than "showPersonPopup", including null, selects summon mode; listAdapter
		// then stays null, and in person mode listAdapterSummon does.
		if ("showPersonPopup".equals(FormTag)) {
			listAdapter = new SelectPersonPopupWindowListAdapter(context);
			list.setAdapter(listAdapter);
			// The adapter is set before the task starts, so handleMessage always has an adapter to
			// fill when the result arrives.
			new getGeneralPersonAsync().execute(selectPersoninfos);

			book_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 进入选择联系人页面
					 */
					Intent intent = new Intent(context, SelectPersonActivity.class);
					// The cast needs the caller's list to be Serializable, as ArrayList is, or it
					// throws ClassCastException; request code 2 identifies this result in the
					// activity's onActivityResult.
					intent.putExtra("selectedPersonInfo", (Serializable) selectPersoninfos);
					context.startActivityForResult(intent, 2);
					SelectPersonPopupWindow.this.dismiss();
				}
			});

			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PersonInfo generalContactInfo = (PersonInfo) listAdapter.getItem(position);
					Message message = myApiHandler.obtainMessage();
					message.what = UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT;
					message.obj = generalContactInfo;
					myApiHandler.sendMessage(message);
					SelectPersonPopupWindow.this.dismiss();
				}

			});
			
		} else {
			listAdapterSummon = new SelectPersonPopupWindowListAdapter(context);
			list.setAdapter(listAdapterSummon);
			new getGeneralSummonAsync().execute(selectPersoninfos);

			book_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 进入选择联系人页面
					 */
					Intent intent = new Intent(context, SelectSummonActivity.class);
					// The summon picker uses request code 7 and, unlike person mode, gets no
					// preselected people.
					context.startActivityForResult(intent, 7);
					SelectPersonPopupWindow.this.dismiss();
				}
			});

			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PersonInfo generalContactInfo = (PersonInfo) listAdapterSummon.getItem(position);
					Message message = myApiHandler.obtainMessage();
					message.what = UiConstants.SELECT_GENERAL_SUMMOM_SUCCESS_WHAT;
					message.obj = generalContactInfo;
					myApiHandler.sendMessage(message);
					SelectPersonPopupWindow.this.dismiss();
				}

			});
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}


	/**
	 * 获取 普通 的联系 人员列表源
	 */
	private List<PersonInfo> getGeneralPerson(List<PersonInfo> selectPersoninfos) {

		/** 1.判断选择的人员  是否存在 */
		if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
			/** 2.如果个数超过 三个 ， 取最后三个 作为 普通联系 人 */
			if (selectPersoninfos.size() >= 3) {
				// With three or more selected, the last three replace the recent list outright;
				// for example, selecting [A,B,C,D] gives [B,C,D] whatever was stored.
				List<PersonInfo> tempGernalPersons = new ArrayList<PersonInfo>();
				for (int i = (selectPersoninfos.size()-3); i < selectPersoninfos.size(); i++) {
					tempGernalPersons.add(selectPersoninfos.get(i));
				}
				gernalPersons = tempGernalPersons;
			/** 3.如果个数不超过 三个 , 原有的普通联系人数量不超过3个  ， 则 依次添加到 原有的 普通联系人中( 并删掉重复) */
			} else {
				for (int i = 0; i < selectPersoninfos.size(); i++) {
					// The id list is rebuilt for every selected person, so people added earlier in
					// this same loop also count as duplicates; for example, stored [A] with
					// selection [B,A] gives [A,B].
					List<Integer> userIds = new ArrayList<Integer>();
					for (PersonInfo personInfo : gernalPersons) {
						userIds.add(personInfo.getUser_id());
					}
					int size = gernalPersons.size();
					if (size < 3) {
						if (!userIds.contains(selectPersoninfos.get(i).getUser_id())) {
							gernalPersons.add(selectPersoninfos.get(i));
						}
					/** 4.如果个数不超过三个，原有数量已达三个，添加到原有的后面（并跳过重复人员） */
					} else {
						/** 4.1不重复，就添加，并删除最古老的一个 */
						if (!userIds.contains(selectPersoninfos.get(i).getUser_id())) {
							// At three entries the oldest, index 0, is dropped before appending,
							// so the list never grows past three and the newest stays last; stored
							// [A,B,C] with selection [D] gives [B,C,D], while selection [B] leaves
							// [A,B,C].
							gernalPersons.remove(0);
							gernalPersons.add(selectPersoninfos.get(i));
						}
						/** 4.2重复，就跳过 */
					}
				}
			}
			
			/** 5.删掉原来的数据 */
			GeneralContactInfoDBManage.getInstance().delGeneralContactInfo();
			
			/** 6.准备需要 插入 的数据 */
			List<GeneralContactInfo> generalContactInfos = new ArrayList<GeneralContactInfo>();
			// The table has just been emptied, so this rewrites it to match gernalPersons, copying
			// only name, user id, logo, id and department id.
			if (gernalPersons != null && gernalPersons.size() > 0) {
				for (int i = 0; i < gernalPersons.size(); i++) {
					GeneralContactInfo generalContactInfo = new GeneralContactInfo();
					generalContactInfo.setName(gernalPersons.get(i).getName());
					generalContactInfo.setUserId(gernalPersons.get(i).getUser_id());
					generalContactInfo.setLogo(gernalPersons.get(i).getLogo());
					generalContactInfo.setId(gernalPersons.get(i).getId());
					generalContactInfo.setDepartment_id(gernalPersons.get(i).getDepartment_id());
					generalContactInfos.add(generalContactInfo);
				}
			}

			/** 7.插入数据 */
			GeneralContactInfoDBManage.getInstance().batchInsertGeneralContactInfo(generalContactInfos);
		}
		// With a null or empty selection the database is left untouched, and the list loaded by
		// getGeneralContactLocalData is returned as is.
		return gernalPersons;
	}
	
	/**
	 * Keeps one summon person per company and login user in shared preferences and returns that
	 * person re-read from the contacts database. The list must hold at least one entry, since
	 * get(0) is read unconditionally. When the first entry is the login user nothing is saved, and
	 * whatever was saved earlier is used.
	 */
	private List<PersonInfo> getGeneralSummon(List<PersonInfo> selectPersoninfos) {
		if (selectPersoninfos.get(0).getUser_id() != AppContext.getContext().getLoginUserId()) {
			// The saved value joins name, user id, logo, id and department id with commas, in that
			// order.
			spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "meeting_summon_etag", 
					selectPersoninfos.get(0).getName() + "," +
					selectPersoninfos.get(0).getUser_id() + "," +
					selectPersoninfos.get(0).getLogo() + "," +
					selectPersoninfos.get(0).getId() + "," +
					selectPersoninfos.get(0).getDepartment_id() + "");
		}
		
		localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "meeting_summon_etag", "");
		if (!StringUtil.isNullOrEmpty(localEtag)) {
			String[] str = localEtag.split(",");
			List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
			// Only the user id, the fourth field from the end, is used; the person is looked up
			// again so current data is shown.
			PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId( str[str.length - 4]);
			if (personInfo != null && !StringUtil.isNullOrEmpty(personInfo.getName())) {
				personInfos.add(personInfo);
			}
		
			// If the saved user is no longer found or has no name, the result is an empty list,
			// not the caller's selection.
			return personInfos;
		} else {
			// When nothing is stored under the key, the selection is returned unchanged.
			return selectPersoninfos;
		}
	}

	/** 获取本地数据库中 储存的  联系人数据 */
	private void getGeneralContactLocalData() {
		// Each stored row is resolved again by user id so current names and logos show, and rows
		// whose person is missing or nameless are dropped. An empty table leaves gernalPersons
		// unchanged, while rows that all fail lookup leave it empty.
		List<GeneralContactInfo> generalContactInfos = GeneralContactInfoDBManage.getInstance().selectAll();
		List<PersonInfo> tempGernalPersons = new ArrayList<PersonInfo>();
		if (generalContactInfos != null && generalContactInfos.size() > 0) {
			for (int i = 0; i < generalContactInfos.size(); i++) {
				PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(generalContactInfos.get(i).getUserId()+"");
				if(personInfo!=null&&!StringUtil.isNullOrEmpty(personInfo.getName())){
					tempGernalPersons.add(personInfo);
				}
			}
			gernalPersons = tempGernalPersons;
		}
	}


	/**
	 * 获取普通联系人
	 *
	 */
	class getGeneralPersonAsync extends AsyncTask<List<PersonInfo>, Void, List<PersonInfo>> {
		@Override
		protected List<PersonInfo> doInBackground(List<PersonInfo>... params) {
			// Loading must come first, since getGeneralPerson merges into whatever gernalPersons
			// already holds.
			getGeneralContactLocalData();
			return getGeneralPerson(params[0]);
		}

		@Override
		protected void onPostExecute(List<PersonInfo> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread and forwards the result through apiHandler for
			// handleMessage to apply to the adapter.
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.GET_GENERAL_PERSON_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}

	/** 分发 消息的方式  */

	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {

			// An empty or null recent list leaves the adapter unchanged, while the summon result
			// at GET_GENERAL_SUMMOM_SUCCESS_WHAT is applied even when empty.
			if (msg.what == UiConstants.GET_GENERAL_PERSON_SUCCESS_WHAT) {
				List<PersonInfo> infos = (List<PersonInfo>) msg.obj;
				if (infos != null && infos.size() > 0) {
					listAdapter.setGeneralContactList(infos);
					listAdapter.notifyDataSetChanged();
				}

			} else if(msg.what == UiConstants.GET_GENERAL_SUMMOM_SUCCESS_WHAT) {
				List<PersonInfo> infos = (List<PersonInfo>) msg.obj;
					listAdapterSummon.setGeneralContactList(infos);
					listAdapterSummon.notifyDataSetChanged();
			}
		}
	};
	class getGeneralSummonAsync extends AsyncTask<List<PersonInfo>, Void, List<PersonInfo>> {
		@Override
		protected List<PersonInfo> doInBackground(List<PersonInfo>... params) {
			// No database load comes first here; the remembered summon person is read from shared
			// preferences instead.
			return getGeneralSummon(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<PersonInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.GET_GENERAL_SUMMOM_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}
}
