/*
 * Holds the server addresses and XMPP settings the client uses, all built on one host read from
 * the sec.server.host system property when the class loads. File-store URLs on port 7088 are
 * turned into upload, download and delete paths by static helpers that append the current company
 * id from AppContext, entity ids and a fixed 0 segment. App API endpoints hang off a base on port
 * 9088, and portal pages use port 9080. The static finals are computed once at class load, so the
 * property must be set before the class is first touched.
 */
package com.sylavex.sec.common.constant;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;

/**
 * xmpp 环境变量
 * @Declaration HttpConstants
 */
public class HttpConstants {

	// 服务器地址: 启动时读一次系统属性 sec.server.host, 缺省为固定地址
	public static final String SERVER_HOST = System.getProperty("sec.server.host", "203.0.113.10");

	/**
	 * Built during static initialization from SERVER_HOST, so changing the system property
	 * afterwards has no effect on this URL.
	 */
	public static final String FEED_BACK_URL = "http://" + SERVER_HOST + ":9080/portal/jf/company/info";       // 意见反馈

	/**
	 * Starts equal to SERVER_HOST but is not final, so it can be reassigned at runtime; the
	 * file-store and API URLs below keep the load-time host whatever is written here.
	 */
	public static String XMPP_HOST = SERVER_HOST;

	public static int XMPP_PORT = 3082;// 3082

	public static String XMPP_DOMAIN = "im.example";

	public static String XMPP_RES_ID = "etask";// 移动终端标志

	/**
	 * The getMuc*XmppDomain helpers below do not read these four fields; they build their own ids
	 * from the company id.
	 */
	public static String MUC_XMPP_DOMAIN = "muc.im.example";// 多人群聊域名
	public static String MUC_TASK_XMPP_DOMAIN = "task.im.example";// 任务域名
	public static String MUC_DEPT_XMPP_DOMAIN = "dept.im.example";// 部门域名
	public static String MUC_COMP_XMPP_DOMAIN = "comp.im.example";// 公司域名

	/**
	 * Joins company id and module id with an underscore, e.g. company 12 and module "t5" give
	 * "12_t5".
	 */
	public static String getMucTaskXmppDomain(String moduleId) {
		return AppContext.getContext().getCompanyId() + "_" + moduleId;
	}
	
	/**
	 * Same format as getMucTaskXmppDomain, so a department and a task with equal module ids
	 * produce identical strings.
	 */
	public static String getMucDeptXmppDomain(String moduleId) {
		return AppContext. getContext().getCompanyId() + "_" + moduleId;
	}

	public static String getMucXmppDomain(String moduleId) {
		return AppContext. getContext().getCompanyId() + "_" + moduleId;
	}

	/**
	 * Adds "/" and the logged-in user id to the room id, e.g. company 12, module "t5", user 34
	 * give "12_t5/34".
	 */
	public static String getMucHistoryXmppDomain(String moduleId) {
		return AppContext.getContext().getCompanyId() + "_" + moduleId + "/" + AppContext.getContext().getLoginUserId();
	}
	
	

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 文件上传
	public static final String UPLOAD_FILE_BASE_URL = "http://" + SERVER_HOST + ":7088/filestore/api/file";
	/**
	 * Upload and download avatar bases are the same text, so the upload and download logo helpers
	 * differ only in where the person record comes from.
	 */
	public static final String UPLOAD_ADDRESSBOOK_LOGO = "http://" + SERVER_HOST + ":7088/filestore/api/file/avatar/addressbook/";
	public static final String DOWNLOAD_ADDRESSBOOK_LOGO = "http://" + SERVER_HOST + ":7088/filestore/api/file/avatar/addressbook/";

	/**
	 * Per-scope file-store bases; each ends in a slash so the helpers can append segments
	 * directly.
	 */
	public static final String UPLOAD_COMP_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/company/";
	public static final String UPLOAD_DEPT_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/department/";
	public static final String UPLOAD_TASK_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/task/";
	public static final String UPLOAD_MUC_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/imgroup/";
	public static final String UPLOAD_USER_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/user/";

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String DOWNLOAD_USER_FILE = "http://" + SERVER_HOST + ":7088/filestore/api/file/user/";

