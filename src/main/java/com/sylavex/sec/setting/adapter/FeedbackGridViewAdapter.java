/*
 * Binds a feedback grid of chosen images, passing each list entry to the image loader in one cell
 * and reusing cells through a view holder. Every entry except the last is treated as a local file
 * path and given the file scheme. The last entry is passed unchanged, as the existing comment
 * expects it to be the default picker picture. Loading, empty and failed states all show the same
 * placeholder drawable.
 */
package com.sylavex.sec.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavex.sec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 类的描述：意见反馈选取图片gridview
 */
public class FeedbackGridViewAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<String> list;
	private DisplayImageOptions options;

	public FeedbackGridViewAdapter(Context context, List<String> list) {
		super();
		this.con = context;
		this.list = list;
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images are cached on disk only, not in memory, and decoded as RGB_565, which uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.about_dami)
				.showImageOnLoading(R.drawable.about_dami)
				.showImageOnFail(R.drawable.about_dami).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the path string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imgPath = null;
		viewHolder gridVh;
		if (null == convertView) {
			gridVh = new viewHolder();
			convertView = inflater.inflate(
					R.layout.feedback_activity_gridview_item, null);
			gridVh.chooseImg = (ImageView) convertView
					.findViewById(R.id.feedback_activity_gridview_item_imageview);
			convertView.setTag(gridVh);
		} else {
			gridVh = (viewHolder) convertView.getTag();
		}

		// 保证最后一张图片是一个默认的所要显示的↑图片
		if (position == list.size() - 1) {
			imgPath = list.get(position);
		} else {
			imgPath = "file://" + list.get(position);
		}

		// 默认图片避免list集合为空时最后一张没显示图片
		gridVh.chooseImg.setImageResource(R.drawable.about_dami);
		// 为图片设置显示的内容
		if (imgPath != null && !imgPath.equals("")) {
			// 给图片显示绑定一个标签
			gridVh.chooseImg.setTag(imgPath);

			ImageLoader.getInstance().displayImage(imgPath, gridVh.chooseImg,
					options);

		}
		return convertView;
	}

	public class viewHolder {

		public ImageView chooseImg;
	}
}
