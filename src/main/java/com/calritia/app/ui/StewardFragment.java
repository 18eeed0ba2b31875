/*
 * Shows a paged, pull-to-refresh list of wedding steward entries that the user narrows with four
 * popup filters: style plus color (a two-label popup with OK and Cancel), table count, total price
 * and special feature. init() loads the filter choices from a ConfigInfo read from local storage.
 * Each choice writes keys into selectParams, resets the page to 1 and calls getStewardList, which
 * sends only the non-empty values from getParams. Results either replace listInfo or are appended
 * to it for the next page. isLoading, pageIndex and mTotalCount are shared between the scroll
 * listener and the request callbacks so that page loads do not overlap.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.StewardTableAdapter;
import com.calritia.app.controller.HotelManager;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ManagerInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.StewardInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.MultipleTextView;
import com.calritia.app.widget.PopupLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 婚礼管家首页面
 */
public class StewardFragment extends BaseFragment {
	private View styleView, sortView, priceView, specialView;
	private PopupLayout vStyle, vSort, vPrice, vSpecial;
	private ListView sortListview, priceListview, specialListview;
	private TextView styleTxt, sortTxt, priceTxt, specialTxt,vNodata;
	private MultipleTextView vStyleView, vColorView;
	private PullToRefreshListView vList;
	private Button vCancel, vOk;
	private LayoutInflater inflate = null;
	/**
	 * Set true by a refresh and by onPreExecute, and cleared by every callback, so the scroll
	 * listener does not start a second page load while one is running.
	 */
	private boolean isLoading = false; // 是否正在加载
	/**
	 * One-based page number that is sent as X-PageIndex; each filter change and each refresh sets
	 * it back to 1.
	 */
	private int pageIndex = 1; // 当前页码
	/**
	 * Total count reported by the server, compared with the adapter count to decide whether
	 * another page exists.
	 */
	private int mTotalCount = 0; // 总记录数
	/**
	 * Holds every filter key and X-PageIndex; values may be null or empty, and getParams drops
	 * those before a request.
	 */
	private HashMap<String, String> selectParams = new HashMap<String, String>();
	/**
	 * Each of the four filter tabs gets a quarter of the screen width at a 2:1 ratio, e.g. a 1080
	 * px screen gives tabs 270 by 135.
	 */
	private int imgWidth = WeddingApplication.SCREEN_W / 4;
	private int imgHeight = imgWidth / 2;// 图片宽高比 2:1
	/**
	 * cPosition and sPosition are the committed color and style highlights; colorPosition and
	 * stylePosition are the pending ones that change on each label tap.
	 */
	private int cPosition, sPosition, colorPosition, stylePosition;
	private String styleTitleName = "风格";
	private String colorName = "";// 暂存件
	private String styleName = "风格";// 暂存件
	private String styleValue, colorValue;// 暂存件
	/**
	 * Committed names that Cancel copies back into styleName and colorName.
	 */
	private String okStyleName = styleName, okColorName = colorName;// 已确定
	private StewardInfo mStewardInfo;
	private List<StewardInfo> StyleLists = new ArrayList<StewardInfo>();// 风格对象集合
	private List<StewardInfo> ColorLists = new ArrayList<StewardInfo>();// 颜色对象集合
	private List<ManagerInfo> listInfo;
	private StewardAdapter adater;
	/**
	 * isCheck and isStyleCheck start true and are only ever set to true again on OK, so Cancel
	 * always restores both highlights.
	 */
	private boolean isCheck = true;
	private boolean isStyleCheck = true; // 判断是否点击ok
	private String tableTitleName = "桌数";
	private List<StewardInfo> sortListInfo = new ArrayList<StewardInfo>();// 桌数对象集合
	private StewardTableAdapter sortAdapter,priceAdapter,specialAdapter;
	private String priceTitleName = "总花费";
	private List<StewardInfo> priceListInfo = new ArrayList<StewardInfo>();// 价格对象集合
	private String specialTitleName = "特点";
	private List<StewardInfo> specialListInfo = new ArrayList<StewardInfo>();// 特点对象集合
	public static StewardFragment newInstance() {
		StewardFragment newFragment = new StewardFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All four tabs get the same LayoutParams size; each popup body is inflated with no parent
		// because setListener later attaches it through setPopupView.
		View parentView = inflater.inflate(R.layout.fragment_steward, container, false);
		// 风格
		vStyle = (PopupLayout) parentView.findViewById(R.id.style);
		vNodata =(TextView) parentView.findViewById(R.id.null_content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vStyle.setLayoutParams(layoutParams);
		styleTxt = (TextView) vStyle.findViewById(R.id.title);
		styleTxt.setText(getResources().getString(R.string.style_title));
		styleView = inflater.inflate(R.layout.steward_multiple_popup, null);
		vStyleView = (MultipleTextView) styleView.findViewById(R.id.style_lable);
		vColorView = (MultipleTextView) styleView.findViewById(R.id.color_lable);
		vCancel = (Button) styleView.findViewById(R.id.cancel);
		vOk = (Button) styleView.findViewById(R.id.ok);
		// 桌数
		vSort = (PopupLayout) parentView.findViewById(R.id.table_num);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vSort.setLayoutParams(layoutParams2);
		sortTxt = (TextView) vSort.findViewById(R.id.title);
		sortView = inflater.inflate(R.layout.single_popup, null);
		sortListview = (ListView) sortView.findViewById(R.id.lv);
		sortTxt.setText(tableTitleName);
		// 价格
		vPrice = (PopupLayout) parentView.findViewById(R.id.money);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vPrice.setLayoutParams(layoutParams3);
		priceTxt = (TextView) vPrice.findViewById(R.id.title);
		priceView = inflater.inflate(R.layout.single_popup, null);
		priceListview = (ListView) priceView.findViewById(R.id.lv);
		priceTxt.setText(priceTitleName);
		// 特点
		vSpecial = (PopupLayout) parentView.findViewById(R.id.special);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				imgWidth, imgHeight);
		vSpecial.setLayoutParams(layoutParams4);
		specialTxt = (TextView) vSpecial.findViewById(R.id.title);
		specialView = inflater.inflate(R.layout.single_popup, null);
		specialListview = (ListView) specialView.findViewById(R.id.lv);
		specialTxt.setText(specialTitleName);
		// 主体
		vList = (PullToRefreshListView) parentView
				.findViewById(R.id.list_steward);
		// init needs the views bound above, and setListener needs the adapters that init creates,
		// so the order of these calls matters.
		init();
		setListener();
		return parentView;
	}