	/**
	 * Reads the logged-in user's record from the local database on every call and builds
	 * company/department/user under the avatar base; e.g. company 12, department 3, user 34 give
	 * ".../avatar/addressbook/12/3/34".
	 */
	public static String getUpPersonLogoPath() {
		String _url = HttpConstants.UPLOAD_ADDRESSBOOK_LOGO;

		StringBuilder _sb = new StringBuilder(_url);

		// The user id is turned into a string with + "" because the lookup takes a String key.
		PersonInfo _userInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId() + "");

		int _deptId = -1;

		int _userId = -1;

		// With no stored record both segments stay -1, giving ".../12/-1/-1" rather than throwing.
		if (_userInfo != null) {
			_deptId = _userInfo.getDepartment_id();
			_userId = _userInfo.getId();
		}

		_sb.append(AppContext.getContext().getCompanyId()).append("/");
		_sb.append(_deptId).append("/");
		_sb.append(_userId);

		return _sb.toString();
	}

	/**
	 * Same layout as getUpPersonLogoPath but uses the record passed in instead of querying the
	 * database; a null argument yields -1 for department and user.
	 */
	public static String getDwPersonLogoPath(PersonInfo _userInfo) {
		String _url = HttpConstants.DOWNLOAD_ADDRESSBOOK_LOGO;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = -1;

		int _userId = -1;

		if (_userInfo != null) {
			_deptId = _userInfo.getDepartment_id();
			_userId = _userInfo.getId();
		}

		_sb.append(AppContext.getContext().getCompanyId()).append("/");
		_sb.append(_deptId).append("/");
		_sb.append(_userId);

		return _sb.toString();
	}

	/**
	 * Unlike the other scopes, no company segment is added: createUser 34 gives
	 * ".../file/user/0/34".
	 */
	public static String getDwUserFilePath(long createUser) {
		String _url = HttpConstants.DOWNLOAD_USER_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(_deptId).append("/");
		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Produces exactly the string getDwUserFilePath does, because UPLOAD_USER_FILE and
	 * DOWNLOAD_USER_FILE hold the same text.
	 */
	public static String getDelUserFilePath(long createUser) {
		String _url = HttpConstants.UPLOAD_USER_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(_deptId).append("/");
		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Ends at ".../file/user/0" with no trailing slash, so any file name appended later must bring
	 * its own separator.
	 */
	public static String getUploadUserFilePath() {
		String _url = HttpConstants.UPLOAD_USER_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(_deptId);

		return _sb.toString();
	}

	/**
	 * Builds company/createUser/0, with the fixed 0 last, e.g. ".../imgroup/12/34/0".
	 */
	public static String getUploadMucFilePath(String createUser) {
		String _url = HttpConstants.UPLOAD_MUC_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(createUser).append("/");

		_sb.append(_deptId);

		return _sb.toString();
	}

	/**
	 * Builds company/roomId/0/createUser, so the 0 sits between room and user, e.g. company 12,
	 * room "r9", user 34 give ".../imgroup/12/r9/0/34".
	 */
	public static String getDwMucFilePath(long createUser, String roomId) {
		String _url = HttpConstants.UPLOAD_MUC_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(roomId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Returns the same path as getDwMucFilePath for the same arguments.
	 */
	public static String getDelMucFilePath(long createUser, String roomId) {
		String _url = HttpConstants.UPLOAD_MUC_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(roomId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Task counterpart of getUploadMucFilePath: ".../task/<company>/<createUser>/0".
	 */
	public static String getUploadTaskFilePath(String createUser) {
		String _url = HttpConstants.UPLOAD_TASK_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(createUser).append("/");

		_sb.append(_deptId);

		return _sb.toString();
	}

	/**
	 * Task counterpart of getDwMucFilePath, with taskId in place of the room id.
	 */
	public static String getDwTaskFilePath(long createUser, String taskId) {
		String _url = HttpConstants.UPLOAD_TASK_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(taskId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Returns the same path as getDwTaskFilePath for the same arguments.
	 */
	public static String getDelTaskFilePath(long createUser, String taskId) {
		String _url = HttpConstants.UPLOAD_TASK_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(taskId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Department counterpart of the upload helpers: ".../department/<company>/<createUser>/0".
	 */
	public static String getUploadDeptFilePath(String createUser) {
		String _url = HttpConstants.UPLOAD_DEPT_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(createUser).append("/");

		_sb.append(_deptId);

		return _sb.toString();
	}

	/**
	 * The taskId argument fills the second segment of the department path, after the company id.
	 */
	public static String getDwDeptFilePath(long createUser, String taskId) {
		String _url = HttpConstants.UPLOAD_DEPT_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(taskId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Returns the same path as getDwDeptFilePath for the same arguments.
	 */
	public static String getDelDeptFilePath(long createUser, String taskId) {
		String _url = HttpConstants.UPLOAD_DEPT_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(taskId).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Company scope has no user segment on upload: ".../company/<company>/0".
	 */
	public static String getUploadCompFilePath() {
		String _url = HttpConstants.UPLOAD_COMP_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(_deptId);

		return _sb.toString();
	}

	/**
	 * Builds ".../company/<company>/0/<createUser>", e.g. company 12 and user 34 give
	 * ".../company/12/0/34".
	 */
	public static String getDwCompFilePath(long createUser) {
		String _url = HttpConstants.UPLOAD_COMP_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Returns the same path as getDwCompFilePath for the same argument.
	 */
	public static String getDelCompFilePath(long createUser) {
		String _url = HttpConstants.UPLOAD_COMP_FILE;

		StringBuilder _sb = new StringBuilder(_url);

		int _deptId = 0;

		_sb.append(AppContext.getContext().getCompanyId()).append("/");

		_sb.append(_deptId).append("/");

		_sb.append(createUser);

		return _sb.toString();
	}

	/**
	 * Static portal pages are served on port 9080, separate from the API on 9088 and the file
	 * store on 7088.
	 */
	public static final String DAMI_SERVICE_URL = "http://" + SERVER_HOST + ":9080/portal/service_V1.html";           // 协议
	public static final String DAMI_INTRODUCTION_URL = "http://" + SERVER_HOST + ":9080/portal/info.html";           // 功能说明

	/**
	 * Not final, but every API constant below is concatenated from it during static
	 * initialization, so reassigning it later changes none of them.
	 */
	private static String BASE_URL = "http://" + SERVER_HOST + ":9088/app/api";

	/**
	 * 用户安全激活接口
	 */
	public static final String USER_ACTIVATE = BASE_URL + "/user/activate";

	// 登录
	public static final String USER_LOGIN = BASE_URL + "/user/login";

	/**
	 * 修改密码接口
	 */
	public static final String USER_CHANGEPASSWD = BASE_URL + "/user/changepasswd";

	/**
	 * 查询公司信息接口
	 */
	public static final String USER_COMPANY = BASE_URL + "/company/";

	/**
	 * 查询部门信息接口
	 */
	public static final String USER_DEPARTMENT = BASE_URL + "/department/";

	/**
	 * 查询通讯录信息接口
	 */
	public static final String USER_ADDRESSBOOK = BASE_URL + "/addressbook/";

	/**
	 * 分页获取所有公告接口
	 */
	public static final String QUERY_ALL_NOTICE = BASE_URL + "/notice/";

	/**
	 * 查询公告详情接口
	 */
	public static final String QUERY_NOTICE_DETAILS = BASE_URL + "/notice/";

	/**
	 * 创建任务接口
	 */
	public static final String CREATE_TASK = BASE_URL + "/task/";

	/**
	 * 编辑任务描述接口
	 */
	public static final String UPDATE_TASK = BASE_URL + "/task/description/";

	/**
	 * 删除任务接口
	 */
	public static final String DEL_TASK = BASE_URL + "/task/";

	/**
	 * 获取任务详情接口
	 */
	public static final String QUERY_TASK = BASE_URL + "/task/";

	/**
	 * 分页筛选任务接口
	 */
	public static final String FILTER_TASK = BASE_URL + "/task/filter/";

	/**
	 * 更改任务截止时间接口
	 */
	public static final String UPDATE_TASK_DEADLINE = BASE_URL + "/task/deadline/";

	/**
	 * 更改任务提醒时间接口
	 */
	public static final String UPDATE_TASK_REMIND = BASE_URL + "/task/remind/";

	/**
	 * 更改任务负责人接口
	 */
	public static final String UPDATE_TASK_RESPONSIBLE = BASE_URL + "/task/responsible/";

	/**
	 * 更改任务状态接口
	 */
	public static final String UPDATE_TASK_STATUS = BASE_URL + "/task/status/";

	/**
	 * 创建提醒接口
	 */
	public static final String CREATE_REMIND = BASE_URL + "/reminder/";

	/**
	 * 更改提醒负责人接口
	 */
	public static final String UPDATE_REMIND_RESPONSIBLE = BASE_URL + "/reminder/responsible/";

	/**
	 * 更改提醒内容接口
	 */
	public static final String UPDATE_REMIND_MESSAGE = BASE_URL + "/reminder/message/";

	/**
	 * 更改提醒时间接口
	 */
	public static final String UPDATE_REMIND_TIME = BASE_URL + "/reminder/time/";

	/**
	 * 查询提醒接口
	 */
	public static final String QUERY_REMIND = BASE_URL + "/reminder/";

	/**
	 * 分页获取所有提醒接口
	 */
	public static final String QUERY_ALL_REMIND = BASE_URL + "/reminder/";

	/**
	 * 删除提醒接口
	 */
	public static final String DEL_REMIND = BASE_URL + "/reminder/";

	/**
	 * 客户端上报接口
	 */
	public static final String CLIENT_REPORT = BASE_URL + "/client/report";

	/**
	 * 加载个人信息接口
	 */
	public static final String USER_PERSONINFO = BASE_URL + "/user/";

	/**
	 * 获取版本信息接口
	 */
	public static final String GET_VERSIONINFO = BASE_URL + "/client/version";

	/**
	 * 查询个人任务接口
	 */
	public static final String QUERY_ABOUT_PERSON_TASK = BASE_URL + "/task/employee/";

	/**
	 * 编辑任务进度接口
	 */
	public static final String CREATE_TASK_PROGRESS = BASE_URL + "/taskprogress/";

	/**
	 * 提交意见反馈接口
	 */
	public static final String CREATE_FEEDBACK = BASE_URL + "/feedback/";

	
	/**
	 * 查询所有已读未读任务反馈接口
	 */
	public static final String QUERY_READ_STATE = BASE_URL + "/task/readstatus/";
	
	/**
	 * 创建讨论组接口
	 */
	public static final String CREATE_IMGROUP = BASE_URL + "/imgroup/";
	/**
	 * 编 辑讨论组名称接口
	 */
	public static final String UPDATE_IMGROUP_NAME = BASE_URL + "/imgroup/name/";
	/**
	 * 编 辑讨论组描述接口
	 */
	public static final String UPDATE_IMGROUP_DESCRIPTION = BASE_URL + "/imgroup/description/";
	/**
	 * 添 加讨论组成员接口
	 */
	public static final String ADD_IMGROUP_MEMBER = BASE_URL + "/imgroup/member/add/";
	/**
	 * 删 除讨论组成员接口
	 */
	public static final String DEL_IMGROUP_MEMBER = BASE_URL + "/imgroup/member/del/";
	/**
	 * 删 除讨论组接口
	 */
	public static final String DEL_IMGROUP = BASE_URL + "/imgroup/";
	/**
	 * 获取群组列表接口
	 */
	public static final String QUERY_IMGROUP = BASE_URL + "/imgroup/";
	
	/**
	 * 查询会议已读未读状态接口
	 */
	public static final String QUERY_MEETING_READ_STATE = BASE_URL + "/reminder/readstatus/";
	
	/**
	 * 评价接口
	 */
	public static final String UPDATE_TASK_EVALUATION = BASE_URL + "/task/evaluation/";
	
	/**
	 * 签到接口
	 */
	public static final String USER_SIGN_IN = BASE_URL + "/signin/";
	
	/**
	 * 修改会议重复规则接口
	 */
	public static final String UPDATE_REMIND_REPEATRULE = BASE_URL + "/reminder/repeatrule/";
	
	/**
	 * 修改会议主题接口
	 */
	public static final String UPDATE_MEETING_SUBJECT = BASE_URL + "/reminder/subject/";
	
	/**
	 * 修改会议地址接口
	 */
	public static final String UPDATE_MEETING_ADDRESS = BASE_URL + "/reminder/address/";
	
	/**
	 * 修改会议时长接口
	 */
	public static final String UPDATE_MEETING_DURATION = BASE_URL + "/reminder/duration/";

	/**
	 * 修改会议开始时间接口
	 */
	public static final String UPDATE_MEETING_START_TIME = BASE_URL + "/reminder/starttime/";
	
	/**
	 * 修改会议主持人接口
	 */
	public static final String UPDATE_MEETING_COMPERE = BASE_URL + "/reminder/compere/";

	/**
	 *添加地点接口
	 */
	public static final String ADD_DESTINATION = BASE_URL + "/where/";
	
	/**
	 *获取所有地点接口
	 */
	public static final String QUERY_ALL_DESTINATION = BASE_URL + "/where/";
	
}
