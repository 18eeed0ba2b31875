/*
 * Binds a list of message items into swipeable rows. Each row is a horizontal scroll view holding
 * a content area stretched to the given screen width, followed by an action area with a delete
 * button. getView fills the icon, title colour, text, date and unread marker from the item. It
 * also wires a tap that requests the detail, marks the item read and opens one of two screens, and
 * installs a touch handler that snaps the row open or shut. The shared field view remembers the
 * last touched row so the next touch can close it. The delete button carries its row position as a
 * tag, which onClick turns back into an item for delete.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.MessageInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.MyMessageDetailActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.utils.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter implements OnClickListener {
	private List<MessageInfo> list;
	private Context mContext;
	/**
	 * Last row view touched, shared by all rows; the next ACTION_DOWN reads it to scroll that row
	 * closed.
	 */
	private View view;
	/**
	 * Pixel width given to each row's content area, so the content alone fills the screen and the
	 * action area starts off screen to its right.
	 */
	private int mScreentWidth;

	public MessageAdapter(Context mContext, int screentWidth,
			List<MessageInfo> list) {
		this.mContext = mContext;
		this.mScreentWidth = screentWidth;
		this.list = list;
	}

	/**
	 * Keeps the given list object itself rather than a copy, so removals made in delete also
	 * change the caller's list.
	 */
	public void setData(List<MessageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mymessage, parent, false);
			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.btThree = (Button) convertView.findViewById(R.id.button3);
			holder.content = convertView.findViewById(R.id.ll_content);
			// Widening the existing layout params before the first layout makes the content
			// exactly one screen wide inside the scroll view.
			LayoutParams lp = holder.content.getLayoutParams();
			lp.width = mScreentWidth;
			holder.message_img = (ImageView) convertView
					.findViewById(R.id.message_img);
			holder.message_content = (TextView) convertView
					.findViewById(R.id.message_content);
			holder.message_title = (TextView) convertView
					.findViewById(R.id.message_title);
			holder.message_date = (TextView) convertView
					.findViewById(R.id.message_date);
			holder.iv_tip = (ImageView)convertView.findViewById(R.id.iv_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind because recycled rows move between positions; onClick reads
		// it to find the row to delete.
		holder.btThree.setTag(position);
		final MessageInfo data = list.get(position);
		// Only the three listed type strings set the icon, title text and colour; any other type
		// keeps whatever the recycled row showed before.
		if (data.getType().equals("婚礼通知")) {
			holder.message_img
					.setImageResource(R.drawable.icon_hunlitongzhi);
			holder.message_title.setText(data.getType());
			holder.message_title.setTextColor(Color.parseColor("#4A90E2"));
		} else if (data.getType().equals("优惠活动")) {
			holder.message_img
					.setImageResource(R.drawable.icon_youhuihuodong);
			holder.message_title.setTextColor(Color.parseColor("#F0465B"));
			holder.message_title.setText(data.getType());
		} else if (data.getType().equals("系统通知")) {
			holder.message_img
					.setImageResource(R.drawable.icon_xitongtongzhi);
			holder.message_title.setTextColor(Color.parseColor("#EA508E"));
			holder.message_title.setText(data.getType());
		}
		// The literal text "null" blanks this line; any other content makes it show the item's
		// title.
		if (data.getContent().equals("null")) {
			holder.message_content.setText("");
		} else {
			holder.message_content.setText(data.getTitle());
		}

		holder.message_date.setText(data.getDate());
		if (data.isRead()) {
			holder.iv_tip.setVisibility(View.GONE);
		} else {
			holder.iv_tip.setVisibility(View.VISIBLE);
		}
		// The listener is rebuilt on each bind so it captures this row's data and position. A tap
		// first sends the detail request and then marks the item read in the list. The first type
		// then opens the detail screen with URL and phone extras, and every other type opens the
		// web view titled with its type.
		holder.content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetail(data.getId());
				list.get(position).setRead(true);
				if (data.getType().equals("婚礼通知")) {
					mContext.startActivity(new Intent()
							.setClass(mContext, MyMessageDetailActivity.class)
							.putExtra("mark_order", "mark_order")
							.putExtra("url", list.get(position).getUrl())
							.putExtra("stewardPhone",
									list.get(position).getPhone()));
				} else {
					mContext.startActivity(new Intent()
					.setClass(mContext, WebViewActivity.class)
					.putExtra("title", list.get(position).getType())
					.putExtra("url", list.get(position).getUrl()));
				}
			}
		});
		// On ACTION_DOWN the previously touched row is closed, then control falls into the
		// ACTION_UP settle step for this row; returning true consumes both events.
		convertView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (view != null) {
						ViewHolder holders = (ViewHolder) view.getTag();
						holders.hSView.smoothScrollTo(0, 0);
					}
					// continues into the settle step below
				case MotionEvent.ACTION_UP:
					ViewHolder vh = (ViewHolder) v.getTag();
					view = v;
					
					int scrollX = vh.hSView.getScrollX();
					int actionW = vh.action.getWidth();
					// Snaps by half the action width: with an action width of 200, a scroll of 120
					// opens fully to 200 and a scroll of 80 closes to 0.
					if (scrollX < actionW / 2) {
						vh.hSView.smoothScrollTo(0, 0);
					} else {
						vh.hSView.smoothScrollTo(actionW, 0);
					}
					return true;
				default:
					break;
				}
				return false;
			}
		});
		// A recycled view may still be swiped open from its old position, so it is reset at once
		// without animation.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		holder.content
				.setBackgroundResource(R.drawable.selector_list_item_bg);
		holder.btThree.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag that getView sets on the delete button.
		int postion = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.button3:
			delete(postion);
			break;
		}

	}

	/**
	 * Sends the item's id; the item is looked up before the request so the callback removes that
	 * same object.
	 */
	private void delete(final int postion) {
		Map<String, String> params = new HashMap<String, String>();
		final MessageInfo item = list.get(postion);
		params.put("id", item.getId());
		WeddingToolsManager.instance().deleteMessageInfo(params,
				new ContentListener<String>() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onSuccess(String result) {

					}

					@Override
					public void onError(String error, String errStr) {
						// A delete counts as done only when onError receives "204"; onSuccess does
						// nothing.
						if (error.equals("204")) {
							UIUtil.showShortMessage(mContext, "删除成功");
							// Removes the item captured at click time, so later list changes do
							// not shift which item is removed.
							list.remove(item);
							notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Sends the message id for its detail; all three callbacks are empty, so nothing from the
	 * reply reaches the list.
	 */
	private void getDetail(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		WeddingToolsManager.instance().getMessageInfoDetail(params,
				new ContentListener<JSONObject>() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onSuccess(JSONObject result) {

					}

					@Override
					public void onError(String error, String errStr) {

					}
				});
	}

	/**
	 * Per-row view references stored in the row's tag, so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		public HorizontalScrollView hSView;
		public View action;
		public Button btThree;
		public View content;
		public ImageView message_img, iv_tip;
		public TextView message_title, message_content, message_date;
	}

}
