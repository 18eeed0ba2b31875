/*
 * Lists BrideInfo entries from HotelManager under category "2" in a pull-to-refresh list that
 * loads further pages while scrolling, and opens BrideSaysDetailActivity for a tapped row.
 * onCreateView creates the list and adapter, asks for page one, and then attaches the listeners
 * through setListener. The refresh, scroll and request callbacks all share pageIndex, mTotalCount,
 * listInfo and isLoading. A load-more bumps pageIndex before requesting and a failure undoes it,
 * while isLoading keeps the scroll handler from overlapping requests. StrategyAdapter draws each
 * entry with title, intro, up to three screen-width-based thumbnails and author details.
 */
package com.calritia.app.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.HotelManager;
import com.calritia.app.model.BrideInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

/**
 * 攻略列表页面
 */
public class StrategyFragment extends Fragment{
	private PullToRefreshListView vList;
	private TextView vNodata;
	private StrategyAdapter adapter;
	/**
	 * Page requested next: 1 at start and after a refresh, incremented by onScroll, and
	 * decremented again if that load-more fails.
	 */
	private int pageIndex=1;
	/**
	 * Overwritten on each success; while the adapter count is below it, scrolling may fetch
	 * another page, and at 0 it never does.
	 */
	private int mTotalCount;// 信息条数
	/**
	 * Backing list for the adapter: replaced by page-one results and extended in place by later
	 * pages.
	 */
	private List<BrideInfo> listInfo;
	/**
	 * Set while a request is outstanding and cleared by every callback; onScroll will not start a
	 * request while it is true.
	 */
	private boolean isLoading=false;
	