	public void init() {
		// If config.bin yields no ConfigInfo, the filter lists stay as the empty lists from their
		// field initializers.
		String path = ConfigManager.getFilePath("config.bin");
		// 从本地存储中得到
		ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
		if (cInfo != null) {
			StyleLists = cInfo.getStewardSayStyle();
			ColorLists = cInfo.getStewardSayColor();
			sortListInfo = cInfo.getStewardSayTable();
			priceListInfo = cInfo.getStewardSayPrice();
			specialListInfo = cInfo.getStewardSaySpecial();
		}
		// Only the price list gets a header view, which is why the price click handler treats
		// position 0 as the header and subtracts 1 from the others.
		if (priceListInfo != null && priceListInfo.size() > 0) {
			inflate = getActivity().getLayoutInflater();
			View headview = inflate.inflate(
					R.layout.steward_headview, null);
			priceListview.addHeaderView(headview);
		}
		// The adapter starts with no data; the first successful response fills it through
		// setDataSource.
		adater = new StewardAdapter(getActivity(), null);
		vList.setAdapter(adater);
		// 桌数
		sortAdapter = new StewardTableAdapter(getActivity(), null);
		sortListview.setAdapter(sortAdapter);
		sortAdapter.setDataSource(sortListInfo);
		// Highlights the first entry of each single-choice list until the user picks another.
		sortAdapter.setPressPostion(0);
		// 价格
		priceAdapter = new StewardTableAdapter(getActivity(), null);
		priceListview.setAdapter(priceAdapter);
		priceAdapter.setDataSource(priceListInfo);
		priceAdapter.setPressPostion(0);
		// 特点
		specialAdapter = new StewardTableAdapter(getActivity(), null);
		specialListview.setAdapter(specialAdapter);
		specialAdapter.setDataSource(specialListInfo);
		specialAdapter.setPressPostion(0);
		// The first request carries only the page index, because no filter has been chosen yet.
		selectParams.put("X-PageIndex", pageIndex + "");
		HashMap<String, String> params = getParams();
		getStewardList(params, false);
		setMulTxt();
	}

