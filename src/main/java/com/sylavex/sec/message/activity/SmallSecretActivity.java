/*
 * Hosts a pager of day pages, one SmallSecretFragment per date, and opens it on today. initData
 * works out the dates on a background thread, then sends refreshViewPager to apiHandler, which
 * builds the fragments and the adapter; datelist and todayViewPager must be filled before
 * initViewPager runs. The buttons go back to today, open the reminder or meeting lists, or show a
 * popup over the disc image.
 */
package com.sylavex.sec.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.main.popup.MainPopupWindow;
import com.sylavex.sec.meeting.activity.QueryPersonMeetingActivity;
import com.sylavex.sec.message.adapter.SmallSecretPagerAdapter;
import com.sylavex.sec.message.fragment.SmallSecretFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 小秘书页面
 */
public class SmallSecretActivity extends BaseActivity
{

    private LinearLayout                 back_layout;
    private ViewPager                    secret_pager;
    private LinearLayout                 my_remind, my_meeting, msg_small_secret_time;
    /**
     * Number of day pages; initData copies it into fragmentSize.
     */
    private final int                    SMALL_SECRET_NUM             = 9;
    /**
     * Dates for the pages, oldest first, filled by initDate; entry i feeds fragment i.
     */
    private List<Date>                   datelist                     = new ArrayList<Date>();
    private SmallSecretPagerAdapter      smallAdapter;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat             sdf                          = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Index of today's page in datelist; the time button also returns here.
     */
    private int                          todayViewPager;
    private BaseFragment                 currentFragment;
    /**
     * Page count used by initDate, initViewPager and refreshFragmentData; it starts at 2 until
     * initData sets it to SMALL_SECRET_NUM.
     */
    private int                          fragmentSize                 = 2;
    /**
     * Message code 0, which tells apiHandler to build the pager.
     */
    private int                          refreshViewPager             = 0;
    private ArrayList<Fragment>          fragments;
    private MainPopupWindow              main_popup;
    private ImageView                    secretDisc                   ;

    /**
     * Runs initViewPager on the handler's thread once the background date setup posts
     * refreshViewPager.
     */
    APIHandler                           apiHandler                   = new APIHandler()
                                                                      {

                                                                          @Override
                                                                          public void handleMessage(Message msg)
                                                                          {
                                                                              if (msg.what == refreshViewPager)
                                                                              {
                                                                                  initViewPager();
                                                                              }
                                                                          }


                                                                      };

    @Override
    public int getLayoutId()
    {
        return R.layout.msg_small_secret;
    }

    @Override
    public void initViews()
    {
        secret_pager = (ViewPager) findViewById(R.id.msg_small_secret_pager);
        back_layout = (LinearLayout) findViewById(R.id.msg_small_secret_back);
        my_remind = (LinearLayout) findViewById(R.id.msg_small_secret_my_remind);
        my_meeting = (LinearLayout) findViewById(R.id.msg_small_secret_my_meeting);
        msg_small_secret_time = (LinearLayout) findViewById(R.id.msg_small_secret_time);
        secretDisc = (ImageView) findViewById(R.id.secret_disc);
    }

