/*
 * Shows either one image or a list of album images in a ViewPager and hands a chosen path back to
 * the caller. The "formTag" extra picks the mode: "AlbumActivity" reads the "pictureShowList"
 * list, and any other value reads the single "largePictruePath" path. The adapter and
 * onPageSelected both write returnImgPath, which onClick puts in a RESULT_OK intent when the page
 * text or the confirm image is tapped, while the back layout just finishes. mContext is set in
 * getLayoutId and used to inflate each page, so getLayoutId must run before the adapter creates
 * any.
 */
package com.sylavex.sec.common.view.largeimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 大图展示类
 *
 *
 */
public class LoadLargerPhotoActivity extends BaseActivity implements OnClickListener ,OnPageChangeListener{

    private LinearLayout back;
    private ImageView img_ok;
    /**
     * ok_button is bound to the page_text view, so tapping that text returns the current path.
     */
    private TextView ok_button,top_text;
    private ViewPager viewPager;

    private Context mContext;

    /**
     * Set only in single-image mode; a missing extra leaves it null.
     */
    private String imagePath;
    private String fromTag;
    /**
     * Set only in album mode and null otherwise, which is how onPageSelected tells the two modes
     * apart.
     */
    private List<String> imageList;
    private DisplayImageOptions options;
    private String returnImgPath;

    /**
     * 界面布局文件
     * @return loadlargephotoview.xml
     */
    @Override
    public int getLayoutId() {
        // Assigned here because the adapter inflates pages with mContext.
        mContext = this;
        return R.layout.loadlargephotoview;
    }

    /**
     * 初始化布局对象
     */
    @Override
    public void initViews() {
        back =(LinearLayout)findViewById(R.id.back_layout);
        ok_button = (TextView)findViewById(R.id.page_text);
        top_text = (TextView) findViewById(R.id.top_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        img_ok = (ImageView) findViewById(R.id.create_img_ok);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Never changed, so the pager always opens on the first page.
        int position=0;
        top_text.setText(getResources().getString(R.string.back));

        //加载图片的配置
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();

        //获取从上一个界面所传递过来的数据
        Bundle extras = getIntent().getExtras();
        fromTag = getIntent().getStringExtra("formTag");

        // Null, empty and any other tag take this branch, and the else-if is reached only for
        // "AlbumActivity", so exactly one of imagePath or imageList is read.
        if (StringUtil.isNullOrEmpty(fromTag) || !"AlbumActivity".equals(fromTag)) {

            imagePath = getIntent().getStringExtra("largePictruePath");
        } else if ("AlbumActivity".equals(fromTag)) {

            imageList = (List<String>) extras.getSerializable("pictureShowList");
        }

        // Set after the mode data is read because getCount and instantiateItem use fromTag,
        // imageList and imagePath.
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        viewPager.setEnabled(false);
    }

    /**
     * 监听方法
     */
    @Override
    public void setListener() {
        ok_button.setOnClickListener(this);
        back.setOnClickListener(this);
        img_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both this branch and create_img_ok return the same intent; with an empty album list no
        // page is created and returnImgPath stays null.
        if (v.getId() == R.id.page_text) {
            Intent intent = new Intent();
            intent.putExtra("returnImgPath", returnImgPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        /** 返回 */
        else if (v.getId() == R.id.back_layout) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        } else if (v.getId() == R.id.create_img_ok) {
            Intent intent = new Intent();
            intent.putExtra("returnImgPath", returnImgPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 加载图片的adapter 继承自PagerAdapter
     */
    class ViewPagerAdapter extends PagerAdapter {

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView done in instantiateItem.
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the key match.
            return view == object;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.loadlargeview_item, null);

            GestureImageView zoomImageView = (GestureImageView) view
                    .findViewById(R.id.ivloadlargerimageitem);
            // Image taps reach onClick, but their id matches none of its branches.
            zoomImageView.setOnClickListener(LoadLargerPhotoActivity.this);

            if (!StringUtil.isNullOrEmpty(fromTag) && "AlbumActivity".equals(fromTag)) {
                String imagePath = "file://" + imageList.get(position);

                ImageLoader.getInstance().displayImage(imagePath, zoomImageView, options);

                // Only the page being shown stores its entry; pages made ahead of a swipe don't,
                // and onPageSelected follows each later swipe.
                if(position == viewPager.getCurrentItem())
                {
                    returnImgPath ="file://" + imageList.get(position);
                }
            }else
            {
                ImageLoader.getInstance().displayImage(imagePath, zoomImageView, options);
                returnImgPath = imagePath;
            }

            // 向ViewPager中添加条目view
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // Album mode has one page per list entry, and an empty list means zero pages; every
            // other mode has exactly one page.
            if (!StringUtil.isNullOrEmpty(fromTag) && "AlbumActivity".equals(fromTag)) {
                return imageList.size();
            }
            return 1;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        if (imageList != null) {
            returnImgPath = "file://" + imageList.get(position);
        }
    }
}