	public void setListener() {
		// 点击桌数
		vSort.setPopupView(sortView, false);
		sortListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight to sortListInfo, since this list has no header.
				sortAdapter.setPressPostion(position);
				StewardInfo info = sortListInfo.get(position);
				if (info != null) {
					// An entry named "不限" sets the tab text back to its default title instead of
					// showing that name.
					if("不限".equals(info.getName())){
						tableTitleName = "桌数";
					}else{
						tableTitleName = info.getName();
					}
					sortTxt.setText(tableTitleName);
					pageIndex = 1;
					selectParams.put("X-PageIndex", pageIndex + "");
					// When an entry has empty bounds, getParams leaves these keys out, which
					// removes the table filter from the request.
					selectParams.put("minTable", info.getMinTable());
					selectParams.put("maxTable", info.getMaxTable());
					HashMap<String, String> params = getParams();
					getStewardList(params, false);
				}
				vSort.hidePopup();
			}
		});
		// 点击价格
		vPrice.setPopupView(priceView, false);
		priceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the header at position 0 neither selects an entry nor closes the popup.
				if (position != 0) {
					priceAdapter.setPressPostion(position - 1);
					StewardInfo info = priceListInfo.get(position-1);
					if (info != null) {
						if("不限".equals(info.getName())){
							priceTitleName = "总花费";
						}else{
							priceTitleName = info.getName();
						}
						priceTxt.setText(priceTitleName);
						pageIndex = 1;
						selectParams.put("X-PageIndex", pageIndex + "");
						selectParams.put("minPrice", info.getMinPrice());
						selectParams.put("maxPrice", info.getMaxPrice());
						HashMap<String, String> params = getParams();
						getStewardList(params, false);
					}
					vPrice.hidePopup();
				}
			}
		});
		// 点击特点
		vSpecial.setPopupView(specialView, false);
		specialListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				specialAdapter.setPressPostion(position);
				StewardInfo info = specialListInfo.get(position);
				if(info != null){
					if("不限".equals(info.getName())){
						specialTitleName = "特点";
					}else{
						specialTitleName = info.getName();
					}
					specialTxt.setText(specialTitleName);
					pageIndex = 1;
					selectParams.put("X-PageIndex", pageIndex + "");
					// Only the entry's value is sent for the special-feature filter; there is no
					// min/max pair as in the other two lists.
					selectParams.put("special", info.getValue());
					HashMap<String, String> params = getParams();
					getStewardList(params, false);
				}
				vSpecial.hidePopup();
			}
		});
		// 点击风格
		vStyle.setPopupView(styleView, false);

		// 下拉刷新
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh keeps every current filter but starts again from page 1, and isLoad
				// false makes the result replace the list.
				isLoading = true;
				pageIndex = 1;
				selectParams.put("X-PageIndex", pageIndex + "");
				HashMap<String, String> params = getParams();
				getStewardList(params, false);
			}
		});
		// 详情
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted down by one, so position 1 maps to listInfo index 0;
				// position 0 also maps to index 0.
				if (listInfo != null && listInfo.size() > 0) {
					int index = 0;
					if (position > 0)
						index = position - 1;
					if (index > -1) {
						Intent intent = new Intent(getActivity(),
								StewardDetailActivity.class);
						intent.putExtra("stewardID", listInfo.get(index)
								.getId());
						startActivity(intent);
					}
				}

			}
		});
		// 滚动到底部
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops on the last row and every record is already loaded, a "no
				// more data" message is shown instead of loading.
				int count = adater.getCount();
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
				// Loads the next page ahead of time once the visible window reaches the last five
				// rows, e.g. totalItemCount 20 with rows 12 to 15 visible gives 16 > 15.
				int count = adater.getCount();
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount) > totalItemCount - 5) {
					// The page number is advanced before the request, and the error callbacks step
					// it back if the load fails.
					if (count < mTotalCount && !isLoading) {
						pageIndex += 1;
						selectParams.put("X-PageIndex", pageIndex + "");
						HashMap<String, String> params = getParams();
						getStewardList(params, true);
					}
				}
			}
		});
		// 取消
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the pending style and color choice and moves both label highlights back to
				// the last committed positions.
				restorePending();
				if (isCheck) {
					vColorView.setPress(cPosition);
				}
				if (isStyleCheck) {
					vStyleView.setPress(sPosition);
				}
				vStyle.hidePopup();
			}
		});
		// Tapping outside the popup behaves exactly like Cancel.
		vStyle.setCancelListener(new PopupLayout.onclickOutListener() {

			@Override
			public void onCancelClick() {
				restorePending();
				if (isCheck) {
					vColorView.setPress(cPosition);
				}
				if (isStyleCheck) {
					vStyleView.setPress(sPosition);
				}
				vStyle.hidePopup();
			}
		});
		// 确定
		vOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab title follows these rules: with no color chosen it shows the style; with
				// color "不限" and a real style it shows the style; otherwise it shows the color.
				// For example, style "中式" with color "不限" gives "中式", and style "不限" with color
				// "红色" gives "红色".
				if (StringUtil.isEmpty(colorName)) {
					styleTitleName = styleName;
				} else {
					if ("不限".equals(colorName) && !"不限".equals(styleName)) {
						styleTitleName = styleName;
					} else {
						styleTitleName = colorName;
					}
				}
				// When both style and color are "不限", the title ends up as "不限" and is shown as
				// the default "风格" instead.
				if ("不限".equals(styleTitleName)) {
					styleTitleName = "风格";
				}
				styleTxt.setText(styleTitleName);
				// A style or color that was never chosen is null here, and getParams leaves it out
				// of the request.
				selectParams.put("style", styleValue);
				selectParams.put("color", colorValue);
				pageIndex = 1;
				selectParams.put("X-PageIndex", pageIndex + "");
				HashMap<String, String> params = getParams();
				getStewardList(params, false);
				// The pending positions and style/color params are committed only on OK. Cancel and
				// tapping outside restore the pending choice and the highlight to these committed values.
				cPosition = colorPosition;
				sPosition = stylePosition;
				okStyleName = styleName;
				okColorName = colorName;
				isStyleCheck = true;
				isCheck = true;
				vStyle.hidePopup();
			}
		});

	}

	/**
	 * 婚礼管家列表
	 */
	public void getStewardList(Map<String, String> params, final boolean isLoad) {
		// Sends the given params through HotelManager and handles the response. isLoad true
		// appends a page to the current list, and false replaces the whole list.
		HotelManager.instance().getStewordListInfo(params,
				new ContentListener<ResultInfo<ManagerInfo>>() {
					@Override
					public void onSuccess(ResultInfo<ManagerInfo> result) {
						if (result != null) {
							mTotalCount = result.getTotalCount();
							// A total of zero hides the list and shows the no-data text; listInfo
							// itself is left unchanged.
							if (mTotalCount > 0) {
								if (isLoad) {
									List<ManagerInfo> list = result
											.getInfoList();
									for (int i = 0; i < list.size(); i++) {
										// While appending, entries that listInfo already contains
										// (by ManagerInfo equality) are skipped, so a page that
										// overlaps the previous one adds no duplicates.
										if (!listInfo.contains(list.get(i))) {
											listInfo.add(listInfo.size(), list.get(i));
										}
									}
								} else {
									listInfo = result.getInfoList();
								}
								adater.setDataSource(listInfo);
								vList.setVisibility(View.VISIBLE);
								vNodata.setVisibility(View.GONE);
							} else {
								vList.setVisibility(View.GONE);
								vNodata.setVisibility(View.VISIBLE);
							}
						}
						// The refresh indicator is finished on success, on failure and on a null
						// result alike.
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
						// Only a failed next-page load moves pageIndex back, so the next scroll
						// asks for the same page again; a failed page-1 request keeps it at 1.
						if (isLoad) pageIndex--;
						vList.onRefreshComplete();
					}

					@Override
					public void onNetWorkError() {
						// As in onError, isLoading is cleared and a failed page is set back.
						super.onNetWorkError();
						isLoading = false;
						if (isLoad) pageIndex--;
						vList.onRefreshComplete();
					}
				});
	}

	// 取出非空值放入map中
	public HashMap<String, String> getParams() {
		// Copies only entries with non-empty values, e.g. {X-PageIndex:"2", style:null, color:""}
		// becomes {X-PageIndex:"2"}.
		HashMap<String, String> params = new HashMap<String, String>();
		Iterator<Map.Entry<String, String>> iterator = selectParams.entrySet()
				.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (!StringUtil.isEmpty(value)) {
				params.put(key, value);
			}
		}
		return params;
	}

	/** 取消或点外部：暂存件回到已确定的选择 */
	private void restorePending() {
		// Style and color are read back from selectParams because OK writes the committed values
		// there.
		stylePosition = sPosition;
		colorPosition = cPosition;
		styleValue = selectParams.get("style");
		colorValue = selectParams.get("color");
		styleName = okStyleName;
		colorName = okColorName;
	}

	public void setMulTxt() {
		// Both label groups get their click listener before their data source is set.
		vStyleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each label view carries its StewardInfo as the tag. The choice stays pending
				// until OK.
				StewardInfo info = (StewardInfo) v.getTag();
				if (info != null) {
					mStewardInfo = info;
					// 风格字段
					String name = info.getName();
					styleName = name;
					String id = info.getValue();
					styleValue = id;
					int position = info.getPosition();
					stylePosition = position;
					// The highlight moves right away, even though the choice is not sent until OK.
					vStyleView.setPress(position);
				}
			}
		});
		vStyleView.setStyleDataSource(StyleLists);
		vColorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StewardInfo info = (StewardInfo) v.getTag();
				if (info != null) {
					mStewardInfo = info;
					String name = info.getName();
					colorName = name;
					String id = info.getValue();
					colorValue = id;
					int position = info.getPosition();
					colorPosition = position;
					vColorView.setPress(position);
				}
			}
		});
		vColorView.setStyleDataSource(ColorLists);
	}

	/**
	 * 设置listAdapter
	 * 
	 */
	class StewardAdapter extends EfficientAdapter<ManagerInfo> {

		public StewardAdapter(Context context, List<ManagerInfo> dataList) {
			super(context, dataList);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_steward;
		}

		@Override
		protected void bindView(View v, ManagerInfo data, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (data != null) {
				holder.vName.setText("by：婚礼管家 "+ data.getStrInfo().getName());
				int imgWidth = WeddingApplication.SCREEN_W;
				// The image is full screen width with a 4:3 height; the division happens before
				// the multiplication, e.g. 1080 / 4 * 3 = 810.
				int imgHeight = WeddingApplication.SCREEN_W / 4 * 3;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						imgWidth, imgHeight);
				holder.vImg.setLayoutParams(layoutParams);
				holder.vImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				WDImageLoader.getInstance().displayImage(
						data.getImageUrl(), holder.vImg,
						R.drawable.ic_launcher);
				// The avatar is requested at 70 dp converted to pixels for the current screen.
				int width = SystemUtil.dip2px(StewardFragment.this.mContext, 70);
				// 头像
				WDImageLoader.getInstance()
						.displayImage(data.getStrInfo().getAvatar(), holder.vAvator,width,
								R.drawable.ic_launcher_circle);
				holder.vAvator.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.shape_second_page));
				holder.vContent.setText(data.getTitleName());
				// Keeps only the first 10 characters of the publish time; shorter strings are
				// shown whole.
				if(data.getPublishTime().length() > 10){
					holder.vTime.setText(data.getPublishTime().substring(0, 10));			
				}else{
					holder.vTime.setText(data.getPublishTime());
				}
			}

		}

		@Override
		protected void initView(View v) {
			// A recycled view already has its holder as its tag, so the holder is built only when
			// the tag is still null.
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.vName = (TextView) v.findViewById(R.id.name);
				holder.vImg = (ImageView) v.findViewById(R.id.img);
				holder.vAvator = (ImageView) v.findViewById(R.id.avator);
				holder.vContent = (TextView) v.findViewById(R.id.content);
				holder.vTime = (TextView) v.findViewById(R.id.time);
				v.setTag(holder);
			}

		}

		private class ViewHolder {
			TextView vName, vContent,vTime;
			ImageView vImg, vAvator;
		}
	}

}
