/*
 * A two-segment management page that swaps a steward subpage and a bride subpage in one content
 * area, driven by a RadioGroup. The bride segment also shows a comment button, which opens the
 * publishing screen for a logged-in user and the login screen otherwise. Login state is re-read in
 * every onResume. A receiver on the shared fragment-switch action selects a segment from an
 * "index" extra, and it lives from onCreateView to onDestroyView.
 */
package com.calritia.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.model.UserInfo;

/**
 * 管理
 */
public class ManageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Refreshed in onResume, so onClick sees the login state as of the last time the page resumed.
	 */
	private UserInfo user;
	private Fragment vStewardFragment;
	private Fragment vBrideFragment;
	/**
	 * Segment now visible; switchFragment hides it before showing the other.
	 */
	private Fragment mTempFragment;
	private ImageView vComment;
	private RadioButton vLeft;
	private RadioButton vRight;
	private RadioGroup vLin;
	private boolean isLogin;
	private ReceiveBroadCast broadCast;
	FragmentManager fragmentManager;

	public static ManageFragment newInstance() {
		ManageFragment fragment = new ManageFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both subpages are built once per fragment instance, and the steward page is added and
		// made current so the first switch has a fragment to hide.
		vStewardFragment = StewardFragment.newInstance();
		vBrideFragment = BrideFragment.newInstance();
		mTempFragment = vStewardFragment;
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.content, vStewardFragment).commit();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_manage, container, false);
		vLin = (RadioGroup) contentView.findViewById(R.id.lin);
		vLeft = (RadioButton) contentView.findViewById(R.id.left);
		vRight = (RadioButton) contentView.findViewById(R.id.right);
		vComment = (ImageView) contentView.findViewById(R.id.comment);
		// Besides switching pages, each segment swaps the two text colors and shows the comment
		// button only for the bride side.
		vLin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.left:
					vLeft.setTextColor(getResources().getColor(R.color.white));
					vRight.setTextColor(getResources().getColor(R.color.main_color));
					vComment.setVisibility(View.INVISIBLE);
					switchFragment(vStewardFragment);
					break;
				case R.id.right:
					vLeft.setTextColor(getResources().getColor(R.color.main_color));
					vRight.setTextColor(getResources().getColor(R.color.white));
					vComment.setVisibility(View.VISIBLE);
					switchFragment(vBrideFragment);
					break;
				}
			}
		});
		vComment.setOnClickListener(this);
		// Registers on every onCreateView and is unregistered in onDestroyView, so each view has
		// one receiver.
		initbroadCast();
		return contentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.comment:
			// Both a stored user and the login flag are required; if either is missing, the login
			// screen opens.
			if (user != null && isLogin) {
				startActivity(new Intent().setClass(getActivity(),
						PublishBrideSayActivity.class));
			} else {
				startActivity(new Intent().setClass(getActivity(),
						LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 切换各个fragment
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Re-selecting the shown segment does nothing. A subpage is added on first use and only
		// hidden or shown afterwards, so it keeps its state.
		if (fragment != mTempFragment) {
			if (!fragment.isAdded()) {
				getFragmentManager().beginTransaction()
						.hide(mTempFragment).add(R.id.content, fragment)
						.commit();
			} else {
				getFragmentManager().beginTransaction()
						.hide(mTempFragment).show(fragment).commit();
			}
			mTempFragment = fragment;
		}
	}

	private void initbroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calritia.app.fragmentSwitch");
		getActivity().registerReceiver(broadCast, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		user = ConfigManager.instance().getUser();
		isLogin = ConfigManager.instance().isLogin();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null reset makes a second onDestroyView skip unregistering a receiver that is
		// already gone.
		if (broadCast != null) {
			getActivity().unregisterReceiver(broadCast);
			broadCast = null;
		}
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The check() calls fire the group listener, so a broadcast behaves like a tap; values
			// other than "vLeft" and "vRight", or no value, are ignored.
			String message = intent.getStringExtra("index");
			if ("vLeft".equals(message)) {
				vLin.check(R.id.left);
			} else if ("vRight".equals(message)) {
				vLin.check(R.id.right);
			}
		}
	}

}
