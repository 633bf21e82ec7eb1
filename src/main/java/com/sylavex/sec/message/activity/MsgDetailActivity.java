/*
 * Shows one chat conversation (single, task, department, company or group) from messages in the
 * local message database, and sends text, images and voice recordings through an XMPP service that
 * is bound while the window has focus. initData picks the conversation key uid from intent extras,
 * loads stored messages into MsgDetailAdapter and restores a saved draft. Database callbacks,
 * network replies, popup choices and adapter events all arrive as Message objects on apiHandler,
 * whose handleMessage updates the adapter. Voice recording is driven by onTouchEvent through the
 * flag and recordState fields, and pictures pass through onActivityResult to savePicMsg. The draft
 * is written back in onStop, and uid is published to AppContext only between onResume and onPause.
 */
package com.sylavex.sec.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.HttpXutils;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.PopupWindowUtils;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SelectPicturesUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.largeimage.LoadLargerPhotoActivity;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshBase;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.FileUploadResultInfo;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UploadResultResponseEntity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.message.adapter.MsgDetailAdapter;
import com.sylavex.sec.message.adapter.MsgDetailGirdviewAdapter;
import com.sylavex.sec.message.adapter.MsgDetailListClickAdapter;
import com.sylavex.sec.message.facade.AudioRecorderFacade;
import com.sylavex.sec.message.facade.AudioRecorderImpl;
import com.sylavex.sec.message.facade.DbperateCallback;
import com.sylavex.sec.message.facade.IConnectionStatusCallback;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.facade.RecordListener;
import com.sylavex.sec.message.facade.SendMsgUtil;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.task.activity.NewTaskActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MsgDetailActivity extends BaseActivity implements IConnectionStatusCallback, DbperateCallback,RecordListener{

	private LinearLayout back;
	private LinearLayout meun;
	private TextView send_img;
	private TextView send_text;
	private TextView sound_recording;
	private TextView titleTxt;
	private LinearLayout group_person;
	private EditText send_editText;
	private LinearLayout send_layout;
	private ImageView input_box_imge;// 输入框下面的图片
	private ImageView microphone;
	private PullToRefreshListView mMsgListView;
	/**
	 * Messages of this conversation as read from the database. The long-click listener indexes
	 * into it, and pull-to-refresh takes the first entry's time as the history starting point.
	 */
	private List<MessageInfo> mList = new ArrayList<MessageInfo>();
	private MsgDetailAdapter mMsgDetailAdapter;// MessageAdapter
	/**
	 * Conversation key, built in initData with the prefix "task", "dept" or "muc", set to "comp0",
	 * or taken as the plain userID extra. It is the database key, part of the draft key, and the
	 * source of the jid used when binding the service.
	 */
	private String uid;// 用户ID
	private XXService mXxService;// xmpp服务
	private String title="";
	/**
	 * Set when the group extra's gctype is "createRoom". onServiceConnected reads it once and
	 * clears it before sending the creation notice.
	 */
	private boolean isCreateRoom;
	private PersonInfo  personInfo;
	private SharedPreferencesUtil spUtils;
	private TaskFacade taskFacade;
	
	/**
	 * 录音的界面
	 */
	private ImageView volume;
	private LinearLayout voice_rcd_hint_loading;
	private TextView say_something;
	/**
	 * Set when the finger slides far enough up during a recording. On release it makes the
	 * recording be discarded instead of sent.
	 */
	private boolean isCanceled = false;
	private TextView tip_text;
	private String[] girdviewText ;
	private int[] gridviewImage ;
	private GridView msg_gridview ;
	private MsgDetailGirdviewAdapter msggridada ;
	private ImageView cancle_volume;

	private AudioRecorderFacade mAudioRecorder;
	private String sendContent;
	
	private	View rcChat_popup;
	/**
	 * True while the plus button is showing. onTextChanged swaps to the send button only once, and
	 * afterTextChanged sets this back to true when the field becomes empty.
	 */
	private boolean isShowAnimation = true;//发送按钮的动画相关
	private AlertDialog alertDialog;

	private String[] items;
	/**
	 * True while voice-input mode is shown. onTouchEvent only runs the recording gesture logic
	 * when this is true.
	 */
	private boolean meunRecorder = false;

	private MsgDetailListClickAdapter adapter;
	private List<String> popupList;

	private PopupWindowUtils poWindowUtils;

	/**
	 * Value 1 means idle, and 2 means an ACTION_DOWN on the record button started a recording.
	 * Move and up events are ignored unless this is 2, so a press that started elsewhere never
	 * stops or sends anything.
	 */
	private int flag = 1;

	/**
	 * Request codes for startActivityForResult. GROUP_MEMBER_RESULT_CODE is instead compared
	 * against the result code, and the @ picker uses the literal request code 12 with result code
	 * 200.
	 */
	private final int GROUP_PERSON_REQUEST_CODE = 1;
	private final int GROUP_MEMBER_RESULT_CODE = 2;
	private final int CHOICE_IN_ALBUM_RESULT_CODE = 3;
	private final int PHOTOGRAPH_RESULT_CODE = 4;
	private final int LARGEPHOTO_RESULT_CODE = 5;
	

	/**
	 * Guards the recorder so that ready and start run once per press and stop runs only if a start
	 * happened.
	 */
	private int recordState = 0;
	/**
	 * True in voice mode. While it is set, the text watcher leaves the send and plus buttons
	 * untouched.
	 */
	private boolean recorderSend;
	private final int RECORD_OFF = 0;
	private final int RECORD_ON = 1;
	/**
	 * Group-chat extra. When it is non-null, initData loads the group's member count and name
	 * through loadIMGroupNetData.
	 */
	private MessageContentInfo mucInfo;
	private IMGroupFacade imGroupFacade;

	/**
	 * Group info, first from the local cache and then replaced by the network reply. The reply's
	 * background thread also stores it.
	 */
	private IMGroupInfo imgroup;
	@Override
	public int getLayoutId() {
		return R.layout.msg_detail_activity;
	}

	@Override
	public void initViews() {
		mMsgListView = (PullToRefreshListView) findViewById(R.id.msg_detail_listView);
		group_person = (LinearLayout) findViewById(R.id.msg_detail_activity_group_person);
		back = (LinearLayout) findViewById(R.id.msg_detail_layout_back);
		send_editText = (EditText) findViewById(R.id.send_editText);
		send_layout = (LinearLayout) findViewById(R.id.send_layout);
		titleTxt = (TextView) findViewById(R.id.msg_detail_layout_title_text);
		send_img = (TextView) findViewById(R.id.send_img);
		send_text = (TextView) findViewById(R.id.send_text);
		sound_recording = (TextView) findViewById(R.id.sound_recording_image);
		meun = (LinearLayout) findViewById(R.id.meun);
		
		rcChat_popup = findViewById(R.id.rcChat_popup);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		volume = (ImageView) findViewById(R.id.volume);
		say_something = (TextView) findViewById(R.id.say_something);
		tip_text = (TextView) findViewById(R.id.tip_text);
		input_box_imge = (ImageView) findViewById(R.id.input_box_image);
		
		msg_gridview = (GridView) findViewById(R.id.msg_detail_activity_gridView);
		cancle_volume = (ImageView) findViewById(R.id.cancle_volume) ;
		microphone = (ImageView) findViewById(R.id.microphone);
	}

	@Override
	public void initData() {
		// Entry order matters: positions 0 and 1 come back through COMMON_POPUP_WINDOW to
		// disposePic as camera and album. Position 2 matches neither branch there, so it only
		// closes the menu.
		popupList = new ArrayList<String>();
		popupList.add("拍摄");
		popupList.add("从相册选择");
		popupList.add("取消");
		
		// The labels and icons are parallel arrays. Grid positions 0 and 1 map to the same camera
		// and album choices in disposePic.
		girdviewText = new String[]{"拍摄","图片"};
		gridviewImage = new int[]{R.drawable.msg_shooting,R.drawable.msg_choose_pic};
		msggridada = new MsgDetailGirdviewAdapter(MsgDetailActivity.this, girdviewText, gridviewImage);
		msg_gridview.setAdapter(msggridada);
		
		mAudioRecorder = new AudioRecorderImpl(this);
		
		if(taskFacade == null){
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		
		spUtils = new SharedPreferencesUtil(this);
		// Defaults to -1 when no login id is stored, so the lookup then runs with the string "-1".
		int loginUserId = spUtils.readIntValue("login_user_id", -1);
		personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(loginUserId + "");
		// The extras are checked in a fixed order: task detail, department, company, then group.
		// The first non-null one sets uid; for example task id 42 gives "task42". Only the final
		// branch marks a single chat and hides the member button.
		if (getIntent() !=null) {
			TaskDetailInfo detailInfo = (TaskDetailInfo) getIntent().getSerializableExtra("detailInfoKey");
			DepartmentInfo departmentInfo = (DepartmentInfo) getIntent().getSerializableExtra("deptInfo");
			CompanyInfo companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
			mucInfo = (MessageContentInfo) getIntent().getSerializableExtra("mucInfo");
			if (detailInfo != null) {
				uid = "task" + detailInfo.getId();
				title = detailInfo.getTitle();
				titleTxt.setText(title);
				group_person.setVisibility(View.VISIBLE);
			} else if(departmentInfo != null){
				uid = "dept" + departmentInfo.getId();
				title = departmentInfo.getName();
				titleTxt.setText(title);
				group_person.setVisibility(View.VISIBLE);
			}else if(companyInfo != null){
				uid = "comp0" ;
				title = companyInfo.getName();
				titleTxt.setText(title);
				group_person.setVisibility(View.VISIBLE);
			}else if(mucInfo !=null){
				uid = "muc" + mucInfo.getSend_id();
				title = mucInfo.getTitle();
				titleTxt.setText(title);
				group_person.setVisibility(View.VISIBLE);
			}else{
				isSingleChat = true;
				uid = getIntent().getStringExtra("userID");// 获取uid
				title = getIntent().getStringExtra("title");// 获取title
				titleTxt.setText(title);
				group_person.setVisibility(View.GONE);
			}
			// The sendContent extra is put into the field first. A non-empty stored draft below
			// replaces it.
			sendContent = getIntent().getStringExtra("sendContent");// 获取发送内容
			send_editText.setText(sendContent);
		}
		// Registered under the name "MsgDetailActivity" so that database results reach
		// onDbperateResult, which hands them to apiHandler.
		MessageDBManage.getInstance().addDbperateCallbacks("MsgDetailActivity", this);
        mList = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
        mMsgDetailAdapter = new MsgDetailAdapter(this, mList, apiHandler,mMsgListView,mAudioRecorder);
		mMsgListView.setAdapter(mMsgDetailAdapter);
		// Pulling for older history is only enabled in group conversations.
		if(isSingleChat){
			mMsgListView.setMode(PullToRefreshBase.Mode.DISABLED); 
		}else{
			mMsgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		}
		// The adapter's large-picture URLs are rebuilt here and again after every later list
		// change in this class.
		mMsgDetailAdapter.getLargerPicUrls();
		// Selecting the position equal to the count scrolls to the bottom, so the newest message
		// is visible.
		if(mMsgDetailAdapter.getCount() > 0){
			mMsgListView.setSelection(mMsgDetailAdapter.getCount());
		}
		if(mucInfo !=null){
			if("createRoom".equals(mucInfo.getGctype())){
				isCreateRoom = true;
			}
			loadIMGroupNetData();
		}
		// The draft key is company id, login user id and uid joined with no separator; onStop
		// writes with the same key. A stored draft replaces the sendContent extra's text.
		msgStr = spUtils.readStringValue(AppContext.getContext().getCompanyId()+ AppContext.getContext().getLoginUserId() +uid, "");// 获取草稿
		if(!StringUtil.isNullOrEmpty(msgStr)){
			send_editText.setText(msgStr);
		}
		MessageDBManage.getInstance().startUpdatetMessage(uid);
	}
	private boolean isSingleChat;
	private boolean girdViewflag;
	private boolean imgSend;
	
	
	@Override
	public void setListener() {
		
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_change);// 加载动画资源文件  
		send_text.setOnClickListener(this);
		send_img.setOnClickListener(this);
		back.setOnClickListener(this);
		group_person.setOnClickListener(this);
		send_layout.setOnClickListener(this);
		sound_recording.setOnClickListener(this);
		send_editText.setOnClickListener(this);
		
		send_editText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Runs only in text mode, and only when no image was just picked. The first typed
            	// character swaps the plus button for the animated send button.
            	if(isShowAnimation && !recorderSend && !imgSend){
	                send_img.setVisibility(View.GONE);
	                send_text.startAnimation(animation);  
		            send_text.setVisibility(View.VISIBLE);
		    		isShowAnimation = false;
            	}
            }  
            
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                // The text before each change is kept so afterTextChanged can tell whether the
                // text grew.
                previously = send_editText.getText().toString();
                
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                if("".equals(send_editText.getText().toString()) && !recorderSend && !imgSend){  
            		send_img.startAnimation(animation);  
                	send_img.setVisibility(View.VISIBLE);
            		send_text.setVisibility(View.GONE);  
            		isShowAnimation = true;
                }  
                // @ detection applies only to group chats. Because enterCount starts at 0, the
                // first two afterTextChanged calls never open the picker. After that, text that
                // grew and now ends in "@" is reset to the previous text, dropping the "@", and
                // AitSomebodyActivity opens with request code 12. For example, "hi" becoming "hi@"
                // leaves "hi" with the cursor at the end.
                if(!isSingleChat){ 
                	String currentStr = s.toString();
                    if(enterCount>=2 && !StringUtil.isNullOrEmpty(currentStr)){
                    	if(currentStr.length()>previously.length()){
                    		if("@".equals(currentStr.substring(currentStr.length()-1))){
                    			Intent intent = new Intent(MsgDetailActivity.this,AitSomebodyActivity.class);
                    			intent.putExtra("uid", uid);
                    			send_editText.setText(previously);
                    			send_editText.setSelection(previously.length());		
                    			startActivityForResult(intent, 12);
                    		}
                    	}
                    }
                    enterCount++; 
                    previously = send_editText.getText().toString();
                }
                // imgSend only covers the single text change that follows an image pick; it is
                // cleared here after that change.
                imgSend = false;
            }  
        });
		
		mMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View view, int itemPosition, long id) {
				// The position is reduced by one to match mList, so the list view's first row is
				// not treated as a message. Only text messages open the dialog here; image and
				// record messages reach it through DEL_PIC_MSG and DEL_RECORD_MSG on apiHandler.
				// Returning true consumes the long press.
				MessageInfo messageInfo = mList.get(itemPosition - 1);
				if (messageInfo != null && "text".equals(messageInfo.getMsgContentType())) {
					showMsgDialog(messageInfo);
				}
				return true;
			}

		});

		// Returns false, so this listener consumes nothing. The recording gestures are handled in
		// the activity's onTouchEvent.
		say_something.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		msg_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					if(position ==0){
						disposePic(position);
					}else if(position ==1){
						disposePic(position);
					}
				}
		});
		
		// Both pull directions behave the same. They request PER_PAZESIZE (20) messages older than
		// the first message's time. With an empty list they use the current time formatted as
		// "yyyy-MM-dd HH:mm:ss.SSS". The reply arrives as case 9 in handleMessage.
		mMsgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(mList!=null && mList.size()>0){
					sinceDate = mList.get(0).getTime();
					loadHistoryData(String.valueOf(PER_PAZESIZE));
				}else{
					sinceDate = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss.SSS");
					loadHistoryData(String.valueOf(PER_PAZESIZE));
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(mList!=null && mList.size()>0){
					sinceDate = mList.get(0).getTime();
					loadHistoryData(String.valueOf(PER_PAZESIZE));
				}else{
					sinceDate = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss.SSS");
					loadHistoryData(String.valueOf(PER_PAZESIZE));
				}
				
			}
		});
		
	}

	private long endVoiceT;
	private float downY;
	private long startVoiceT;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If the external storage directory is missing, every touch returns false and no recording
		// starts.
		if (!Environment.getExternalStorageDirectory().exists()) {
			ToastUtil.showShort(this, "No SDCard");
			return false;
		}else{
			if(meunRecorder){
				int action = event.getAction();	
				
				int[] location = new int[2];
				say_something.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];

				// A press is accepted only when flag is 1. The bounds check compares only against
				// the button's top-left corner, so any point below and to the right of it counts.
				if (action==MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						ToastUtil.showShort(this, "No SDCard");
						return false;
					}
					downY = event.getY();
					if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断手势按下的位置是否是语音录制按钮的范围内
						say_something.setBackgroundResource(R.drawable.say_something_gray);
						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_loading.setVisibility(View.VISIBLE);
						startVoiceT = System.currentTimeMillis();
						// The recorder is prepared and started, and the UI switches from the
						// loading hint to the microphone and volume images.
						if (recordState != RECORD_ON) {
							if(mAudioRecorder != null){
								mAudioRecorder.ready();
								recordState = RECORD_ON;
								mAudioRecorder.start();
								voice_rcd_hint_loading.setVisibility(View.GONE);
								cancle_volume.setVisibility(View.GONE);
								volume.setVisibility(View.VISIBLE);
								microphone.setVisibility(View.VISIBLE);
							}
							
						}
						// Volume polling starts every 300 ms, and flag 2 arms the move and release
						// branches.
						apiHandler.postDelayed(mPollTask, POLL_INTERVAL);
						flag = 2;
					}

				} else if (action == MotionEvent.ACTION_MOVE && flag == 2) {
					float  moveY =  event.getY();
					/**  
					 * 首先判断触碰区域，手指在view上，显示正常底色，手指移出到view之外，显示取消底色。  
					 * 当手指向上滑，会有一个识别区域，而且这个区域应该是全屏的，在这个区域之外，抬起手指会自动发送语音  
					 */
					
					if (downY-moveY>50) {//当前位置滑动到顶部时取消录音
						isCanceled = true;
						tip_text.setText("松开手指，取消录音");
						cancle_volume.setVisibility(View.VISIBLE);
						volume.setVisibility(View.GONE);
						microphone.setVisibility(View.GONE);
					}
					// This runs after the check above, so a slide of 51 to 99 px sets and then
					// clears the cancel. Only a slide of 100 px or more keeps it; for example, 900
					// - 80 - 790 = 30 is not below 20.
					if(downY-80-moveY<20){//清除滑动区域事件
						isCanceled = false;
						tip_text.setText("向上滑动,取消发送");
						cancle_volume.setVisibility(View.GONE);
						volume.setVisibility(View.VISIBLE);
						microphone.setVisibility(View.VISIBLE);
					}
				} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && flag == 2) {
					say_something.setBackgroundResource(R.drawable.say_something);
					if (recordState == RECORD_ON) {
						recordState = RECORD_OFF;
						mAudioRecorder.stop();
						apiHandler.removeCallbacks(mPollTask);
						volume.setImageResource(R.drawable.amp1);
						//判断是否正常发送
						if (isCanceled || action == MotionEvent.ACTION_CANCEL) {	
							voice_rcd_hint_loading.setVisibility(View.GONE);
							rcChat_popup.setVisibility(View.GONE);
							mAudioRecorder.deleteOldFile();
						}else{
							endVoiceT = System.currentTimeMillis();
							// The duration is in seconds. Under 2 seconds the file is deleted with
							// a warning. Otherwise it is rounded, so 3.6 s becomes 4, and
							// recordEnd receives the file path and the label 4".
							float time = (endVoiceT - startVoiceT)/1000.0f;
							
							if (time < 2.0f) {//当前录音小于2秒的情况下的处理
								showWarnToast();
								voice_rcd_hint_loading.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								mAudioRecorder.deleteOldFile();
							} else {
								rcChat_popup.setVisibility(View.GONE);
								// 发送录音
								int recordTime = Math.round(time);
								recordEnd(mAudioRecorder.getFilePath(),recordTime + "\"");
							}
						}
						
					}
					// Resetting here lets the next press start a new recording.
					isCanceled = false;
					flag = 1;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**  
     * 开始录音使话筒图标的上方振幅图跟随用户说话的音量大小而变化  
     */
	private final int POLL_INTERVAL = 300; 
	/**
	 * Reads the recorder amplitude into the volume image and reposts itself every POLL_INTERVAL ms
	 * until the release branch removes it.
	 */
	private Runnable mPollTask = new Runnable() {
           public void run() {
        		double amp = mAudioRecorder.getAmplitude();
                   mAudioRecorder.updateDisplay(volume, amp);
                   apiHandler.postDelayed(mPollTask, POLL_INTERVAL);
           }
    };

    private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(send_editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * The keyboard is toggled rather than forced visible.
	 */
	private void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	private String personMyNumBer = "";//群聊员的数量	
	private Uri photoUri;
	private String picPath;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_detail_layout_back:// 返回事件
			finish();
			break;
		case R.id.msg_detail_activity_group_person:// 跳转到群聊人
			Intent intent = new Intent(this, GroupPersonActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("title", title);
			startActivityForResult(intent, GROUP_PERSON_REQUEST_CODE);
			break;
		// Voice mode hides and empties the text field, closes the grid menu and hides the
		// keyboard. Text mode restores the field, gives it focus and toggles the keyboard.
		case R.id.sound_recording_image://切换语音输入
			if (meunRecorder) {
				say_something.setVisibility(View.GONE);
				sound_recording.setBackgroundResource(R.drawable.sound_recording_img);
				send_editText.setVisibility(View.VISIBLE);
				getFocus(send_editText);
				showSoftInput(send_editText);
				meun.setVisibility(View.GONE);
				input_box_imge.setVisibility(View.VISIBLE);
				meunRecorder = false;
				recorderSend = false;
			} else {
				hideSoftInput();
				meunRecorder = true;
				input_box_imge.setVisibility(View.GONE);
				say_something.setVisibility(View.VISIBLE);
				sound_recording.setBackgroundResource(R.drawable.msg_keybord_icon);
				send_editText.setVisibility(View.GONE);
				if(send_editText.getText().toString().length()>0){
					send_editText.setText("");
				}
				meun.setVisibility(View.GONE);
				 girdViewflag = false;
				 loseFocus(send_editText);
				recorderSend = true;
			}
			break;
		// Tapping the field only changes the layout when the grid menu is open. It then closes the
		// menu and brings the keyboard back.
		case R.id.send_editText://输入框
			mMsgListView.setSelection(mMsgDetailAdapter.getCount());
			if(girdViewflag){
				send_editText.setVisibility(View.VISIBLE);
				 say_something.setVisibility(View.GONE);
				 input_box_imge.setVisibility(View.VISIBLE);
				 getFocus(send_editText);
				 meun.setVisibility(View.GONE);
				 girdViewflag = false;
				 showSoftInput(send_editText);
			}
			break;
		// The plus button toggles between the grid menu and the keyboard. Both branches leave
		// voice mode.
		case R.id.send_img://"+"号键
			final Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_change);// 加载动画资源文件 
			send_img.startAnimation(animation);  
			if(girdViewflag){
				 meunRecorder = false;
				recorderSend = false;
				send_editText.setVisibility(View.VISIBLE);
				say_something.setVisibility(View.GONE);
				sound_recording.setBackgroundResource(R.drawable.sound_recording_img);
				input_box_imge.setVisibility(View.VISIBLE);
				getFocus(send_editText);
				showSoftInput(send_editText);
				meun.setVisibility(View.GONE);
				girdViewflag = false;
			}else{
				meunRecorder = false;
				recorderSend = false;
				send_editText.setVisibility(View.VISIBLE);
				input_box_imge.setVisibility(View.VISIBLE);
				meun.setVisibility(View.VISIBLE);
				say_something.setVisibility(View.GONE);
				sound_recording.setBackgroundResource(R.drawable.sound_recording_img);
				loseFocus(send_editText);
				hideSoftInput();
				girdViewflag = true;
			}
			mMsgListView.setSelection(mMsgDetailAdapter.getCount());
			break;
		case R.id.send_text:// 发送事件
			// Sends the current field text as a plain text message with no file. sendMsg then
			// empties the field.
			sendMsg(false,"", send_editText.getText().toString(),"text",0,"","",apiHandler);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A RESULT_OK from the member screen closes this chat.
		if(requestCode ==GROUP_PERSON_REQUEST_CODE && resultCode == RESULT_OK){//群名删除
			finish();
		}else if(resultCode ==GROUP_MEMBER_RESULT_CODE){//群成员
			if(intent != null){
				String personNum = intent.getStringExtra("personNum");
				personMyNumBer = "(" + personNum + ")";
				titleTxt.setText(title + "("+personNum+")");
				int[] added = intent.getIntArrayExtra("userIDs");//新加的成员
				if(added != null){
					invitePersons(added);
				}
			}
		}else if(requestCode ==CHOICE_IN_ALBUM_RESULT_CODE && resultCode == RESULT_OK){//从相册选择图片
			// An album pick is not sent directly. The resolved path, or the URI's own path when
			// resolving gives nothing, opens LoadLargerPhotoActivity as a preview. The
			// LARGEPHOTO_RESULT_CODE branch then sends the same path.
			if(intent != null){
				Uri uri = intent.getData();
				picPath = SelectPicturesUtils.getUploadChatPicPath(uri, this);
				Intent in = new Intent(this, LoadLargerPhotoActivity.class);
				if(!StringUtil.isNullOrEmpty(picPath)){
					in.putExtra("largePictruePath", "file://"+picPath); 
					startActivityForResult(in, LARGEPHOTO_RESULT_CODE);
				}else if(intent.getData()!=null){
					miui7PicPath = intent.getData().getPath();//小米系统的图片路径
					if(!StringUtil.isNullOrEmpty(miui7PicPath)){
						in.putExtra("largePictruePath", "file://"+miui7PicPath); 
						startActivityForResult(in, LARGEPHOTO_RESULT_CODE);
					}
				}
				// Keeps the next text change from swapping the send and plus buttons.
				imgSend = true;
			}
		}else if(requestCode ==PHOTOGRAPH_RESULT_CODE && resultCode == RESULT_OK){//拍摄
			// A camera shot uses photoUri stored by disposePic and is sent without a preview. This
			// local picPath shadows the field, so the field keeps the last album path.
			String picPath = SelectPicturesUtils.getUploadChatPicPath(photoUri, this);
			savePicMsg(picPath);
			imgSend = true;
		}else if(requestCode ==GROUP_PERSON_REQUEST_CODE && resultCode == 11){//群名修改
			if(intent != null){
				title = intent.getStringExtra("groupName");
				titleTxt.setText(title+personMyNumBer);
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setUserId(uid);
				messageInfo.setTitle(title);
				MessageDBManage.getInstance().startUpdatetMsgTitle(messageInfo);
			}
		}else if(requestCode ==12 && resultCode == 200){//群聊@人
			if(intent != null){
				List<PersonInfo> selectedPersoninfos =  (List<PersonInfo>) intent.getSerializableExtra("selectedPersonInfo");
				if(selectedPersoninfos!=null && selectedPersoninfos.size()>0){
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(send_editText.getText().toString());
					for (int i = 0; i < selectedPersoninfos.size(); i++) {
						PersonInfo personInfo = selectedPersoninfos.get(i);
						 String name = personInfo.getName();
						 if(i ==selectedPersoninfos.size()-1){
							 stringBuffer.append(" @" + name+" ");
						 }else{
							 stringBuffer.append(" @" + name);
						 }
					}
					send_editText.setText(stringBuffer);
					send_editText.setSelection(stringBuffer.length());
				}
			}
		}else if(requestCode ==LARGEPHOTO_RESULT_CODE && resultCode == RESULT_OK){//保存照片并发送
			if(!StringUtil.isNullOrEmpty(picPath)){
				 savePicMsg(picPath);
			}else{
				 savePicMsg(miui7PicPath);
			}
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The service binding follows window focus: it binds each time focus is gained and unbinds
		// when focus is lost.
		if (hasFocus) {
			bindXMPPService();
		} else {
			unbindXMPPService();
		}
	}

	/**
	 * 绑定xmpp服务
	 */
	private void bindXMPPService() {
		
		Intent mServiceIntent = new Intent(this, XXService.class);
		// The bind intent's data is the jid derived from uid.
		Uri chatURI = Uri.parse(StringUtil.getJidByName(uid));
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 解绑xmpp服务
	 */
	private void unbindXMPPService() {
		// Unbinding when not bound throws IllegalArgumentException, which is caught here.
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Service 初始化
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			// The activity registers for connection-status callbacks and logs in if the service is
			// not authenticated.
			mXxService.registerConnectionStatusCallback(MsgDetailActivity.this);
			if (!mXxService.isAuthenticated()) {
				mXxService.Login();
			}
			//新建的群聊发送创建提示
			if(isCreateRoom){
				// The flag is cleared first, so later rebinds on focus changes do not send the
				// creation notice again. The invitees come from the userIDs extra.
				isCreateRoom = false;
				String sendMsg = personInfo.getName() + "创建了一个群聊";
				sendMsg(false,"", sendMsg ,"text",0,"","",apiHandler);
				invitePersons(getIntent().getIntArrayExtra("userIDs"));
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * 发送消息的方法
	 * @param msgcnt
	 * @param msgContentType	消息类型 
	 * @param file_id  用于发送图片或者是录音的file_id
	 * @param fileLocalPath 图片和录音的本地路径
	 * @param recordLength 录音的长度
	 * @param apiHandler 
	 */
	private void sendMsg(boolean isFailed,String msgId,String msgcnt,String msgContentType,long file_id,String fileLocalPath,String recordLength,APIHandler apiHandler) {
		// Sending goes through SendMsgUtil with the bound service, which may be null before the
		// first connection. For new messages the field is emptied and the plus button reset; a
		// resend (isFailed true) leaves the field as it is.
		SendMsgUtil.getInstance().sendMsg(mXxService, msgcnt, uid, title,isFailed,msgId,msgContentType,file_id,fileLocalPath,recordLength,apiHandler);
		if(!isFailed){
			send_editText.setText("");
			send_img.setText("");
			send_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_detail_send_image));
		}
	}
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Losing focus already unbinds, so onDestroy only unbinds when the window still has focus.
		if(hasWindowFocus()) {
			unbindXMPPService();
		}
		AppContext.getContext().setSessUid(null);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// AppContext holds this uid only while the screen is resumed.
		AppContext.getContext().setSessUid(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppContext.getContext().setSessUid(uid);
	}
	/**
	 * 数据操作的回调
	 */
	@Override
	public void onDbperateResult(int action,Object object) {
		// The database action becomes the message's what and its payload becomes obj, so
		// handleMessage processes it on apiHandler.
		Message message = apiHandler.obtainMessage();
		message.obj = object;
		message.what = action;
		apiHandler.sendMessage(message);
	}
	private int enterCount;
	
	/**
	 * 邀请成员进入群聊(自己除外)
	 */
	private void invitePersons(int[] userIDs) {
		// Every id except the logged-in user's is converted to a string before the invite is sent.
		List<String> ids = new ArrayList<String>();
		for (int id : userIDs) {
			if (id != AppContext.getContext().getLoginUserId()) {
				ids.add(id + "");
			}
		}
		SendMsgUtil.getInstance().invitePerson(mXxService, uid, ids.toArray(new String[ids.size()]));
	}

	/**
	 * 页面进来请求网络的方法
	 */
	public void loadIMGroupNetData() {
		
		String groupEtag = "";
		// Requires send_id to parse as a long. The cached group's member count is shown at once.
		imgroup = MobileSecretDBManage.getInstance().getIMGroupInfoById(Long.parseLong(mucInfo.getSend_id()));
		// The member count from the cached group is shown at once, and the network answer arrives
		// later as case QUERYIMGROUP_SUCCESS_WHAT. groupEtag stays empty when there is no cached group.
		if(imgroup !=null){
			int[] member_user_id = imgroup.getMember_user_ids();
			if (member_user_id != null && member_user_id.length > 0) {
				int length = member_user_id.length;
				personMyNumBer = "("+length+")";
				titleTxt.setText(title+"("+length+")");
			}
			groupEtag = imgroup.getEtag();
		}
			
		if(imGroupFacade == null){
			imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
		}
		// The company id defaults to "-1" when none is stored.
		String companyId = spUtils.readIntValue("default_company_id", -1) + "";
		imGroupFacade.queryIMGroup(companyId, mucInfo.getSend_id(), groupEtag);
	}
	
	private String sinceDate = "";
	private String previously = "";
	private String msgStr;
	/**
	 * 消息对话框中mList加载本地数据
	 */
	public void loadLocalData() {
	        // Reloads the whole conversation from the database into the adapter, for example after
	        // older messages were stored.
	        mList = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
	        mMsgDetailAdapter.setList(mList);
	   		mMsgDetailAdapter.notifyDataSetChanged();
	   		mMsgDetailAdapter.getLargerPicUrls();
	}

	private final int PER_PAZESIZE = 20;
	/**
	 * 消息对话框中mList加载网络数据
	 */
	public void  loadHistoryData(String pageSize) {
		// The history request goes through the service; the reply arrives as case 9.
		SendMsgUtil.getInstance().sendHistoryMsg(mXxService, uid, sinceDate, pageSize);
	}
	private void showWarnToast() {
		Toast toast = new Toast(this);
		View warnView = LayoutInflater.from(this).inflate(R.layout.toast_warn, null);
		toast.setView(warnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(10);
		toast.show();
	}

	/**
	 * Besides focusing the view, this also scrolls the list to the newest message.
	 */
	public void getFocus(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.findFocus();
		mMsgListView.setSelection(mMsgDetailAdapter.getCount());
	}

	public void loseFocus(View v) {
		v.setFocusable(false);
		v.setFocusableInTouchMode(false);
	}

	private void showChoicePicPopup(Activity context) {
		// The popup sits at the bottom center of title_rela. Its selection comes back as
		// COMMON_POPUP_WINDOW.
		poWindowUtils = new PopupWindowUtils(context, apiHandler,popupList);
		poWindowUtils.showAtLocation((View) findViewById(R.id.title_rela), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 保存录音信息消息
	 * 
	 * @param filePath
	 * @param recordLength
	 */
	@Override
	public void recordEnd(String filePath,String recordLength) {
		// The local id is "#" + uid + the current millisecond count, so two saves within the same
		// millisecond get the same id. Sending over the service happens later in case
		// UPLOAD_FILE_SUCCESS_WHAT, which passes the uploaded file id to sendMsg.
		String saveMsgId = "#"+ uid+ System.currentTimeMillis();
		SendMsgUtil.getInstance().saveMessage("",2,uid, personInfo, title,"record",0,filePath,recordLength,saveMsgId);
	}

	private String miui7PicPath;
	
	/**
	 * 保存拍照或是从相册选取的图片
	 * 
	 * @param filePath
	 */
	private void savePicMsg(String filePath) {
		String saveMsgId = "#"+ uid+ System.currentTimeMillis();
		SendMsgUtil.getInstance().saveMessage("",2,uid, personInfo, title,"image",0,filePath,"",saveMsgId);
	}
	APIHandler apiHandler = new APIHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages for other conversations are ignored. Both branches add and redraw. When the
			// adapter already holds the message and its direction is 1, the list is not scrolled;
			// otherwise it scrolls to the newest message.
			case 5://新增或更新消息
				String msgId = (String) msg.obj;
				MessageInfo messageInfo = MessageDBManage.getInstance().getMessageInfoByMsgId(msgId);
				if(messageInfo != null){
					String fromUserID = messageInfo.getUserId();
					if(StringUtil.equals(uid, fromUserID)){
						if(mMsgDetailAdapter.getList().contains(messageInfo) && messageInfo.getDirection() == 1){
							mMsgDetailAdapter.addMessage(messageInfo);
							mMsgDetailAdapter.setList(mMsgDetailAdapter.getList());
							mMsgDetailAdapter.notifyDataSetChanged();
							mMsgDetailAdapter.getLargerPicUrls();
						}else{
							mMsgDetailAdapter.addMessage(messageInfo);
							mMsgDetailAdapter.setList(mMsgDetailAdapter.getList());
							mMsgDetailAdapter.notifyDataSetChanged();
							mMsgListView.setSelection(mMsgDetailAdapter.getCount());
							mMsgDetailAdapter.getLargerPicUrls();
						}
					}
				}else{
					LoggerUtil.e("MsgDetailActivity", "Msg is empty:"+msgId);
				}
				break;
			// Removes the message by id, redraws and scrolls to the bottom.
			case 4://删除消息
				String delId = (String) msg.obj;
				mMsgDetailAdapter.delMessage(delId);
				mMsgDetailAdapter.setList(mMsgDetailAdapter.getList());
				mMsgDetailAdapter.notifyDataSetChanged();
				mMsgListView.setSelection(mMsgDetailAdapter.getCount());
				mMsgDetailAdapter.getLargerPicUrls();
				break;
			case 7://刷新会话列表
				RefreshUIUtils.getInstance().refreshMsgLoacaData();
				break;
			case UiConstants.UPLOAD_FILE_FAIL_WHAT://上传失败，更新消息状态
				String uploadMsgFailId = (String) msg.obj;
				// The failure is recorded on the stored message through updateMessageFileId before
				// the list is redrawn.
				SendMsgUtil.getInstance().updateMessageFileId(uploadMsgFailId, -1, 2);
				mMsgDetailAdapter.notifyDataSetChanged();
				break;
			case 9://历史消息加载完成
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mMsgListView.onRefreshComplete();
					}
				};
				// The refresh spinner is stopped one second later. If older messages came back,
				// the next page starts at the first returned time and the list is reloaded from
				// the database.
				apiHandler.postDelayed(runnable, 1000);
				@SuppressWarnings("unchecked")
				List<MessageInfo> historyMsgInfos = (List<MessageInfo>) msg.obj;
				if(historyMsgInfos != null && historyMsgInfos.size()>0){
					sinceDate = historyMsgInfos.get(0).getTime();
					loadLocalData();
				}
				break;
			case UiConstants.QUERYIMGROUP_SUCCESS_WHAT://查询群组信息
				QueryIMGroupResponseEntity queryIMGroupResponse = (QueryIMGroupResponseEntity) msg.obj;
				// Accepted only when ret_code is "0". The server name replaces the title only when
				// the member list is non-empty.
				if(queryIMGroupResponse !=null && queryIMGroupResponse.getRet_code().equals("0") && queryIMGroupResponse.getEntity() !=null){
					imgroup = queryIMGroupResponse.getEntity().getImgroup();
					int[] member_user_id = imgroup.getMember_user_ids();
					if (member_user_id != null && member_user_id.length > 0) {
						int length = member_user_id.length;
						personMyNumBer = "("+length+")";
						title = imgroup.getName();
						titleTxt.setText(title+"("+length+")");
					}
					// The title and group are persisted on a new thread. That thread reads the
					// title and imgroup fields at the time it runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MessageInfo messageInfo = new MessageInfo();
							messageInfo.setUserId(uid);
							messageInfo.setTitle(title);
							MessageDBManage.getInstance().startUpdatetMsgTitle(messageInfo);
							MobileSecretDBManage.getInstance().replaceIMGroupInfo(imgroup);
						}
					}).start();
				}
				
				break;
			case UiConstants.UPLOAD_FILE_SUCCESS_WHAT://文件上传结果
				UploadFileInfo uploadFileInfo=(UploadFileInfo) msg.obj;
				String uploadResutl =uploadFileInfo.getUploadResutl();
				String recordType =uploadFileInfo.getType();
				String recordLength =uploadFileInfo.getRecordLength();
				String uploadMsgId =uploadFileInfo.getId();
				String pictureUrl =uploadFileInfo.getPictureUrl();
				// The upload reply JSON is parsed. On success the message is sent with the
				// uploaded file id, the picture URL as the file path, and the record length.
				UploadResultResponseEntity entity = JsonUtil.readValue(uploadResutl, UploadResultResponseEntity.class);
				if(entity!=null && entity.getEntity()!=null){
					mMsgDetailAdapter.notifyDataSetChanged();
					FileUploadResultInfo file_upload_result = entity.getEntity().getFile_upload_result();
					sendMsg(false,uploadMsgId,"", recordType,file_upload_result.getId(),pictureUrl,recordLength,apiHandler);
				}
				break;
			case UiConstants.COMMON_POPUP_WINDOW://拍摄或选择图片
				int position = (Integer) msg.obj;
				disposePic(position);
				break;
			case UiConstants.MSG_RESEND://失败消息重发
				MessageInfo failedMsgInfo = (MessageInfo) msg.obj;
				// Resending passes isFailed true, so sendMsg leaves the text field untouched.
				sendMsg(true,failedMsgInfo.getId(), failedMsgInfo.getContent(),failedMsgInfo.getMsgContentType(),failedMsgInfo.getFile_id(),failedMsgInfo.getFileLocalPath(),failedMsgInfo.getRecordLength(),apiHandler);
				break;
			case UiConstants.CREATE_TASK_PROGRESS_SUCCESS_WHAT://加入进度结果
				CreateTaskProgressResponseEntity createTaskProgressResponseEntity = (CreateTaskProgressResponseEntity) msg.obj;
				String failedMsg = createTaskProgressResponseEntity.getFail_desc();
				// A ret_code of "0" shows success. Otherwise the server's fail_desc is shown, or a
				// stock failure text when it is empty.
				if("0".equals(createTaskProgressResponseEntity.getRet_code())){
					ToastUtil.showShort(MsgDetailActivity.this, R.string.create_task_progress_success);
				}else{
					if(StringUtil.isNullOrEmpty(failedMsg)){
						ToastUtil.showShort(MsgDetailActivity.this, R.string.create_task_progress_fail);
					}else{
						ToastUtil.showShort(MsgDetailActivity.this, failedMsg);
					}
				}
				break;
			case UiConstants.MSG_TO_TARGET_WHAT://@发送人
				MessageInfo nameMsgInfo = (MessageInfo) msg.obj;
				String name = nameMsgInfo.getDispName();
				StringBuffer buffer = new StringBuffer();
				buffer.append(send_editText.getText().toString());
				buffer.append(" @"+name+" ");
				send_editText.setText(buffer);
				send_editText.setSelection(buffer.length());
				break;
			case UiConstants.DEL_PIC_MSG:
			case UiConstants.DEL_RECORD_MSG://弹出消息操作dialog
				MessageInfo delMessageInfo = (MessageInfo) msg.obj;
				showMsgDialog(delMessageInfo);
				break;
			default:
				break;
			}

		}
	};


	/**
	 * 处理拍摄或从相册选择
	 * @param position
	 */
	private void disposePic(int position) {
		if(position == 0){//拍摄
			// photoUri is kept so the PHOTOGRAPH_RESULT_CODE branch can resolve the shot. Both
			// choices then close the grid menu.
			photoUri = SelectPicturesUtils.photoGraph(MsgDetailActivity.this, PHOTOGRAPH_RESULT_CODE);
		}else if(position ==1){//从相册选择
			SelectPicturesUtils.choicePhotoInAlbum(this, CHOICE_IN_ALBUM_RESULT_CODE);
		}
		meun.setVisibility(View.GONE);
		girdViewflag = false;
		getFocus(send_editText);
		mMsgListView.setSelection(mMsgDetailAdapter.getCount());
	}

	/**
	 * 弹出消息操作dialog
	 * @param messageInfo
	 */
	private void showMsgDialog(final MessageInfo messageInfo) {
		View dialog_view = LayoutInflater.from(this).inflate(R.layout.msg_detail_list_click_dialog, null);
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialog_view);// 设置dialog布局

		ListView list = (ListView) dialog_view.findViewById(R.id.msg_detail_click_dialog_list);
		// items is a field because doDialogItem reads items[4] to tell whether the text menu has
		// been expanded. Text gets five entries, image two, and other types one.
		items = null;
		if("text".equals(messageInfo.getMsgContentType())){
			items = new String[] { "设为任务", "加入进度","设置提醒","发起会议","更多"};
		}else if("image".equals(messageInfo.getMsgContentType())){
			items = new String[] { "删除消息", "保存到相册"};
		}else{
			items = new String[] { "删除消息" };
		}
		adapter = new MsgDetailListClickAdapter(this);
		adapter.setItems(items);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				hideSoftInput();
				doDialogItem(position,messageInfo);
			}
		});
	}

	/**
	 * 点击dialog响应事件
	 * @param position
	 * @param messageInfo
	 */
	private void doDialogItem(int position,MessageInfo messageInfo) {
		String requireContent = messageInfo.getContent();
		String msgId = messageInfo.getId();
		if("text".equals(messageInfo.getMsgContentType())){
			if (position == 0) {
				Intent intent = new Intent(MsgDetailActivity.this, NewTaskActivity.class);
				intent.putExtra("require_content", requireContent);
				startActivity(intent);
			}else if(position ==1){
				// Only task conversations can add progress. The task id is uid without its
				// four-letter prefix; for example "task42" gives "42". The reply arrives as
				// CREATE_TASK_PROGRESS_SUCCESS_WHAT.
				if(uid.startsWith("task")){
					String task_id = uid.substring(4);
					taskFacade.createTaskProgress(AppContext.getContext().getCompanyId()+"", task_id, requireContent);
				}else{
					ToastUtil.showShort(this, "只有任务群聊才可以加入进度表哦");
				}
			}else if (position == 2) {
				Intent intent = new Intent(MsgDetailActivity.this, SettingNotifyActivity.class);
				intent.putExtra("require_content", requireContent);
				startActivity(intent);
			}else if (position == 3) {
				Intent intent = new Intent(MsgDetailActivity.this, CreateMeetingActivity.class);
				intent.putExtra("require_content", requireContent);
				startActivity(intent);
			}else if (position == 4) {
				// On the first press, position 4 "更多" expands the list to six entries and keeps
				// the dialog open. Once expanded, position 4 is the copy entry, which copies and
				// closes the dialog.
				if(items[4].equals("更多")){
					items = new String[] { "设为任务", "加入进度","设置提醒","发起会议","复制","删除"};
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}else{
					StringUtil.copy(requireContent,this);
					ToastUtil.showShort(this, "复制到剪贴板成功");
					alertDialog.dismiss();
				}
			}else if(position ==5){
				MessageDBManage.getInstance().delMsgByMsgId(msgId);
			}
				// Every text-menu choice except position 4 closes the dialog here.
				if (alertDialog != null&&position !=4) {
					alertDialog.dismiss();
				}
			}else{
				if (position == 0) {
					// Deleting an incoming file (direction 1) goes through deldFile with
					// apiHandler. A sent file goes through delLocalFile.
					if(messageInfo.getDirection()==1){//接收文件
						HttpXutils.getInstance().deldFile(messageInfo,MsgDetailActivity.this,apiHandler);
					}else{
						HttpXutils.getInstance().delLocalFile(messageInfo,MsgDetailActivity.this);
					}
				}else if("image".equals(messageInfo.getMsgContentType())){
					if(position ==1){//保存图片到相册
						SelectPicturesUtils.saveImageToGallery(messageInfo,MsgDetailActivity.this);
					}
				}
				alertDialog.dismiss();
			}
		}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A draft that differs from the one restored in initData triggers a refresh of the
		// conversation list.
		if(!msgStr.equals(send_editText.getText().toString())){
			//刷新会话页面
			RefreshUIUtils.getInstance().notifyMsgLoacaData();
		}
		// The draft is stored under the same key initData reads, even when empty, so clearing the
		// field clears the draft.
		spUtils.saveStringValue(AppContext.getContext().getCompanyId()+ AppContext.getContext().getLoginUserId() +uid, send_editText.getText().toString());// 保存草稿
		mAudioRecorder.stopmMediaPlayer();
	}
}
