/*
 * Shows wedding package menus one page per package, using the package list an earlier screen
 * stored under "switch" in WeddingApplication.mHashMap. init builds a pager whose pages are
 * MenuFragments, each given that package's menu list, and opens it at the "idx" extra. showPackage
 * fills the header (counter, price, intro) at start and again on every page change, so the header
 * always matches the visible page.
 */
package com.calritia.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.PackageInfo;
import com.calritia.app.widget.FragmentPagerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 婚宴套餐菜单：WeddingApplication.mHashMap "switch" 中的套餐，从 idx 开始，每个套餐一页 MenuFragment
 */
public class PackageMenuActivity extends BaseActivity {
	private ImageButton vBack;
	private TextView vTitle;
	private TextView vPrice;
	private TextView vIntro;
	private ViewPager vPager;
	private List<PackageInfo> mPackageList;

	public PackageMenuActivity() {
		super(R.layout.activity_package_menu);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		vTitle = (TextView) findViewById(R.id.title);
		vPrice = (TextView) findViewById(R.id.package_price);
		vIntro = (TextView) findViewById(R.id.package_intro);
		vPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void init() {
		// The caller must store a List<PackageInfo> under "switch" before starting this screen;
		// getCount and showPackage read it directly.
		mPackageList = (List<PackageInfo>) WeddingApplication.mHashMap.get("switch");
		vPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {
				return mPackageList.size();
			}

			@Override
			public Fragment getItem(int position) {
				MenuFragment fragment = MenuFragment.newInstance();
				Bundle bundle = new Bundle();
				// The menu list travels in the Bundle as a Serializable, so the fragment's
				// arguments hold it under the same "switch" key.
				bundle.putSerializable("switch", (Serializable) mPackageList.get(position).getPackageMenuList());
				fragment.setArguments(bundle);
				return fragment;
			}
		});
		int idx = getIntent().getIntExtra("idx", 0);
		vPager.setCurrentItem(idx);
		// showPackage is called directly so the header is filled for the starting page without
		// relying on a page-change callback.
		showPackage(idx);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPackage(position);
			}
		});
	}

	private void showPackage(int position) {
		PackageInfo info = mPackageList.get(position);
		// Position is zero-based, so position 0 of 3 packages gives the counter 1/3.
		vTitle.setText("套餐" + (position + 1) + "/" + mPackageList.size());
		vPrice.setText("￥" + info.getPrice() + "元/" + info.getUnit());
		vIntro.setText(info.getIntro());
	}
}
