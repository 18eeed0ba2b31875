/*
 * Shows three swipeable pages, diary, strategy and story, under a sliding tab strip. onCreateView
 * fills the tab titles, inflates the layout, attaches the pager adapter and then wires the tab
 * strip to the pager. The adapter builds each page from its position and takes its titles from the
 * list filled here. The order of the titles, the fixed count of three and the cases in
 * switchFragment must therefore stay in step.
 */
package com.calritia.app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calritia.app.R;
import com.calritia.app.widget.FragmentPagerAdapter;
import com.calritia.app.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BrideFragment extends BaseFragment {
	
	private ViewPager vContentPager;
	
	private SlidingTabLayout vSlidingTabLayout;

	private List<String> list = new ArrayList<String>();
	
    public static BrideFragment newInstance() {
    	BrideFragment newFragment = new BrideFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// The index order here gives the tab title for each page position and matches
    	// switchFragment: 0 is diary, 1 is strategy and 2 is story.
    	list.add(getString(R.string.diary));
    	list.add(getString(R.string.strategy));
    	list.add(getString(R.string.story));

        View parentView = inflater.inflate(R.layout.fragment_bride, container, false);

        vContentPager = (ViewPager) parentView.findViewById(R.id.wed_viewpager_content);
        // A limit of 2 keeps up to two pages on each side of the current one, so with three pages
        // all of them stay created while the user swipes.
        vContentPager.setOffscreenPageLimit(2);

        vContentPager.setAdapter(new ContentLoader(getActivity().getFragmentManager()));

        initSlidingTab(parentView);

        return parentView;
    }

    private void initSlidingTab(View view){
        vSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.wed_slidingtablayout_tab);
        vSlidingTabLayout.setTabCustomViewIconWithTitle(R.layout.view_news_tab_title,R.id.news_imageview_slidingicon,R.id.news_textview_slidingtitle);
        vSlidingTabLayout.setTabTitleColorSelector(R.color.black,R.color.main_color);
        vSlidingTabLayout.setTabDividerColors(getResources().getColor(R.color.didive_line));
        vSlidingTabLayout.setViewPager(vContentPager);
        vSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only case 0 exists and it does nothing, so changing pages triggers no extra
                // work.
                switch (position){
                    case 0:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The adapter
     */
    class ContentLoader extends FragmentPagerAdapter {

        public ContentLoader(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is fixed at three and bounds the positions passed to getItem and
            // getPageTitle. Adding a page means changing this value, the title list and
            // switchFragment together.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = switchFragment(position);
            return fragment;
        }

        private Fragment switchFragment(int position) {
            Fragment fragment = null;
            // Any position other than 0, 1 or 2 leaves fragment null.
            switch (position) {
                case 0:
                    fragment = DiaryFragment.newInstance();
                    break;
                case 1:
                    fragment = StrategyFragment.newInstance();
                    break;
                case 2:
                    fragment = StoryFragment.newInstance();
                    break;
            }
            return fragment;
        }


    }


}
