/*
 * Runs a paged search screen whose list shows one of four result kinds, chosen by the int
 * "searchType" extra: 1 hotel, 2 steward, 3 car, 4 brand. A keyword goes into searchByKeywords in
 * one of three ways: typed, submitted from the keyboard, or tapped in the saved history panel.
 * searchByKeywords dispatches to the matching getXList method, whose listener merges the returned
 * page into that kind's list field and hands it to its adapter. pageIndex, isLoading and
 * mTotalCount are shared by all four request paths and by the refresh and scroll listeners that
 * drive paging. While the box is empty, the saved keyword history is shown instead of results.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.SearchMoreBrandAdapter;
import com.calritia.app.adapter.SearchMoreHotelListAdapter;
import com.calritia.app.adapter.StewardAdapter;
import com.calritia.app.controller.BrandDataManager;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.HotelManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.ManagerInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchMoreActivity extends BaseActivity {
	private EditText vEdit = null;
	private TextView vCalcel = null;
	private ImageView vClear = null;
	private PullToRefreshListView vList;
	/**
	 * Current search term, sent as the "keyword" request parameter; it starts empty so the
	 * equals("") checks in init have a value to compare.
	 */
	private String mKeyword = "";

	private Intent intent;
	/**
	 * Stays 0 when the "searchType" extra is absent; then no adapter is attached and no branch of
	 * searchByKeywords sends a request.
	 */
	private int mSearchType;
	/**
	 * Total match count reported by the last successful response. The scroll listener compares it
	 * with the loaded count to decide whether another page exists.
	 */
	private int mTotalCount;

	private SearchMoreHotelListAdapter mHotelAdapter;
	private StewardAdapter stewardAdapter;
	private CarAdapter  carAdapter;
	private SearchMoreBrandAdapter searchMoreBrandAdapter;

	private List<HotelInfo> hotelListInfo = new ArrayList<HotelInfo>();
	private List<ManagerInfo> stewardListInfo = new ArrayList<ManagerInfo>();
	private List<DoubleCarInfo> carListInfo = new ArrayList<DoubleCarInfo>();
	//品牌的list
	private List<JSONObject> brandList = new ArrayList<JSONObject>();

	/**
	 * Every car loaded so far across pages, before pairing. It stays null until the first car
	 * response arrives, and carListInfo is rebuilt from it on each page.
	 */
	private List<CarInfo> flist =null;
	/**
	 * True from a request's onPreExecute until its success or error callback. It stops onScroll
	 * from asking for another page while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * 1-based page sent as "X-PageIndex". Load-more increments it before requesting, and every
	 * error callback steps it back (never below 1) so the next scroll retries the same page.
	 */
	private int pageIndex = 1;

	private LinearLayout vKeywordLayout = null;
	private LinearLayout vKeywordView = null;
	private RelativeLayout vNoData = null;
	private TextView null_content;
	private ScrollView keyword_sclayout;

	public SearchMoreActivity() {
		super(R.layout.activity_search_more);
	}

	/**
	 * setListeners and init use these view fields, so the views must be looked up before either
	 * runs.
	 */
	@Override
	protected void findViews() {
		vCalcel = (TextView) findViewById(R.id.cancel);
		vClear = (ImageView) findViewById(R.id.clear);
		vEdit = (EditText) findViewById(R.id.index_search_edit);
		vList = (PullToRefreshListView) findViewById(R.id.list);
		null_content = (TextView) findViewById(R.id.null_content);
		vKeywordLayout = (LinearLayout) findViewById(R.id.keyword_layout);
		vKeywordView = (LinearLayout) findViewById(R.id.keyword_view);
		vNoData = (RelativeLayout) findViewById(R.id.no_data_rl);
		keyword_sclayout = (ScrollView) findViewById(R.id.keyword_sclayout);

	}

	@Override
	protected void setListeners() {
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				if(1 == mSearchType){
					Intent intent = new Intent(SearchMoreActivity.this,HotelDetailActivity.class);
					intent.putExtra("hotelID", hotelListInfo.get(position-1).getId());
					startActivity(intent);
				}else if(2 == mSearchType){
					Intent intent = new Intent(SearchMoreActivity.this,StewardDetailActivity.class);
					intent.putExtra("stewardID",stewardListInfo.get(position-1).getId());
					startActivity(intent);
				}else if(4 == mSearchType){
					Intent intent = new Intent(SearchMoreActivity.this,CooperationBrandDetailAvtivity.class);
					intent.putExtra("brand_case_id", brandList.get(position-1).optString("id"));
					intent.putExtra("brand_type_name", brandList.get(position-1).optString("brandType"));
					startActivity(intent);
				}

			}
		});
		
		vCalcel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vClear.setOnClickListener(new View.OnClickListener() {
			
			// Emptying the text fires the TextWatcher below, which hides this button and shows the
			// history panel. Only the hint is chosen here.
			@Override
			public void onClick(View v) {
				vEdit.setText("");
				if(1 == mSearchType){
					vEdit.setHint("搜索酒店");
				}else if(4 == mSearchType){
					vEdit.setHint("搜索品牌");
				}else{
					vEdit.setHint("搜索酒店、婚车、品牌");
				}
			}
		});

		vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// A non-empty keyword hides the keyboard, empties the current kind's list,
				// restarts at page 1, stores the keyword in history, then searches. An empty one
				// only shows a toast. Returning false lets the editor finish its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE // 修改回车键功能
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_NULL) {

					mKeyword = vEdit.getText().toString();
					if(!StringUtil.isEmpty(mKeyword)){
						showOrHideKeyboard(true);
						if(1 == mSearchType){
							vList.setAdapter(mHotelAdapter);
							hotelListInfo.clear();
						}else if(2 == mSearchType){
							vList.setAdapter(stewardAdapter);
							stewardListInfo.clear();
						}else if(3 == mSearchType){
							vList.setAdapter(carAdapter);
							carListInfo.clear();
						}
						else if(4 == mSearchType){
							vList.setAdapter(searchMoreBrandAdapter);
							carListInfo.clear();
							
						}			
						pageIndex = 1;
						//将数据加入到keyword保存中
						CommonRequestManager.instance().addUsedKeyword(mKeyword);
						
						searchByKeywords(mKeyword);
					}else{
						UIUtil.showShortMessage("请输入关键词");
					}
				}
				return false;
			}
		});
		
		// Pull-to-refresh reloads page 1. isLoading is set at once so the scroll listener cannot
		// start a load-more while the refresh is pending.
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoading = true;
				pageIndex = 1;
				searchByKeywords(mKeyword);
			}
		});
		
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int totalCount = 0;
				if(1 == mSearchType){
					totalCount = mHotelAdapter.getCount();
				}else if(2 == mSearchType){
					totalCount = stewardAdapter.getCount();
				}else if(3==mSearchType){
					totalCount = carAdapter.getCount()*2;
				}else if(4==mSearchType){
					totalCount = searchMoreBrandAdapter.getCount();
				}
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (totalCount == mTotalCount) {
						UIUtil.showShortMessage("没有更多数据了");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				int totalCount = 0;
				if(1 == mSearchType){
					totalCount = mHotelAdapter.getCount();
				}else if(2 == mSearchType){
					totalCount = stewardAdapter.getCount();
				}else if(3==mSearchType){
					totalCount = carAdapter.getCount()*2;
				}else if(4==mSearchType){
					totalCount = searchMoreBrandAdapter.getCount();
				}
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount > (totalItemCount - 5))) {
					if (totalCount < mTotalCount && !isLoading) {
						pageIndex++;
						searchByKeywords(mKeyword);
					}
				}
			}
		});

		// Every edit first rebuilds and shows the history panel (beforeTextChanged). If text
		// remains, it then starts a page-1 search at once, so typing, init's setText and history
		// taps all search without pressing enter.
		vEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The new text is kept so afterTextChanged can read it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				setKeywordView();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The list is not cleared here; the page-1 response replaces it in the onSuccess
				// handler.
				if (temp.length() > 0) {
					vClear.setVisibility(View.VISIBLE);
					pageIndex = 1;
					mKeyword = temp.toString();
					searchByKeywords(mKeyword);
				} else {
					vClear.setVisibility(View.GONE);
				}
			}

			private CharSequence temp;


		});
	}

	/**
	 * Reads the kind and the optional starting keyword, then creates all four adapters with no
	 * data; each gets its list later through setDataSource. Only the adapter for the current kind
	 * is attached.
	 */
	@Override
	protected void init() {
		intent = this.getIntent();
		if(intent.hasExtra("searchType")){mSearchType = intent.getIntExtra("searchType", 0);}
		if(intent.hasExtra("keyword")){mKeyword = intent.getStringExtra("keyword");}
		vEdit.setText(mKeyword);
		mHotelAdapter = new SearchMoreHotelListAdapter(this,null);
		stewardAdapter = new StewardAdapter(this,null);
		carAdapter = new CarAdapter(this, null);
		searchMoreBrandAdapter = new SearchMoreBrandAdapter(this, null);

		if(1 == mSearchType){
			vList.setAdapter(mHotelAdapter);
		}else if(2 == mSearchType){
			vList.setAdapter(stewardAdapter);
		}else if(3 == mSearchType){
			vList.setAdapter(carAdapter);
		}else if(4 == mSearchType){
			vList.setAdapter(searchMoreBrandAdapter);
		}
		// Hotel and brand searches opened without a keyword show the history panel. Every other
		// case goes to searchByKeywords, which sends nothing if the keyword is empty.
		if(mKeyword.equals("") && (1 == mSearchType)){
			vEdit.setHint("搜索酒店");
			setKeywordView();
		}else if(mKeyword.equals("") && (4 == mSearchType)){
			vEdit.setHint("搜索品牌");
			setKeywordView();
		}else{
			searchByKeywords(mKeyword);
		}

	}

	/**
	 * Does nothing for an empty keyword. Otherwise it hides the history panel and the empty-result
	 * text, then sends the keyword to the request method for mSearchType. The parameter shadows
	 * the field of the same name.
	 */
	private void searchByKeywords(String mKeyword) {
		if (!StringUtil.isEmpty(mKeyword)){
			keyword_sclayout.setVisibility(View.GONE);
			null_content.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<>();
			params.put("keyword", mKeyword);
			if(1 == mSearchType){
				getHotelList(params);
			}else if(2 == mSearchType){
				getStewardList(params);
			}else if(3 == mSearchType){
				getCarList(params);
			}else if(4 == mSearchType){
				getBrandList(params);
			}
		}
	}

	/**
	 * Adds the current page to the parameters. On success, page 1 replaces hotelListInfo with the
	 * response list. Later pages append only items that contains (equals) does not already find. A
	 * total of 0 swaps the list for the empty-result text.
	 */
	private void getHotelList(Map<String, String> params) {
		params.put("X-PageIndex",
				new StringBuilder(String.valueOf(pageIndex)).toString());
		HotelManager.instance().getHotelListInfo(params, new ContentListener<ResultInfo<HotelInfo>>() {
			@Override
			public void onPreExecute() {
				isLoading = true;
			}

			@Override
			public void onSuccess(ResultInfo<HotelInfo> result) {
				mTotalCount = result.getTotalCount();
				if (mTotalCount > 0) {
					if (pageIndex > 1) {
						List<HotelInfo> list = result.getInfoList();
						for (int i = 0; i < list.size(); i++) {
							if (!hotelListInfo.contains(list.get(i))) {
								hotelListInfo.add(hotelListInfo.size(), list.get(i));
							}
						}
					} else {
						hotelListInfo = result.getInfoList();
					}
					mHotelAdapter.setDataSource(hotelListInfo);
					vList.setVisibility(View.VISIBLE);
				} else {
					null_content.setVisibility(View.VISIBLE);
					vList.setVisibility(View.GONE);
				}
				vList.onRefreshComplete();
				isLoading = false;
			}

			@Override
			public void onError(String code, String msg) {

				vList.onRefreshComplete();
				isLoading = false;
				// Rolls back the page that failed so the next scroll asks for it again.
				if (pageIndex > 1) pageIndex--;
			}

			@Override
			public void onNetWorkError() {
				super.onNetWorkError();
				vList.onRefreshComplete();
				isLoading = false;
				if (pageIndex > 1) pageIndex--;
			}
		});
	}
		/**
		 * Same paging and merge rules as the hotel request, but a null result skips the data
		 * update while still ending refresh and loading.
		 */
		public void getStewardList(Map<String, String> params) {
		params.put("X-PageIndex",
						new StringBuilder(String.valueOf(pageIndex)).toString());
		HotelManager.instance().getStewordListInfo(params,
				new ContentListener<ResultInfo<ManagerInfo>>() {


					@Override
					public void onSuccess(ResultInfo<ManagerInfo> result) {
						if (result != null) {
							mTotalCount = result.getTotalCount();
							if (mTotalCount > 0) {
								if (pageIndex > 1) {
									List<ManagerInfo> list = result.getInfoList();
									for (int i = 0; i < list.size(); i++) {
										if (!stewardListInfo.contains(list.get(i))) {
											stewardListInfo.add(stewardListInfo.size(), list.get(i));
										}
									}
								} else {
									stewardListInfo = result.getInfoList();
								}
								stewardAdapter
										.setDataSource(stewardListInfo);
								vList.setVisibility(View.VISIBLE);
							}  else {
								null_content.setVisibility(View.VISIBLE);
								vList.setVisibility(View.GONE);
							}
						}
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String code, String msg) {
						isLoading = false;
						if (pageIndex > 1) pageIndex--;
						vList.onRefreshComplete();
					}

					@Override
					public void onNetWorkError() {
						super.onNetWorkError();
						// Network failures share the error path: stop loading, roll back the page,
						// end refresh.
						onError(null, null);
					}
				});
	}

	/**
	 * Merges each page into flist, the flat car list, then rebuilds the paired rows from all cars.
	 * That keeps pairs aligned when a page holds an odd number of cars.
	 */
	public void getCarList(Map<String, String> params) {
		params.put(
				"X-PageIndex",
				new StringBuilder(String.valueOf(pageIndex)).toString());
		MineManager.instance().getCarListInfo(params,
				new ContentListener<ResultInfo<CarInfo>>() {

					@Override
					public void onSuccess(ResultInfo<CarInfo> result) {
						mTotalCount = result.getTotalCount();
						if (mTotalCount > 0) {
							if (pageIndex > 1) {
								List<CarInfo> listCarInfo = result.getInfoList();
								for (int i = 0; i < listCarInfo.size(); i++) {
									if (!flist.contains(listCarInfo.get(i))) {
										flist.add(flist.size(),
												listCarInfo.get(i));
									}
								}
							} else {
								flist = result.getInfoList();
							}
							carListInfo = changeDataType(flist);
							carAdapter.setDataSource(carListInfo);
							vList.setVisibility(View.VISIBLE);
						} else {
							null_content.setVisibility(View.VISIBLE);
							vList.setVisibility(View.GONE);
						}
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String code, String msg) {
						isLoading = false;
						if (pageIndex > 1) pageIndex--;
						vList.onRefreshComplete();
					}

					@Override
					public void onNetWorkError() {
						super.onNetWorkError();
						onError(null, null);
					}
				});
	}

	/**
	 * Brand results are raw JSON objects. org.json's JSONObject does not override equals, so the
	 * contains check matches only the same instance, not equal content.
	 */
	public void getBrandList(Map<String, String> params) {
		params.put("X-PageIndex",
				new StringBuilder(String.valueOf(pageIndex)).toString());
		BrandDataManager.instance().getBrandSerach(params,
				new ContentListener<ResultInfo<JSONObject>>() {


					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onSuccess(ResultInfo<JSONObject> result) {
						if (result != null) {
							mTotalCount = result.getTotalCount();
							if (mTotalCount > 0) {
								if (pageIndex > 1) {
									List<JSONObject> list = result.getInfoList();
									for (int i = 0; i < list.size(); i++) {
										if (!brandList.contains(list.get(i))) {
											brandList.add(brandList.size(),
													list.get(i));
										}
									}
								} else {
									brandList = result.getInfoList();
								}
								searchMoreBrandAdapter.setDataSource(brandList);
								vList.setVisibility(View.VISIBLE);
							} else {
								null_content.setVisibility(View.VISIBLE);
								vList.setVisibility(View.GONE);
							}
						}
						vList.onRefreshComplete();
						isLoading = false;
					}

					@Override
					public void onError(String code, String msg) {
						isLoading = false;
						if (pageIndex > 1) pageIndex--;
						vList.onRefreshComplete();

					}

					@Override
					public void onNetWorkError() {
						super.onNetWorkError();
						onError(null, null);
					}
				});
	}


	/**
	 * Packs cars two per row for the grid-like list. The result is null for a null or empty input.
	 * For n = 5, needCount = (5-1)/2+1 = 3 rows: cars (0,1), (2,3) and (4) with no right car.
	 */
	private List<DoubleCarInfo> changeDataType(List<CarInfo> flist){
		List<DoubleCarInfo> doubleShowList = null;
		if(flist==null||flist.size()==0){
			doubleShowList = null;
		}else{
			int totalCount = flist.size();
			int needCount = (totalCount-1)/2+1;
			doubleShowList = new ArrayList<DoubleCarInfo>(needCount);
			for(int i=0; i < totalCount;i+=2){
				DoubleCarInfo doubleCarInfo = new DoubleCarInfo();
				doubleCarInfo.setLeftCar(flist.get(i));
				if(totalCount>i+1){
					doubleCarInfo.setRightCar(flist.get(i+1));
				}
				doubleShowList.add(doubleCarInfo);
			}
		}
		return doubleShowList;
	}
	/**
	 * Rebuilds the history panel from the saved keywords each time, skipping empty entries, and
	 * ends it with a clear-all row. If nothing is saved, the no-data view is shown instead.
	 */
	private void setKeywordView() {
		keyword_sclayout.setVisibility(View.VISIBLE);
		List<String> dataList =  CommonRequestManager.instance().getUsedKeywordList();
		vKeywordView.removeAllViews();

		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				String keyword = dataList.get(i);
				if (StringUtil.isEmpty(keyword)) {
					continue;
				}
				LinearLayout singleView = getKeyWordView(keyword);
				if (singleView != null) {
					vKeywordView.addView(singleView);
				}
			}
			final View clearkeyView = getTitleMenuItemView(this);
			if (dataList != null && dataList.size() != 0) {
				vKeywordView.addView(clearkeyView);
			}
			vKeywordLayout.setVisibility(View.VISIBLE);
			vNoData.setVisibility(View.GONE);
		}else{
			vKeywordLayout.setVisibility(View.GONE);
			vNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null for an empty keyword, so the caller skips it. Tapping the chip sets the edit
	 * text, and the TextWatcher then runs the search.
	 */
	private LinearLayout getKeyWordView(final String keyword) {
		LinearLayout keywordLayout = null;
		if (!StringUtil.isEmpty(keyword)) {
			keywordLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.item_keyword, null);
			TextView tvKeyword = (TextView) keywordLayout
					.findViewById(R.id.keyword);
			tvKeyword.setText(keyword);
			keywordLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mKeyword = keyword;
					vEdit.setText(mKeyword);
				}
			});
		}
		return keywordLayout;
	}

	/**
	 * Builds the clear-all row. Its button deletes every saved keyword and redraws the panel,
	 * which then falls into the no-data branch.
	 */
	private View getTitleMenuItemView(Context context) {
		View v = View.inflate(context, R.layout.view_clear_record, null);
		TextView clear_button = (TextView) v.findViewById(R.id.clear_button);
		clear_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonRequestManager.instance().removeAllKeyword();
				setKeywordView();
			}
		});
		return v;
	}

	/**
	 * Adapter for DoubleCarInfo rows, each showing up to two car cells side by side. initView
	 * caches the cell views in a ViewHolder tag, and bindView sizes and fills both cells on every
	 * bind.
	 */
	class CarAdapter extends EfficientAdapter<DoubleCarInfo> {

		public CarAdapter(Context context, List<DoubleCarInfo> dataList) {
			super(context, dataList);
		}

		@Override
		protected void bindView(final View v, final DoubleCarInfo data, final int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if(data==null){

			}else{
				CarInfo leftInfo = data.getLeftCar();
				if(leftInfo!=null){
					// Each cell is half of the screen width left after 32dp of padding, and
					// square. The image is 4/5 of the cell width with integer division. For
					// example, a 1080px screen at 3x density gives (1080-96)/2 = 492, and the
					// image is 492/5*4 = 392.
					int totalPadding = SystemUtil.dip2px(SearchMoreActivity.this.mContext , 32f);
					int w_item = (WeddingApplication.SCREEN_W - totalPadding)/2;
					int h_item = w_item;
					LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) holder.vLeftRel.getLayoutParams();
					lpLeft.width = w_item;
					lpLeft.height= h_item;
					holder.vLeftRel.setLayoutParams(lpLeft);
					holder.vLeftRel.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lpLeftImg = (RelativeLayout.LayoutParams) holder.vLeftImg.getLayoutParams();
					lpLeftImg.width = w_item;
					lpLeftImg.height = (w_item/5*4);
					holder.vLeftImg.setLayoutParams(lpLeftImg);
					WDImageLoader.getInstance().displayImage(leftInfo.getImageUrl(), holder.vLeftImg, R.drawable.ic_launcher);
					holder.vLeftPrice.setText("￥"+leftInfo.getPrice());
					holder.vLeftName.setText(leftInfo.getCarName());
				}else{
					// INVISIBLE rather than GONE keeps the cell's space, so the other cell in the
					// row keeps its position.
					holder.vLeftRel.setVisibility(View.INVISIBLE);
				}
				final CarInfo rightInfo = data.getRightCar();
				if(rightInfo!=null){
					int totalPadding = SystemUtil.dip2px(SearchMoreActivity.this.mContext , 32f);//两边padding的32
					int w_item = (WeddingApplication.SCREEN_W - totalPadding)/2;//算出一半显示的宽
					int h_item = w_item;
					LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) holder.vRightRel.getLayoutParams();
					lpRight.width = w_item;
					lpRight.height = h_item;
					holder.vRightRel.setLayoutParams(lpRight);
					holder.vRightRel.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lpRightImg = (RelativeLayout.LayoutParams) holder.vRightImg.getLayoutParams();
					lpRightImg.width = w_item;
					lpRightImg.height = (w_item/5*4);
					holder.vRightImg.setLayoutParams(lpRightImg);
					WDImageLoader.getInstance().displayImage(rightInfo.getImageUrl(), holder.vRightImg, R.drawable.ic_launcher);
					holder.vRightPrice.setText("￥"+rightInfo.getPrice());
					holder.vRightName.setText(rightInfo.getCarName());

				}
				else{
					// The last row of an odd-sized list has no right car, and this hides that
					// cell.
					holder.vRightRel.setVisibility(View.INVISIBLE);
				}

				// Listeners are set again on every bind because row views are recycled. At click
				// time they look up the car in carListInfo by the bound position.
				holder.vLeftRel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String id = carListInfo.get(position).getLeftCar().getId();
						Intent intent = new Intent(SearchMoreActivity.this.mContext,
								WeddingCarDetailActivity.class);
						intent.putExtra("id", id);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				holder.vRightRel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String id = carListInfo.get(position).getRightCar().getId();
						Intent intent = new Intent(SearchMoreActivity.this.mContext,
								WeddingCarDetailActivity.class);
						intent.putExtra("id", id);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_cars;
		}

		/**
		 * Builds the holder only for a fresh view. A recycled view already carries its tag, so its
		 * cell lookups are reused.
		 */
		@Override
		protected void initView(View v) {
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				//left控件
				holder.vLeftRel = (RelativeLayout) v.findViewById(R.id.layoutLeft);
				holder.vLeftImg = (ImageView) v.findViewById(R.id.imageLeft);
				holder.vLeftPrice = (TextView) v.findViewById(R.id.priceLeft);
				holder.vLeftName = (TextView) v.findViewById(R.id.nameLeft);
				//right控件
				holder.vRightRel = (RelativeLayout) v.findViewById(R.id.layoutRight);
				holder.vRightImg = (ImageView) v.findViewById(R.id.imageRight);
				holder.vRightPrice = (TextView) v.findViewById(R.id.priceRight);
				holder.vRightName = (TextView) v.findViewById(R.id.nameRight);
				v.setTag(holder);
			}

		}
		private class ViewHolder{
			RelativeLayout vLeftRel;
			ImageView vLeftImg;
			TextView vLeftPrice;
			TextView vLeftName;
			RelativeLayout vRightRel;
			ImageView vRightImg;
			TextView vRightPrice;
			TextView vRightName;
		}
	}
	/**
	 * true hides the soft keyboard using the edit box's window token; false forces it to show for
	 * the edit box.
	 */
	private void showOrHideKeyboard(boolean isHide) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isHide) {
			imm.hideSoftInputFromWindow(vEdit.getWindowToken(), 0); // 隐藏键盘
		}
		else {
			imm.showSoftInput(vEdit, InputMethodManager.SHOW_FORCED); // 显示键盘
		}
	}
}
