/*
 * Wedding car screen with two tabs sharing one container. The car list is added at start, and the
 * radio group switches to the meal packages or back. A switch hides the current fragment and shows
 * the other, so each keeps its state.
 */
package com.calritia.app.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.calritia.app.R;

/**
 * 婚车：左侧页签为婚车列表（CarFragment），右侧为婚车套餐（MealFragment）
 */
public class CarsActivity extends BaseActivity {
	/**
	 * The fragment now visible; switchFragment hides it before showing the next one.
	 */
	private Fragment mTempFragment;
	private Fragment mCarFragment, mMealFragment;
	private RadioGroup vLin;
	private ImageButton vBack;

	public CarsActivity() {
		super(R.layout.activity_cars);
	}

	@Override
	protected void findViews() {
		// Only the car fragment is added up front; the meal fragment is added on its first
		// selection.
		mCarFragment = CarFragment.newInstance();
		mMealFragment = MealFragment.newInstance();
		mTempFragment = mCarFragment;
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, mCarFragment).commit();

		vLin = (RadioGroup) findViewById(R.id.lin);
		vBack = (ImageButton) findViewById(R.id.leftBtn);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vLin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than R.id.right selects the car list.
				switchFragment(checkedId == R.id.right ? mMealFragment : mCarFragment);
			}
		});
	}

	/**
	 * 隐藏当前页签并显示（首次则添加）目标页签，两个页签各自保留列表状态
	 */
	private void switchFragment(Fragment fragment) {
		// Picking the tab already shown does nothing. isAdded then chooses between add and show,
		// so a fragment is added only once.
		if (fragment != mTempFragment) {
			if (!fragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.hide(mTempFragment).add(R.id.content, fragment).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.hide(mTempFragment).show(fragment).commit();
			}
			mTempFragment = fragment;
		}
	}
}
