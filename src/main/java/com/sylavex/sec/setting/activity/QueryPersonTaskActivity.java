/*
 * Lists the tasks related to one person, passed in the launching Intent under "personInfo".
 * initData sets up the adapter and puts the person's name in the title, then loadNetData sends a
 * query built from a company id in shared preferences and the person's user id. The reply arrives
 * on apiHandler, which either swaps the task list into the adapter or shows the server's message
 * as a toast. Tapping a row opens TaskDetailActivity for that task.
 */
package com.sylavex.sec.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryPersonAboutTaskResponseEntity;
import com.sylavex.sec.setting.adapter.QueryPersonTaskListAdapter;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip:     查询人的任务界面
 **/
public class QueryPersonTaskActivity extends BaseActivity {
	private SharedPreferencesUtil spUtils;
	private ListView query_person_task_list;
	private LinearLayout back_linear;
	private TextView personname_text;
	private QueryPersonTaskListAdapter queryPersonTaskListAdapter;
	/**
	 * Starts empty and is replaced by the handler. Item clicks index into this field, so it must
	 * stay the same list the adapter holds.
	 */
	private List<TaskSummaryInfo> personTaskprogresses=new ArrayList<TaskSummaryInfo>();
	private PersonInfo personinfo;
	private TaskFacade taskFacade;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_person_task_back_layout:
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.query_person_task_activity;
	}
	@Override
	public void initViews() {
		query_person_task_list = (ListView) findViewById(R.id.query_person_task_list);
		personname_text=(TextView) findViewById(R.id.query_person_task_top_text);
		back_linear=(LinearLayout) findViewById(R.id.query_person_task_back_layout);
	}
	@Override
	public void setListener() {
		back_linear.setOnClickListener(this);
		query_person_task_list.setOnItemClickListener(new QueryPersonTaskList());
	}
	@Override
	public void initData() {
	   		queryPersonTaskListAdapter = new QueryPersonTaskListAdapter(QueryPersonTaskActivity.this);
	   		query_person_task_list.setAdapter(queryPersonTaskListAdapter);
	   		if (getIntent()!=null) {
				// The title and the query both read personinfo, so the Intent is expected to carry
				// this extra.
				personinfo=(PersonInfo)getIntent().getSerializableExtra("personInfo");
			}
		//show person name in title
	   		personname_text.setText(personinfo.getName() + "的任务");
	   		// The query is sent once per creation; nothing here repeats it.
	   		loadNetData();
	}

	
	public void loadNetData (){
		// The facade is created once and bound to apiHandler, so the reply comes back as
		// QUERY_PERSON_ABOUTTASK_SUCCESS_WHAT.
		if (taskFacade == null) {
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}	
		if (spUtils==null) {
			spUtils=new SharedPreferencesUtil(this);
		}	
		// The company id is read as an int and turned into a string. If it was never stored, the
		// default gives "-1" and that is what gets sent.
		String companyId =spUtils.readIntValue("default_company_id", -1)+"";
		taskFacade.queryAboutPersonTask(companyId, personinfo.getUser_id()+"");	
	}
	
	APIHandler apiHandler = new APIHandler(){  
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==UiConstants.QUERY_PERSON_ABOUTTASK_SUCCESS_WHAT){ //person task query result
				QueryPersonAboutTaskResponseEntity querypersontask=(QueryPersonAboutTaskResponseEntity) msg.obj;
				// tasks loaded from network
				if (querypersontask!=null&&querypersontask.getRet_code().equals("0")) {
					// A successful reply without an entity changes nothing, so the list keeps its
					// current rows.
					if(querypersontask.getEntity()!=null){
						// The same list object goes to the adapter and to the field, so click
						// positions match the displayed rows.
						personTaskprogresses=querypersontask.getEntity().getTasks();
						queryPersonTaskListAdapter.setPersonTaskprogresses(personTaskprogresses);
			   			queryPersonTaskListAdapter.notifyDataSetChanged();
					}
				} else {
					// On failure the user sees a toast only when the server supplied a non-empty
					// user message; otherwise the failure is silent.
					if (querypersontask!=null&&!StringUtil.isNullOrEmpty(querypersontask.getUser_msg())) {
						ToastUtil.showShort(QueryPersonTaskActivity.this,querypersontask.getUser_msg());
					}
				}
			}
		}
	};
	public class QueryPersonTaskList implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position is used directly as an index into the list last set by the handler.
			TaskSummaryInfo taskSummaryInfo= personTaskprogresses.get(position);
			Intent intent = new Intent(QueryPersonTaskActivity.this, TaskDetailActivity.class);
		    Bundle bundle = new Bundle();
		    // The detail screen receives the whole task summary under the key "taskSummaryInfo".
		    bundle.putSerializable("taskSummaryInfo",  taskSummaryInfo);
		    intent.putExtras(bundle);   
		    startActivity(intent);   
			
		}
		
	}
		
}
