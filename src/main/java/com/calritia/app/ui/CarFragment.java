/*
 * Shows a paged two-column grid of wedding cars, filtered through four popup headers: type, brand
 * with special, color and sort. The filter options come from a config object deserialized from
 * "config.bin". Every filter change writes a key into selectParams, resets the page to 1 and calls
 * getCarList with the non-empty entries returned by getParams. Results build up in mlistCarInfo,
 * are paired into rows by changeDataType, and are shown by CarAdapter. Scrolling near the end
 * requests the next page, and isLoading keeps two page requests from overlapping.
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
import com.calritia.app.adapter.WeddingAdapter;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.WeddingInfo;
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
 * Holds mutable filter and paging state that the listeners, the request callbacks and the
 * adapter's click handlers all read and change, so all of it is touched from UI callbacks.
 */
public class CarFragment extends BaseFragment {
    private PullToRefreshListView vList;
    private CarAdapter adapter;
    private PopupLayout vType;
    private PopupLayout vBrand;
    private PopupLayout vColor;
    private PopupLayout vSort;

    /**
     * Total car count reported by the last successful response; it is compared with the adapter's
     * row count times two to decide whether another page exists.
     */
    private int mTotalCount = 0;
    /**
     * Accumulated query: "X-PageIndex" plus any of "carType", "carColor", "sort", "carBrand" and
     * "carSpecial". Entries can hold empty values, which getParams leaves out of each request.
     */
    private HashMap<String, String> selectParams = new HashMap<String, String>();

    /**
     * One-based page number. It is reset to 1 by each filter change or refresh, increased by
     * load-more, and stepped back when a load-more request fails.
     */
    private int pageIndex = 1;
    /**
     * Each filter header is a quarter of the screen wide and half that tall; for example, a 1080
     * px screen gives 270 x 135.
     */
    private int imgWidth = WeddingApplication.SCREEN_W / 4;
    private int imgHeight = imgWidth / 2;
    /**
     * Rows handed to the adapter; the row click handlers index into this list by row position.
     */
    private List<DoubleCarInfo> listInfo;
    /**
     * Flat list of every car loaded so far. A fresh load replaces it and a load-more appends to
     * it.
     */
    private List<CarInfo> mlistCarInfo;

    /**
     * True while a request is in flight or a pull-to-refresh has started; onScroll checks it
     * before asking for another page.
     */
    private boolean isLoading = false;
    private TextView vNodata;

    private View typeView;
    private TextView typeTxt;
    private ListView typeListview;
    private String typeTitleName = "类型";
    private List<WeddingInfo> weddingListInfo = new ArrayList<WeddingInfo>();

    private View brandView;
    private TextView brandTxt;
    private MultipleTextView vBrandView;
    private MultipleTextView vSpecailView;
    private String brandTitleName = "品牌";
    private String specialTitleName = "";
    private String brandName = "品牌";
    private String brandValue, specialValue;
    /**
     * Titles as of the last OK press; cancelling or tapping outside copies them back into the
     * pending titles.
     */
    private String okBrandTitleName = brandTitleName, okSpecialTitleName = specialTitleName;// 已确定
    private List<WeddingInfo> BrandLists = new ArrayList<WeddingInfo>();
    private List<WeddingInfo> SpecialLists = new ArrayList<WeddingInfo>();

    private Button vCancel;
    private Button vOk;
    /**
     * Tag positions the user has tapped but not yet confirmed.
     */
    private int brandPosition;
    private int specialPosition;
    /**
     * Tag positions as of the last OK press, used to re-highlight the tags when the popup is
     * dismissed.
     */
    private int bPosition;
    private int sPosition;
    /**
     * These flags gate re-highlighting on dismiss; they are set true at start and again on each OK
     * press.
     */
    private boolean isBrandCheck = true;
    private boolean isSpecialCheck = true;

    private View colorView;
    private TextView colorTxt;
    private String colorTitleName = "颜色";
    private List<WeddingInfo> colorListInfo = new ArrayList<WeddingInfo>();
    private ListView colorListview;

    private View sortView;
    private TextView sortTxt;
    private ListView sortListview;
    private String sortTitleName = "排序";
    private List<WeddingInfo> sortListInfo = new ArrayList<WeddingInfo>();

