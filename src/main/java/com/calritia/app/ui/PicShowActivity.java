/*
 * Full-screen pager of pictures taken from WeddingApplication.mHashMap under "switch", opening at
 * the "idx" extra. When the entry is absent, an empty list is used instead. PicAdapter inflates
 * each page on demand, loads its image through WDImageLoader, and shows the description only when
 * it is non-null. Tapping a page closes the screen. showIndex keeps a "position/total" counter
 * current at start and on every page change.
 */
package com.calritia.app.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.PicInfo;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：WeddingApplication.mHashMap 中的图片（"switch"），从 idx 开始，一页一张，带说明
 */
public class PicShowActivity extends BaseActivity {
	private ViewPager vPager;
	private TextView vIndex;
	private List<PicInfo> mPicList;

	public PicShowActivity() {
		super(R.layout.activity_pic_show);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate so it is in place before the window is
		// drawn.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		vPager = (ViewPager) findViewById(R.id.pager);
		vIndex = (TextView) findViewById(R.id.pic_index);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void init() {
		Object list = WeddingApplication.mHashMap.get("switch");
		// With no stored entry the pager simply has no pages.
		mPicList = list != null ? (List<PicInfo>) list : new ArrayList<PicInfo>();
		vPager.setAdapter(new PicAdapter());
		int idx = getIntent().getIntExtra("idx", 0);
		vPager.setCurrentItem(idx);
		// ViewPager clamps the requested item to the valid range, so reading getCurrentItem keeps
		// the counter in step with the page shown. For example, idx 10 with 4 pictures shows 4/4.
		showIndex(vPager.getCurrentItem());
	}

	@Override
	protected void setListeners() {
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int position) {
		vIndex.setText((position + 1) + "/" + mPicList.size());
	}

	private class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPicList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = View.inflate(PicShowActivity.this, R.layout.item_pic_show, null);
			PicInfo info = mPicList.get(position);
			WDImageLoader.getInstance().displayImage(info.getImg(), (ImageView) v.findViewById(R.id.img));
			TextView vDesc = (TextView) v.findViewById(R.id.desc);
			vDesc.setText(info.getDesc());
			// Only a null description hides the text; an empty string still leaves it visible.
			vDesc.setVisibility(info.getDesc() == null ? View.GONE : View.VISIBLE);
			// 点击图片关闭
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The adapter owns its pages: the view is added here and removed again in destroyItem.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
