/*
 * Shows a paged, pull-to-refresh list of car packages and opens a package's detail screen when its
 * image is tapped. Loading always goes through getWeddingPackage: the first page is requested when
 * the view is created, a pull resets to page 1 and replaces the list, and scrolling near the end
 * requests the next page and appends it. The fields pageIndex, mTotalCount, isLoading and listInfo
 * are shared by the listeners and the request callbacks. isLoading stops a second append request
 * while one is running. The inner adapter binds each package to a row built from the item layout.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.WeddingCarPackage;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

public class MealFragment extends BaseFragment {
	/**
	 * Adapter position count is compared with this server total to decide whether more pages
	 * exist; it stays 0 until the first successful response.
	 */
	private PullToRefreshListView vList;
	private CarPackageAdapter adatper;
	private List<WeddingCarPackage> listInfo;
	private int pageIndex = 1;
	private int mTotalCount = 0;
	private boolean isLoading = false;

	public static MealFragment newInstance() {
		MealFragment newFragment = new MealFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_meal, container,
				false);
		vList = (PullToRefreshListView) parentView.findViewById(R.id.list_meal);
		// Starts with no data; rows appear only after the first successful request calls
		// setDataSource.
		adatper = new CarPackageAdapter(getActivity(), null);
		vList.setAdapter(adatper);
		getWeddingPackage(pageIndex, false);
		setListener();
		return parentView;

	}

	public void setListener() {
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks a request as running so that onScroll cannot start an append request while
				// the refresh is in flight.
				isLoading = true;
				pageIndex = 1;
				getWeddingPackage(pageIndex, false);
			}
		});

		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = adatper.getCount();
				// Shows the no-more-data message only once scrolling stops on the last row and
				// every item the server reported is already loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& count == mTotalCount) {
					// 到底了
					UIUtil.showShortMessage(R.string.no_more_data);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int count = adatper.getCount();
				// Prefetches when the visible window reaches within five rows of the end, for
				// example first 12 plus 4 visible gives 16, which is more than 20 minus 5, so the
				// next page is requested if more items exist and nothing is loading.
				if (totalItemCount > 0
						&& ((firstVisibleItem + visibleItemCount) > (totalItemCount - 5))
						&& ((count < mTotalCount)) && !isLoading) {
					pageIndex++;
					getWeddingPackage(pageIndex, true);
				}

			}
		});
	}

	/**
	 * The parameter shadows the pageIndex field, which is why the callbacks write to
	 * MealFragment.this.pageIndex. isLoad true appends the page to listInfo; false replaces
	 * listInfo with the response list.
	 */
	public void getWeddingPackage(int pageIndex, final boolean isLoad) {
		MineManager.instance().getCarPackageInfo(pageIndex,
				new ContentListener<ResultInfo<WeddingCarPackage>>() {

					@Override
					public void onSuccess(ResultInfo<WeddingCarPackage> result) {

						mTotalCount = result.getTotalCount();

						if (mTotalCount > 0) {
							if (isLoad) {
								List<WeddingCarPackage> listWedInfo = result
										.getInfoList();
								for (int i = 0; i < listWedInfo.size(); i++) {
									// Skips packages already present, as judged by
									// WeddingCarPackage equality, so overlapping pages do not add
									// duplicate rows.
									if (!listInfo.contains(listWedInfo.get(i))) {
										listInfo.add(listWedInfo.get(i));
									}
								}
							} else {
								listInfo = result.getInfoList();
							}
							adatper.setDataSource(listInfo);
						}
						// Cleared on success even when the total is zero, so scrolling can trigger
						// later loads again.
						isLoading = false;
						vList.onRefreshComplete();
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String code, String msg) {
						isLoading = false;
						// Undoes the increment made in onScroll so the failed page is requested
						// again on the next scroll.
						if (isLoad) MealFragment.this.pageIndex--;
						vList.onRefreshComplete();
					}

					@Override
					public void onNetWorkError() {
						// As in onError, isLoading is cleared here.
						super.onNetWorkError();
						isLoading = false;
						if (isLoad) MealFragment.this.pageIndex--;
						vList.onRefreshComplete();
					}

				});
	}

	class CarPackageAdapter extends EfficientAdapter<WeddingCarPackage> {

		public CarPackageAdapter(Context context, List<WeddingCarPackage> data) {
			super(context, data);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_car_package;
		}

		private class ViewHolder {
			TextView vName;
			ImageView vImg;
			TextView vPrice;
			TextView vShowPrice;
		}

		/**
		 * Reads the ViewHolder that initView stored in the view's tag, so initView must have run
		 * on this view first.
		 */
		@Override
		protected void bindView(View v, final WeddingCarPackage data,
				int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (data != null) {
				// Copied into a final local so the click listener below can use it after the
				// method returns.
				final String idString = data.getId();
				holder.vName.setText(data.getPackageName());
				int imgW = WeddingApplication.SCREEN_W;
				// Keeps a 4:3 box the width of the screen; the division is done first, so a width
				// of 1081 gives 270 times 3, which is 810.
				int imgH = (WeddingApplication.SCREEN_W / 4) * 3;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgW, imgH);
				holder.vImg.setLayoutParams(layoutParams);
				holder.vImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				WDImageLoader.getInstance().displayImage(data.getImageUrl(),
						holder.vImg, R.drawable.ic_launcher);
				String carPrice = data.getPrice();
				// Drops a trailing ".0" so "199.0" shows as "199", while "199.5" is left
				// unchanged.
				if (carPrice.endsWith(".0")) {
					carPrice = carPrice.substring(0, carPrice.length() - 2);
				}
				String showPrice = data.getShowPrice();
				if (showPrice.endsWith(".0")) {
					showPrice = showPrice.substring(0, showPrice.length() - 2);
				}
				holder.vPrice.setText("优惠价：￥" + carPrice);
				holder.vShowPrice.setText("原价：￥" + showPrice);
				// Draws the show price struck through, with anti-aliasing kept on.
				holder.vShowPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);

				holder.vImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (idString != null) {
							getActivity()
									.startActivity(
											new Intent()
													.setClass(
															getActivity(),
															WeddingCarPackageActivity.class)
													.putExtra("id", idString));
						}
					}
				});
			}
		}

		@Override
		protected void initView(View v) {
			// Builds the holder only for a view that has none yet, so a recycled row keeps the
			// child lookups it already has.
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.vName = (TextView) v.findViewById(R.id.name);
				holder.vImg = (ImageView) v.findViewById(R.id.img);
				holder.vPrice = (TextView) v.findViewById(R.id.price);
				holder.vShowPrice = (TextView) v.findViewById(R.id.showPrice);
				v.setTag(holder);
			}
		}
	}
}