    private WeddingAdapter weddingAdapter;
    private WeddingAdapter colorAdapter;
    private WeddingAdapter sortAdapter;

    public static CarFragment newInstance() {
        CarFragment newFragment = new CarFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        View parentView = inflater.inflate(R.layout.fragment_cars, container, false);
        vType = (PopupLayout) parentView.findViewById(R.id.type);
        vNodata = (TextView) parentView.findViewById(R.id.null_content);

        // All four headers get the same quarter-width size, each with its own LayoutParams
        // instance.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                imgWidth, imgHeight);
        vType.setLayoutParams(layoutParams2);
        typeTxt = (TextView) vType.findViewById(R.id.title);
        // Popup content is inflated with no parent; setListener later hands it to the header via
        // setPopupView.
        typeView = inflater.inflate(R.layout.single_popup, null);
        typeListview = (ListView) typeView.findViewById(R.id.lv);
        typeTxt.setText(typeTitleName);

        vBrand = (PopupLayout) parentView.findViewById(R.id.brand);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                imgWidth, imgHeight);
        vBrand.setLayoutParams(layoutParams);
        brandTxt = (TextView) vBrand.findViewById(R.id.title);
        // Unlike the other headers, the brand header's initial text comes from a string resource
        // rather than from its title field.
        brandTxt.setText(getResources().getString(R.string.brand));
        brandView = inflater.inflate(R.layout.multiple_brand_popup, null);
        vBrandView = (MultipleTextView) brandView.findViewById(R.id.brand_lable);
        vSpecailView = (MultipleTextView) brandView.findViewById(R.id.special_lable);
        vCancel = (Button) brandView.findViewById(R.id.cancel);
        vOk = (Button) brandView.findViewById(R.id.ok);

