/*
 * Base screen for subclasses: it loads the layout passed to its constructor, runs three setup
 * hooks in a fixed order, registers itself with the application, and reports resume and pause to
 * the Umeng analytics agent. It replaces the default screen transitions with slide animations and
 * offers variants that skip them. When mCanFinsh is true, it watches each touch gesture and closes
 * the screen on a long or quick rightward horizontal swipe instead of passing the release on to
 * its views.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 处理滑动退出的重要参数
	 */
	private static final int OFFSET = 100;
	/**
	 * 滑动时灵敏值的衡量，必须达到这个值才触发退出，否则不触发
	 */
	private static final int SLIDE_DIS = 150;
	/**
	 * 滑动的速度，若达到这个速度值也会触发退出，否则不触发
	 */
	private static final int SLIDE_SPEED = 8000;
	
	//手指上下滑动
	private float mDownX = 0.0f;
	private float mUpX= 0.0f;
	private float mDownY = 0.0f;
	private float mUpY= 0.0f;
	private long mStartTime = 0;
	
	/**
	 * 速度放大倍数
	 */
	private static final int SCALE = 10000;
	/**
	 * 全局的context
	 */
	public Context mContext;

	private final int mLayoutResId;

	/**
	 * The cast is unchecked, so the caller's expected type decides T. Asking for the wrong type
	 * fails with a ClassCastException at the caller's assignment, not here.
	 */
	protected final <T extends View> T findView(int id) {
		return (T) super.findViewById(id);
	}

    //是否可以返回
    protected boolean mCanFinsh = false;

    public boolean ismCanFinsh() {
        return mCanFinsh;
    }

    public void setmCanFinsh(boolean mCanFinsh) {
        this.mCanFinsh = mCanFinsh;
    }

    public BaseActivity(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A zero layout id skips setContentView and all three hooks, so a subclass that passes 0
		// must build its own views. Otherwise findViews runs before init and setListeners, so both
		// of those can use the fields it fills.
		if (mLayoutResId != 0) {
			setContentView(mLayoutResId);
			findViews();
			init();
			setListeners();
		}
		((WeddingApplication)getApplication()).addActivity(this);

	}

	protected abstract void findViews();

	protected abstract void init();

	protected abstract void setListeners();

	/**
	 * 无网络提示
	 */
	protected void yohoNoNetDialogShow() {
		Toast.makeText(getApplicationContext(), R.string.network_error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityNoAnim(Intent intent) {

		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityForResultNoAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
	}

	/**
	 * Calls the superclass finish directly, which skips the slide-out animation added by the
	 * finish override below.
	 */
	public void noAnimFinish() {
		super.finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	boolean ret = true;	
    	// An IllegalArgumentException thrown while dispatching is swallowed, and the method then
    	// returns whatever ret holds at that point.
    	try {
            if (!mCanFinsh) {
                ret = super.dispatchTouchEvent(event);
            } else {
            	switch(event.getAction()){
	            	//获得按下座标位置
	            	case MotionEvent.ACTION_DOWN:
		            	mDownX = event.getX(0);
		            	mDownY = event.getY(0);
		            	mStartTime = System.currentTimeMillis();
		            	return super.dispatchTouchEvent(event); 
	            	case MotionEvent.ACTION_MOVE:
	            		
	            		break;
	            	case MotionEvent.ACTION_UP:
	            		//如果不允许返回立刻退出循环
	            		if(!mCanFinsh){
	            			return super.dispatchTouchEvent(event); 
	            		}
	            		//获得离开座标位置
	            		mUpX = event.getX(0);
	            		mUpY = event.getY(0);
	            		long time = System.currentTimeMillis() - mStartTime;
	            		
	            		// The offsets are signed, and a positive X offset means the finger moved
	            		// right. Only rightward movement can pass the checks below, because they
	            		// compare XOffset itself rather than its absolute value.
	            		int XOffset = (int) (mUpX - mDownX);
	            		int YOffset = (int) (mUpY - mDownY);
	            		
                        //水平方向偏差大于垂直方向
	            		if (Math.abs(XOffset) > Math.abs(YOffset)) {
	            			float speed = 0;
	            			if (time > 0) {
	            				// Speed is pixels per millisecond, scaled by SCALE. For example,
	            				// 120 px in 100 ms gives 1.2, so iSpeed is 12000, which is above
	            				// SLIDE_SPEED, and the screen closes even though 120 is under
	            				// SLIDE_DIS. A time of zero leaves speed at 0, so only distance
	            				// can trigger the close.
	            				speed = (float) XOffset / (float) time;
	            			}
	            			int iSpeed = (int) (speed * SCALE);
		            		
	            			//偏差超过SLIDE_DIS || 偏差速度超过SLIDE_SPEED
		            		if(XOffset > SLIDE_DIS || iSpeed > SLIDE_SPEED){
		            			finish();
		            			// The release is not passed on, so views under the finger never
		            			// get this ACTION_UP, and ret is still true here.
		            			return ret;
		            		} 
                        }
		        		//水平和垂直方向偏差都小于OFFSET
		        		if(Math.abs(YOffset) < OFFSET && Math.abs(XOffset) < OFFSET){
		        			return super.dispatchTouchEvent(event); 
		        		}
	            		break;
            	}
            	ret = super.dispatchTouchEvent(event);
            }
    	} catch(IllegalArgumentException ex) {
    		
    	}
        return ret;
    }

}