	public static StrategyFragment newInstance() {
		StrategyFragment newFragment = new StrategyFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_strategy, container, false);
		vList=(PullToRefreshListView) view.findViewById(R.id.list_strategy);
		vNodata=(TextView) view.findViewById(R.id.null_content);
		// Built with no data; getBrideList feeds it through setDataSource.
		adapter=new StrategyAdapter(getActivity(), null);
		vList.setAdapter(adapter);
		// First load, in replace mode, before the listeners exist.
		getBrideList(false);
		setListener();
		return view;
	}
	
	public void setListener(){
		
		// 下拉刷新
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh goes back to page one in replace mode, and marks loading at once
				// so that a concurrent scroll cannot add a page request.
				pageIndex=1;
				isLoading=true;
				getBrideList(false);
			}
		});
		
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps while nothing has been loaded.
				if(listInfo!=null&&listInfo.size()>0){
					Intent intent=new Intent();
					intent.setClass(getActivity(), BrideSaysDetailActivity.class);
					// The list position is offset by one from listInfo, so position 1 maps to
					// index 0.
					intent.putExtra("id", listInfo.get(position-1).getId());
					getActivity().startActivity(intent);
				}
				  
			}
		});
		
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int datacount=adapter.getCount();
				// When scrolling settles on the final row and every one of mTotalCount entries is
				// already loaded, a no-more-data message appears.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (datacount==mTotalCount) {
						UIUtil.showShortMessage(R.string.no_more_data);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int datacount=adapter.getCount();
				// Triggers a load when fewer than five rows remain past the visible window. For
				// example, 30 rows with rows 24 to 26 visible gives 27 > 25, so the next page is
				// requested, but only while entries are still missing and nothing is loading.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount > totalItemCount - 5
						&& datacount<mTotalCount && isLoading == false) {
					pageIndex++;
					getBrideList(true);
				}
			}

		
		});
	}
	
	/**
	 * 获取列表数据
	 * @param isLoad 是否为加载更多（追加到现有列表）
	 */
	public void getBrideList(final boolean isLoad){
		// Asks for category "2" at pageIndex; isLoad true appends to listInfo, false replaces it.
		HotelManager.instance().getBrideListInfo("2", pageIndex, new ContentListener<ResultInfo<BrideInfo>>() {
			
			@Override
			public void onPreExecute() {
				isLoading=true;
			}
			
			@Override
			public void onSuccess(ResultInfo<BrideInfo> result) {
				mTotalCount=result.getTotalCount();
				
				// With no entries at all, the empty-state text is shown in place of the list.
				if(mTotalCount>0){
					
					if(isLoad){
						List<BrideInfo> list=result.getInfoList();
						// Adds new entries at the end of listInfo, skipping those that contains
						// already finds, so repeated rows from shifted pages are dropped.
						for(int i=0;i<list.size();i++){
							if(!listInfo.contains(list.get(i))){
								listInfo.add(listInfo.size(), list.get(i));
							}
						}
						
					}else{
						listInfo=result.getInfoList();
					}
					
					adapter.setDataSource(listInfo);
					vList.setVisibility(View.VISIBLE);
					vNodata.setVisibility(View.GONE);
				}else{
					vList.setVisibility(View.GONE);
					vNodata.setVisibility(View.VISIBLE);
				}
				
				// Closes the refresh indicator and releases isLoading for the next
				// scroll-triggered load.
				vList.onRefreshComplete();
				isLoading=false;
			}
			
			@Override
			public void onError(String code, String msg) {
				// Returns pageIndex to the last page that loaded, so the failed page is retried on
				// the next scroll; a refresh stays at page 1.
				if(isLoad){
					pageIndex--;
				}
				isLoading=false;
				vList.onRefreshComplete();
			}
			
			@Override
			public void onNetWorkError() {
				// The superclass handler runs before the same rollback as onError.
				super.onNetWorkError();
				if(isLoad){
					pageIndex--;
				}
				isLoading=false;
				vList.onRefreshComplete();
			}
		});
		
	}
	
	/**
	 * Binds item_diary rows; initView creates and tags a ViewHolder once, and bindView reads it to
	 * show one BrideInfo.
	 */
	class StrategyAdapter extends EfficientAdapter<BrideInfo> {

		public StrategyAdapter(Context context, List<BrideInfo> dataList) {
			super(context, dataList);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_diary;
		}

		@Override
		protected void bindView(View v, BrideInfo data, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			
			if (data == null) {
				return;
			}
			
			holder.vTitle.setText(data.getTitle());
			// The literal text "null" as an intro hides the intro view.
			if("null".equals(data.getIntro())){
				holder.vContent.setVisibility(View.GONE);
			}else{
				holder.vContent.setVisibility(View.VISIBLE);
				holder.vContent.setText(data.getIntro());
			}
			
			List<String> imgs=data.getImgsList();
			
			// Each thumbnail gets a third of the width left after the dip2px(32) padding, at 4:3.
			// With SCREEN_W 720 and a padding of 48, w_item is 224 and h_item is 224/4*3 = 168.
			int totalPadding=SystemUtil.dip2px(getActivity(), 32);
			int w_item=(WeddingApplication.SCREEN_W-totalPadding)/3;
			int h_item=w_item/4*3;
			LinearLayout.LayoutParams lpLeft=(LinearLayout.LayoutParams)holder.vFristImg.getLayoutParams();
			lpLeft.width=w_item;
			lpLeft.height=h_item;
			holder.vFristImg.setLayoutParams(lpLeft);
			
			LinearLayout.LayoutParams lpMiddle=(LinearLayout.LayoutParams)holder.vSecondImg.getLayoutParams();
			lpMiddle.width=w_item;
			lpMiddle.height=h_item;
			holder.vSecondImg.setLayoutParams(lpMiddle);
			
			LinearLayout.LayoutParams lpRight=(LinearLayout.LayoutParams)holder.vThirdImg.getLayoutParams();
			lpRight.width=w_item;
			lpRight.height=h_item;
			holder.vThirdImg.setLayoutParams(lpRight);
			
			// Shows as many image views as there are URLs, capped at three; with no URLs, the
			// image row is hidden.
			if(imgs!=null&&imgs.size()>0){
				holder.vLin.setVisibility(View.VISIBLE);
				
				if(imgs.size()==1){
					WDImageLoader.getInstance().displayImage(imgs.get(0), holder.vFristImg, R.drawable.ic_launcher);
					// For one image, an empty URL still hides the row, even though the load call
					// has already run.
					if(StringUtil.isEmpty(imgs.get(0))){
						holder.vLin.setVisibility(View.GONE);
					}else{
						holder.vLin.setVisibility(View.VISIBLE);
					}
					holder.vFristImg.setVisibility(View.VISIBLE);
					holder.vSecondImg.setVisibility(View.GONE);
					holder.vThirdImg.setVisibility(View.GONE);
				}else if(imgs.size()==2){
					WDImageLoader.getInstance().displayImage(imgs.get(0), holder.vFristImg, R.drawable.ic_launcher);
					WDImageLoader.getInstance().displayImage(imgs.get(1), holder.vSecondImg, R.drawable.ic_launcher);
					holder.vFristImg.setVisibility(View.VISIBLE);
					holder.vSecondImg.setVisibility(View.VISIBLE);
					holder.vThirdImg.setVisibility(View.GONE);
				}else{
					WDImageLoader.getInstance().displayImage(imgs.get(0), holder.vFristImg, R.drawable.ic_launcher);
					WDImageLoader.getInstance().displayImage(imgs.get(1), holder.vSecondImg, R.drawable.ic_launcher);
					WDImageLoader.getInstance().displayImage(imgs.get(2), holder.vThirdImg, R.drawable.ic_launcher);
					holder.vFristImg.setVisibility(View.VISIBLE);
					holder.vSecondImg.setVisibility(View.VISIBLE);
					holder.vThirdImg.setVisibility(View.VISIBLE);
				}
				
			}else{
				holder.vLin.setVisibility(View.GONE);
			}
			
			int width=SystemUtil.dip2px(getActivity(), 30);
			// Loads the avatar with a dip2px(30) size hint.
			WDImageLoader.getInstance().displayImage(data.getBrideInfo().getAvatar(), holder.vAvator, width, R.drawable.ic_launcher);
			holder.vTime.setText(data.getPublishTime());
			holder.vComment.setText(data.getCommentCount());
			holder.vName.setText(data.getBrideInfo().getNickName());
		}
		

		@Override
		protected void initView(View v) {
			// New holders are made only for untagged views, so each row view's child lookups
			// happen once.
			if (v.getTag() == null) {// view 不存在再初始化
				ViewHolder holder = new ViewHolder();
				holder.vName = (TextView) v.findViewById(R.id.name);
				holder.vLin=(LinearLayout) v.findViewById(R.id.lin);
				holder.vFristImg=(ImageView) v.findViewById(R.id.frist);
				holder.vSecondImg=(ImageView) v.findViewById(R.id.second);
				holder.vThirdImg=(ImageView) v.findViewById(R.id.third);
				holder.vAvator=(ImageView) v.findViewById(R.id.avator);
				holder.vContent=(TextView) v.findViewById(R.id.content);
				holder.vComment=(TextView) v.findViewById(R.id.com_num);
				holder.vTitle=(TextView) v.findViewById(R.id.title);
				holder.vTime=(TextView) v.findViewById(R.id.time);
				v.setTag(holder);
			}

		}

	
		
		/**
		 * Keeps the row's child views that initView found, so bindView can reach them.
		 */
		private class ViewHolder {
			TextView vName;
			LinearLayout vLin;
			ImageView vFristImg;
			ImageView vSecondImg;
			ImageView vThirdImg;
			ImageView vAvator;
			TextView vContent;
			TextView vComment;
			TextView vTitle;
			TextView vTime;
			
		}
	}
}
