/*
 * Shows one type of cooperation case as a paged, two-per-row list with an auto-rotating banner
 * header. onCreate turns the "id" argument into the caseType request value and shows the loading
 * dialog. onCreateView builds the list and header, starts the banner timer and requests page 1.
 * getData's callback appends each page to classicCasesList, re-pairs it with changeDataType for
 * the adapter, and on page 1 replaces the banners. isLoadData blocks refresh and load-more while a
 * request is pending. A Timer posts to mHandler to advance the banner, and touches on the banner
 * stop and restart that timer.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.CaseStaggeredAdapter;
import com.calritia.app.adapter.ViewpagerBannerAdapter;
import com.calritia.app.controller.BrandDataManager;
import com.calritia.app.model.Banner;
import com.calritia.app.model.ClassicCase;
import com.calritia.app.model.ClassicCaseTwo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.MyViewPager;
import com.calritia.app.widget.waterfall.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 合作品牌案例展示界面
 */
public class CooperationCaseFragment extends Fragment implements XListView.IXListViewListener {

	private static String TAG = CooperationCaseFragment.class.getSimpleName();
	
	private CustomLoadding customLoadding = null;
	
	// viewpager Layout
	private RelativeLayout vBannerLayout;

	// viewpager
	private MyViewPager bannerViewPager = null;

	private XListView xListView = null;

	private CaseStaggeredAdapter mAdapter2 = null;

	/**
	 * One-based page last requested; onLoadMore raises it, onRefresh resets it to 1 and onError
	 * moves it back.
	 */
	private int pageIndex = 1;

	/**
	 * Page count from the last non-empty response; stays 0 until one arrives.
	 */
	private int totalPage = 0;

	/**
	 * Every item from all loaded pages; it is cleared only when page 1 succeeds.
	 */
	private List<ClassicCase> classicCasesList = new ArrayList<ClassicCase>();

	/**
	 * Rows built from classicCasesList; each successful load replaces this list with a new one.
	 */
	private List<ClassicCaseTwo> classicCasesTwoList = new ArrayList<ClassicCaseTwo>();

	/**
	 * Starts true, so onRefresh and onLoadMore do nothing until the first response clears it;
	 * onPreExecute sets it again for every request.
	 */
	private boolean isLoadData = true;

	private String caseType = "";

	private LinearLayout brand_banner_flag = null;

	// viewPaer定时器
	private Timer mTimer = null;
	/**
	 * Both the first delay and the period of the banner timer, in milliseconds.
	 */
	private final int TIMER_INTERVAL = 3000;
	/**
	 * mCurPageIndex is the page the timer advances from and mCurViewPagerIndex the page a tap
	 * opens; swipes update both and a page-1 load resets both to 0.
	 */
	private int mCurPageIndex = 0;
	private int mCurViewPagerIndex = 0;

	/**
	 * Banner aspect ratio; the banner height is screen width * 200 / 640.
	 */
	private final int PIC_W = 640;
	private final int PIC_H = 200;

	private List<Banner> bannersList = new ArrayList<Banner>();
	// 指示fiagImageView
	private ImageView[] vImageViews2;

	private final int IMG_W = 290;
	private final int IMG_H = 245;
	private final int IMG_H2 = 415;

