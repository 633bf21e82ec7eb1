/*
 * Shows a contact's photo or a list of uploaded pictures in a ViewPager with a "current/total"
 * label, and closes when the close text or the image is tapped. A "fromTag" of
 * "PersonDetailInfoActivity" selects contact mode, and the PersonInfo read then acts as the mode
 * flag: getCount, instantiateItem and onPageSelected all branch on whether personInfo is null. In
 * contact mode isDaMiPerson splits the source: a positive user id loads the logo through
 * DownloadFillUtils when the page is built, otherwise initData reads the photo from the Contacts
 * provider ahead of time. List mode reads a start index and an UploadFileInfo list and loads each
 * URL through ImageLoader.
 */
package com.sylavex.sec.common.view.largeimage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示类
 * 
 */
public class LoadLargerViewActivity extends BaseActivity implements OnClickListener,
        OnPageChangeListener
{
    private TextView tvCloseloadlargerimage;
    private ViewPager viewPager;
    private TextView pageText;

    private Context mContext;
    /**
     * Non-null only in contact mode; its presence switches page count, page content and label.
     */
    private PersonInfo personInfo;
    /**
     * Decoded once in initData and reused by instantiateItem for contacts without a positive user
     * id.
     */
    private Bitmap contactPhoto;
    /**
     * Start index taken from the "position" extra in list mode.
     */
    private int position;
    private String from = "";
    /**
     * Starts empty and is replaced by the "pictureShowList" extra in list mode.
     */
    private List<UploadFileInfo> pictureShowList = new ArrayList<UploadFileInfo>();// 图片集合

    private DisplayImageOptions options;

    @Override
    public int getLayoutId()
    {
        // Assigned here because the adapter inflates pages with mContext.
        mContext = this;
        return R.layout.loadlargeview;
    }

    @Override
    public void initViews()
    {
        tvCloseloadlargerimage = (TextView)findViewById(R.id.tvCloseloadlargerimage);
        pageText = (TextView)findViewById(R.id.page_text);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
    }

    @Override
    public void initData()
    {
        // Stays 0 in contact mode, which has a single page.
        int currentPosition=0;

        // Same loader settings as LoadLargerPhotoActivity: empty_photo for empty or failed URIs,
        // disk cache only, RGB_565.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();

        Bundle extras = getIntent().getExtras();


        // Only this branch checks extras for null; the list branch reads extras directly, so list
        // mode needs a bundle.
        if (extras != null
                && !StringUtil.isNullOrEmpty(extras.getString("fromTag"))
                && extras.getString("fromTag").equals("PersonDetailInfoActivity"))
        {
            personInfo = (PersonInfo) extras
                    .getSerializable("PersonDetailInfoActivity");
            if (!isDaMiPerson(personInfo))
            {
                ContentResolver resolver = this.getContentResolver();
                // Default picture first, so a contact with no stored photo still shows something.
                contactPhoto = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.contact_default);
                // Contact id 42 gives the Contacts.CONTENT_URI path with "/42" appended.
                Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, personInfo.getContactid());
                // Returns null when the contact has no photo, which skips decoding and keeps the
                // default.
                InputStream input = Contacts.openContactPhotoInputStream(resolver, uri);
                if (input != null)
                {
                    try
                    {
                        contactPhoto = BitmapFactory.decodeStream(input);
                    }
                    finally
                    {
                        // Runs in finally so the stream is closed even if decoding throws.
                        IOUtils.closeQuietly(input);
                    }
                }
            }
            // Contact mode has exactly one page.
            pageText.setText("1/" + "1");

        }
        else
        {
            // Bundle.getInt yields 0 when "position" is absent.
            position = extras.getInt("position");
            pictureShowList = (List<UploadFileInfo>) extras.getSerializable("pictureShowList");
            // Labels are 1-based: position 2 in a list of 5 shows "3/5".
            pageText.setText((position + 1) + "/" + pictureShowList.size());
            currentPosition = position;
        }

        // Set after the mode data is read because getCount and instantiateItem depend on it.
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setEnabled(false);
    }

    @Override
    public void setListener()
    {
        tvCloseloadlargerimage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // 关闭
        if(v==tvCloseloadlargerimage)
        {
            // The close text ends the activity without setting a result.
            super.finish();
        }
        else if (v.getId() == R.id.ivloadlargerimageitem)
        {
            // Every page image is wired to this listener in instantiateItem, so tapping the image
            // also closes.
            super.finish();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        if (personInfo != null)
        {
            // Only page 0 exists here, so this shows "1/1".
            pageText.setText((position + 1) + "/" + 1);
        }
        else
        {
            // Page index 0 of 4 pictures shows "1/4".
            pageText.setText((position + 1) + "/" + pictureShowList.size());
        }
    }

    // 加载图片的adapter 继承自PagerAdapter
    class ViewPagerAdapter extends PagerAdapter {

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.loadlargeview_item, null);

            GestureImageView zoomImageView = (GestureImageView) view
                    .findViewById(R.id.ivloadlargerimageitem);
            zoomImageView.setOnClickListener(LoadLargerViewActivity.this);

            if (personInfo != null) {
                // A positive user id takes the logo path; other contacts use the bitmap prepared
                // in initData.
                if (isDaMiPerson(personInfo)) {
                    if (!StringUtil.isNullOrEmpty(personInfo.getLogo())) {
                        // Loading is delegated with the whole PersonInfo once the logo string is
                        // non-empty.
                        DownloadFillUtils.downloadPerDetailLogo(zoomImageView,personInfo);
                    } else {
                        // An empty or null logo falls back to the default contact drawable.
                        zoomImageView.setImageResource(R.drawable.contact_default);
                    }
                } else {
                    zoomImageView.setImageBitmap(contactPhoto);
                }
            }else {

                // The list entry's picture URL goes to ImageLoader as is.
                String imagePath = pictureShowList.get(position).getPictureUrl();

                ImageLoader.getInstance().displayImage(imagePath, zoomImageView, options);
            }

            // 向ViewPager中添加条目view
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // Contact mode always has one page; list mode has one per entry.
            if (personInfo != null) {
                return 1;
            }
            return pictureShowList.size();
        }
    }

    private boolean isDaMiPerson(PersonInfo person)
    {
        // True only for a user id above 0; 0 and negative ids count as non-user contacts.
        if (person.getUser_id() > 0)
        {
            return true;
        }
        return false;
    }
}
