/*
 * Base class for page fragments. It keeps the attaching Activity as mContext and offers a
 * short-toast helper.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 页面Fragment的基类：mContext 为所在的 Activity（附着时设置，之后一直保留）
 */
public class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as a Context so subclasses can build toasts and views without
		// calling getActivity.
		mContext = activity;
	}

	protected void showShortToast(String msg) {
		// A call before onAttach, while mContext is still null, shows nothing.
		if (mContext != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
