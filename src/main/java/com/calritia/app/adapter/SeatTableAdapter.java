/*
 * Lists seating tables as rows that swipe sideways to reveal a delete action, and handles editing
 * and deleting them. getView binds each SeatTableInfo, highlights the current search key inside
 * the guest names, and wires the touch, click and long-click handlers; view1 remembers the last
 * touched row so the next press can close it. Editing fills the shared nameList through
 * getPeopNames and then starts WeddingAddSeatsTableActivity for a result. Deleting calls the
 * remote service through delete and updates the list when the reply arrives. performFilter builds
 * search results that callers can pass back through setDataSource.
 */
package com.calritia.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class SeatTableAdapter extends BaseAdapter {
	/**
	 * Backs every position lookup; setDataSource replaces it and a successful delete edits it in
	 * place.
	 */
	private List<SeatTableInfo> dataList;
	private List<SeatTableInfo> searchList = new ArrayList<SeatTableInfo>();
	private Context context;
	/**
	 * Row last touched by the swipe handler, kept so that a new press can scroll that row back
	 * shut.
	 */
	private View view1;
	/**
	 * Guest names of the row being edited; getPeopNames clears and refills it before each launch
	 * of the edit screen.
	 */
	private List<String> nameList;
	/**
	 * One dialog reused by every showTipDialog call.
	 */
	Dialog alertDialog;

	public SeatTableAdapter(Context mContext, List<SeatTableInfo> list) {
		this.context = mContext;
		this.dataList = list;
		nameList = new ArrayList<String>();
		alertDialog = new AlertDialog.Builder(context).create();
	}

	/**
	 * Keeps the given list itself, without copying it, and redraws the rows.
	 */
	public void setDataSource(List<SeatTableInfo> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup parent) {
		final ViewHolder holder;
		if (convert == null) {
			convert = LayoutInflater.from(context).inflate(
					R.layout.item_seat_table, null);
			holder = new ViewHolder();
			holder.table_name = (TextView) convert
					.findViewById(R.id.table_name);
			holder.table_people_num = (TextView) convert
					.findViewById(R.id.table_people_num);
			holder.table_people = (TextView) convert
					.findViewById(R.id.table_people);
			holder.hSView = (HorizontalScrollView) convert.findViewById(R.id.hsv);
			holder.action = convert.findViewById(R.id.ll_action);
			holder.btThree = (Button) convert.findViewById(R.id.button3);
			holder.content = convert.findViewById(R.id.ll_content);
			// The content is set to the full screen width, so the action area lies past the screen
			// edge and is reached only by scrolling the row sideways.
			ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = WeddingApplication.SCREEN_W;
			
			convert.setTag(holder);
		} else {
			holder = (ViewHolder) convert.getTag();
		}
		holder.btThree.setTag(position);
		
		// The names view is hidden when the name text is empty and shown otherwise, because a
		// recycled row may carry the other state.
		if (dataList.get(position).getPeopleArray().length() == 0) {
			holder.table_people.setVisibility(View.GONE);
		}else {
			holder.table_people.setVisibility(View.VISIBLE);
		}
		holder.table_name.setText(dataList.get(position).getTableName());
		if (dataList.get(position).getNumPeople().isEmpty()) {
			holder.table_people_num.setText("");
		} else {
			// Counts above 9 are drawn in main_color and the rest in second_black: "10" shows as
			// "10人" highlighted and "8" as "8人" in the plain color. A count that is not an integer
			// makes parseInt throw.
			if (Integer.parseInt(dataList.get(position).getNumPeople()) > 9) {
				holder.table_people_num.setText(new StringBuilder(
						dataList.get(position).getNumPeople()).append("人"));
								holder.table_people_num.setTextColor(context.getResources()
								.getColor(R.color.main_color));
			} else {
				holder.table_people_num.setTextColor(context.getResources()
						.getColor(R.color.second_black));
				holder.table_people_num.setText(new StringBuilder(
						dataList.get(position).getNumPeople()).append("人"));
			}
		}

		String renmingString = dataList.get(position).getPeopleArray();
		if (null != renmingString) {
			// Each literal occurrence of the key gets a colored background and black text;
			// Pattern.quote keeps a character such as "." in the key from acting as regex syntax.
			if (null != dataList.get(position).getKeyString()) {
				SpannableString s = new SpannableString(renmingString);
				Pattern p = Pattern.compile(Pattern.quote(dataList.get(position)
						.getKeyString()));
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new BackgroundColorSpan(
							Color.parseColor("#EA508F")), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				}
				holder.table_people.setText(s);
			} else {
				holder.table_people.setText(renmingString);
			}

		}
        //设置滑动效果
		convert.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean resultBoolean = false;
				// The down case has no break, so after closing the previously touched row it also
				// runs the up case, which snaps this row.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (view1 != null ) {
						ViewHolder holder2 = (ViewHolder) view1.getTag();
						holder2.hSView.smoothScrollTo(0, 0);
					}
				case MotionEvent.ACTION_UP:
					ViewHolder holder1 = (ViewHolder) v.getTag();
					view1 = v;
					int scrollX = holder1.hSView.getScrollX();
					int actionW = holder1.action.getWidth();// 获得action的宽度。
					// Snaps to the nearer end: with an action area 200 pixels wide, a scroll of 90
					// closes the row and a scroll of 120 opens it to 200.
					if (scrollX < actionW / 2) {
						holder1.hSView.smoothScrollTo(0, 0);
					} else {
						holder1.hSView.smoothScrollTo(actionW, 0);
					}
					resultBoolean = true;
					break;
				default:
					break;
				}
				return resultBoolean;
			}
		});
		// A recycled row may still be scrolled open from its earlier item, so it is closed again
		// without animation.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		holder.content.setBackgroundResource(R.color.white);
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nameList has to be filled before it is put into the intent.
				getPeopNames(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The edit screen gets the whole table list, the tapped position under "aa", and
				// request code 2 for its result.
				bundle.putSerializable("seatDedailList",
						(Serializable) dataList);
				intent.putStringArrayListExtra("nameList",
						(ArrayList<String>) nameList);
				intent.putExtra("aa", position);
				intent.setClass(context, WeddingAddSeatsTableActivity.class);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 2);
				((Activity) context).overridePendingTransition(
						R.anim.activity_down_open, 0);
			}
		});
		holder.btThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A table named "主桌" is not deleted; a message is shown instead.
				if (dataList.get(position).getTableName().equals("主桌")) {
					UIUtil.showShortMessage(context, "主桌不能删除");
				}else {
					delete(position);
				}
				
			}
		});
		holder.content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showTipDialog(position);
				return true;
			}
		});
		return convert;
	}

	class ViewHolder {
		TextView table_name;
		TextView table_people_num;
		TextView table_people;
		HorizontalScrollView hSView;
		View action;
		Button btThree;
		ImageView vImg;
		View content;
	}

	/**
	 * Returns copies of the items whose name text contains the constraint, each carrying it as the
	 * key for highlighting, so "Ann" matches "Ann Bob". A null or empty constraint returns an
	 * empty list and instead clears the key on every item of the given list.
	 */
	public List<SeatTableInfo> performFilter(CharSequence constraint,
			List<SeatTableInfo> list) {
		List<SeatTableInfo> mList = new ArrayList<SeatTableInfo>();

		if (constraint == null || constraint.length() == 0) {
			for (SeatTableInfo p : list) {
				p.setKeyString("");
			}
		} else {
			SeatTableInfo p;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPeopleArray()
						.contains(constraint.toString())) {
					p = new SeatTableInfo();
					p.setId(list.get(i).getId());
					p.setKeyString(constraint.toString());
					p.setNumPeople(list.get(i).getNumPeople());
					p.setPeopleArray(list.get(i).getPeopleArray());
					p.setTableName(list.get(i).getTableName());
					mList.add(p);
				}
			}
		}
		return mList;
	}

	private void getPeopNames(int postion) {
		nameList.clear();
		SeatTableInfo seatTableInfo = dataList.get(postion);

		// Names are split on single spaces, so "Ann Bob" gives two entries and an empty string
		// gives one empty entry.
		String[] ss = seatTableInfo.getPeopleArray().split(" ");
		for (int i = 0; i < ss.length; i++) {
			nameList.add(ss[i]);
		}

	}
    private void delete(final int position) {
    	Map<String, String> params = new HashMap<String, String>();
		final SeatTableInfo item = dataList.get(position);
		params.put("id", item.getId() + "");
		WeddingToolsManager.instance().deleteWeddingSeatDeatil(params,
				new ContentListener<String>() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(String result) {
						
					}

					@Override
					public void onError(String errorCode, String errorMessage) {
						// A successful delete arrives here as code 204, since onSuccess does
						// nothing; any other code shows the network error message and keeps the
						// item.
						if (errorCode.equals("204")) {
							UIUtil.showShortMessage(context, "删除成功");
							// The table was fixed when the request started, so it is removed by
							// identity even if the list changed before the reply.
							dataList.remove(item);
							setDataSource(dataList);
						} else {
							UIUtil.showShortMessage(context, "网络异常");
						}
					}
				});
	}

	public void showTipDialog(final int pos) {
		// The dialog is shown first, and then its window content is replaced by a fresh inflation
		// of the operation layout on each call.
		alertDialog.show();
		View view = View.inflate(context, R.layout.view_operation_dialog, null);
		alertDialog.getWindow().setContentView(view);
		TextView edit = (TextView) view.findViewById(R.id.edit);
		TextView delete = (TextView) view.findViewById(R.id.delete);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dataList.get(pos).getTableName().equals("主桌")) {
					UIUtil.showShortMessage(context, "主桌不能删除");
				}else {
					// The dialog closes only when a delete is actually started; for the main table
					// it stays open.
					alertDialog.dismiss();
					delete(pos);
				}
			}

		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPeopNames(pos);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("seatDedailList",
						(Serializable) dataList);
				intent.putStringArrayListExtra("nameList",
						(ArrayList<String>) nameList);
				intent.putExtra("aa", pos);
				intent.setClass(context, WeddingAddSeatsTableActivity.class);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 2);
				((Activity) context).overridePendingTransition(
						R.anim.activity_down_open, 0);
				alertDialog.dismiss();
			}
		});

	}
}
