/*
 * Shows the logged-in user's profile and lets the user replace their avatar. The screen is first
 * filled from the local database record, and then a network request is sent with that record's
 * ETag. A successful reply refills the views and replaces the local record. Tapping the avatar
 * opens a popup that leads to the camera or the album, then to a crop step, and the cropped image
 * is shown and uploaded. Every asynchronous result, including the popup choice and the upload
 * completion, arrives through the single apiHandler, so it branches on msg.what.
 */
package com.sylavex.sec.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.PopupWindowUtils;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SelectPicturesUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.UploadFillUtils;
import com.sylavex.sec.component.core.database.GeneralContactInfoDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.SettingFacade;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.FileUploadResultInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetPersonInfoResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UploadResultResponseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip:     个人信息UI界面
 **/
public class PersonInfoActivity extends BaseActivity {
    /**
     * A new popup is created on each avatar tap, and the handler dismisses it after a menu choice,
     * so it must be assigned before any COMMON_POPUP_WINDOW message arrives.
     */
    private  PopupWindowUtils pWindowUtils;
    private LinearLayout back_layout,person_in_ac_lin;
    private RelativeLayout head_rela;
    private TextView top_text;
    private ImageView head_image;
    private TextView name_text,sex_text,work_text,job_text,department_text;
    private SharedPreferencesUtil spUtils;
    /**
     * Built in initData and used to show the cropped local file as a rounded preview before the
     * upload finishes.
     */
    private DisplayImageOptions options = null;
    /**
     * Set when the camera is launched, because the camera branch of onActivityResult crops from
     * this stored URI rather than from the returned Intent.
     */
    private Uri photoUri;
    /**
     * The order matters: the handler treats flag 0 as the camera and flag 1 as the album, so index
     * 2 ("取消") only dismisses the popup.
     */
    private List<String> popupList;
    private SettingFacade settingFacade;
    /**
     * These three request codes are distinct, so onActivityResult can tell album, camera and crop
     * results apart.
     */
    private final int CHOICE_IN_ALBUM_RESULT_CODE = 1;   //从相册中选择的返回码
    private final int PHOTOGRAPH_RESULT_CODE = 2;        //拍照的返回码
    private final int UPLOADPIC_RESULT_CODE = 3;         //上传图片的返回码
    /**
     * Taken from the cached local record and sent with the profile request.
     */
    private String personEtag; //个人信息ETAG
    @Override
    public int getLayoutId() {
        return R.layout.person_info_activity;
    }

