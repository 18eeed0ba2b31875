/*
 * Shows two fragments in R.id.content and switches between them with a two-button radio group.
 * findViews adds the case fragment first. The check listener recolours both buttons, shows the
 * search icon only on the right tab, and calls switchFragment. switchFragment hides the visible
 * fragment and then adds or shows the chosen one, so each fragment is added once and keeps its
 * state. The click handler opens the search screen or closes the activity.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calritia.app.R;

/**
 * 合作品牌
 * 
 */
public class CooperationBrandActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The fragment currently visible in R.id.content; switchFragment hides this one and then
	 * replaces the reference after every switch.
	 */
	private Fragment mTempFragment;
	FragmentManager fragmentManager;
	private Fragment coo_case_parentFragment, coo_brandFragment;
	private RadioGroup vLin;
	private RadioButton vLeft;
	private RadioButton vRight;
	private ImageButton leftBtn;
	private ImageView search_button;

	public CooperationBrandActivity() {
		super(R.layout.activity_cooperation_brand);
		
	}

	@Override
	protected void findViews() {
		coo_case_parentFragment = CooperationCaseParentFragment.newInstance();
		coo_brandFragment = CooperationBrandFragment.newInstance();
		// The case fragment is the only one committed at start, so the tracker must point at it or
		// the first switch would hide the wrong fragment.
		mTempFragment = coo_case_parentFragment;

		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.content, coo_case_parentFragment).commit();

		vLin = (RadioGroup) findViewById(R.id.lin);
		vLeft = (RadioButton) findViewById(R.id.left);
		vRight = (RadioButton) findViewById(R.id.right);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		search_button = (ImageView) findViewById(R.id.search_button);

		vLin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.left:
					vLeft.setTextColor(getResources().getColor(R.color.white));
					vRight.setTextColor(getResources().getColor(
							R.color.main_color));
					// The search icon is hidden on the left tab and shown on the right tab.
					search_button.setVisibility(View.INVISIBLE);
					switchFragment(coo_case_parentFragment);
					break;
				case R.id.right:
					vLeft.setTextColor(getResources().getColor(
							R.color.main_color));
					search_button.setVisibility(View.VISIBLE);
					vRight.setTextColor(getResources().getColor(R.color.white));
					switchFragment(coo_brandFragment);
					break;

				default:
					break;
				}
			}
		});
		leftBtn.setOnClickListener(this);
		search_button.setOnClickListener(this);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {

	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.search_button:
			// Passes the search type through the "searchType" extra so SearchMoreActivity knows
			// which search to run.
			startActivity(new Intent().setClass(this, SearchMoreActivity.class)
					.putExtra("searchType", 4));
			break;
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}

	private void switchFragment(Fragment fragment) {
		// Picking the tab that is already showing does nothing, so the visible fragment is never
		// hidden without a replacement.
		if (fragment != mTempFragment) {
			if (!fragment.isAdded()) { // 先判断是否被add过
				// Fragments are only hidden, never removed, so a fragment added once keeps its
				// views and later switches just show it again.
				getSupportFragmentManager().beginTransaction()
						.hide(mTempFragment).add(R.id.content, fragment)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				getSupportFragmentManager().beginTransaction()
						.hide(mTempFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
			}
			mTempFragment = fragment;
		}
	}
}
