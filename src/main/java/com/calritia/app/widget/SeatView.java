/*
 * Builds one swipeable row for a seat table taken from a shared list at a given index. The row
 * shows the table name, a head count, and the seated names, with the first match of the entry's
 * key string highlighted. Dragging the horizontal scroller snaps it either closed or open, which
 * exposes a delete button. Tapping the content opens the table editor for a result. The delete
 * button sends a server request, and a confirmed delete is passed to an OnDeleteListener.
 */
package com.calritia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.SeatTableInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.WeddingAddSeatsTableActivity;
import com.calritia.app.utils.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatView extends LinearLayout {
	/**
	 * The shared list this row reads from. position indexes into it, and the whole list is handed
	 * to the editor screen on a tap.
	 */
	List<SeatTableInfo> seatTableInfo = new ArrayList<SeatTableInfo>();
	/**
	 * Scratch list that getPeopNames clears and refills before each editor launch.
	 */
	private List<String> nameList = new ArrayList<String>();
	private View view;
	HorizontalScrollView hSView;
	View convert;
	TextView table_name;
	TextView table_people, table_people_num;
	View action;
	Button btThree;
	View content;
	OnDeleteListener listener;
	Context context;
	int position;
	ImageView vImg;

	public SeatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates and binds the row; the two layout constructors leave the view
	 * with no children.
	 */
	public SeatView(Context context, List<SeatTableInfo> s, int pos) {
		super(context);
		seatTableInfo = s;
		this.context = context;
		position = pos;
		initView();
		initData();
	}

	public void setOnDeleteListener(OnDeleteListener l) {
		listener = l;
	}

	private void initView() {
		convert = LayoutInflater.from(context).inflate(R.layout.item_seat_table, null);

		table_name = (TextView) convert.findViewById(R.id.table_name);
		table_people_num = (TextView) convert.findViewById(R.id.table_people_num);
		table_people = (TextView) convert.findViewById(R.id.table_people);
		hSView = (HorizontalScrollView) convert.findViewById(R.id.hsv);
		action = convert.findViewById(R.id.ll_action);
		btThree = (Button) convert.findViewById(R.id.button3);
		content = convert.findViewById(R.id.ll_content);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		// The content is as wide as the screen so the action area starts off-screen to the right.
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.width = WeddingApplication.SCREEN_W;
		btThree.setTag(position);

		// A null or empty people list hides the names line.
		if (seatTableInfo.get(position).getPeopleArray() == null
				|| seatTableInfo.get(position).getPeopleArray().length() == 0) {
			table_people.setVisibility(View.GONE);
		} else {
			table_people.setVisibility(View.VISIBLE);
		}
		table_name.setText(seatTableInfo.get(position).getTableName());
		if (seatTableInfo.get(position).getNumPeople().isEmpty()) {
			table_people_num.setText("");
		} else {
			table_people_num.setText(seatTableInfo.get(position).getNumPeople() + "人");
		}
		// Only the first occurrence of the key is marked. For names "A B C" and key "B", indexOf
		// gives 2 and the spans cover 2 to 3, drawn black on the pink background.
		String renmingString = seatTableInfo.get(position).getPeopleArray();
		if (renmingString != null) {
			if (seatTableInfo.get(position).getKeyString() != null) {
				if (renmingString.contains(seatTableInfo.get(position).getKeyString())) {
					int bstart = renmingString.indexOf(seatTableInfo.get(position).getKeyString());
					int bend = bstart + seatTableInfo.get(position).getKeyString().length();
					SpannableStringBuilder style = new SpannableStringBuilder(renmingString);
					style.setSpan(new BackgroundColorSpan(Color.parseColor("#EA508F")), bstart, bend,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.BLACK), bstart, bend,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					table_people.setText(style);
				} else {
					table_people.setText(renmingString);
				}
			} else {
				table_people.setText(renmingString);
			}
		}

		// On release the scroller snaps by half the action width. With a 200-pixel action area, a
		// scroll of 120 opens it fully to 200, and a scroll of 80 closes it to 0. A touch-down
		// first asks for a scroll back to 0 and then runs the same snap check. Both cases consume
		// the event, and other actions are passed on.
		convert.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hSView.smoothScrollTo(0, 0);
				case MotionEvent.ACTION_UP:
					int scrollX = hSView.getScrollX();
					int actionW = action.getWidth();
					if (scrollX < actionW / 2) {
						hSView.smoothScrollTo(0, 0);
					} else {
						hSView.smoothScrollTo(actionW, 0);
					}
					return true;
				}
				return false;
			}
		});
		// Puts a scrolled row back at 0 immediately so it starts with the action area hidden.
		if (hSView.getScrollX() != 0) {
			hSView.scrollTo(0, 0);
		}
		content.setBackgroundResource(R.color.white);
		// The editor receives the whole list, the split names, and the index under "aa". Request
		// code 2 lets the hosting Activity match the result. The context must be an Activity for
		// the casts to succeed.
		content.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getPeopNames(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("seatDedailList", (Serializable) seatTableInfo);
				intent.putStringArrayListExtra("nameList", (ArrayList<String>) nameList);
				intent.putExtra("aa", position);
				intent.setClass(context, WeddingAddSeatsTableActivity.class);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 2);
				((Activity) context).overridePendingTransition(R.anim.activity_down_open, 0);
			}
		});

		btThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A table named "主桌" is refused with a message and is never sent to the server.
				if (seatTableInfo.get(position).getTableName().equals("主桌")) {
					UIUtil.showShortMessage(context, "主桌不能删除");
				} else {
					delete(position);
				}
			}
		});
		addView(convert);
	}

	private void initData() {
	}

	/**
	 * Splits on single spaces, so "A B" yields two names and consecutive spaces give empty
	 * entries. The people string must be non-null here.
	 */
	private void getPeopNames(int position) {
		nameList.clear();
		SeatTableInfo tableInfo = seatTableInfo.get(position);
		String[] name = tableInfo.getPeopleArray().split(" ");
		for (int i = 0; i < name.length; i++) {
			nameList.add(name[i]);
		}
	}

	/**
	 * Receives a confirmed delete with the row view and its index; removing the entry from the
	 * list is left to the implementer.
	 */
	public interface OnDeleteListener {
		public void onDeleteItem(View view, int position);
	}

	/**
	 * Sends the entry's id as a string. Success and failure both arrive through onError, and
	 * onSuccess does nothing.
	 */
	private void delete(final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", seatTableInfo.get(position).getId() + "");

		WeddingToolsManager.instance().deleteWeddingSeatDeatil(params, new ContentListener<String>() {

			@Override
			public void onSuccess(String t) {
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onError(String errType, String errMsg) {
				// the server answers a successful delete with code 204
				if (errType.equals("204")) {
					UIUtil.showShortMessage(context, "删除成功");

					if (listener != null) {
						// The listener field is read only when the answer arrives, so a listener
						// set after the request was sent still gets the callback.
						listener.onDeleteItem(convert, position);
					}
				} else {
					UIUtil.showShortMessage(context, "网络异常");
				}
			}

		});
	}
}