    @Override
    public void initViews() {
        back_layout = (LinearLayout)findViewById(R.id.base_top_layout_back);
        person_in_ac_lin = (LinearLayout)findViewById(R.id.person_in_ac_lin);
        head_image = (ImageView)findViewById(R.id.person_info_activity_head_image);
        head_rela = (RelativeLayout)findViewById(R.id.person_info_activity_head_rela);
        top_text=(TextView)findViewById(R.id.base_top_layout_text);
        name_text= (TextView)findViewById(R.id.person_info_activity_name);
        sex_text=(TextView)findViewById(R.id.person_info_activity_sex);
        work_text=(TextView)findViewById(R.id.person_info_activity_work);
        job_text=(TextView)findViewById(R.id.person_info_activity_jobs);
        department_text=(TextView)findViewById(R.id.person_info_activity_department);
    }
    @Override
    public void initData() {
        //默认头像设置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(false)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(100))
                .build();
        // The menu entries are the labels for camera, album and cancel, in the index order the
        // handler expects.
        popupList =new ArrayList<>();
        popupList.add("拍摄");
        popupList.add("从相册选择");
        popupList.add("取消");
        top_text.setText(R.string.my_info);
        // The cached record is shown first, so the screen is filled before the network reply
        // arrives; loadNetData then requests fresh data.
        PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId()+"");
        fillPersonInfoUI(per);
        loadNetData();

    }
    /**
     * Reads the local record again to get its ETag, so it expects a stored record for the
     * logged-in user. The facade is created once and bound to apiHandler, so the reply arrives as
     * GETPERSONINFO_SUCCESS_WHAT.
     */
    private void loadNetData(){
        PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId()+"");
        if(settingFacade==null){
            settingFacade=FacadeFactory.getSettingFacade(apiHandler);
        }
        personEtag=per.getEtag();
        settingFacade.getPersonInfo(AppContext.getContext().getCompanyId()+"",personEtag);
    }
    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        head_rela.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_top_layout_back:
                finish();
                break;

            case R.id.person_info_activity_head_rela:
                showChoicePicPopup(this);
                break;
        }
    }
    /**
     * 处理从相册选择、拍照和裁剪后返回的结果
     * @param requestCode  申请码
     * @param resultCode   结果码
     * @param data         数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理从相册中选择的图片
        if (requestCode == CHOICE_IN_ALBUM_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The picked image's URI goes to the crop step with UPLOADPIC_RESULT_CODE, so the
            // cropped result re-enters this method in the third branch.
            if (data != null) {
                SelectPicturesUtils.startPhotoZoom(data.getData(), this, UPLOADPIC_RESULT_CODE);
            }
            //处理拍照返回的图片
        } else if (requestCode == PHOTOGRAPH_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The camera result is cropped the same way, using the URI saved when the camera was
            // opened.
            SelectPicturesUtils.startPhotoZoom(photoUri, this, UPLOADPIC_RESULT_CODE);
            //显示并上传裁剪后的头像
        } else if (requestCode == UPLOADPIC_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String picPath =SelectPicturesUtils.getUploadPicPath(data, this);
                ImageLoader.getInstance().displayImage("file://" + picPath, head_image, options);
                UploadFillUtils.UpPersonLogo(data, this, apiHandler);
            }
        }
        // Reached for every request and result code; results that are not RESULT_OK fall through
        // all branches and are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * @Descrip 自定义回调外部消息机制
     **/
    APIHandler apiHandler = new APIHandler(){

        @Override
        public void handleMessage(Message msg) {
            // Only ret_code "0" with a non-null entity is applied: the views are refilled first
            // and then the local record is replaced. Any other reply leaves the cached data on
            // screen.
            if(msg.what == UiConstants.GETPERSONINFO_SUCCESS_WHAT) { //获取个人信息成功
                GetPersonInfoResponseEntity responseEntity = (GetPersonInfoResponseEntity)msg.obj;
                if ("0".equals(responseEntity.getRet_code())&&responseEntity.getEntity() != null)
                {
                    PersonInfo personInfo = responseEntity.getEntity().getPerson();
                    fillPersonInfoUI(personInfo);
                    MobileSecretDBManage.getInstance().replacePersonInfo(responseEntity.getEntity().getPerson());
                }
            }else if (msg.what==UiConstants.COMMON_POPUP_WINDOW){ //弹出菜单选择
                // msg.obj carries the tapped menu index as an int.
                int flag = (int)msg.obj;
                if (flag == 0) {  //点击拍照时调用
                    photoUri = SelectPicturesUtils.photoGraph(PersonInfoActivity.this, PHOTOGRAPH_RESULT_CODE);
                } else if (flag == 1) { //点击从相册选择时调用
                    SelectPicturesUtils.choicePhotoInAlbum(PersonInfoActivity.this, CHOICE_IN_ALBUM_RESULT_CODE);
                }
                // Runs for every choice, including cancel (flag 2), so the popup always closes
                // after a selection.
                pWindowUtils.dismiss();
            }else if (msg.what==UiConstants.UPLOAD_FILE_SUCCESS_WHAT){ //头像上传完成
                // The upload result is a raw JSON string, parsed into a response entity. A null
                // parse or a missing entity skips the rest.
                UploadFileInfo fileInfo=(UploadFileInfo)msg.obj;
                String result = fileInfo.getUploadResutl();
                UploadResultResponseEntity responseEntity = JsonUtil.readValue(result,UploadResultResponseEntity.class);
                if (responseEntity != null&& responseEntity.getEntity() != null) {
                    FileUploadResultInfo file_upload_result = responseEntity.getEntity().getFile_upload_result();
                    String fileMd5=file_upload_result.getFileMD5();
                    // The new avatar MD5 is written to both the personal-info store and the
                    // contact store, keyed by the user id as a string, so both views of this user
                    // stay consistent.
                    MobileSecretDBManage.getInstance().updatePersonMd5(fileMd5, AppContext.getContext().getLoginUserId() + "");
                    GeneralContactInfoDBManage.getInstance().updatePersonMd5(fileMd5, AppContext.getContext().getLoginUserId() + "");
                    // RESULT_OK tells the launching screen that the avatar changed, and the
                    // contact refresh reloads local contact data.
                    setResult(Activity.RESULT_OK);
                    RefreshUIUtils.getInstance().refreshContacteLoacaData();
                }
            }
        }
    };

    /**
     * @Descrip 点击事件弹出菜单
     * @param context 弹出菜单所在的界面
     **/
    private void showChoicePicPopup(Activity context) {
        // The popup posts the chosen index to apiHandler and is anchored at the bottom centre of
        // the root layout.
        pWindowUtils = new PopupWindowUtils(context, apiHandler, popupList);
        pWindowUtils.showAtLocation((View) findViewById(R.id.person_in_ac_lin), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @Descrip  填充个人信息数据
     * **/
    private void fillPersonInfoUI(PersonInfo personInfo){
        // Fills the text fields directly from the record. The department name is looked up in the
        // local database by department id, and the first match is used.
        name_text.setText(personInfo.getName());
        work_text.setText(personInfo.getTitle());
        job_text.setText(personInfo.getDuty());
        int departmentid = personInfo.getDepartment_id();
        String departname = null;
        List<DepartmentInfo> depart =  MobileSecretDBManage.getInstance().getDepartmentInfoById(departmentid + "");
        if(depart!=null && depart.size()>0){
            departname = depart.get(0).getName();
        }

        // Gender "0" shows the gender_man string, and any other value, including null, shows
        // gender_women.
        if("0".equals(personInfo.getGender())){
            sex_text.setText(R.string.gender_man);
        }else{
            sex_text.setText(R.string.gender_women);
        }
        // When no department matches, departname stays null and the field is cleared.
        department_text.setText(departname);
        // A non-empty logo value starts a download into head_image. Otherwise the default contact
        // image is shown.
        if(!StringUtil.isNullOrEmpty(personInfo.getLogo())){
            //加载下载头像
            DownloadFillUtils.downloadPersonLogo(head_image,personInfo);
        }else {
            head_image.setImageResource(R.drawable.contact_default);
        }
    }

}