        vColor = (PopupLayout) parentView.findViewById(R.id.color);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                imgWidth, imgHeight);
        vColor.setLayoutParams(layoutParams3);
        colorTxt = (TextView) vColor.findViewById(R.id.title);
        colorView = inflater.inflate(R.layout.single_popup, null);
        colorListview = (ListView) colorView.findViewById(R.id.lv);
        colorTxt.setText(colorTitleName);

        vSort = (PopupLayout) parentView.findViewById(R.id.sort);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                imgWidth, imgHeight);
        vSort.setLayoutParams(layoutParams4);
        sortTxt = (TextView) vSort.findViewById(R.id.title);
        sortView = inflater.inflate(R.layout.single_popup, null);
        sortListview = (ListView) sortView.findViewById(R.id.lv);
        sortTxt.setText(sortTitleName);

        vList = (PullToRefreshListView) parentView.findViewById(R.id.list_car);
        // init runs only after every view above has been looked up, because it sets adapters on
        // these lists and sends the first request; the listeners are attached after that.
        init();
        setListener();

        return parentView;
    }

    /**
     * Loads the filter options, sets up the adapters and fetches page 1. If the config file yields
     * null, every option list stays an empty ArrayList.
     */
    public void init() {

        String path = ConfigManager.getFilePath("config.bin");
        ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);

        if (cInfo != null) {
            weddingListInfo = cInfo.getWeddingCarType();

            BrandLists = cInfo.getWeddingCarBrand();
            SpecialLists = cInfo.getWeddingCarSpecial();

            colorListInfo = cInfo.getWeddingCarColor();
            sortListInfo = cInfo.getWeddingCarSort();
        }

        // The grid adapter starts with no data; getCarList fills it once the first response
        // arrives.
        adapter = new CarAdapter(getActivity(), null);
        vList.setAdapter(adapter);


        weddingAdapter = new WeddingAdapter(getActivity(), null);
        typeListview.setAdapter(weddingAdapter);
        weddingAdapter.setDataSource(weddingListInfo);
        // Each single-choice list starts with its first entry highlighted.
        weddingAdapter.setPressPostion(0);

        colorAdapter = new WeddingAdapter(getActivity(), null);
        colorListview.setAdapter(colorAdapter);
        colorAdapter.setDataSource(colorListInfo);
        colorAdapter.setPressPostion(0);

        sortAdapter = new WeddingAdapter(getActivity(), null);
        sortListview.setAdapter(sortAdapter);
        sortAdapter.setDataSource(sortListInfo);
        sortAdapter.setPressPostion(0);

        // On the first request only the page index is set, so no filter keys are sent.
        selectParams.put("X-PageIndex", String.valueOf(pageIndex));
        HashMap<String, String> params = getParams();

        getCarList(params, false);
        // The brand and special tags are bound here because this needs BrandLists and
        // SpecialLists, which are loaded above.
        setMulTxt();
    }

    /**
     * Wires the popups, the three single-choice lists, the brand popup buttons, pull-to-refresh
     * and infinite scroll.
     */
    public void setListener() {

        vType.setPopupView(typeView, false);
        // A type pick highlights the row and shows its name in the header. A name of "不限" puts
        // back the default label. The pick then reloads from page 1 with "carType" set to the
        // row's value and replaces the list, because isLoad is false.
        typeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                weddingAdapter.setPressPostion(position);
                WeddingInfo info = weddingListInfo.get(position);
                if (info != null) {
                    if ("不限".equals(info.getName())) {
                        typeTxt.setText("类型");
                    } else {
                        typeTxt.setText(info.getName());
                    }

                    pageIndex = 1;
                    selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                    selectParams.put("carType", info.getValue());
                    HashMap<String, String> params = getParams();
                    getCarList(params, false);
                }
                // The popup closes even when the clicked row holds null.
                vType.hidePopup();
            }
        });

        vBrand.setPopupView(brandView, false);

        vColor.setPopupView(colorView, false);
        // Same flow as the type list, but writes "carColor".
        colorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                colorAdapter.setPressPostion(position);
                WeddingInfo info = colorListInfo.get(position);
                if (info != null) {
                    if ("不限".equals(info.getName())) {
                        colorTxt.setText("颜色");
                    } else {
                        colorTxt.setText(info.getName());
                    }

                    pageIndex = 1;
                    selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                    selectParams.put("carColor", info.getValue());
                    HashMap<String, String> params = getParams();
                    getCarList(params, false);
                }
                vColor.hidePopup();
            }
        });

        vSort.setPopupView(sortView, false);

        // Same flow as the type list, but writes "sort" as the ordering key.
        sortListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                sortAdapter.setPressPostion(position);
                WeddingInfo info = sortListInfo.get(position);
                if (info != null) {
                    if ("不限".equals(info.getName())) {
                        sortTxt.setText("排序");
                    } else {
                        sortTxt.setText(info.getName());
                    }

                    pageIndex = 1;
                    selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                    selectParams.put("sort", info.getValue());
                    HashMap<String, String> params = getParams();
                    getCarList(params, false);
                }
                vSort.hidePopup();
            }
        });

        // OK commits the pending brand and special picks, sets the header label and reloads from
        // page 1.
        vOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Label choice: if no special was picked, show the brand. If the special is "不限"
                // and the brand is not, show the brand. Otherwise show the special. For example,
                // brand X with special "不限" shows X, and brand X with special Y shows Y.
                if (StringUtil.isEmpty(specialTitleName)) {
                    brandName = brandTitleName;
                } else {
                    if ("不限".equals(specialTitleName)
                            && !"不限".equals(brandTitleName)) {
                        brandName = brandTitleName;
                    } else {
                        brandName = specialTitleName;
                    }
                }
                // Both being "不限" falls through to "不限", which is turned back into the default
                // "品牌" label.
                if ("不限".equals(brandName)) {
                    brandName = "品牌";
                }
                brandTxt.setText(brandName);
                // A value never picked is stored as is; getParams drops it from the request if it
                // is empty.
                selectParams.put("carBrand", brandValue);
                selectParams.put("carSpecial", specialValue);

                pageIndex = 1;
                selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                HashMap<String, String> params = getParams();
                getCarList(params, false);

                // Only confirming commits the pending brand and special choices; cancel and
                // outside taps restore these saved positions.
                bPosition = brandPosition;
                sPosition = specialPosition;
                okBrandTitleName = brandTitleName;
                okSpecialTitleName = specialTitleName;

                isBrandCheck = true;
                isSpecialCheck = true;
                vBrand.hidePopup();
            }
        });

        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling reverts the pending choice and the highlighted tags to the last confirmed one.
                restorePending();
                // Re-highlights the confirmed tags so the highlight does not keep showing a
                // discarded pending tap.
                if (isBrandCheck) {
                    vBrandView.setPress(bPosition);
                }
                if (isSpecialCheck) {
                    vSpecailView.setPress(sPosition);
                }
                vBrand.hidePopup();
            }
        });

        // A tap outside the brand popup is treated exactly like Cancel.
        vBrand.setCancelListener(new PopupLayout.onclickOutListener() {

            @Override
            public void onCancelClick() {
                restorePending();
                if (isBrandCheck) {
                    vBrandView.setPress(bPosition);
                }
                if (isSpecialCheck) {
                    vSpecailView.setPress(sPosition);
                }
                vBrand.hidePopup();
            }
        });

        // Pull-to-refresh reloads page 1 with the current filters. isLoading is set first, so
        // onScroll cannot start a load-more while the refresh is pending.
        vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoading = true;

                pageIndex = 1;
                selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                HashMap<String, String> params = getParams();
                getCarList(params, false);
            }
        });

        vList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each adapter row holds two cars, so rows times two stands for the number of
                // loaded cars; for example, 10 rows against a total of 20 shows the no-more-data
                // message at the bottom.
                int count = adapter.getCount() * 2;
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (count == mTotalCount) {
                            UIUtil.showShortMessage(R.string.no_more_data);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Load-more needs a non-empty list, no request in flight, and fewer cars loaded
                // than the server total.
                int count = adapter.getCount() * 2;
                if (totalItemCount > 0) {
                    if (!isLoading) {
                        // Triggers once the visible window reaches the last five items; for
                        // example, first 5 plus 3 visible is 8, which is greater than 12 - 5 = 7,
                        // so it loads.
                        boolean loadMore = firstVisibleItem + visibleItemCount > (totalItemCount - 5);
                        if (loadMore && count < mTotalCount) {
                            // The page number moves forward before the request; the error
                            // callbacks move it back so the same page is asked for again.
                            pageIndex++;
                            selectParams.put("X-PageIndex",
                                    String.valueOf(pageIndex));
                            HashMap<String, String> params = getParams();
                            getCarList(params, true);
                        }
                    }
                }
            }
        });
    }

    /** 取消或点外部：待定的品牌、特色回到已确定的选择 */
    private void restorePending() {
        // Pending values are re-read from selectParams because the OK handler is the only place in
        // the file that writes "carBrand" and "carSpecial".
        brandPosition = bPosition;
        specialPosition = sPosition;
        brandValue = selectParams.get("carBrand");
        specialValue = selectParams.get("carSpecial");
        brandTitleName = okBrandTitleName;
        specialTitleName = okSpecialTitleName;
    }

    /**
     * Tapping a tag only records a pending name, value and position and highlights that tag;
     * nothing is requested until OK. Each tag view carries its WeddingInfo as its tag.
     */
    public void setMulTxt() {
        vBrandView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeddingInfo info = (WeddingInfo) v.getTag();
                if (info != null) {
                    String name = info.getName();
                    brandTitleName = name;
                    String id = info.getValue();
                    brandValue = id;
                    int position = info.getPosition();
                    brandPosition = position;
                    vBrandView.setPress(position);
                }
            }
        });
        vBrandView.setBrandDataSource(BrandLists);

        vSpecailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeddingInfo info = (WeddingInfo) v.getTag();
                if (info != null) {
                    String name = info.getName();
                    specialTitleName = name;
                    String id = info.getValue();
                    specialValue = id;
                    int position = info.getPosition();
                    specialPosition = position;
                    vSpecailView.setPress(position);
                }
            }
        });
        vSpecailView.setBrandDataSource(SpecialLists);
    }

    /**
     * Copies the selection parameters that have a non-empty value.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> it = selectParams.entrySet()
                .iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!StringUtil.isEmpty(value)) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Fetches one page. When isLoad is true the result is appended to mlistCarInfo; when false it
     * replaces it. This needs an earlier fresh load to have set mlistCarInfo, which the call from
     * init provides.
     */
    public void getCarList(Map<String, String> params, final boolean isLoad) {
        MineManager.instance().getCarListInfo(params,
                new ContentListener<ResultInfo<CarInfo>>() {

                    @Override
                    public void onSuccess(ResultInfo<CarInfo> result) {
                        // The total is taken from every successful response, and it drives both
                        // the load-more check and the no-more-data message.
                        mTotalCount = result.getTotalCount();

                        if (mTotalCount > 0) {
                            if (isLoad) {
                                List<CarInfo> listCarInfo = result.getInfoList();
                                for (int i = 0; i < listCarInfo.size(); i++) {
                                    // Appends each new car after the existing ones, skipping any
                                    // already present by equals, so overlapping pages do not show
                                    // a car twice.
                                    if (!mlistCarInfo.contains(listCarInfo.get(i))) {
                                        mlistCarInfo.add(mlistCarInfo.size(), listCarInfo.get(i));
                                    }
                                }
                            } else {
                                mlistCarInfo = result.getInfoList();
                            }

                            // Rows are rebuilt from the whole flat list each time, so an odd
                            // leftover car from the previous page gets its partner.
                            listInfo = changeDataType(mlistCarInfo);
                            adapter.setDataSource(listInfo);
                            vList.setVisibility(View.VISIBLE);
                            vNodata.setVisibility(View.GONE);
                        } else {
                            // A zero total hides the grid and shows the empty-state text; the
                            // previous list data is left as it was.
                            vList.setVisibility(View.GONE);
                            vNodata.setVisibility(View.VISIBLE);
                        }
                        // The refresh indicator is stopped and isLoading cleared on success as
                        // well as on both error paths.
                        vList.onRefreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onPreExecute() {
                        isLoading = true;
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Only a failed load-more rolls back; for example, if page 3 fails,
                        // pageIndex goes back to 2 and the next scroll asks for page 3 again.
                        if (isLoad && pageIndex > 1) {
                            pageIndex--;
                            selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                        }
                        isLoading = false;
                        vList.onRefreshComplete();
                    }

                    // The network-error path stops the refresh indicator and clears isLoading.
                    @Override
                    public void onNetWorkError() {
                        super.onNetWorkError();
                        if (isLoad && pageIndex > 1) {
                            pageIndex--;
                            selectParams.put("X-PageIndex", String.valueOf(pageIndex));
                        }
                        isLoading = false;
                        vList.onRefreshComplete();
                        showShortToast("网络错误！");
                    }
                });
    }

    /**
     * Pairs cars into two-column rows in order and returns null for a null or empty list.
     */
    public List<DoubleCarInfo> changeDataType(List<CarInfo> flist) {
        List<DoubleCarInfo> doubleShowList = null;

        if (flist != null && flist.size() != 0) {
            int totalCount = flist.size();

            // needCount is the number of rows, rounding up; for example, 5 cars give (5 - 1) / 2 +
            // 1 = 3 rows: [0,1], [2,3] and [4 with no right car].
            int needCount = (totalCount - 1) / 2 + 1;
            doubleShowList = new ArrayList<DoubleCarInfo>(needCount);
            for (int i = 0; i < totalCount; i += 2) {
                DoubleCarInfo doubleCarInfo = new DoubleCarInfo();
                doubleCarInfo.setLeftCar(flist.get(i));
                if (totalCount > (i + 1)) {
                    doubleCarInfo.setRightCar(flist.get(i + 1));
                }
                doubleShowList.add(doubleCarInfo);
            }
        }
        return doubleShowList;
    }

    /**
     * Inner rather than static so its click handlers can read the fragment's listInfo and call
     * startActivity.
     */
    public class CarAdapter extends EfficientAdapter<DoubleCarInfo> {

        public CarAdapter(Context context, List<DoubleCarInfo> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_cars;
        }

        @Override
        protected void initView(View v) {
            // The holder is built once per inflated view and stored as its tag; bindView reads it
            // back without another view lookup.
            if (v.getTag() == null) {
                ViewHolder holder = new ViewHolder();
                holder.vLeftRel = (RelativeLayout) v.findViewById(R.id.layoutLeft);
                holder.vLeftImg = (ImageView) v.findViewById(R.id.imageLeft);
                holder.vLeftPrice = (TextView) v.findViewById(R.id.priceLeft);
                holder.vLeftName = (TextView) v.findViewById(R.id.nameLeft);
                holder.vRightRel = (RelativeLayout) v.findViewById(R.id.layoutRight);
                holder.vRightImg = (ImageView) v.findViewById(R.id.imageRight);
                holder.vRightPrice = (TextView) v.findViewById(R.id.priceRight);
                holder.vRightName = (TextView) v.findViewById(R.id.nameRight);
                v.setTag(holder);
            }
        }

        @Override
        protected void bindView(View v, final DoubleCarInfo data, final int position) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            if (data != null) {
                final CarInfo leftInfo = data.getLeftCar();
                if (leftInfo != null) {
                    // Card width is the screen width minus 32 dp of padding, halved, and each card
                    // is square. For example, 1080 px with the padding coming to 96 px gives 492 x
                    // 492.
                    int totalPadding = SystemUtil.dip2px(mContext, 32.0F);
                    int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
                    int h_item = w_item;
                    LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) holder.vLeftRel
                            .getLayoutParams();
                    lpLeft.width = w_item;
                    lpLeft.height = h_item;
                    holder.vLeftRel.setLayoutParams(lpLeft);
                    holder.vLeftRel.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lpLeftImg = (RelativeLayout.LayoutParams) holder.vLeftImg
                            .getLayoutParams();
                    lpLeftImg.width = w_item;
                    // Integer division happens before the multiply, so a 492 px card gets a 98 * 4
                    // = 392 px image.
                    lpLeftImg.height = w_item / 5 * 4;
                    holder.vLeftImg.setLayoutParams(lpLeftImg);
                    WDImageLoader.getInstance().displayImage(leftInfo.getImageUrl(), holder.vLeftImg,
                            R.drawable.ic_launcher);
                    holder.vLeftPrice.setText("￥" + leftInfo.getPrice());
                    holder.vLeftName.setText(leftInfo.getCarName());
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's layout space.
                    holder.vLeftRel.setVisibility(View.INVISIBLE);
                }
                final CarInfo rightInfo = data.getRightCar();
                if (rightInfo != null) {
                    int totalPadding = SystemUtil.dip2px(mContext, 32.0F);
                    int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
                    int h_item = w_item;
                    LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) holder.vRightRel
                            .getLayoutParams();
                    lpRight.width = w_item;
                    lpRight.height = h_item;
                    holder.vRightRel.setLayoutParams(lpRight);
                    holder.vRightRel.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lpRightImg = (RelativeLayout.LayoutParams) holder.vRightImg
                            .getLayoutParams();
                    lpRightImg.width = w_item;
                    lpRightImg.height = w_item / 5 * 4;
                    holder.vRightImg.setLayoutParams(lpRightImg);
                    WDImageLoader.getInstance().displayImage(rightInfo.getImageUrl(),
                            holder.vRightImg, R.drawable.ic_launcher);
                    holder.vRightPrice.setText("￥" + rightInfo.getPrice());
                    holder.vRightName.setText(rightInfo.getCarName());
                } else {
                    holder.vRightRel.setVisibility(View.INVISIBLE);
                }

                // The click looks up the row in listInfo by position when tapped, instead of using
                // the bound data, and opens the detail screen with that car's id.
                holder.vLeftRel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final String id = listInfo.get(position).getLeftCar().getId();
                        if (id != null) {
                            startActivity(new Intent().setClass(getActivity(),
                                    WeddingCarDetailActivity.class).putExtra("id", id));
                        }
                    }
                });
                holder.vRightRel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final String id = listInfo.get(position).getRightCar().getId();
                        if (id != null) {
                            startActivity(new Intent().setClass(getActivity(),
                                    WeddingCarDetailActivity.class).putExtra("id", id));
                        }
                    }
                });
            }
        }

        /**
         * Caches the two card slots of one row so bindView avoids repeated findViewById calls.
         */
        private class ViewHolder {
            RelativeLayout vLeftRel;
            ImageView vLeftImg;
            TextView vLeftName;
            TextView vLeftPrice;

            RelativeLayout vRightRel;
            ImageView vRightImg;
            TextView vRightName;
            TextView vRightPrice;
        }
    }
}
