/*
 * Shows a pull-to-refresh list of hotels narrowed by three popup filters: location (area plus
 * level), price and table count, and sort order. Every filter writes into the shared selectParams
 * map, resets pageIndex to 1 and calls getHotelList with the non-empty entries that getParams
 * copies out. The callback either replaces mList or appends to it, and switches between the list
 * and the no-data view. Each popup keeps a pending pick (underscore fields, areaPosition,
 * hotelPosition, tablePosition, pricePosition) and a confirmed one (mAreaInfo, aPosition and their
 * price counterparts): OK copies pending to confirmed, while cancel re-marks the confirmed
 * entries. onCreate stores the argument strings that init later reads, and the receiver registered
 * while the view is built is unregistered in onDestroyView.
 */
package com.calritia.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.HotelListAdapter;
import com.calritia.app.adapter.SortAdapter;
import com.calritia.app.controller.HotelManager;
import com.calritia.app.model.AreaInfo;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.MultipleTextView;
import com.calritia.app.widget.PopupLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HotelFragment extends BaseFragment {

	private String TAG = HotelFragment.class.getSimpleName();
	private PullToRefreshListView vList;
	private HotelListAdapter adapter;
	private int mTotalCount;
	private HotelInfo mHotelInfo;
	private AreaInfo mAreaInfo;
	private HotelInfo mHotelInfo_;
	private AreaInfo mAreaInfo_;
    /**
     * Set true by onPreExecute and by pull-to-refresh, and false when a request finishes or fails;
     * onScroll checks it so a next-page request is not started while one is pending.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent as X-PageIndex. Load-more increments it before the request, and a
     * failed load-more decrements it so the next scroll asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Each of the three filter tabs is a third of the screen wide and a third of that high; a
     * 1080-pixel screen gives 360 by 120.
     */
    private int imgWidth = WeddingApplication.SCREEN_W / 3 ;
    private int imgHeight = imgWidth / 3;
	private TextView vTitle;
	private LinearLayout vHeadLayout;
	private ImageButton vBack;
	private ImageButton vSearch;
	private PopupLayout vLocation;
	private PopupLayout vPrice;
	private PopupLayout vSort;
	private ListView sortListview;
	private TextView locationTxt;
	private TextView priceTxt;
	private TextView sortTxt;
	private View locationView;
	private View priceView;
	private View sortView;
	private MultipleTextView vAreaView;
	private MultipleTextView vHotelView;
	private Button vCancel;
	private Button vOk;
	private MultipleTextView vHotleTable;
	private MultipleTextView vPriceTable;
	private Button vPriceCancel;
	private Button vPriceOk;
	private TextView vNodata;
	private boolean isFristHotel = false;
	private ReceiveBroadCast broadCast;
	/**
	 * Starts at 1 so init sends the first request only once per fragment instance; after the
	 * increment a rebuilt view reuses mList instead of fetching again.
	 */
	private int clickCount = 1;
	private String locationTitleName = "位置类型";
	private String areaTitleName = "位置类型";
	private String hotelTitleName = "";
	/**
	 * Pending indexes in the location popup, set by option clicks and copied to aPosition and
	 * hPosition only when OK is pressed.
	 */
	private int areaPosition;
	private int hotelPosition;
	private List<AreaInfo> AreaLists = new ArrayList<AreaInfo>();
	private List<HotelInfo> hotelListInfo = new ArrayList<HotelInfo>();
	/**
	 * When true, cancel and dismissal re-mark the confirmed location indexes; OK sets both flags
	 * to true again.
	 */
	private boolean isAreaCheck = true;
	private boolean isHotelCheck = true;
	/**
	 * Set true when the location popup is closed by OK, Cancel or an outside tap, and cleared by
	 * the dismissal listener.
	 */
	private boolean isHeadCancel = false;
	/**
	 * Confirmed location indexes, the ones restored on cancel; setMulTxt seeds them from the
	 * starting spots and updateDataView sets them from a broadcast.
	 */
	private int aPosition;
	private int hPosition;
	/**
	 * Pending price-popup indexes; tPosition and tpricePosition hold the confirmed ones.
	 */
	private int pricePosition;
	private int tablePosition;
	private String priceTitleName = "价格桌数";
	private List<HotelInfo> hotelTableInfo = new ArrayList<HotelInfo>();
	private HotelInfo mHotelTableInfo;
	private HotelInfo mPriceTableInfo;
	private HotelInfo mHotelTableInfo_;
	private HotelInfo mPriceTableInfo_;
	private boolean isTableCheck = true;
	private int tPosition;
	private int tpricePosition;
	private boolean isPriceHeadCancel = false;
	private List<HotelInfo> sortListInfo = new ArrayList<HotelInfo>();
	/**
	 * Starting option indexes taken from the arguments; setMulTxt marks them pressed and picks the
	 * starting confirmed entries with them.
	 */
	private int areaSpot = 0;
	private int hotelTypeSpot = 0;
	private int priceSpot = 0;
	private int tableNumSpot = 0;
	/**
	 * Filter values from the arguments; init only copies them into selectParams when they are
	 * non-empty.
	 */
	private String areaString = "";
	private String maxTableString = "";
	private String minTableString = "";
	private String levelString = "";
	private SortAdapter sortAdapter;
	/**
	 * Read from the saved config; setMulTxt writes them into the first and last price ranges.
	 */
	private float maxPrice;
	private float minPrice;
	private List<HotelInfo> hotelPriceInfo = new ArrayList<HotelInfo>();
	/**
	 * The one source of request parameters (area, level, maxTable, minTable, minPrice, maxPrice,
	 * sort, X-PageIndex). A filter change overwrites only its own keys, so the filters combine.
	 */
	private HashMap<String, String> selectParams = new HashMap<String, String>();
	/**
	 * Rows on screen. A refresh replaces it with the response list, load-more appends to it, and
	 * the adapter is given this same reference.
	 */
	private List<HotelInfo> mList;

	public static HotelFragment newInstance() {
		HotelFragment newFragment = new HotelFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every listed key must be present: the Integer and Float values are unboxed, and unboxing
		// a missing (null) value throws.
		if (getArguments() != null) {
			String area = (String) getArguments().get("hotel_area_id");
			String maxTable = (String) getArguments().get("hotel_max_count");
			String minTable = (String) getArguments().get("hotel_min_count");
			String level = (String) getArguments().get("hotel_level");
			int areaPosition = (Integer) getArguments().get("hotel_area_position");
			int hotelPosition  = (Integer) getArguments().get("hotel_position");
			int pricePosition = (Integer) getArguments().get("hotel_price_position");
			int tablePosition = (Integer) getArguments().get("hotel_table_position");
			float vMaxPrice = (Float) getArguments().get("hotel_max_price");
			float vMinPrice = (Float) getArguments().get("hotel_min_price");
			this.areaSpot = areaPosition;
			this.hotelTypeSpot = hotelPosition;
			this.priceSpot = pricePosition;
			this.tableNumSpot = tablePosition;
			this.areaString = area;
			this.maxTableString = maxTable;
			this.minTableString = minTable;
			this.levelString = level;
			// The prices are stored in ConfigManager, then read back and turned into strings for
			// the request, so 5000f becomes "5000.0".
			ConfigManager.instance().setFloat("hotel_max_price", vMaxPrice);
			ConfigManager.instance().setFloat("hotel_min_price", vMinPrice);
			selectParams.put("maxPrice", ConfigManager.instance().getFloat("hotel_max_price")+"");
			selectParams.put("minPrice", ConfigManager.instance().getFloat("hotel_min_price")+"");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each tab's popup content is inflated with no parent and attached later through
		// setPopupView. init has to run after all views are found, because it binds adapters and
		// marks entries in these popup views.
		final View parentView = inflater.inflate(R.layout.fragment_hotel,
				container, false);
		vNodata = (TextView) parentView.findViewById(R.id.null_content);
		vList = (PullToRefreshListView) parentView.findViewById(R.id.list);
		vHeadLayout = (LinearLayout) parentView.findViewById(R.id.headLayout);
		vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
		vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
		vBack.setVisibility(View.GONE);
		vSearch = (ImageButton) vHeadLayout.findViewById(R.id.rightBtn);
		vTitle.setText(getResources().getString(R.string.hotel_title));
		
		vLocation = (PopupLayout) parentView.findViewById(R.id.location);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vLocation.setLayoutParams(layoutParams);
		locationTxt = (TextView) vLocation.findViewById(R.id.title);
		locationView = inflater.inflate(R.layout.multiple_popup, null);
		vAreaView = (MultipleTextView) locationView
				.findViewById(R.id.area_lable);
		vHotelView = (MultipleTextView) locationView
				.findViewById(R.id.hotel_lable);
		vCancel = (Button) locationView.findViewById(R.id.cancel);
		vOk = (Button) locationView.findViewById(R.id.ok);
		
		vPrice = (PopupLayout) parentView.findViewById(R.id.price);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vPrice.setLayoutParams(layoutParams1);
		priceTxt = (TextView) vPrice.findViewById(R.id.title);
		priceView = inflater.inflate(R.layout.multiple_price_popup, null);
		vHotleTable = (MultipleTextView) priceView
				.findViewById(R.id.hotel_table);
		vPriceTable = (MultipleTextView) priceView
				.findViewById(R.id.price_table);
		vPriceCancel = (Button) priceView.findViewById(R.id.cancel);
		vPriceOk = (Button) priceView.findViewById(R.id.ok);
		
		vSort = (PopupLayout) parentView.findViewById(R.id.sort);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vSort.setLayoutParams(layoutParams2);
		sortTxt = (TextView) vSort.findViewById(R.id.title);
		sortTxt.setText(getResources().getString(R.string.sort));
		sortView = inflater.inflate(R.layout.hotel_single_popup, null);
		sortListview = (ListView) sortView.findViewById(R.id.lv);
		init();
		setListener();
		initbroadCast();
		return parentView;
	}

	/**
	 * Starts the first request from the argument filters and the saved sort, then loads the option
	 * lists from the saved config and binds them to the sort list and the popups.
	 */
	private void init() {
		if (!areaString.isEmpty()) {
			selectParams.put("area", areaString);
		}
		if (!maxTableString.isEmpty()) {
			selectParams.put("maxTable", maxTableString);
		}
		if (!minTableString.isEmpty()) {
			selectParams.put("minTable", minTableString);
		}
		if (!levelString.isEmpty()) {
			selectParams.put("level", levelString);
		}
		// The sort chosen last time is kept in ConfigManager, so it carries over to new sessions;
		// getParams drops it when it is empty.
		selectParams.put("sort", ConfigManager.instance().getString("hotel_sort"));
		if (clickCount == 1) {
			HashMap<String, String> params = getParams();
			getHotelList(params, false);		
			clickCount++;
		}
		adapter = new HotelListAdapter(getActivity(), null);
		vList.setAdapter(adapter);
		// When the view is rebuilt, rows from an earlier response are put back into the new
		// adapter.
		if (mList != null) {
			adapter.setDataSource(mList);
		}
		
		
		// If deserializing config.bin yields null, the option lists stay empty and minPrice and
		// maxPrice stay 0.
		String path = ConfigManager.getFilePath("config.bin");
		ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
		if (cInfo != null) {
			sortListInfo = cInfo.getHotelSort();
			hotelListInfo = cInfo.getHotelLevel();
			hotelTableInfo = cInfo.getHotelTable();
			hotelPriceInfo = cInfo.getHotelPriceLimit();
			AreaLists = cInfo.getAreaList();
			maxPrice = Float.valueOf(cInfo.getMaxPrice());
			minPrice = Float.valueOf(cInfo.getMinPrice());
		}
		sortAdapter = new SortAdapter(getActivity(), null);
		sortListview.setAdapter(sortAdapter);
		sortAdapter.setDataSource(sortListInfo);
		// Re-marks the saved sort row so the popup shows the current choice.
		int position = ConfigManager.instance().getInt("hotel_sort_position");
		sortAdapter.setPressPostion(position);
		setMulTxt();
	}

	private void setListener() {
		vSort.setPopupView(sortView, false);	
		sortListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a sort updates the tab label (the entry "默认" is shown as "智能排序"),
				// stores the value and its row in ConfigManager for init, and reloads from page 1,
				// replacing the list.
				sortAdapter.setPressPostion(position);
				HotelInfo info = sortListInfo.get(position);
				if (info != null) {
					if ("默认".equals(info.getHotelName())) {
						sortTxt.setText("智能排序");
					}else {
						sortTxt.setText(info.getHotelName());
					}	
					selectParams.put("sort", info.getValue());
					ConfigManager.instance().setString("hotel_sort", info.getValue());
					ConfigManager.instance().setInt("hotel_sort_position", position);
					pageIndex = 1;
					selectParams.put("X-PageIndex", pageIndex+"");
					HashMap<String, String> params = getParams();
					getHotelList(params, false);
				}
				vSort.hidePopup();
			}

		});
		// Copies the confirmed choice back into the pending fields and re-marks the confirmed
		// indexes, so reopening the popup shows what was last applied.
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAreaInfo_ = mAreaInfo;
				mHotelInfo_ = mHotelInfo;
				if (isAreaCheck) {
					vAreaView.setPress(aPosition);
                    areaPosition = aPosition;
				}
				if (isHotelCheck) {
					vHotelView.setPress(hPosition);
                    hotelPosition = hPosition;
				}
				vLocation.hidePopup();
				isHeadCancel = true;
			}
		});
		// A tap outside the popup is handled the same way as Cancel.
		vLocation.setCancelListener(new PopupLayout.onclickOutListener() {
			
			@Override
			public void onCancelClick() {
					mAreaInfo_ = mAreaInfo;
					mHotelInfo_ = mHotelInfo;
					if (isAreaCheck) {
						vAreaView.setPress(aPosition);
	                    areaPosition = aPosition;
					}
					if (isHotelCheck) {
						vHotelView.setPress(hPosition);
	                    hotelPosition = hPosition;
					}
					vLocation.hidePopup();
					isHeadCancel = true;
			}
		});
		// Re-marks the confirmed indexes on every dismissal; unlike the cancel paths, this leaves
		// mAreaInfo_ and mHotelInfo_ as they are.
		vLocation.setDisListener(new PopupLayout.disOnclickListener() {
			
			@Override
			public void onDisClick() {
				if (isHeadCancel) {
					isHeadCancel = false;
				}
				if (isAreaCheck) {
					vAreaView.setPress(aPosition);
                    areaPosition = aPosition;
				}
				if (isHotelCheck) {
					vHotelView.setPress(hPosition);
                    hotelPosition = hPosition;
				}
			}
		});
		vOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Positions index straight into AreaLists and hotelListInfo, so both lists must be
				// non-empty here. Without a pending area and level there is nothing to apply.
				if (mAreaInfo_ == null || mHotelInfo_ == null) {
					vLocation.hidePopup();
					return;
				}
				// Commits the pending picks. The titles are read back from the lists by index, so
				// an option's getPosition must match its index in AreaLists and hotelListInfo.
				aPosition = areaPosition;
				isAreaCheck = true;
				hPosition = hotelPosition;
				isHotelCheck = true;
				vLocation.hidePopup();
				areaTitleName = AreaLists.get(aPosition).getName();
				hotelTitleName = hotelListInfo.get(hPosition).getHotelName();
				mAreaInfo = mAreaInfo_;
				mHotelInfo = mHotelInfo_;
				if (mAreaInfo != null && mHotelInfo != null) {
					// Tab label order: the level name unless it is "不限", then the area name unless
					// that is also "不限", then the default string. Level "不限" with area X shows X.
					if (!mHotelInfo.getHotelName().equals("不限")) {
						locationTxt.setText(mHotelInfo.getHotelName());
					}else if (mHotelInfo.getHotelName().equals("不限") && 
							!mAreaInfo.getName().equals("不限")) {
						locationTxt.setText(mAreaInfo.getName());
					}else {
						locationTxt.setText(getResources().getString(R.string.location));
					}
				}				
				// These run outside the null check above; the pending selections were checked
				// on entry.
				selectParams.put("area", mAreaInfo.getId());
				selectParams.put("level", mHotelInfo.getValue());
				pageIndex = 1;
				selectParams.put("X-PageIndex", pageIndex+"");
				HashMap<String, String> params = getParams();
				getHotelList(params, false);
				isHeadCancel = true;
			}
		});
		vPriceOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is applied unless both a table range and a price range are pending.
				if (mHotelTableInfo_ == null || mPriceTableInfo_ == null) {
					vPrice.hidePopup();
					return;
				}
				isTableCheck = true;
				tPosition = tablePosition;
				tpricePosition = pricePosition;
				mHotelTableInfo = mHotelTableInfo_;
				mPriceTableInfo = mPriceTableInfo_;
				if (mHotelTableInfo!= null && mPriceTableInfo != null) {
					// Label order: the price range name unless it is "不限", then the table range
					// name, then the default string.
					if (!mPriceTableInfo.getHotelName().equals("不限")) {
						priceTxt.setText(mPriceTableInfo.getHotelName());
					}else if (!mHotelTableInfo.getHotelName().equals("不限") && 
							mPriceTableInfo.getHotelName().equals("不限")) {
						priceTxt.setText(mHotelTableInfo.getHotelName());
					}else {
						priceTxt.setText(getResources().getString(R.string.price_table));
					}
				}
				vPrice.hidePopup();
				// These table and price limits replace the ones that onCreate and init took from
				// the arguments.
				selectParams.put("maxTable", mHotelTableInfo.getMaxTable());
				selectParams.put("minTable", mHotelTableInfo.getMinTable());
				selectParams.put("minPrice", mPriceTableInfo.getMinPrice());
				selectParams.put("maxPrice", mPriceTableInfo.getMaxPrice());
				pageIndex = 1;
				selectParams.put("X-PageIndex", pageIndex+"");
				HashMap<String, String> params = getParams();
				getHotelList(params, false);
				isPriceHeadCancel = true;
			}
		});
		vPriceCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHotelTableInfo_ = mHotelTableInfo;
				mPriceTableInfo_ = mPriceTableInfo;
				if (isTableCheck) {
					// The assignments inside the calls reset the pending indexes to the confirmed
					// ones and mark them in the same step.
					vHotleTable.setPress(tablePosition = tPosition);
					vPriceTable.setPress(pricePosition = tpricePosition);
				}
				vPrice.hidePopup();
				isPriceHeadCancel = true;
			}
		});
		vPrice.setCancelListener(new PopupLayout.onclickOutListener() {
			
			@Override
			public void onCancelClick() {
					mHotelTableInfo_ = mHotelTableInfo;
					mPriceTableInfo_ = mPriceTableInfo;
					if (isTableCheck) {
						vHotleTable.setPress(tablePosition = tPosition);
						vPriceTable.setPress(pricePosition = tpricePosition);
					}
					vPrice.hidePopup();
					isPriceHeadCancel = true;
			}
		});
		// Unlike the location dismissal, this also copies the confirmed price and table objects
		// back into the pending fields.
		vPrice.setDisListener(new PopupLayout.disOnclickListener() {
			
			@Override
			public void onDisClick() {
				if (isPriceHeadCancel) {
					isPriceHeadCancel = false;
				}
				mHotelTableInfo_ = mHotelTableInfo;
				mPriceTableInfo_ = mPriceTableInfo;
				if (isTableCheck) {
					vHotleTable.setPress(tablePosition = tPosition);
					vPriceTable.setPress(pricePosition = tpricePosition);
				}
			}
		});
		// The popup contents are attached to their tabs here, after their listeners.
		vLocation.setPopupView(locationView, false);
		vPrice.setPopupView(priceView, false);
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// isLoading is set before the request so onScroll cannot start a load-more while
				// the refresh is pending.
				isLoading = true;				
				pageIndex = 1;
				selectParams.put("X-PageIndex", pageIndex+"");
				HashMap<String, String> params = getParams();
				getHotelList(params, false);

			}
		});
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				int index = 0;
				if (position > 0) {
					index = position - 1;
				}
				if (index > -1 ) {
					Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
					intent.putExtra("hotelID", mList.get(index).getId());
					// NEW_TASK lets the detail screen start even when it is not launched from an
					// activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}			
			}
		});
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Shows the no-more-data message once scrolling stops on the last row and the
				// adapter already holds mTotalCount items.
				int count = adapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						view.getLastVisiblePosition()==view.getCount()-1
						&& count == mTotalCount) {
					UIUtil.showShortMessage(R.string.no_more_data);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int count = adapter.getCount();
				// Fetches the next page when the visible rows reach the last five: with 20 items,
				// first 12 and 4 visible, 16 > 15 starts a load. The append flag keeps the rows
				// already loaded.
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount) > totalItemCount - 5
						&& count < mTotalCount && !isLoading) {
					pageIndex += 1;
					selectParams.put("X-PageIndex", pageIndex+"");
					HashMap<String, String> params = getParams();
					getHotelList(params, true);
				}
			}
		});
		vSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// searchType 1 is passed to the search screen.
				Intent intent = new Intent(getActivity(),
						SearchMoreActivity.class).putExtra("searchType", 1);
				startActivity(intent);
			}
		});

	}

	/**
	 * Binds the four option lists to their tag views and installs click listeners that store only
	 * pending picks. It then seeds the pending and confirmed picks from the starting spots and
	 * sets both tab labels.
	 */
	public void setMulTxt() {
		vAreaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tag view carries its option object as the tag; the option's getPosition is
				// the index that gets marked pressed.
				AreaInfo info = (AreaInfo) v.getTag();
				if (info != null) {
					mAreaInfo_=info;
					String name = info.getName();
					areaTitleName = name;
					int position = info.getPosition();
					areaPosition = position;
					vAreaView.setPress(areaPosition);
				}
			}
		});
		vAreaView.setpDataSource(AreaLists);
		vHotelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelInfo info = (HotelInfo) v.getTag();
				if (info != null) {
					mHotelInfo_=info;
					String name = info.getHotelName();
					hotelTitleName = name;
					int position = info.getPosition();
					hotelPosition = position;
					vHotelView.setPress(hotelPosition);
				}
			}
		});
		vHotelView.setDataSource(hotelListInfo);
		vHotleTable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelInfo info = (HotelInfo) v.getTag();
				if (info != null) {
					mHotelTableInfo_ = info;
					String name = info.getHotelName();
					priceTitleName = name;
					int position = info.getPosition();
					tablePosition = position;
					vHotleTable.setPress(tablePosition);
				}
			}
		});
		vHotleTable.setDataSource(hotelTableInfo);
		vPriceTable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelInfo info = (HotelInfo) v.getTag();
				if (info != null) {
					mPriceTableInfo_ = info;
					int position = info.getPosition();
					pricePosition = position;
					vPriceTable.setPress(pricePosition);
				}
			}
		});
		// the first price range covers the whole configured span, the last one is capped at the maximum
		for (int i = 0; i < hotelPriceInfo.size(); i++) {
			if (i == 0) {
				// These setters change the option objects loaded from config in memory. With a
				// single entry, both branches apply to it.
				hotelPriceInfo.get(i).setMinPrice(minPrice+"");
				hotelPriceInfo.get(i).setMaxPrice(maxPrice+"");			
			}
			if (i == hotelPriceInfo.size()-1) {
				hotelPriceInfo.get(i).setMaxPrice(maxPrice+"");
			}
		}
		vPriceTable.setPriceDataSource(hotelPriceInfo);
		vAreaView.setPress(areaSpot);
		vHotelView.setPress(hotelTypeSpot);
		vPriceTable.setPress(priceSpot);
		vHotleTable.setPress(tableNumSpot);
		// Each loop takes the entry at the starting index. An index outside the list leaves the
		// confirmed and pending objects null, so the label is not set and OK returns early until
		// an option is clicked.
		for (int i = 0; i < AreaLists.size(); i++) {
			if (i == areaSpot) {
				mAreaInfo = AreaLists.get(i);
				mAreaInfo_ = AreaLists.get(i);
				areaTitleName = AreaLists.get(i).getName();
				areaPosition = aPosition = areaSpot;
			}
		}
		for (int i = 0; i < hotelListInfo.size(); i++) {
			if (i == hotelTypeSpot) {
				mHotelInfo = hotelListInfo.get(i);
				mHotelInfo_ = hotelListInfo.get(i);
				hotelTitleName = hotelListInfo.get(i).getHotelName();
				hotelPosition = hPosition = hotelTypeSpot;
			}
		}
		for (int i = 0; i < hotelTableInfo.size(); i++) {
			if (i == tableNumSpot) {
				mHotelTableInfo = hotelTableInfo.get(i);
				mHotelTableInfo_ = hotelTableInfo.get(i);
				tablePosition = tPosition = tableNumSpot;
			}
		}
		for (int i = 0; i < hotelPriceInfo.size(); i++) {
			if (i == priceSpot) {
				mPriceTableInfo = hotelPriceInfo.get(i);
				mPriceTableInfo_ = hotelPriceInfo.get(i);
				pricePosition = tpricePosition = priceSpot;
			}
		}
		// Same label order as the location OK handler.
		if (mAreaInfo != null && mHotelInfo != null) {
			if (!mHotelInfo.getHotelName().equals("不限")) {
				locationTxt.setText(mHotelInfo.getHotelName());
			}else if (mHotelInfo.getHotelName().equals("不限") && 
					!mAreaInfo.getName().equals("不限")) {
				locationTxt.setText(mAreaInfo.getName());
			}else {
				locationTxt.setText(getResources().getString(R.string.location));
			}
		}
		if (mHotelTableInfo!= null && mPriceTableInfo != null) {
			if (!mPriceTableInfo.getHotelName().equals("不限")) {
				priceTxt.setText(mPriceTableInfo.getHotelName());
			}else if (!mHotelTableInfo.getHotelName().equals("不限") && 
					mPriceTableInfo.getHotelName().equals("不限")) {
				priceTxt.setText(mHotelTableInfo.getHotelName());
			}else {
				priceTxt.setText(getResources().getString(R.string.price_table));
			}
		}
	}

	/**
	 * Copies selectParams without empty values, so blank filters are left out of the request. The
	 * request gets its own map, so later changes to selectParams do not reach it.
	 */
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		Iterator<Map.Entry<String, String>> iterator = selectParams.entrySet().iterator();	
		while(iterator.hasNext()){
			
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if(StringUtil.isEmpty(value)){
				continue;
			}	
			params.put(key, value);
		}
		return params;
	}
	/**
	 * With isLoad true, the response rows are appended to mList; otherwise they replace it.
	 * mTotalCount from each response drives the paging checks in onScroll.
	 */
	public void getHotelList(Map<String, String> params,final boolean isLoad) {
		HotelManager.instance().getHotelListInfo(params,
				new ContentListener<ResultInfo<HotelInfo>>() {

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onSuccess(ResultInfo<HotelInfo> result) {
						mTotalCount = result.getTotalCount();
						// A total of zero hides the list and shows the no-data text, and leaves
						// mList as it was.
						if (mTotalCount > 0) {
							if (isLoad) {
								List<HotelInfo> list = result.getInfoList();
								for (int i = 0; i < list.size(); i++) {
									// A row already present, as judged by contains and so by
									// HotelInfo equality, is skipped, so overlapping pages add no
									// duplicates.
									if (!mList.contains(list.get(i))) {
										mList.add(mList.size(), list.get(i));
									}
								}				
							}else{
						        mList = result.getInfoList();
							}							
							adapter.setDataSource(mList);
							vList.setVisibility(View.VISIBLE);
							vNodata.setVisibility(View.GONE);
						} else {
							vList.setVisibility(View.GONE);
							vNodata.setVisibility(View.VISIBLE);
						}
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onError(String code, String msg) {
						vList.onRefreshComplete();
						isLoading = false;
						// Only a failed load-more rolls the page back; a failed refresh keeps
						// pageIndex at 1.
						if (isLoad) pageIndex--;
					}
					
					@Override
					public void onNetWorkError() {
						super.onNetWorkError();
						vList.onRefreshComplete();
						isLoading = false;
						if (isLoad) pageIndex--;
					}
				});
	}
	/**
	 * Registered on the activity and unregistered in onDestroyView. The receiver switches the
	 * location filter when another screen broadcasts fragmentSwitch.
	 */
	private void initbroadCast(){
		broadCast = new ReceiveBroadCast();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.calritia.app.fragmentSwitch");
	    getActivity().registerReceiver(broadCast, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so each view built registers exactly one
		// receiver.
		getActivity().unregisterReceiver(broadCast);
	}
	/**
	 * An inner non-static class, so it can reach the fragment's views and filter fields directly.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// index "1" to "3" is used both as the hotel-level position and as the level
			// parameter, and the area is reset to entry 0. A missing extra makes message null and
			// throws. updateDataView also moves the confirmed and pending area and level.
			String message = intent.getStringExtra("index");
			// Any index other than "1", "2" or "3" is ignored.
			if (message.equals("1")) {
				int pos = Integer.parseInt(message);
				areaPosition = 0;
				hPosition = pos;
				vAreaView.setPress(0);
				vHotelView.setPress(pos);
				// The label is set from a fixed string here, not from the level entry's name.
				locationTxt.setText("星级酒店");
				updateDataView(pos);
			}else if(message.equals("2")){
				int pos = Integer.parseInt(message);
				areaPosition = 0;
				hPosition = pos;
				vAreaView.setPress(0);
				locationTxt.setText("特色餐厅");
				vHotelView.setPress(pos);
				updateDataView(pos);
			}else if(message.equals("3")){
				int pos = Integer.parseInt(message);
				areaPosition = 0;
				hPosition = pos;
				vAreaView.setPress(0);
				locationTxt.setText("婚礼会所");
				vHotelView.setPress(pos);
				updateDataView(pos);
			}
		}
   }
	private void updateDataView(int i) {
		
		// Sets both the confirmed and the pending location to area 0 and level i, so a later
		// Cancel restores this choice rather than an older one.
		aPosition = areaPosition = 0;
		hotelPosition = hPosition = i;
		if (!AreaLists.isEmpty()) {
			mAreaInfo = mAreaInfo_ = AreaLists.get(0);
		}
		// The level objects change only when i is inside the list; the positions and the request
		// parameters change in every case.
		if (i < hotelListInfo.size()) {
			mHotelInfo = mHotelInfo_ = hotelListInfo.get(i);
		}
		// The area is sent as "0" and the level as the index string, unlike OK, which sends the
		// area id and the level value.
		selectParams.put("area", "0");
		selectParams.put("level", i+"");
		pageIndex = 1;
		selectParams.put("X-PageIndex", pageIndex+"");
		HashMap<String, String> params = getParams();
		getHotelList(params, false);
	}

	/**
	 * Reads the saved positions from ConfigManager and the titles from the arguments, publishes
	 * both in WeddingApplication.mHashMap under the pass keys, and sets the two tab labels. It
	 * writes to locationTxt and priceTxt, so it can only run once the view is built.
	 */
	public void passTitleName() {
		if (getArguments() != null) {
			isFristHotel = true;
			aPosition = ConfigManager.instance().getInt("hotel_area_position");
			hPosition = ConfigManager.instance().getInt("hotel_position");
			tPosition = ConfigManager.instance().getInt("hotel_table_position");
			tpricePosition = ConfigManager.instance().getInt("hotel_price_position");
			hotelTitleName = (String) getArguments().get("HotelType");
			areaTitleName = (String) getArguments().get("AreaName");
			priceTitleName = (String) getArguments().get("tablePrice");
			WeddingApplication.mHashMap.put("passAreaPos", aPosition);
			WeddingApplication.mHashMap.put("passTypePos", hPosition);
			WeddingApplication.mHashMap.put("passPrice_Pos", tPosition);
			WeddingApplication.mHashMap.put("passPrice_Position", tpricePosition);
			String mLocationTitleName = "位置类型";
			// Location label: an empty level name falls back to the area name or the default;
			// level "不限" with another area shows the area; anything else shows the level name.
			if (StringUtil.isEmpty(hotelTitleName)) {
				if (StringUtil.isEmpty(areaTitleName)) {
					mLocationTitleName = "位置类型";
				}else {
					mLocationTitleName = areaTitleName;
				}	
			}else if("不限".equals(hotelTitleName) && !"不限".equals(areaTitleName)){	
					mLocationTitleName = areaTitleName;
			}else {
					mLocationTitleName = hotelTitleName;
			}
			if (("不限").equals(locationTitleName)) {
				mLocationTitleName = "位置类型";
			}
			locationTxt.setText(mLocationTitleName);
			WeddingApplication.mHashMap.put("passHotel", mLocationTitleName);
			// A price title that is "不限" or empty falls back to the default string.
			if (("不限").equals(priceTitleName)) {
				priceTitleName = "价格桌数";
			}
			if (StringUtil.isEmpty(priceTitleName)) {
				priceTitleName = "价格桌数";
			}
			priceTxt.setText(priceTitleName);
			WeddingApplication.mHashMap.put("passPrice", priceTitleName);
		}		
	}

}
