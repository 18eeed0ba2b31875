/*
 * Shows a package's menus as a row of tab names, with the chosen tab's dishes in a text view
 * beneath. The menu list comes from the "switch" argument, read when the fragment is attached.
 * onCreateView adds one equally weighted name per non-null entry and then selects the first.
 * selectMenu recolors the tabs by child index and fills the detail text from the same index in
 * mMenuList.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.model.PackageInfo;

import java.util.List;

public class MenuFragment extends Fragment {
	
	/**
	 * Stays null unless the fragment was given arguments; onCreateView reads its size with no null
	 * check.
	 */
	private List<PackageInfo.PackageMenuInfo> mMenuList = null;
	private LinearLayout vNameLayout;
	private TextView vMenuDetail;

	public static MenuFragment newInstance() {
		MenuFragment newFragment = new MenuFragment();
		return newFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if(bundle != null){
			// The argument is stored as a Serializable, so the unchecked cast relies on the caller
			// having put a list of PackageMenuInfo under this key.
			mMenuList = (List<PackageInfo.PackageMenuInfo>)bundle.getSerializable("switch");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		vNameLayout = (LinearLayout)view.findViewById(R.id.name_layout);
		vMenuDetail = (TextView) view.findViewById(R.id.menu_detail);
		for(int i = 0; i < mMenuList.size(); i++) {
            PackageInfo.PackageMenuInfo info = mMenuList.get(i);
            if(info != null) {
                View vTitle = getDetailView(i);
                if(vTitle != null){
                    vNameLayout.addView(vTitle);
                }
            }
        }

        // Highlights the first menu by default, when there is at least one entry, because
        // selectMenu reads mMenuList.get(0).
        if(!mMenuList.isEmpty()) {
            selectMenu(0);
        }

		return view;
	}

    /**
     * Returns null for a null entry; otherwise a centered TextView with weight 1.0, so all names
     * share the row width equally. Its click handler selects the entry at this list position.
     */
    private View getDetailView(final int pos) {
            PackageInfo.PackageMenuInfo info = mMenuList.get(pos);
			TextView tvName = null;
            if(info == null) {
                return tvName;
            }

            tvName = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			tvName.setLayoutParams(lp);
			tvName.setGravity(Gravity.CENTER);
			tvName.setText(info.getMenuName());
			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectMenu(pos);
				}
			});


        return tvName;
    }

    /**
     * Returns early before the layout exists. The tab at child index pos gets the main color and
     * every other tab the secondary color.
     */
    private void selectMenu(final int pos) {

        if(vNameLayout == null) {
            return;
        }

        int count = vNameLayout.getChildCount();
        for(int i = 0; i < count; i++) {
            TextView tvName = (TextView)vNameLayout.getChildAt(i);
            if(tvName != null) {
                if(i == pos) {
                    tvName.setTextColor(getActivity().getResources().getColor(R.color.main_color));
                }else {
                    tvName.setTextColor(getActivity().getResources().getColor(R.color.second_black));
                }
            }
        }

        PackageInfo.PackageMenuInfo info = mMenuList.get(pos);
        if(info == null) {
            return;
        }
        List<String> detailList = info.getMenuLList();
        StringBuffer detail = new StringBuffer();
        // Each dish is followed by a line break, a line holding two spaces and another break,
        // which puts a gap between dishes and also after the last one.
        for(int j = 0; j < detailList.size(); j++) {
            detail.append(detailList.get(j) +"\r\n  \r\n");
        }
        vMenuDetail.setText(detail.toString());

    }
}
