/*
 * Shows the user's bookings as a paged pull-to-refresh list, with a slide-down category panel that
 * filters them by order brand type. init builds the fixed category entries and asks MineManager
 * for page 1. getYuyue then either replaces mYuYueList (first load, pull to refresh, filter
 * change) or appends the next page to it (scrolling near the end), and passes the list to
 * YuYueAdapter. pageIndex, isLoading, mTotalCount and orderBrandType are shared by the scroll,
 * refresh and filter handlers and by the request callbacks. YuYueAdapter shows one of four row
 * sections per booking type, and each row can be swiped sideways to reveal a delete button that
 * goes through showConfirmDialog and delete.
 */
package com.calritia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StorageUtil;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.SelectAdapter;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.CarTeam;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.model.YuYueInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles clicks on the back button, the filter toggle and the panel backdrop,
 * item clicks on the category list, and long clicks on the booking list.
 */
public class MyAppointmentActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {

	private ImageButton vBack;
	/**
	 * Category filter list inside the slide-down panel; its name differs only by case from vList,
	 * the booking list.
	 */
	private ListView vlist;
	/**
	 * Category entries from getInfo; index i here is row i of vlist, which onItemClick relies on.
	 */
	private List<TypeInfo> info;
	private ImageButton vSelect;
	private LinearLayout vListLayout;
	private PullToRefreshListView vList;
	private SelectAdapter selectAdapter;
	private YuYueAdapter adapter;
	/**
	 * Bookings currently shown. It stays null until a response reports a total above zero, is
	 * replaced on refresh or filter change, and grows on each appended page.
	 */
	private List<YuYueInfo> mYuYueList;
	/**
	 * Blocks onScroll from starting a second page request while one is pending. It is set on
	 * refresh and in onPreExecute, and cleared in every completion callback of getYuyue.
	 */
	private boolean isLoading = false;
	/**
	 * One-based number of the page most recently requested.
	 */
	private int pageIndex = 1;
	/**
	 * Total reported by the server for the current filter. Paging stops once the adapter holds
	 * this many rows, and dispAnimal uses it to decide whether the empty view comes back.
	 */
	private int mTotalCount;
	private TextView vNodata;
	/**
	 * Filter code sent with every request. The start value 0 matches the first category entry,
	 * which init highlights.
	 */
	private int orderBrandType = 0;

	public MyAppointmentActivity() {
		// BaseActivity receives the layout resource to inflate for this screen.
		super(R.layout.activity_appointment);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vSelect = (ImageButton) findViewById(R.id.rightBtn);
		vListLayout = (LinearLayout) findViewById(R.id.list_layout);
		vlist = (ListView) findViewById(R.id.typeList);
		// vList is the pull-to-refresh booking list and vNodata the text shown in its place when
		// the total is zero.
		vList = (PullToRefreshListView) findViewById(R.id.list);
		vNodata = (TextView) findViewById(R.id.null_content);

	}

