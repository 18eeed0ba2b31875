/*
 * Pages a list of Banner objects in a ViewPager. Each page is an ImageView created on demand,
 * filled through WDImageLoader from the banner's image URL, and removed from the container when
 * the pager discards it.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calritia.app.model.Banner;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

/**
 * 广告图翻页：每个 Banner 一页，显示它的图片（点击由 MyViewPager 的单击监听处理）
 */
public class ViewpagerBannerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<Banner> mBanners;

	public ViewpagerBannerAdapter(Context context, List<Banner> banners) {
		mContext = context;
		mBanners = banners;
	}

	@Override
	public int getCount() {
		return mBanners == null ? 0 : mBanners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// CENTER_CROP fills the page and crops the overflow instead of leaving empty bands.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		WDImageLoader.getInstance().displayImage(mBanners.get(position).getImageUrl(), imageView);
		// The adapter must add the page to the container itself; the pager only receives the
		// returned object.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
