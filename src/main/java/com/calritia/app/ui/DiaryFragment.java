/*
 * Pull-to-refresh list of diaries (type "1") loaded page by page through
 * HotelManager.getBrideListInfo. The first load and each pull reset pageIndex to 1 and replace
 * listInfo. Scrolling within five rows of the end requests the next page while the adapter holds
 * fewer than mTotalCount items, and that page is merged without duplicates. isLoading stops a
 * second request from starting while one is running. A failed next-page load steps pageIndex back
 * so the same page is requested again.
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
import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calritia.app.R;
import com.calritia.app.controller.HotelManager;
import com.calritia.app.model.BrideInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

/**
 * 日记列表页面
 */
public class DiaryFragment extends Fragment {
	private PullToRefreshListView vList;
	private TextView vNodata;
	private DiaryAdapter adapter;
	/**
	 * 1-based number of the last requested page. It is incremented before a next-page request and
	 * reset to 1 on refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Total from the latest response. It is compared with adapter.getCount() to decide whether
	 * more pages exist.
	 */
	private int mTotalCount;
	/**
	 * Passed to the adapter through setDataSource. It stays null until a load returns results.
	 */
	private List<BrideInfo> listInfo;
	/**
	 * True from onPreExecute until the response or failure arrives; onScroll starts no page while
	 * it is set.
	 */
	private boolean isLoading = false;

	public static DiaryFragment newInstance() {
		return new DiaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diary, container, false);
		vList = (PullToRefreshListView) view.findViewById(R.id.list_diary);
		vNodata = (TextView) view.findViewById(R.id.null_content);
		adapter = new DiaryAdapter(getActivity(), null);
		vList.setAdapter(adapter);
		// false means this first load replaces the list rather than merging into it.
		getBrideList(false);
		setListener();
		return view;
	}

	public void setListener() {
		// 下拉刷新
		vList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				// Set before the request so onScroll starts no next-page request during the
				// refresh.
				isLoading = true;
				getBrideList(false);
			}
		});
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listInfo != null && listInfo.size() > 0) {
					Intent intent = new Intent(getActivity(), BrideSaysDetailActivity.class);
					// Positions are offset by one against listInfo: the first diary arrives as
					// position 1 and maps to index 0.
					intent.putExtra("id", listInfo.get(position - 1).getId());
					getActivity().startActivity(intent);
				}
			}
		});
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The end-of-list toast appears only when scrolling stops on the last row and
				// every item is loaded, for example 20 loaded out of 20.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& adapter.getCount() == mTotalCount) {
					UIUtil.showShortMessage(R.string.no_more_data);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Prefetch rule: with 40 rows, the next page starts once first visible plus
				// visible count exceeds 35. More items must exist and no load may be running.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount > totalItemCount - 5
						&& adapter.getCount() < mTotalCount && !isLoading) {
					// The page counter moves before the request, and the error callbacks move it
					// back.
					pageIndex++;
					getBrideList(true);
				}
			}
		});
	}

	/**
	 * 获取列表数据
	 * @param isLoad 是否为加载更多
	 */
	public void getBrideList(final boolean isLoad) {
		// 类型 "1"：结婚日记
		HotelManager.instance().getBrideListInfo("1", pageIndex, new ContentListener<ResultInfo<BrideInfo>>() {
			@Override
			public void onPreExecute() {
				isLoading = true;
			}

			@Override
			public void onSuccess(ResultInfo<BrideInfo> result) {
				// A total of 0 hides the list and shows the empty text, even on a next-page load.
				mTotalCount = result.getTotalCount();
				if (mTotalCount > 0) {
					if (isLoad) {
						for (BrideInfo info : result.getInfoList()) {
							// Rows already present according to BrideInfo.equals are skipped.
							if (!listInfo.contains(info)) {
								listInfo.add(info);
							}
						}
					} else {
						listInfo = result.getInfoList();
					}
					adapter.setDataSource(listInfo);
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
				// Only a next-page failure steps back, and never below 1, so the next scroll asks
				// for the same page again.
				if (isLoad && pageIndex > 1) {
					pageIndex--;
				}
				isLoading = false;
				vList.onRefreshComplete();
			}

			@Override
			public void onNetWorkError() {
				super.onNetWorkError();
				if (isLoad && pageIndex > 1) {
					pageIndex--;
				}
				isLoading = false;
				vList.onRefreshComplete();
			}
		});
	}

	class DiaryAdapter extends EfficientAdapter<BrideInfo> {

		public DiaryAdapter(Context context, List<BrideInfo> dataList) {
			super(context, dataList);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_diary;
		}

		@Override
		protected void initView(View v) {
			// The holder is built once per row view, and recycled views keep theirs through the
			// tag.
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.vName = (TextView) v.findViewById(R.id.name);
				holder.vLin = (LinearLayout) v.findViewById(R.id.lin);
				holder.vImgs = new ImageView[] { (ImageView) v.findViewById(R.id.frist),
						(ImageView) v.findViewById(R.id.second), (ImageView) v.findViewById(R.id.third) };
				holder.vAvator = (ImageView) v.findViewById(R.id.avator);
				holder.vContent = (TextView) v.findViewById(R.id.content);
				holder.vComment = (TextView) v.findViewById(R.id.com_num);
				holder.vTitle = (TextView) v.findViewById(R.id.title);
				holder.vTime = (TextView) v.findViewById(R.id.time);
				v.setTag(holder);
			}
		}

		@Override
		protected void bindView(View v, BrideInfo data, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (data == null) {
				return;
			}
			holder.vTitle.setText(data.getTitle());
			// Only the literal text "null" hides the intro; an empty string still leaves an empty
			// view visible.
			if ("null".equals(data.getIntro())) {
				holder.vContent.setVisibility(View.GONE);
			} else {
				holder.vContent.setVisibility(View.VISIBLE);
				holder.vContent.setText(data.getIntro());
			}
			// 最多三张图片，与攻略、故事列表相同
			List<String> imgs = data.getImgsList();
			// Five URLs show three images, one URL shows the first and hides the other two, and
			// none hides the whole image row.
			int count = imgs == null ? 0 : Math.min(imgs.size(), 3);
			holder.vLin.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			for (int i = 0; i < 3; i++) {
				if (i < count) {
					holder.vImgs[i].setVisibility(View.VISIBLE);
					WDImageLoader.getInstance().displayImage(imgs.get(i), holder.vImgs[i], R.drawable.ic_launcher);
				} else {
					holder.vImgs[i].setVisibility(View.GONE);
				}
			}
			// The avatar is sized to 30dp, converted to pixels for this device.
			int width = SystemUtil.dip2px(getActivity(), 30);
			WDImageLoader.getInstance().displayImage(data.getBrideInfo().getAvatar(), holder.vAvator, width, R.drawable.ic_launcher);
			holder.vTime.setText(data.getPublishTime());
			holder.vComment.setText(data.getCommentCount());
			holder.vName.setText(data.getBrideInfo().getNickName());
		}

		private class ViewHolder {
			TextView vName, vContent, vComment, vTitle, vTime;
			LinearLayout vLin;
			ImageView[] vImgs;
			ImageView vAvator;
		}
	}
}