	/**
	 * The case type goes to onCreate as the "id" argument.
	 */
	static CooperationCaseFragment newInstance(int num) {
		CooperationCaseFragment f = new CooperationCaseFragment();
		Bundle args = new Bundle();
		args.putInt("id", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customLoadding = new CustomLoadding(getActivity());
		customLoadding.show();
		if (getArguments() != null) {
			// Arguments 1 to 3 keep their value, 4 to 7 become "5" to "8" (so "4" is never sent),
			// and anything else becomes "0"; e.g. 4 gives "5".
			int typeInt = (Integer)getArguments().get("id");
			if(typeInt == 1){
				caseType = "1";
			}else if(typeInt == 2){
				caseType = "2";
			}else if(typeInt == 3){
				caseType = "3";
			}else if(typeInt == 4){
				caseType = "5";
			}else if(typeInt == 5){
				caseType = "6";
			}else if(typeInt == 6){
				caseType = "7";
			}else if(typeInt == 7){
				caseType = "8";
			}else{
				caseType = "0";
			}
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View caseView = inflater.inflate(R.layout.fragment_cooperation_case,
				container, false);
		xListView = (XListView) caseView.findViewById(R.id.list);
		heardview = View.inflate(getActivity(), R.layout.view_heard_viewpager,
				null);
		vBannerLayout = (RelativeLayout) heardview
				.findViewById(R.id.bannerLayout);
		bannerViewPager = (MyViewPager) heardview.findViewById(R.id._viewpager);
		brand_banner_flag = (LinearLayout) heardview
				.findViewById(R.id.brand_banner_flag);
		// The banner pager lives in a list header, so it scrolls away with the cases.
		xListView.addHeaderView(heardview);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		mAdapter2 = new CaseStaggeredAdapter(getActivity(), xListView, classicCasesTwoList, caseType);
		xListView.setAdapter(mAdapter2);
		// Listeners and the timer are set up before the request, so they already exist when
		// banners arrive.
		initViewPager();
		getData(pageIndex);
		return caseView;
	}
	
	/**
	 * 初始化轮播器
	 */
	private void initViewPager() {
		// Integer arithmetic; e.g. a 1080-pixel-wide screen gives 1080 * 200 / 640 = 337 pixels.
		int viewPagerHeight = WeddingApplication.SCREEN_W * PIC_H / PIC_W;
		LinearLayout.LayoutParams bannerLP = 
				(LinearLayout.LayoutParams) vBannerLayout.getLayoutParams();
		bannerLP.width = WeddingApplication.SCREEN_W;
		bannerLP.height = viewPagerHeight;
		vBannerLayout.setLayoutParams(bannerLP);
		
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurPageIndex = position;
				mCurViewPagerIndex = position;
				setBannerAndFlag2(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		bannerViewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// Opens WebViewActivity with the url and title of the banner at
				// mCurViewPagerIndex; nothing happens when that index is outside the banner list,
				// including when it is empty.
				String urlString = "";
				String titleString = "";
				if(bannersList!=null&&bannersList.size()>mCurViewPagerIndex){
					for(int i=0;i<bannersList.size();i++){
						if(mCurViewPagerIndex == i){
							urlString = bannersList.get(i).getUrl();
							titleString = bannersList.get(i).getTitle();
						}
					}
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url",urlString);
					intent.putExtra("title",titleString);
					startActivity(intent);
				}
			}
		});
		
		// Down and move cancel the timer so auto-paging does not fight a drag, and up restarts it;
		// returning false lets the pager still handle the event itself.
		bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					startPagerChange();
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The timer starts before any banners exist; ticks are ignored until the list has a page
		// at mCurPageIndex.
		startPagerChange();
	}
	/**
	 * 轮播器定时翻页
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(bannersList==null||bannersList == null||bannersList.size()<=mCurPageIndex){
					return;
				}
				// Advances and wraps; with 3 banners, 2 goes to 3 and is wrapped to 0. The jump
				// back to 0 is not animated, and the other steps are.
				mCurPageIndex++;
				if(mCurPageIndex>=bannersList.size()){
					mCurPageIndex = 0;
				}
				if(mCurPageIndex==0){
					bannerViewPager.setCurrentItem(mCurPageIndex, false);
				}else{
					bannerViewPager.setCurrentItem(mCurPageIndex, true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Rebuilds one indicator dot per banner, hides the dot row when there are 0 or 1 banners, then
	 * marks the current page.
	 */
	private void initBannerFlag(){
		//取消标识图片
		brand_banner_flag.removeAllViews();
		int iLen = bannersList.size();
		vImageViews2 = new ImageView[iLen];
		if(iLen!=0&&iLen!=1){
			brand_banner_flag.setVisibility(View.VISIBLE);
		}else{
			brand_banner_flag.setVisibility(View.GONE);
		}
		for (int i = 0; i < iLen; i++) {
			ImageView imageView = new ImageView(getActivity());
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lp);
			
			imageView.setPadding(5, 0, 5, 0);
			imageView.setBackgroundDrawable(null);
			vImageViews2[i] = imageView;
			brand_banner_flag.addView(imageView);
		}
		setBannerAndFlag2(mCurPageIndex);
	}
	
	/**
	 * 设置轮播器和指示器
	 * @param index
	 */
	private void setBannerAndFlag2(int index){
		// Gives the focus image only to the dot at index and the plain image to all the others.
		if(bannersList == null || bannersList.size() <= index || vImageViews2 == null){
			return;
		}
		for (int i = 0; i < vImageViews2.length; i++) {
			ImageView imageView = vImageViews2[i];
			
			if (i == index) {
				imageView.setImageResource(R.drawable.point_focus);
			} else {
				imageView.setImageResource(R.drawable.point);
			}
			
		}
	}
	
	/**
	 * 开启viewPager定时器
	 */
	private void startPagerChange(){
		// The null check keeps a single timer running even when ACTION_UP arrives repeatedly.
		if (mTimer == null) {
			mTimer = new Timer();
			TimerTask timeTask = new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
			mTimer.scheduleAtFixedRate(timeTask, TIMER_INTERVAL, TIMER_INTERVAL);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Cancels the timer and any queued tick so no page change reaches views that are being
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeMessages(0);
		super.onDestroyView();
	}

	private View heardview;

	@Override
	public void onRefresh() {
		// Reloads page 1; on success this clears the accumulated items and resets the banners.
		if (!isLoadData) {
			pageIndex = 1;
			getData(pageIndex);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadData) {
			// The index is raised before the check; e.g. with totalPage 3 and pageIndex 3 it
			// becomes 4, so no request is sent and the no-more-data message is shown.
			pageIndex++;
			if (pageIndex <= totalPage) {
				getData(pageIndex);
			} else {
				UIUtil.showShortMessage(R.string.no_more_data);
				xListView.stopLoadMore();
			}
		}
	}

	/**
	 * Pairs items into rows: item i on the left and i+1 on the right. Returns null for null or
	 * empty input.
	 */
	public List<ClassicCaseTwo> changeDataType(List<ClassicCase> flist){
		List<ClassicCaseTwo> doubleShowList = null;
		if(flist != null && flist.size() != 0){
			int totalCount = flist.size();
			// Rounds half the count up; e.g. 5 items give (5 - 1) / 2 + 1 = 3 rows.
			int needCount = (totalCount -1)/2 + 1;
			doubleShowList = new ArrayList<ClassicCaseTwo>(needCount);
			for(int i=0;i<totalCount;i=i+2){
				ClassicCaseTwo classicCaseTwo = new ClassicCaseTwo();
				classicCaseTwo.setLeftClassicCase(flist.get(i));
				if(totalCount>(i+1)){
					classicCaseTwo.setRightcClassicCase(flist.get(i+1));
				}else{
					// An odd last item gets a placeholder partner whose name, info, id and image
					// url are all "nodata".
					ClassicCase classicCase = new ClassicCase();
					classicCase.setName("nodata");
					classicCase.setInfo("nodata");
					classicCase.setId("nodata");
					classicCase.setImgurl("nodata");
					classicCaseTwo.setRightcClassicCase(classicCase);
				}
				doubleShowList.add(classicCaseTwo);
			}
		}
		return doubleShowList;
		
	}
	
	/**
	 * 获取合作品牌详细列表信息
	 * 
	 * @param index
	 */
	private void getData(int index) {
		Map<String, String> parmars = new HashMap<String, String>();
		// The page number is sent as text under "X-PageIndex", together with caseType.
		parmars.put("X-PageIndex", index + "");
		parmars.put("caseType", caseType);
		BrandDataManager.instance().getBrandCaseListInfo(parmars,
				new ContentListener<ResultInfo<ClassicCase>>() {

					@Override
					public void onSuccess(ResultInfo<ClassicCase> result) {
						if (result.getInfoList() != null
								&& result.getInfoList().size() > 0) {
							totalPage = result.getTotalPage();
							if (pageIndex == 1) {
								xListView.setEnablePullLoad(true);
								classicCasesList.clear();
								// Banners come only from the first item of page 1.
								bannersList = result.getInfoList().get(0).getBannerList();
								if(bannersList.size() == 0){
									vBannerLayout.setVisibility(View.GONE);
								}else{
									vBannerLayout.setVisibility(View.VISIBLE);
								}
								bannerViewPager.setAdapter(new ViewpagerBannerAdapter(getActivity(), bannersList));
								mCurPageIndex = 0;
								mCurViewPagerIndex = 0;
								initBannerFlag();
							}
							for (int i = 0; i < result.getInfoList().size(); i++) {
								classicCasesList.add(result.getInfoList().get(i));
							}
							// All accumulated items are re-paired on each page, so the rows are
							// rebuilt, not appended.
							classicCasesTwoList = changeDataType(classicCasesList);
							isLoadData = false;
							if(classicCasesTwoList!=null){
								mAdapter2.setData(classicCasesTwoList);
							}
							mAdapter2.notifyDataSetChanged();
							xListView.stopRefresh();
							xListView.stopLoadMore();
							// Pull-load is turned off on the last page and turned back on by the
							// next page-1 success.
							if (pageIndex == totalPage) {
								xListView.setEnablePullLoad(false);
							}
							if(xListView.getVisibility() == View.GONE){
								xListView.setVisibility(View.VISIBLE);
							}
							if(customLoadding!=null&&customLoadding.isShowing()){
								customLoadding.dismiss();
							}
						} else {
							// An empty or missing list keeps the current items and totalPage, and
							// only stops the indicators.
							isLoadData = false;
							xListView.stopRefresh();
							xListView.stopLoadMore();
							if(customLoadding!=null&&customLoadding.isShowing()){
								customLoadding.dismiss();
							}
						}
					}

					@Override
					public void onPreExecute() {
						// Runs before each request and marks it as pending.
						isLoadData = true;
					}

					// On error the list's refresh and load-more indicators are stopped, and a
					// pageIndex already raised by onLoadMore is set back.
					@Override
					public void onError(String code, String msg) {
						isLoadData = false;
						if (pageIndex > 1) {
							pageIndex--;
						}
						xListView.stopRefresh();
						xListView.stopLoadMore();
						if(customLoadding!=null&&customLoadding.isShowing()){
							customLoadding.dismiss();
						}
					}
				});
	}

}
