/*
 * Shows the signed-in user's saved favourites in a pull-to-refresh list and lets them filter by
 * kind, open an item, or delete one with a long press. init builds the type filter panel and
 * requests page 1 through getCollectInfo, which fills mCollectList and the CollectAdapter. The
 * refresh, scroll and filter listeners all call getCollectInfo again; they share pageIndex,
 * favoriteType and isLoading to decide which page to fetch and whether to append or replace. A
 * long press opens showConfirmDialog, which calls delete, and delete removes the row once the
 * server answers. showAnimal and dispAnimal slide the filter panel in and out over the list.
 */
package com.calritia.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StorageUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.SelectAdapter;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.CollectInfo;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener {

	/**
	 * Title-bar back button; onClick finishes the activity.
	 */
	private ImageButton vBack;
	/**
	 * Title-bar button that opens or closes the type filter panel.
	 */
	private ImageButton vSelect;
	/**
	 * Pull-to-refresh list that holds the collected items; its row positions include a header row,
	 * so item lookups subtract one.
	 */
	private PullToRefreshListView vList;
	/**
	 * Type filter list inside vListLayout, backed by selectAdapter and filled from getInfo.
	 */
	private ListView vlist;
	private CollectAdapter adapter;
	private TextView vNodata;

	/**
	 * Container of the filter panel; tapping its area outside the list closes the panel.
	 */
	private LinearLayout vListLayout;
	private SelectAdapter selectAdapter;
	/**
	 * Filter entries from getInfo; a row position in vlist indexes straight into this list.
	 */
	private List<TypeInfo> info;

	/**
	 * Type value and name pairs from the cached config, used to name the brand type passed to the
	 * detail screen; it stays empty when no config is stored.
	 */
	private List<TypeInfo> brandTypes = new ArrayList<TypeInfo>();
	
	/**
	 * True while a page request is in flight, so scrolling does not start a second load; it is set
	 * on refresh and in onPreExecute, and cleared on success, error and network error.
	 */
	private boolean isLoading = false;
	/**
	 * 1-based page number of the last page requested; it is reset to 1 for a refresh or a new
	 * filter.
	 */
	private int pageIndex = 1;
	/**
	 * Total item count reported by the server for the current filter; it decides whether more
	 * pages exist and whether the empty text shows.
	 */
	private int mTotalCount;
	private List<CollectInfo> mCollectList;
	/**
	 * Filter code sent with each request; 0 is the "all" entry from getInfo.
	 */
	private int favoriteType = 0;

	/**
	 * Hands the layout to BaseActivity, which inflates it.
	 */
	public MyCollectActivity() {
		super(R.layout.activity_collect);
	}

	/**
	 * Caches the title buttons, filter panel, both lists and the empty-state text; init and
	 * setListeners rely on these fields being set.
	 */
	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vSelect = (ImageButton) findViewById(R.id.rightBtn);
		vListLayout = (LinearLayout) findViewById(R.id.list_layout);
		vlist = (ListView) findViewById(R.id.typeList);
		vList = (PullToRefreshListView) findViewById(R.id.list);
		vNodata = (TextView) findViewById(R.id.null_content);
	}

	@Override
	protected void setListeners() {
		
		// Reads the cached config object from disk; if the file is missing or unreadable the
		// result is null and brandTypes keeps its empty list.
		String path = ConfigManager.getFilePath("config.bin");
		ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
		if(cInfo != null) {
			brandTypes = cInfo.getBrandType();
		}
		
		vSelect.setOnClickListener(this);
		vBack.setOnClickListener(this);
		vListLayout.setOnClickListener(this);
		vlist.setOnItemClickListener(this);
		
		vList.setOnItemLongClickListener(this);

		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoading = true;
				pageIndex=1;
				getCollectInfo(pageIndex, favoriteType, false);
			}
			
		});

		// Scroll handling drives paging: the next page is fetched as the user nears the end, and a
		// toast appears at the true end.
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row visible and every item is already loaded,
				// the user is told there is no more data.
				int count = adapter.getCount();
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (count == mTotalCount) {
						UIUtil.showShortMessage(R.string.no_more_data);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Prefetch starts when the visible window reaches the last five rows; for example,
				// with 20 rows in total, 12 as the first visible and 4 visible, 16 > 15 triggers a
				// load if fewer than mTotalCount items are held.
				int count = adapter.getCount();
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount > totalItemCount - 5
						&& count < mTotalCount) {
					// pageIndex is advanced before the request and set back if it fails, so the
					// next scroll asks for the failed page again.
					if (!isLoading) {
						pageIndex++;
						getCollectInfo(pageIndex, favoriteType, true);
					}
				}
			}
		});

		// A tap opens the detail screen that matches the item's type code; codes with no branch
		// open nothing.
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the pull-to-refresh header, hence position-1
				String type=mCollectList.get(position-1).getFavoriteType();
				Intent mIntent=null;
				if("1".equals(type)||"2".equals(type)||"3".equals(type)||"5".equals(type)
						||"6".equals(type)||"7".equals(type)||"8".equals(type)){//品牌方案的
					// Finds the display name of this type in the cached config; the last match
					// wins, and it stays empty when the config had none.
					String brandTypeName = "";
					for (int i = 0; i < brandTypes.size(); i++) {
						if(brandTypes.get(i).getValue().equals(type)) {
							brandTypeName = brandTypes.get(i).getName();
						}
					}
					
					mIntent=new Intent(MyCollectActivity.this, CooperationBrandDetailAvtivity.class);
					mIntent.putExtra("brand_type_name", brandTypeName);
					mIntent.putExtra("brand_case_id", mCollectList.get(position-1).getFavoriteId());
				}else if("4".equals(type)){//婚车
					mIntent=new Intent(MyCollectActivity.this, WeddingCarDetailActivity.class);
					mIntent.putExtra("id", mCollectList.get(position-1).getFavoriteId());
				}else if("9".equals(type)){//酒店
					mIntent=new Intent(MyCollectActivity.this, HotelDetailActivity.class);
					mIntent.putExtra("hotelID", mCollectList.get(position-1).getFavoriteId());
				}else if("10".equals(type)){//管家
					mIntent=new Intent(MyCollectActivity.this, StewardDetailActivity.class);
					mIntent.putExtra("stewardID", mCollectList.get(position-1).getFavoriteId());
				}else if("11".equals(type)){//婚说
					mIntent=new Intent(MyCollectActivity.this, BrideSaysDetailActivity.class);
					mIntent.putExtra("id", mCollectList.get(position-1).getFavoriteId());
				}else if("12".equals(type)){//婚车
					mIntent=new Intent(MyCollectActivity.this, WeddingCarDetailActivity.class);
					mIntent.putExtra("id", mCollectList.get(position-1).getFavoriteId());
				}else if("13".equals(type)){//品牌
					mIntent=new Intent(MyCollectActivity.this, CooperationCaseDetailH5Avtivity.class);
					// This branch passes the item's brand type as well as its id, unlike the other
					// branches.
					mIntent.putExtra("brand_brand_id", mCollectList.get(position-1).geteBrandType());
					mIntent.putExtra("brand_case_id", mCollectList.get(position-1).getFavoriteId());
				}
				
				if(mIntent!=null) {
					startActivity(mIntent);
				}

			}
		});
	}

	/**
	 * Fills the filter panel with the fixed entries, marks the first ("all") as pressed, then
	 * requests page 1 without appending; findViews must already have run.
	 */
	@Override
	protected void init() {
		info = getInfo();
		selectAdapter = new SelectAdapter(this, null);
		vlist.setAdapter(selectAdapter);
		selectAdapter.setDataSource(info);
		selectAdapter.setPressPostion(0);

		adapter = new CollectAdapter(this,null);
		vList.setAdapter(adapter);
		getCollectInfo(pageIndex, favoriteType, false);
	}

	/**
	 * Requests one page of favourites for a filter code; with isLoad true the page is appended to
	 * mCollectList, otherwise it replaces the list.
	 */
	public void getCollectInfo(final int pageindex, int favoriteTyp,
			final boolean isLoad) {
		MineManager.instance().getMyCollectListInfo(pageindex, favoriteTyp,
				new ContentListener<ResultInfo<CollectInfo>>() {

					@Override
					public void onSuccess(ResultInfo<CollectInfo> result) {
						// A zero total hides the list and shows the empty text; mCollectList is
						// left as it was.
						mTotalCount = result.getTotalCount();
						if (mTotalCount > 0) {
							List<CollectInfo> list;
							if (isLoad) {
								list = result.getInfoList();
								// Rows already present, by CollectInfo.equals, are skipped, so
								// overlapping pages add no duplicates; new rows go to the end.
								for (int i = 0; i < list.size(); i++) {
									if (!mCollectList.contains(list.get(i))) {
										mCollectList.add(mCollectList.size(),
												list.get(i));
									}
								}
							} else {
								mCollectList = result.getInfoList();
							}
							adapter.setDataSource(mCollectList);
							vList.setVisibility(View.VISIBLE);
							vNodata.setVisibility(View.GONE);
						} else {
							vList.setVisibility(View.GONE);
							vNodata.setVisibility(View.VISIBLE);
						}

						// Ends the pull-to-refresh spinner on every outcome, whether or not a pull
						// started this request.
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String code, String msg) {
						UIUtil.showShortMessage(msg);
						vList.onRefreshComplete();
						isLoading = false;
						// An append that failed gives back its page number so the same page is
						// asked for next time.
						if (isLoad) pageIndex--;
					}

					@Override
					public void onNetWorkError() {
						// Like onError, this path resets isLoading so later scrolls can load again.
						super.onNetWorkError();
						vList.onRefreshComplete();
						isLoading = false;
						if (isLoad) pageIndex--;
					}
				});
	}

	/**
	 * Picking a filter updates the highlighted row, parses its code into favoriteType, closes the
	 * panel and reloads from page 1, replacing the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectAdapter.setPressPostion(position);
		favoriteType = Integer.valueOf(info.get(position).getValue());
		// Setting the same adapter again makes the list redraw so the new pressed row shows.
		vlist.setAdapter(selectAdapter);
		dispAnimal(vlist, vListLayout);
		pageIndex = 1;
		getCollectInfo(pageIndex, favoriteType, false);
	}

	/**
	 * Routes clicks from the back button, the filter toggle and the panel backdrop.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		case R.id.rightBtn:
			// The toggle uses the panel container's visibility to choose between opening and
			// closing.
			if (vListLayout.getVisibility() != View.VISIBLE) {
				vListLayout.setVisibility(View.VISIBLE);
				showAnimal(vlist);
			} else {
				dispAnimal(vlist, vListLayout);
			}
			break;

		case R.id.list_layout:
			dispAnimal(vlist, vListLayout);
			break;

		default:
			break;
		}

	}

	/**
	 * Slides the view down from one full height above its place to its place over 350 ms.
	 */
	public void showAnimal(final View view) {
		view.setVisibility(View.VISIBLE);
		TranslateAnimation slideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(350);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the empty-state text while the panel is open so the two do not overlap.
				vNodata.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation leaves the view at its real position, not a filled-after
				// copy.
				view.clearAnimation();
			}
		});
		view.startAnimation(slideAnimation);

	}

	/**
	 * Hides the view at once and plays a 350 ms slide upward by its own height; when it ends, the
	 * container is hidden and the empty text comes back if the last load reported no items.
	 */
	public void dispAnimal(final View view, final View parent) {
		view.setVisibility(View.GONE);
		TranslateAnimation slideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(350);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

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
				if (mTotalCount <= 0) {
					vNodata.setVisibility(View.VISIBLE);
				}
			}
		});
		view.startAnimation(slideAnimation);
	}

	/**
	 * List adapter that shows each favourite with one of four row layouts chosen by its type code.
	 */
	class CollectAdapter extends EfficientAdapter<CollectInfo> {

		private Context mContext;

		public CollectAdapter(Context context, List<CollectInfo> dataList) {
			super(context, dataList);
			mContext = context;
		}

		/**
		 * Every branch sets the visibility of all four layouts, because a recycled row may still
		 * show the layout of the item it last held.
		 */
		@Override
		protected void bindView(View v, CollectInfo data, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (data != null) {
				String type = data.getFavoriteType();
				if("1".equals(type)||"2".equals(type)||"3".equals(type)||"5".equals(type)
						||"6".equals(type)||"7".equals(type)||"8".equals(type)){//品牌方案的
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.VISIBLE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.GONE);
					
					if (data.getBrandInfo() != null) {//品牌方案
						WDImageLoader.getInstance().displayImage(
								data.getBrandInfo().getLogo(), holder.brand_img, R.drawable.ic_launcher640x300);
						holder.brand_name.setText(data.getBrandInfo().getBrandName());
					}
				}else if("1".equals(type)||"2".equals(type)||"3".equals(type)||"5".equals(type)
						||"6".equals(type)||"7".equals(type)||"8".equals(type)){//品牌的收藏
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					holder.brand_layout2.setVisibility(View.VISIBLE);
					holder.vSteLayout.setVisibility(View.GONE);
					
					if (data.getBrandInfo() != null) {//品牌
						WDImageLoader.getInstance().displayImage(
								data.getBrandInfo().getLogo(), holder.brand_img2, R.drawable.ic_launcher640x300);
						holder.brand_name2.setText(data.getBrandInfo().getBrandName());
					}
				}else if("4".equals(type)){//婚车
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.VISIBLE);
					if (data.getWedding() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getWedding().getImageUrl(), holder.vSteImg, R.drawable.ic_launcher640x300);
						holder.vSteName.setText(data.getWedding().getCarName());
						String carPrice = data.getWedding().getPrice();
						// Drops a trailing ".0" from the price, so "1200.0" is shown as "1200".
						if (carPrice.endsWith(".0")) {
							carPrice = carPrice.substring(0, carPrice.length() - 2);
						}
						holder.vSteArea.setText("价格：￥" + carPrice);
					}
				}else if("9".equals(type)){//酒店
					holder.vHotelLayout.setVisibility(View.VISIBLE);
					holder.vSteLayout.setVisibility(View.GONE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					if (data.getHotel() != null) {//酒店
						WDImageLoader.getInstance().displayImage(
								data.getHotel().getImageUrl(), holder.vHotelImg,
								R.drawable.ic_launcher);
						holder.vHotelName.setText(data.getHotel().getHotelName());
						
						// Fills in minimum price, maximum price and maximum tables; for example
						// 2000, 3000 and 30 give the price range 2000-3000 and a capacity of 30.
						String format = "价位：￥%s-%s/桌  | 容纳%s桌";
						String price_space_str = String.format(format, data.getHotel().getMinPrice(),data.getHotel().getMaxPrice(),data.getHotel().getMaxTable());
						holder.vPriceSpace.setText(price_space_str);
						holder.vTypeArea.setText(data.getHotel().getLevelName() + " " + data.getHotel().getAreaName());
					}
				}else if("10".equals(type)) {//管家
					// This type reuses the hotel layout, with the steward's name and phone in its
					// two text lines.
					holder.vHotelLayout.setVisibility(View.VISIBLE);
					holder.vSteLayout.setVisibility(View.GONE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					if (data.getStewardSay() != null) {//管家
						WDImageLoader.getInstance().displayImage(
								data.getStewardSay().getImageUrl(), holder.vHotelImg, R.drawable.ic_launcher);
						holder.vHotelName.setText(data.getStewardSay().getTitleName());
						
						holder.vPriceSpace.setText("婚礼管家：" + data.getStewardSay().getsInfo().getName());
						holder.vTypeArea.setText("管家电话：" + data.getStewardSay().getsInfo().getPhone());
					}
				}else if("11".equals(type)){//婚说
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.VISIBLE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					if (data.getBrideSay() != null) {//婚说
						WDImageLoader.getInstance().displayImage(
								data.getBrideSay().getImageUrl(), holder.vSteImg,
								R.drawable.icons_my_default);
						holder.vSteName.setText(data.getBrideSay().getTitle());
						holder.vSteArea.setText("By：" + data.getBrideSay().getBrideInfo().getNickName());
					}
				}else if("12".equals(type)){//婚车
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.VISIBLE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					if (data.getWedding() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getWedding().getImageUrl(), holder.vSteImg, R.drawable.icons_my_default);
						holder.vSteName.setText(data.getWedding().getCarName());
						String carPrice = data.getWedding().getPrice();
						if (carPrice.endsWith(".0")) {
							carPrice = carPrice.substring(0, carPrice.length() - 2);
						}
						holder.vSteArea.setText("优惠价格：￥" + carPrice);
					}
				}else if("13".equals(type)){//品牌
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.VISIBLE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
					if (data.getClassicCase() != null) {
						WDImageLoader.getInstance().displayImage(
								data.getClassicCase().getImgurl(), holder.vSteImg, R.drawable.icons_my_default);
						holder.vSteName.setText(data.getClassicCase().getName());
						holder.vSteArea.setText("类型：" + data.getClassicCase().getInfo());
					}
				}else { //其它
					holder.vHotelLayout.setVisibility(View.GONE);
					holder.vSteLayout.setVisibility(View.GONE);
					holder.brand_layout2.setVisibility(View.GONE);
					holder.brand_layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_collect;
		}

		/**
		 * Looks up the row's child views once and stores them in the tag; recycled rows that
		 * already carry a holder are left unchanged.
		 */
		@Override
		protected void initView(View v) {
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.vHotelLayout = (RelativeLayout) v.findViewById(R.id.hotel_layout);
				holder.vHotelImg = (ImageView) v.findViewById(R.id.hotel_img);
				holder.vHotelName = (TextView) v.findViewById(R.id.hotel_name);
				holder.vPriceSpace = (TextView) v.findViewById(R.id.price_space);
				holder.vTypeArea = (TextView) v.findViewById(R.id.type_area);

				holder.vSteLayout = (RelativeLayout) v.findViewById(R.id.ste_layout);
				holder.vSteImg = (ImageView) v.findViewById(R.id.ste_img);
				holder.vSteName = (TextView) v.findViewById(R.id.ste_name);
				holder.vSteArea = (TextView) v.findViewById(R.id.ste_space);
				
				holder.brand_layout = (RelativeLayout) v.findViewById(R.id.brand_layout);
				holder.brand_img = (ImageView) v.findViewById(R.id.brand_img);
				holder.brand_name = (TextView) v.findViewById(R.id.brand_name);
				
				holder.brand_layout2 = (RelativeLayout) v.findViewById(R.id.brand_layout2);
				holder.brand_img2 = (ImageView) v.findViewById(R.id.brand_img2);
				holder.brand_name2 = (TextView) v.findViewById(R.id.brand_name2);

				v.setTag(holder);
			}
		}

		/**
		 * Cached child views of one row, one group per layout: hotel, a shared image and text
		 * layout, and two brand layouts.
		 */
		private class ViewHolder {
			RelativeLayout vHotelLayout;
			ImageView vHotelImg;
			TextView vHotelName;
			TextView vPriceSpace;
			TextView vTypeArea;

			RelativeLayout vSteLayout;
			ImageView vSteImg;
			TextView vSteName;
			TextView vSteArea;
			
			RelativeLayout brand_layout;
			ImageView brand_img;
			TextView brand_name;
			
			RelativeLayout brand_layout2;
			ImageView brand_img2;
			TextView brand_name2;
		}
	}

	/**
	 * Builds the six fixed filter entries in display order; each value is parsed with
	 * Integer.valueOf when picked, so every value must be numeric.
	 */
	public List<TypeInfo> getInfo() {
		List<TypeInfo> listInfo = new ArrayList<TypeInfo>();
		for (int i = 0; i < 6; i++) {
			TypeInfo info = new TypeInfo();
			if (i == 0) {
				info.setName("全部收藏");
				info.setValue("0");
			} else if (i == 1) {
				info.setName("酒店");
				info.setValue("9");
			} else if (i == 2) {
				info.setName("管家说");
				info.setValue("10");
			} else if (i == 3) {
				info.setName("新娘说");
				info.setValue("11");
			} else if (i == 4) {
				info.setName("婚车");
				info.setValue("4");
			} else if (i == 5) {
				info.setName("品牌");
				info.setValue("999");
			}
			listInfo.add(info);
		}
		return listInfo;
	}

	/**
	 * Returns true so a long press does not also fire the item click; nothing happens while the
	 * list is empty.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (mCollectList != null && mCollectList.size() > 0) {

			// Subtracts one for the header row, as the item click does.
			String collectId = mCollectList.get(position -1).getId();

			showConfirmDialog("删除收藏", collectId, position);
		}
		return true;
	}
	
	/**
	 * Deletes a favourite on the server; pos must already be an index into mCollectList, without
	 * the header offset.
	 */
	public void delete(String id, final int pos) {
		// The item is captured before the request, so the removal later targets this object even
		// if the list changed in between.
		final CollectInfo item = mCollectList.get(pos);
		MineManager.instance().getDelCollect(id,
				new ContentListener<String>() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onSuccess(String result) {

						
					}

					@Override
					public void onError(String code, String msg) {
						// the server answers a successful delete with code 204
						if("204".equals(code)) {
							mCollectList.remove(item);
							adapter.setDataSource(mCollectList);
							
							UIUtil.showShortMessage("删除成功");
						}
					}
				});
	}


	/**
	 * Shows a dialog at 90% of the screen width with confirm and cancel buttons; for example, a
	 * 1080-pixel screen gives a 972-pixel width.
	 */
	private void showConfirmDialog(String text, final String collectId, final int position) {
		final Dialog dialog = new Dialog(this, R.style.ShareDialog);
		dialog.setContentView(R.layout.item_public_dialog);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = (int) (WeddingApplication.SCREEN_W * 0.90);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

		TextView vContent = (TextView) dialog.findViewById(R.id.dialog_content);
		vContent.setText(text);

		View vOK = dialog.findViewById(R.id.dialog_ok);
		View vCancel = dialog.findViewById(R.id.dialog_cancel);

		vOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Converts the list position to a data index before deleting.
				delete(collectId, position - 1);
			}
		});
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
