/*
 * Runs a three-page image pager as an intro screen that ends with two buttons leading either to
 * registration or to the main screen. init fills mGuideList with drawable ids, attaches
 * ViewpagerAdapter to inflate one page per id, records a first-show value through StorageUtil and
 * builds one indicator ImageView per page. The page-change listener keeps the indicators and
 * button visibility in step with the selected page: the buttons appear 500 ms after the last page
 * is selected and are hidden on every other page. Both buttons start the next activity, then
 * finish this one and apply a slide transition.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valsalor.StorageUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 */
public class GuideShowActivity extends BaseActivity {
	
	/**
	 * One indicator view per entry of mGuideList, in the same order as the pages, so index i marks
	 * page i.
	 */
	private ImageView[] vImageViews;
	private Button vEnter = null;
	private Button vRegistered = null;
	private ViewPager vGuideViewpager = null;
	private LinearLayout vBannerFlagLayout = null;
	private List<Integer> mGuideList = null;
	/**
	 * Only used as the index focused when initBannerInfo first draws the indicators; nothing in
	 * this class changes it from 0.
	 */
	private int mCurPageIndex = 0;
	/**
	 * Set to true while the last page is selected and false on any other page.
	 */
	private boolean isIntent;
	private ViewpagerAdapter mViewpagerAdapter;
	public GuideShowActivity() {
		super(R.layout.activity_guide);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writes true under the frist_hotel key each time this activity is created.
		ConfigManager.instance().setBoolean("frist_hotel",true);
	}

	@Override
	protected void findViews() {
		vGuideViewpager = (ViewPager)findViewById(R.id.guide_viewpager);
		vEnter = (Button)findViewById(R.id.enter);
		vRegistered = (Button)findViewById(R.id.vregistered);
		vBannerFlagLayout = (LinearLayout)findViewById(R.id.banner_flag);
		vBannerFlagLayout.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		setOnPageChangeListener();
		
		vRegistered.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Extras passed on are value "GuideShow" and login true; the intent is started
				// before this screen is finished.
				intent.putExtra("value", "GuideShow");
				intent.setClass(GuideShowActivity.this, RegActivity.class);
				intent.putExtra("login", true);
				startActivity(intent);
				// Finishing removes the intro from the back stack, so pressing back on the next
				// screen does not return here.
				GuideShowActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		vEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideShowActivity.this, MainActivity.class);
				startActivity(intent);
				GuideShowActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void init() {
		mCanFinsh = false;
		mGuideList = new ArrayList<Integer>();
		mGuideList.add(R.drawable.index1);
		mGuideList.add(R.drawable.index2);
		mGuideList.add(R.drawable.index3);
		mViewpagerAdapter = new ViewpagerAdapter();
		vGuideViewpager.setAdapter(mViewpagerAdapter);
		
        // Records 1 for the firstShow key under showFlag through StorageUtil.
        StorageUtil.saveIntDataBySharedPreferences(getApplicationContext(), "showFlag", "firstShow", 1);
        
        initBannerInfo();
	}
	
	private void setOnPageChangeListener() {
		vGuideViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions beyond the list are ignored, so a stray index cannot reach
				// setBannerAndFlag or the button logic.
				if (mGuideList != null && mGuideList.size() > position) {
					setBannerAndFlag(position);
					
					// With three entries, only position 2 counts as the last page; positions 0 and
					// 1 take the else branch and hide both buttons at once.
					if (position == (mGuideList.size()-1)) {
						isIntent = true;
						
						// Show the buttons shortly after the last page is reached
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								vRegistered.setVisibility(View.VISIBLE);
								vEnter.setVisibility(View.VISIBLE);
							}
						}, 500);
					} else {
						isIntent = false;
						vRegistered.setVisibility(View.GONE);
						vEnter.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 *  初始化BannerView
	 */
	private void initBannerInfo() {
		if(mGuideList == null || vBannerFlagLayout == null) {
			return;
		}
		int iLen = mGuideList.size();
		// The array length equals the list size, so setBannerAndFlag can index it with any valid
		// page position.
		vImageViews = new ImageView[iLen];
		
		// Old indicator views are cleared first, so calling this again does not add a second set.
		vBannerFlagLayout.removeAllViews();
		if (iLen == 0) {
			vBannerFlagLayout.setVisibility(View.GONE);
		} else {
			vBannerFlagLayout.setVisibility(View.GONE);
		}
		
		for(int i = 0; i < iLen; i++) {
			ImageView imageView = new ImageView(this.getApplicationContext());
			// Each indicator is given a layout size equal to the full screen width and height.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenHeight(this)));//布局
			imageView.setPadding(0, 0, 0, 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundDrawable(null);
			
			vImageViews[i] = imageView;
			vBannerFlagLayout.addView(imageView);
		}

		// Focuses the indicator for mCurPageIndex once all indicators exist.
		setBannerAndFlag(mCurPageIndex);
	}
	
	 /**
     * 设置当前的引导页
     */
	private void setBannerAndFlag(int index) {
		// Does nothing when index is past the list or the indicators are not built yet; otherwise,
		// for index 1 of 3, views 0 and 2 get point and view 1 gets point_focus.
		if(mGuideList != null && mGuideList.size() > index && vImageViews != null) {
			for(int i = 0; i < vImageViews.length; i++) {
				ImageView imageView = vImageViews[i];
				if(i == index) {
					imageView.setImageResource(R.drawable.point_focus);
				} else {
					imageView.setImageResource(R.drawable.point);
				}
			}	
		}
	}

	private class ViewpagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager treat every page as changed and rebuild
			// it on each data-set change.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mGuideList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_guide,null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setImageResource(mGuideList.get(position));

			// The inflated page view itself is returned as the page key, which isViewFromObject
			// and destroyItem rely on.
			container.addView(view, 0);
			
            imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view as the key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state of its own across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
