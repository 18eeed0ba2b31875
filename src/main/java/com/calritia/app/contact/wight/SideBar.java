/*
 * Draws the 26 letters plus # evenly down its height and turns touches into letter picks. A press
 * or move onto a new slot highlights it, shades the background, shows it in the optional overlay
 * and tells the listener. Lifting or cancelling clears the highlight and hides the overlay.
 * mChoose holds the picked index, or -1 for none, and is shared by the touch handler and the draw
 * pass.
 */
package com.calritia.app.contact.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 索引条：按住或滑动时报告手指下的字母，并在 setTextView 给的浮层里显示它
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each entry gets an equal slot; a 540 px tall view with 27 entries gives 20 px per slot.
		float singleHeight = (float) height / LETTERS.length;
		// Letters are 80% of a slot but no larger than 12 sp, so a tall bar does not draw
		// oversized letters.
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#E8456B") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter i is drawn inside that slot.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Maps the touch height onto the same slots. For example y = 105 in a 540 px view gives
		// 105 / 540 × 27 = 5.25, so index 5, letter F.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundColor(0x22000000);
		// Only a change of slot fires the listener, so sliding within one letter does not repeat
		// the callback. Touches above or below the view fall outside 0 to 26 and are ignored.
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true claims the gesture, so later moves and the final up reach this view.
		return true;
	}
}
