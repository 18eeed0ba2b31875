/*
 * Pages a list of image URLs, one ImageView per page. Each image is loaded through WDImageLoader,
 * and the view is removed from the container when the pager discards the page.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calritia.app.utils.WDImageLoader;

import java.util.List;

/**
 * 图片翻页：每页一张图，图片地址来自列表（列表可在外面改动后 notifyDataSetChanged）
 */
public class ViewpagerUseAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mUrls;

	public ViewpagerUseAdapter(Context context, List<String> urls) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The URL is read at build time, so a page shows whatever the shared list holds when the
		// pager creates it.
		WDImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 数据变化后让已有页面也重建 */
	@Override
	public int getItemPosition(Object object) {
		// Without POSITION_NONE, pages already built would keep their old images after the list
		// changes, because the pager would treat them as still in place.
		return POSITION_NONE;
	}
}