	@Override
	protected void setListeners() {
		vSelect.setOnClickListener(this);
		vBack.setOnClickListener(this);
		vListLayout.setOnClickListener(this);
		vlist.setOnItemClickListener(this);

		// A long press on a booking opens the delete confirmation; see onItemLongClick.
		vList.setOnItemLongClickListener(this);
		vList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions reported by the pull-to-refresh list are one ahead of mYuYueList
				// indices, so tapped position 1 reads element 0.
				YuYueInfo data = mYuYueList.get(position - 1);
				if (data != null) {
					// The type code picks the detail screen. "4" and "11" without car teams open
					// car detail or car package by the wedding info id, "9" opens the hotel, "10"
					// opens the steward by book id, and "1"–"3" and "5"–"8" open the brand detail.
					// For other codes such as "0" or "12", or "4" with car teams, a tap opens
					// nothing here.
					String type = mYuYueList.get(position - 1).getOrderBrandType();
					// 婚车租赁
					if ("4".equals(type) && data.getCarTeams() == null) {
						startActivity(new Intent()
								.setClass(MyAppointmentActivity.this,
										WeddingCarDetailActivity.class)
								.putExtra("id", data.getWeddingInfo().getId()));
					}
					// 婚宴酒店
					if ("9".equals(type)) {
						startActivity(new Intent().setClass(
								MyAppointmentActivity.this,
								HotelDetailActivity.class).putExtra("hotelID",
								data.getHotelInfo().getId()));
					}
					// 婚礼管家
					if ("10".equals(type)) {
						startActivity(new Intent().setClass(
								MyAppointmentActivity.this,
								StewardDetailActivity.class).putExtra(
								"stewardID", data.getBookId()));
					}
					// 婚车套餐
					if ("11".equals(type)
							&& data.getCarTeams() == null) {
						startActivity(new Intent()
								.setClass(MyAppointmentActivity.this,
										WeddingCarPackageActivity.class)
								.putExtra("id", data.getWeddingInfo().getId()));
					}
					if ("1".equals(type) || "2".equals(type)
							|| "3".equals(type) || "6".equals(type)
							|| "5".equals(type) || "7".equals(type)
							|| "8".equals(type)) {
						startActivity(new Intent()
								.setClass(MyAppointmentActivity.this,
										CooperationBrandDetailAvtivity.class)
								.putExtra("brand_case_id", data.getBookId())
								.putExtra("brand_type_name", "男装定制"));
					}
				}
			}
		});
		vList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isLoading is raised at once, before onPreExecute runs, so a scroll during the
				// pull cannot start a page load. Passing false makes the response replace the list
				// rather than append to it.
				isLoading = true;
				pageIndex = 1;
				getYuyue(pageIndex, orderBrandType, false);
			}
		});
		vList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reads the adapter created in init, so this listener relies on init having run
				// before any scroll event.
				int newItemCount = adapter.getCount();
				// Shows the no-more-data message only when scrolling has stopped with the last row
				// visible and every reported booking is already loaded.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& newItemCount == mTotalCount) {
					UIUtil.showShortMessage(R.string.no_more_data);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int newItemCount = adapter.getCount();
				// Loads the next page once the visible window comes within five rows of the end.
				// For example, with 22 rows, 15 first visible and 5 visible, 20 > 17 triggers a
				// load. While mTotalCount is still 0, newItemCount < mTotalCount is false, so no
				// paging happens before the first response.
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount) > (totalItemCount - 5)
						&& newItemCount < mTotalCount && !isLoading) {
					// pageIndex is advanced before the request finishes and set back if it fails,
					// so the next scroll asks for the failed page again.
					pageIndex++;
					getYuyue(pageIndex, orderBrandType, true);
				}
			}
		});

	}

	@Override
	protected void init() {
		String path = ConfigManager.getFilePath("config.bin");
		ConfigInfo info = (ConfigInfo) StorageUtil.FileToObject(path);
		// The category entries come from getInfo, not from the config object read just above.
		this.info = getInfo();

		// The SelectAdapter starts empty and is then given the entries. Press position 0
		// highlights "all", which matches the initial orderBrandType of 0.
		selectAdapter = new SelectAdapter(this, null);
		vlist.setAdapter(selectAdapter);
		selectAdapter.setDataSource(this.info);
		selectAdapter.setPressPostion(0);

		// The booking adapter also starts without data; rows appear when the first response
		// arrives.
		adapter = new YuYueAdapter(this, null);
		vList.setAdapter(adapter);
		getYuyue(pageIndex, orderBrandType, false);
	}

	/**
	 * Requests one page for the given filter. With isLoad true the result is appended to
	 * mYuYueList, with false it replaces it. Every outcome ends the pull-to-refresh animation and
	 * clears isLoading.
	 */
	public void getYuyue(int page, int orderBrandType, final boolean isLoad) {
		MineManager.instance().getYuyueInfo(page, orderBrandType,
				new ContentListener<ResultInfo<YuYueInfo>>() {
					@Override
					public void onSuccess(ResultInfo<YuYueInfo> result) {
						// mTotalCount is overwritten on every successful response, appended pages
						// included.
						mTotalCount = result.getTotalCount();
						// A total of zero hides the list and shows vNodata, leaving the previous
						// mYuYueList object as it is.
						if (mTotalCount > 0) {
							if (isLoad) {
								List<YuYueInfo> list = result.getInfoList();
								// Entries already in the list are skipped, using YuYueInfo's
								// equals via contains, so a repeated or overlapping page does not
								// add duplicate rows.
								for (int i = 0; i < list.size(); i++) {
									if (!mYuYueList.contains(list.get(i))) {
										mYuYueList
												.add(mYuYueList.size(), list.get(i));
									}
								}
							} else {
								// Replacing the list drops every previously loaded page, which is
								// what a refresh or a filter change needs.
								mYuYueList = result.getInfoList();
							}
							adapter.setDataSource(mYuYueList);
							vList.setVisibility(View.VISIBLE);
							vNodata.setVisibility(View.GONE);
						} else {
							vList.setVisibility(View.GONE);
							vNodata.setVisibility(View.VISIBLE);
						}
						// Called on every outcome so the pull header closes even when the request
						// did not come from a pull.
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						UIUtil.showShortMessage(errorMsg);
						vList.onRefreshComplete();
						isLoading = false;
						// Only an appending load rolls pageIndex back; a refresh or filter change
						// always restarts at page 1 anyway.
						if (isLoad) pageIndex--;
					}

					@Override
					public void onNetWorkError() {
						// Keeps ContentListener's own network-error handling, then does the same
						// cleanup as onError.
						super.onNetWorkError();
						vList.onRefreshComplete();
						isLoading = false;
						if (isLoad) pageIndex--;
					}
				});
	}

	/**
	 * Deletes the booking with the given id. pos must index mYuYueList at the moment of the call,
	 * because the entry is captured straight away.
	 */
	public void delete(String id, final int pos) {
		final YuYueInfo item = mYuYueList.get(pos);
		// In the shown code only onError changes anything: onSuccess and onPreExecute are empty.
		MineManager.instance().getDelYuYue(id, new ContentListener<String>() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				// 204 表示删除成功
				if ("204".equals(errorCode)) {
					// The entry was captured when the delete started, so it is removed by identity
					// even if a refresh or page load changed mYuYueList since then.
					mYuYueList.remove(item);
					// Re-setting the data source makes the list redraw without the removed row.
					adapter.setDataSource(mYuYueList);
					UIUtil.showShortMessage("删除成功");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// vListLayout's visibility serves as the open or closed state of the panel. Opening
			// makes it visible before the list slides in, and closing hides it only when the
			// slide-out ends.
			if (vListLayout.getVisibility() != View.VISIBLE) {
				vListLayout.setVisibility(View.VISIBLE);
				showAnimal(vlist);
			} else {
				dispAnimal(vlist, vListLayout);
			}
			break;
		case R.id.list_layout:
			// Tapping the dimmed area around the category list closes the panel.
			dispAnimal(vlist, vListLayout);
			break;
		default:
			break;
		}
	}

	public void showAnimal(final View view) {
		view.setVisibility(View.VISIBLE);
		// Slides the view from one of its own heights above (-1.0 relative to self) down to its
		// laid-out place over 350 ms.
		TranslateAnimation slideAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(350);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The empty-state text is hidden while the panel is open so it does not show
				// through below the category list.
				vNodata.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation at the end leaves the view at its laid-out position
				// instead of the filled-after transform.
				view.clearAnimation();
			}
		});
		view.startAnimation(slideAnimation);
	}

	public void dispAnimal(final View view, final View parent) {
		// The view is set to GONE before the slide-up starts, and its parent panel is hidden only
		// when the animation ends.
		view.setVisibility(View.GONE);
		TranslateAnimation slideAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(350);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				parent.setVisibility(View.GONE);
				// Restores the empty-state text that showAnimal hid, but only when the current
				// total is zero or below, which includes before any response.
				if (mTotalCount <= 0) {
					vNodata.setVisibility(View.VISIBLE);
				}
			}
		});
		view.startAnimation(slideAnimation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the chosen row, then parses its code, e.g. position 3 gives "9" and orderBrandType
		// 9. Setting the adapter again makes the list redraw with the new highlight.
		selectAdapter.setPressPostion(position);
		orderBrandType = Integer.valueOf(info.get(position).getValue());
		vlist.setAdapter(selectAdapter);
		dispAnimal(vlist, vListLayout);
		// A filter change restarts at page 1 and replaces the list through isLoad false.
		pageIndex = 1;
		getYuyue(pageIndex, orderBrandType, false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same one-row offset as item clicks. Returning true consumes the long press, so
		// no item click follows it.
		if (mYuYueList != null && mYuYueList.size() > 0) {
			final String bookId = mYuYueList.get(position - 1).getId();
			showConfirmDialog("删除预约", bookId, position - 1);

		}
		return true;
	}

	private void showConfirmDialog(String text, final String bookId,
			final int position) {
		// The dialog width is 90% of WeddingApplication.SCREEN_W, e.g. 1080 px gives 972 px, and
		// its height wraps the content.
		final Dialog dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.item_public_dialog);
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		attributes.width = (int) (WeddingApplication.SCREEN_W * 0.9);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
		TextView vContent = (TextView) dialog
				.findViewById(R.id.dialog_content);
		vContent.setText(text);
		View vOK = dialog.findViewById(R.id.dialog_ok);
		View vCancel = dialog.findViewById(R.id.dialog_cancel);

		vOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is closed first. delete then uses the position captured when the
				// dialog opened, not a fresh lookup.
				dialog.cancel();
				delete(bookId, position);
			}
		});
		vCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the nine fixed filter entries in display order. Each value is the code sent as
	 * orderBrandType, e.g. entry 1 sends 12 and entry 8 sends 4. Codes 6, 7, 8 and 11 appear in
	 * rows but have no entry of their own.
	 */
	public List<TypeInfo> getInfo() {
		List<TypeInfo> listInfo = new ArrayList<TypeInfo>();
		for (int i = 0; i < 9; i++) {
			TypeInfo info = new TypeInfo();
			if (i == 0) {
				info.setName("全部预约");
				info.setValue("0");
			} else if (i == 1) {
				info.setName("一站式预约");
				info.setValue("12");

			} else if (i == 2) {
				info.setName("婚礼管家");
				info.setValue("10");

			} else if (i == 3) {
				info.setName("婚宴酒店");
				info.setValue("9");
			} else if (i == 4) {
				info.setName("婚礼布置");
				info.setValue("1");
			} else if (i == 5) {
				info.setName("婚纱礼服");
				info.setValue("2");
			} else if (i == 6) {
				info.setName("男装定制");
				info.setValue("3");
			} else if (i == 7) {
				info.setName("服务人员");
				info.setValue("5");
			} else if (i == 8) {
				info.setName("婚车租赁");
				info.setValue("4");
			}
			listInfo.add(info);
		}
		return listInfo;
	}

	/**
	 * Binds bookings into item_yuyue rows. initView builds a ViewHolder once per inflated view and
	 * bindView fills it for each booking. A row holds a horizontally scrolling content area with
	 * four sections, hotel, wedding, person and car team, plus an action area with the delete
	 * button.
	 */
	class YuYueAdapter extends EfficientAdapter<YuYueInfo> {
		private Context mContext;

		public YuYueAdapter(Context context, List<YuYueInfo> dataList) {
			super(context, dataList);
			mContext = context;
		}

		@Override
		protected void bindView(View convertView, final YuYueInfo data,
				final int position) {
			// The holder comes from the tag set in initView. Each branch sets the visibility of
			// all four sections because a reused view may still show the section of an earlier
			// booking.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (data != null) {
				holder.btThree.setTag(position);
				final String type = data.getOrderBrandType();
				// Code "0" hides all four sections.
				if ("0".equals(type)) {
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vWeddingLayout.setVisibility(View.GONE);
					holder.vPersonLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
				} else if ("10".equals(type)) {
					holder.vHotelLayout.setVisibility(View.VISIBLE);
					holder.vWeddingLayout.setVisibility(View.GONE);
					holder.vPersonLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
					if (data.getSteInfo() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getSteInfo().getImageUrl(),
								holder.vHotelImg, R.drawable.ic_launcher);
						holder.vHotelName
								.setText(data.getSteInfo().getTitleName());
						holder.vPriceSpace.setText("婚礼管家："
								+ data.getSteInfo().getStewardInfo().getName());
						holder.vTypeArea.setText("管家电话："
								+ data.getSteInfo().getStewardInfo().getPhone());
					}
					holder.vStatusName.setText(data.getStatusName());
					// Status "2" is shown green and "1" in the yuyue color. Any other status
					// leaves whatever color the view already has.
					if ("2".equals(data.getStatus())) {
						holder.vStatusName.setTextColor(getResources().getColor(
								R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.vStatusName.setTextColor(getResources().getColor(
								R.color.yuyue));
					}
					// Only the first ten characters of the booking time are kept, e.g. "yyyy-MM-dd
					// HH:mm" becomes "yyyy-MM-dd"; shorter values are shown whole.
					if (data.getBookTime().length() > 10) {
						holder.vTime.setText(data.getBookTime().substring(0, 10));
					} else {
						holder.vTime.setText(data.getBookTime());
					}
				} else if ("9".equals(type)) {
					holder.vHotelLayout.setVisibility(View.VISIBLE);
					holder.vWeddingLayout.setVisibility(View.GONE);
					holder.vPersonLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
					if (data.getHotelInfo() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getHotelInfo().getImageUrl(),
								holder.vHotelImg, R.drawable.ic_launcher);
						holder.vHotelName
								.setText(data.getHotelInfo().getHotelName());
						// A trailing ".0" is dropped from both prices. For example, min "800.0"
						// and max "1200.5" become "800" and "1200.5" before filling the format
						// together with the table count.
						String format = "￥%s-%s/桌  | 容纳：%s桌";
						String minPrice = data.getHotelInfo().getMinPrice();
						String maxPrice = data.getHotelInfo().getMaxPrice();
						if (minPrice.endsWith(".0")) {
							minPrice = minPrice.substring(0,
									minPrice.length() - 2);
						}
						if (maxPrice.endsWith(".0")) {
							maxPrice = maxPrice.substring(0,
									maxPrice.length() - 2);
						}
						String price_space_str = String.format(format, minPrice,
								maxPrice, data.getHotelInfo().getMaxTable());
						holder.vPriceSpace.setText(price_space_str);
						holder.vTypeArea.setText(data.getHotelInfo().getLevelName()+" "+data.getHotelInfo().getAreaName());
					}
					holder.vStatusName.setText(data.getStatusName());
					if ("2".equals(data.getStatus())) {
						holder.vStatusName.setTextColor(getResources().getColor(
								R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.vStatusName.setTextColor(getResources().getColor(
								R.color.yuyue));
					}
					if (data.getBookTime().length() > 10) {
						holder.vTime.setText(data.getBookTime().substring(0, 10));
					} else {
						holder.vTime.setText(data.getBookTime());
					}
				} else if ("1".equals(type) || "2".equals(type)
						|| "3".equals(type) || "12".equals(type)) {
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vWeddingLayout.setVisibility(View.VISIBLE);
					holder.vPersonLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
					// One-stop bookings ("12") hide the arrow with INVISIBLE, which keeps its
					// space in the layout.
					if ("12".equals(type)) {
						holder.wedding_arrow.setVisibility(View.INVISIBLE);
					} else {
						holder.wedding_arrow.setVisibility(View.VISIBLE);
					}
					if (data.getBrandInfo() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getBrandInfo().getLogo(),
								holder.vWeddingImg, R.drawable.ic_launcher);
						// The main name is cleared and the brand name goes to the second name
						// view; the price is cleared below, since this section also serves car
						// rows that set it.
						holder.vWeddingName.setText("");
						holder.vWeddingName1.setVisibility(View.VISIBLE);
						holder.vWeddingName1.setText(data.getBrandInfo()
								.getBrandName());
					}
					holder.vWeddingStatusName.setText(data.getStatusName());
					if ("2".equals(data.getStatus())) {
						holder.vWeddingStatusName.setTextColor(getResources()
								.getColor(R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.vWeddingStatusName.setTextColor(getResources()
								.getColor(R.color.yuyue));
					}
					if (data.getBookTime().length() > 10) {
						holder.vWeddingTime.setText(data.getBookTime()
								.substring(0, 10));
					} else {
						holder.vWeddingTime.setText(data.getBookTime());
					}
					holder.wedding_price.setText("");
				} else if (("4".equals(type) || "11".equals(type))
						&& data.getCarTeams() == null) {
					// 婚车
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
					holder.vWeddingLayout.setVisibility(View.VISIBLE);
					holder.vPersonLayout.setVisibility(View.GONE);
					if (data.getWeddingInfo() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getWeddingInfo().getImageUrl(),
								holder.vWeddingImg, R.drawable.ic_launcher);
						holder.vWeddingName
								.setText(data.getWeddingInfo().getCarName());
						holder.vWeddingName1.setVisibility(View.GONE);
						String carPrice = data.getWeddingInfo().getPrice();
						// Drops a trailing ".0", e.g. "1999.0" shows as "价格：￥1999".
						if (carPrice.endsWith(".0")) {
							carPrice = carPrice.substring(0,
									carPrice.length() - 2);
						}
						holder.wedding_price
								.setText("价格：￥" + carPrice);
					}
					
					holder.vWeddingStatusName.setText(data.getStatusName());
					if ("2".equals(data.getStatus())) {
						holder.vWeddingStatusName.setTextColor(getResources()
								.getColor(R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.vWeddingStatusName.setTextColor(getResources()
								.getColor(R.color.yuyue));
					}
					if (data.getBookTime().length() > 10) {
						holder.vWeddingTime.setText(data.getBookTime()
								.substring(0, 10));
					} else {
						holder.vWeddingTime.setText(data.getBookTime());
					}
				} else if ("4".equals(type) && data.getCarTeams() != null
						&& data.getCarTeams().size() > 0) {
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vWeddingLayout.setVisibility(View.GONE);
					holder.vPersonLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.VISIBLE);
					// Old car views are removed first, because a reused row would otherwise keep
					// those of its previous booking and add more.
					holder.car_team_content.removeAllViews();
					for (int i = 0; i < data.getCarTeams().size(); i++) {
						holder.car_team_content
								.addView(getCarteamView(mContext,
										data.getCarTeams().get(i)));
					}
					holder.carteam_status_name.setText(data.getStatusName());
					if ("2".equals(data.getStatus())) {
						holder.carteam_status_name.setTextColor(getResources()
								.getColor(R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.carteam_status_name.setTextColor(getResources()
								.getColor(R.color.yuyue));
					}
					if (data.getBookTime().length() > 10) {
						holder.carteam_time.setText(data.getBookTime()
								.substring(0, 10));
					} else {
						holder.carteam_time.setText(data.getBookTime());
					}

				} else {
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vWeddingLayout.setVisibility(View.GONE);
					holder.vCarteam_layout.setVisibility(View.GONE);
					holder.vPersonLayout.setVisibility(View.VISIBLE);
					int width = SystemUtil.dip2px(mContext, 50);
					if ("8".equals(type) || "6".equals(type) || "7".equals(type)
							|| "5".equals(type)) {
						WDImageLoader.getInstance().displayImage(
								data.getBrandInfo().getLogo(),
								holder.vPersonImg, width,
								R.drawable.icons_my_default);
						holder.vPersonName.setText(data.getBrandInfo()
								.getBrandName());
						holder.vPersonArea.setText(data.getBrandInfo()
								.getMessage());
					} else {
						if (data.getWeddingInfo() != null) {
							WDImageLoader.getInstance().displayImage(
									data.getWeddingInfo().getImageUrl(),
									holder.vPersonImg, width,
									R.drawable.icons_my_default);
							holder.vPersonName.setText(data.getWeddingInfo()
									.getCarName());
							holder.vPersonArea.setText(data.getWeddingInfo()
									.getMessage());
						}
					}
					holder.vPersonStatusName.setText(data.getStatusName());
					if ("2".equals(data.getStatus())) {
						holder.vPersonStatusName.setTextColor(getResources()
								.getColor(R.color.green));
					} else if ("1".equals(data.getStatus())) {
						holder.vPersonStatusName.setTextColor(getResources()
								.getColor(R.color.yuyue));
					}
					if (data.getBookTime().length() > 10) {
						holder.vPersonTime.setText(data.getBookTime().substring(
								0, 10));
					} else {
						holder.vPersonTime.setText(data.getBookTime());
					}
				}

				// Swipe-to-reveal handling. On ACTION_DOWN the previously touched row (scrollView)
				// is scrolled shut, then control falls through to the snap logic. The snap closes
				// this row if it is scrolled less than half the action width and opens it fully
				// otherwise; with actionW 200, scrollX 90 closes and 120 opens. DOWN and UP return
				// true, while other actions return false.
				convertView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_DOWN:
							if (scrollView != null) {
								ViewHolder holder = (ViewHolder) scrollView
										.getTag();
								holder.hSView.smoothScrollTo(0, 0);
							}
							// no break, fall through
						case MotionEvent.ACTION_UP:
							ViewHolder holder = (ViewHolder) view.getTag();
							scrollView = view;
							int scrollX = holder.hSView.getScrollX();
							int actionW = holder.action.getWidth();
							if (scrollX < (actionW / 2)) {
								holder.hSView.smoothScrollTo(0, 0);
							} else {
								holder.hSView.smoothScrollTo(actionW, 0);
							}
							return true;
						}
						return false;
					}

				});
				// A reused view is scrolled back so it does not show an open delete action for a
				// different booking.
				if (holder.hSView.getScrollX() != 0) {
					holder.hSView.scrollTo(0, 0);
				}

				holder.content
						.setBackgroundResource(R.drawable.selector_list_item_bg);
				// Same dispatch as the list's item click, but position is already an mYuYueList
				// index here, so no offset is subtracted.
				holder.content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						YuYueInfo data = mYuYueList.get(position);
						if (data != null) {
							String type = mYuYueList.get(position)
									.getOrderBrandType();
							// 婚车租赁
							if ("4".equals(type) && data.getCarTeams() == null) {
								startActivity(new Intent()
										.setClass(MyAppointmentActivity.this,
												WeddingCarDetailActivity.class)
										.putExtra("id",
												data.getWeddingInfo().getId()));
							}
							// 婚宴酒店
							if ("9".equals(type)) {
								startActivity(new Intent().setClass(
										MyAppointmentActivity.this,
										HotelDetailActivity.class).putExtra(
										"hotelID", data.getHotelInfo().getId()));
							}
							// 婚礼管家
							if ("10".equals(type)) {
								startActivity(new Intent().setClass(
										MyAppointmentActivity.this,
										StewardDetailActivity.class).putExtra(
										"stewardID", data.getBookId()));
							}
							// 婚车套餐
							if ("11".equals(type)
									&& data.getCarTeams() == null) {
								startActivity(new Intent()
										.setClass(MyAppointmentActivity.this,
												WeddingCarPackageActivity.class)
										.putExtra("id",
												data.getWeddingInfo().getId()));
							}
							if ("1".equals(type) || "2".equals(type)
									|| "3".equals(type) || "6".equals(type)
									|| "5".equals(type) || "7".equals(type)
									|| "8".equals(type)) {
								startActivity(new Intent()
										.setClass(MyAppointmentActivity.this,
												CooperationBrandDetailAvtivity.class)
										.putExtra("brand_case_id",
												data.getBookId())
										.putExtra("brand_type_name", "男装定制"));
							}
						}
					}
				});

				// The delete button opens the same confirmation dialog as a long press, using the
				// adapter position directly.
				holder.btThree.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mYuYueList != null && mYuYueList.size() > 0) {
							final String bookId = mYuYueList.get(position)
									.getId();
							showConfirmDialog("删除预约", bookId, position);
						}
					}
				});
			}
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_yuyue;
		}

		@Override
		protected void initView(View convertView) {
			// The holder is built only when the view has no tag yet, i.e. once per inflated view.
			if (convertView.getTag() == null) {

				ViewHolder holder = new ViewHolder();
				holder.hSView = (HorizontalScrollView) convertView
						.findViewById(R.id.hsv);
				holder.action = convertView.findViewById(R.id.ll_action);
				holder.btThree = (Button) convertView
						.findViewById(R.id.button3);
				holder.content = convertView
						.findViewById(R.id.ll_content);

				// The content width is set to the screen width, so the action area sits past the
				// right edge until the row scrolls by its width.
				ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = WeddingApplication.SCREEN_W;

				holder.vHotelLayout = (RelativeLayout) convertView
						.findViewById(R.id.hotel_layout);
				holder.vHotelImg = (ImageView) convertView
						.findViewById(R.id.hotel_img);
				holder.vHotelName = (TextView) convertView
						.findViewById(R.id.hotel_name);
				holder.vPriceSpace = (TextView) convertView
						.findViewById(R.id.price_space);
				holder.vTypeArea = (TextView) convertView
						.findViewById(R.id.type_area);
				holder.vStatusName = (TextView) convertView
						.findViewById(R.id.status_name);
				holder.vTime = (TextView) convertView.findViewById(R.id.time);

				holder.vWeddingLayout = (RelativeLayout) convertView
						.findViewById(R.id.wedding_layout);
				holder.vWeddingImg = (ImageView) convertView
						.findViewById(R.id.wedding_img);
				holder.vWeddingName = (TextView) convertView
						.findViewById(R.id.wedding_name);
				holder.vWeddingName1 = (TextView) convertView
						.findViewById(R.id.wedding_name1);
				holder.vWeddingStatusName = (TextView) convertView
						.findViewById(R.id.wedding_status_name);
				holder.vWeddingTime = (TextView) convertView
						.findViewById(R.id.wedding_time);
				holder.wedding_price = (TextView) convertView
						.findViewById(R.id.wedding_price);
				holder.wedding_arrow = (ImageView) convertView
						.findViewById(R.id.wedding_arrow);

				holder.vPersonLayout = (RelativeLayout) convertView
						.findViewById(R.id.person_layout);
				holder.vPersonImg = (ImageView) convertView
						.findViewById(R.id.person_img);
				holder.vPersonName = (TextView) convertView
						.findViewById(R.id.person_name);
				holder.vPersonArea = (TextView) convertView
						.findViewById(R.id.person_space);
				holder.vPersonStatusName = (TextView) convertView
						.findViewById(R.id.person_status_name);
				holder.vPersonTime = (TextView) convertView
						.findViewById(R.id.person_time);
				
				holder.vCarteam_layout = (RelativeLayout) convertView
						.findViewById(R.id.carteam_layout);
				holder.car_team_content = (LinearLayout) convertView
						.findViewById(R.id.car_team_content);
				holder.carteam_status_name = (TextView) convertView
						.findViewById(R.id.carteam_status_name);
				holder.carteam_time = (TextView) convertView
						.findViewById(R.id.carteam_time);

				convertView.setTag(holder);

			}
		}

		/**
		 * Builds one child view per car team and returns null when data is null. The car type
		 * decides both how the price is shown and which screen a tap opens.
		 */
		private View getCarteamView(final Context context, final CarTeam data) {
			View convertView = null;
			if (data != null) {
				convertView = View.inflate(context,
						R.layout.item_yuyue_cartem, null);
				RelativeLayout rl_carteam = (RelativeLayout) convertView
						.findViewById(R.id.rl_carteam);
				ImageView car_img = (ImageView) convertView
						.findViewById(R.id.car_img);
				TextView car_content = (TextView) convertView
						.findViewById(R.id.car_content);
				TextView car_title = (TextView) convertView
						.findViewById(R.id.car_title);
				TextView price_1 = (TextView) convertView
						.findViewById(R.id.price_1);
				TextView price_2 = (TextView) convertView
						.findViewById(R.id.price_2);
				TextView price_3 = (TextView) convertView
						.findViewById(R.id.price_3);

				car_content.setText("规格：" + data.getNorms());
				// Package cars ("婚车套餐") show only the single price; other cars show the unit price
				// and the count "xN".
				if (data.getCarType().equals("婚车套餐")) {
					price_3.setVisibility(View.VISIBLE);
					price_1.setVisibility(View.GONE);
					price_2.setVisibility(View.GONE);
				} else {
					price_3.setVisibility(View.GONE);
					price_1.setVisibility(View.VISIBLE);
					price_2.setVisibility(View.VISIBLE);
				}
				car_title.setText(data.getCarName());
				// The price is trimmed, parsed as a double and cut to an int, e.g. " 1999.9 "
				// shows "¥1999".
				price_1.setText("¥"
						+ (int) Double.parseDouble(data.getPrice().trim()));
				price_2.setText("x" + data.getCarCount());
				price_3.setText("¥"
						+ (int) Double.parseDouble(data.getPrice().trim()));
				WDImageLoader.getInstance().displayImage(data.getImageUrl(),
						car_img, R.drawable.ic_launcher);
				// The "make" extra "appointment" tells the detail or package screen it was opened
				// from a booking.
				rl_carteam.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (data.getCarType().equals("婚车套餐")) {
							startActivity(new Intent()
									.setClass(context,
											WeddingCarPackageActivity.class)
									.putExtra("id", data.getId())
									.putExtra("make", "appointment"));
						} else {
							startActivity(new Intent()
									.setClass(context,
											WeddingCarDetailActivity.class)
									.putExtra("id", data.getId())
									.putExtra("make", "appointment"));
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * One field group per row section, plus the swipe container, the action area, the delete
		 * button and the content view shared by all types.
		 */
		private class ViewHolder {
			HorizontalScrollView hSView;
			View action;
			Button btThree;
			View content;

			RelativeLayout vHotelLayout;
			ImageView vHotelImg;
			TextView vHotelName;
			TextView vPriceSpace;
			TextView vTypeArea;
			TextView vStatusName;
			TextView vTime;

			public RelativeLayout vWeddingLayout;
			ImageView vWeddingImg;
			TextView vWeddingName;
			TextView vWeddingName1;
			TextView vWeddingStatusName;
			TextView vWeddingTime;
			TextView wedding_price;
			ImageView wedding_arrow;

			public RelativeLayout vPersonLayout;
			ImageView vPersonImg;
			TextView vPersonName;
			TextView vPersonArea;
			TextView vPersonStatusName;
			TextView vPersonTime;
			
			public RelativeLayout vCarteam_layout;
			LinearLayout car_team_content;
			TextView carteam_status_name;
			TextView carteam_time;
		}

		/**
		 * Last row view touched, shared across all rows of this adapter so the next ACTION_DOWN
		 * can close it; null until the first touch.
		 */
		private View scrollView;
	}
}