    @Override
    public void setListener()
    {
        back_layout.setOnClickListener(this);
        my_remind.setOnClickListener(this);
        my_meeting.setOnClickListener(this);
        msg_small_secret_time.setOnClickListener(this);
        secretDisc.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void initData()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Set before initDate, which reads it for its loop bound.
                fragmentSize = SMALL_SECRET_NUM;

                initDate();
                apiHandler.sendEmptyMessage(refreshViewPager);

            }
        }).start();
    }

    @SuppressLint("SimpleDateFormat")
    private void initDate()
    {

        // Each pass adds a day offset of 1 - i. With 9 pages, i runs from 8 down to 0 and the
        // offsets run from -7 to +1, so the list starts seven days ago and ends tomorrow.
        for (int i = fragmentSize - 1; i >= 0; i--)
        {
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, - i + 1);

            Date tempdate = calendar.getTime();

            datelist.add(tempdate);
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String postdate = myFormatter.format(new Date());
            String tomorrow = myFormatter.format(tempdate);
            // Dates are compared as yyyy-MM-dd, so the time of day is ignored. Today falls at i =
            // 1, which gives index 9 - 1 - 1 = 7.
            if (postdate.equals(tomorrow))
            {
                todayViewPager = fragmentSize - 1 - i;
            }
        }
    }

    private void initViewPager()
    {
        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < fragmentSize; i++)
        {
            SmallSecretFragment frag = new SmallSecretFragment();
            // Fragment i shows datelist.get(i), so the page order follows the date order.
            frag.setDate(datelist.get(i));
            fragments.add(frag);
        }
        smallAdapter = new SmallSecretPagerAdapter(getSupportFragmentManager(), fragments);
        // Keeps three pages on each side of the current one alive, so swiping to nearby days does
        // not rebuild them.
        secret_pager.setOffscreenPageLimit(3);
        secret_pager.setAdapter(smallAdapter);
        secret_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on today's page rather than the first, oldest one.
        secret_pager.setCurrentItem(todayViewPager);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.msg_small_secret_back:
                finish();
                break;
            case R.id.msg_small_secret_time:
                secret_pager.setCurrentItem(todayViewPager);
                break;
            case R.id.msg_small_secret_my_remind:
            {
                Intent remindIntent = new Intent(SmallSecretActivity.this, RemindActivity.class);
                startActivity(remindIntent);
                break;
            }
            case R.id.msg_small_secret_my_meeting:
            {
                Intent meetingIntent = new Intent(SmallSecretActivity.this, QueryPersonMeetingActivity.class);
                startActivity(meetingIntent);
                break;
            }
            case R.id.secret_disc:
                showBottomPopup(SmallSecretActivity.this);
                break;
            default:
                break;
        }

    }


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int arg0)
        {
            // Tracks the fragment of the selected page.
            currentFragment = (BaseFragment) smallAdapter.getItem(arg0);

            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public long getFragmentSize()
    {
        // Takes the first record's time from each of four local queries (notices, system pushes,
        // getFirstTaskSumInfo("2"), reminders) and skips null or empty values; with no times left,
        // the result stays 2.
        long fragmentSize = 2;
        List<String> time = new ArrayList<String>();
        List<SystemPushContentInfo> systemPushContentInfos = MobileSecretDBManage.getInstance().getFirstSysPushInfo();
        List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance().getFirstTaskSumInfo("2");
        List<NoticeInfo> noticeInfos = MobileSecretDBManage.getInstance().getFirstNoticeInfo();
        List<ReminderSummaryInfo> reminderSummaryInfosList = MobileSecretDBManage.getInstance().getFirstRemindInfo();
        if (noticeInfos != null && noticeInfos.size() > 0)
        {
            String createTime = noticeInfos.get(0).getCreate_time();
            if (!StringUtil.isNullOrEmpty(createTime))
            {
                time.add(createTime);
            }
        }
        if (systemPushContentInfos != null && systemPushContentInfos.size() > 0)
        {
            String pushTime = systemPushContentInfos.get(0).getPushTime();
            if (!StringUtil.isNullOrEmpty(pushTime))
            {
                time.add(pushTime);
            }
        }
        if (taskSummaryInfos != null && taskSummaryInfos.size() > 0)
        {
            String endTime = taskSummaryInfos.get(0).getEnd_time();
            if (!StringUtil.isNullOrEmpty(endTime))
            {
                time.add(endTime);
            }
        }
        if (reminderSummaryInfosList != null && reminderSummaryInfosList.size() > 0)
        {
            String remindTime = reminderSummaryInfosList.get(0).getRemind_time();
            if (!StringUtil.isNullOrEmpty(remindTime))
            {
                time.add(remindTime);
            }
        }
        if (time.size() > 0)
        {
            // The strings are sorted lexicographically, and the lowest is passed to
            // DateUtil.diffDayFromNowPositive; for example, a result of 3 gives 3 + 2 = 5.
            Collections.sort(time);
            fragmentSize = DateUtil.diffDayFromNowPositive(time.get(0)) + 2;
        }
        return fragmentSize;
    }

    public void refreshFragmentData()
    {

        if (fragments != null && fragments.size() > 0)
        {

            // Loops up to fragmentSize, so fragments must hold at least that many entries, as
            // initViewPager builds them.
            for (int i = 0; i < fragmentSize; i++)
            {

                SmallSecretFragment frag = (SmallSecretFragment) fragments.get(i);

                frag.loadData();

            }
        }
    }

    /**
     * 弹出popwindow，定位到当前视图的中间位置
     *
     * @param context
     */
    private void showBottomPopup(Activity context)
    {
        // A new popup is created on each call and shown centred in the window that holds
        // secretDisc, with no offset.
        main_popup = new MainPopupWindow(context);
        main_popup.showAtLocation(secretDisc, Gravity.CENTER, 0, 0);
    }
}
