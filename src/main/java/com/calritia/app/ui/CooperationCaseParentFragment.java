/*
 * Tabbed pager of cooperation cases. A SlidingTabLayout sits over a ViewPager that holds one
 * CooperationCaseFragment per entry in TITLES.
 */
package com.calritia.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calritia.app.R;
import com.calritia.app.widget.SlidingTabLayout;

/**
 * 合作品牌案例：按案例类型分页，每页一个 CooperationCaseFragment
 */
public class CooperationCaseParentFragment extends Fragment {
	/** 与 CooperationCaseFragment 的 id 1~7 对应（案例类型 1,2,3,5,6,7,8） */
	private static final String[] TITLES = { "婚礼布置", "婚纱礼服", "男装定制", "婚礼司仪", "新娘跟妆", "婚礼摄像", "婚礼摄影" };

	public static CooperationCaseParentFragment newInstance() {
		return new CooperationCaseParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cooperation_case_parent, container, false);
		ViewPager vPager = (ViewPager) view.findViewById(R.id.case_viewpager);
		// The page fragments are managed by getFragmentManager(), the manager of the hosting
		// activity, not by this fragment's child manager.
		vPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public Fragment getItem(int position) {
				// Positions 0 to 6 become ids 1 to 7. For example, the 婚礼司仪 tab at position 3 gets
				// id 4.
				return CooperationCaseFragment.newInstance(position + 1);
			}
		});
		SlidingTabLayout vTabs = (SlidingTabLayout) view.findViewById(R.id.case_tabs);
		vTabs.setTabSelectedIndicatorColors(getResources().getColor(R.color.main_color));
		vTabs.setViewPager(vPager);
		return view;
	}
}
