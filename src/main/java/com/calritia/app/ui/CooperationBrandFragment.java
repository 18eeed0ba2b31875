/*
 * Shows a list of brand categories, each with a grid of brand logos, loaded through
 * BrandDataManager when the view is created. A loading dialog is shown from onCreate until the
 * request succeeds or fails. Request parameters come from selectParams, filtered by getParams. The
 * response listener either replaces mlistBrandInfo or appends to it, then hands it to
 * BrandListAdapter. Each row holds a CustomGridView fed by a GridViewAdapter, and rows with more
 * than eight brands can switch between the first eight and the full list.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.BrandDataManager;
import com.calritia.app.model.BrandInfo;
import com.calritia.app.model.ClassicBrand;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CooperationBrandFragment extends BaseFragment {

	private ListView vList;
	private TextView vNodata;
	private BrandListAdapter brandListAdapter;
	/**
	 * Starts at 1 and is only written into selectParams by init, so the shown code requests only
	 * the first page.
	 */
	private int pageIndex = 1;
	private CustomLoadding customLoadding;
	/**
	 * Overwritten with the server's total on every successful response.
	 */
	private int mTotalCount = 0;
	/**
	 * Raw request parameters keyed by header-style names; getParams drops entries whose values are
	 * empty before a request is sent.
	 */
	private HashMap<String, String> selectParams = new HashMap<String, String>();
	/**
	 * Null until the first success; after that it is the list the adapter displays, either
	 * replaced or extended in place.
	 */
	private List<ClassicBrand> mlistBrandInfo;
	/**
	 * Set true in onPreExecute and cleared in both onSuccess and onError.
	 */
	private boolean isLoading = false;

	public static CooperationBrandFragment newInstance() {
		CooperationBrandFragment newFragment = new CooperationBrandFragment();
		return newFragment;
	}

	/**
	 * The dialog is created and shown here, before any view exists, so it stays visible until one
	 * of the request callbacks dismisses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customLoadding = new CustomLoadding(getActivity());
		customLoadding.show();
	}

	/**
	 * init and setListener run only after vList and vNodata are looked up, because init binds the
	 * adapter to vList straight away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(
				R.layout.fragment_cooperation_brand, container, false);
		vList = (ListView) parentView.findViewById(R.id.list_brand);
		vNodata = (TextView) parentView.findViewById(R.id.null_content);

		init();
		setListener();

		return parentView;
	}

	/**
	 * 初始化数据
	 * */
	public void init() {
		// A null data list is passed so the list starts empty until the first response calls
		// setDataSource.
		brandListAdapter = new BrandListAdapter(getActivity(), null);
		vList.setAdapter(brandListAdapter);
		selectParams.put("X-PageIndex", pageIndex + "");
		HashMap<String, String> params = getParams();
		// false makes the first response replace mlistBrandInfo rather than append to it.
		getBrandList(params, false);
	}

	/**
	 * 设置监听
	 * */
	public void setListener() {
	}

	/**
	 * 参数
	 * */
	public HashMap<String, String> getParams() {
		// A fresh map is built on each call, so the map it returns can be changed without
		// affecting selectParams.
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
	 * 请求数据
	 * **/
	public void getBrandList(Map<String, String> params, final boolean isLoad) {
		BrandDataManager.instance().getBrandbrandListInfo(params,
				new ContentListener<ResultInfo<ClassicBrand>>() {
					@Override
					public void onSuccess(ResultInfo<ClassicBrand> result) {
						// The total is stored even when appending, so it always reflects the
						// latest response.
						mTotalCount = result.getTotalCount();
						// When appending, new items are added at the end and duplicates are
						// skipped by equals(). This relies on mlistBrandInfo already holding a page
						// from an earlier non-append load.
						if (isLoad) {
							List<ClassicBrand> listBrandInfo = result
									.getInfoList();
							for (int i = 0; i < listBrandInfo.size(); i++) {
								if (!mlistBrandInfo.contains(listBrandInfo.get(i))) {
									mlistBrandInfo
											.add(mlistBrandInfo.size(),
													listBrandInfo.get(i));
								}
							}
						} else {
							// The response list itself becomes the backing list, and later appends
							// add to this same object.
							mlistBrandInfo = result.getInfoList();
						}
						// Both branches end by making the list visible and hiding the
						// empty-content view.
						brandListAdapter.setDataSource(mlistBrandInfo);
						vList.setVisibility(View.VISIBLE);
						vNodata.setVisibility(View.GONE);

						isLoading = false;
						if (null != customLoadding
								&& customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
					}

					@Override
					public void onPreExecute() {
						isLoading = true;
					}

					@Override
					public void onError(String code, String msg) {
						// Only the flag and the dialog change here; the list contents and the
						// visibility of the list and empty view stay as they were.
						isLoading = false;
						if (null != customLoadding
								&& customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
					}
				});
	}

	/**
	 * 适配器
	 * */
	public class BrandListAdapter extends EfficientAdapter<ClassicBrand> {
		private Context mContext;

		public BrandListAdapter(Context context, List<ClassicBrand> dataList) {
			super(context, dataList);
			mContext = context;
		}

		/**
		 * The holder is built only when the view has no tag yet, so a recycled row keeps its
		 * existing holder.
		 */
		@Override
		protected void initView(View v) {
			if (v.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				holder.brand_title = (TextView) v
						.findViewById(R.id.brand_title);
				holder.gridView = (CustomGridView) v.findViewById(R.id.gridview);
				holder.common_line = v
						.findViewById(R.id.common_line);
				holder.more_button = (ImageView) v
						.findViewById(R.id.more_button);
				v.setTag(holder);
			}

		}

		@Override
		protected int getItemLayout() {
			return R.layout.item_cooperation_brand;
		}

		/**
		 * When data is null nothing is bound, so a recycled row keeps whatever it showed before.
		 */
		@Override
		protected void bindView(View v, final ClassicBrand data, int position) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			List<BrandInfo> gridInfo = new ArrayList<BrandInfo>();
			if (null != data) {
				// Exactly eight brands takes the else branch, which shows all of them with the
				// button hidden. For 12 brands this branch shows items 0 to 7 and a down arrow.
				if (data.getBannerList().size() > 8) {
					gridInfo = data.getBannerList().subList(0, 8);
					holder.gridView.setAdapter(new GridViewAdapter(
							getActivity(), gridInfo));
					holder.more_button.setVisibility(View.VISIBLE);
					holder.common_line.setVisibility(View.VISIBLE);
					holder.more_button
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.icons_fliter_arrow_down));
					// The tag stores the toggle state: "1" means no toggle, "2" means collapsed to
					// eight, and "3" means expanded to the full list.
					holder.more_button.setTag("2");
				} else {
					holder.gridView.setAdapter(new GridViewAdapter(
							getActivity(), data.getBannerList()));
					holder.more_button.setVisibility(View.GONE);
					holder.common_line.setVisibility(View.GONE);
					holder.more_button.setTag("1");
				}
				// Passes the category name followed by spaces and a fixed suffix, along with that
				// same suffix as a separate argument.
				UIUtil.setTextViewUitl(mContext, holder.brand_title, data
						.getName() + "   \u63a8\u8350\u54c1\u724c", "\u63a8\u8350\u54c1\u724c");

				// A new listener is set on each bind, replacing any earlier one, so a recycled
				// button always refers to this row's data.
				holder.more_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With 12 brands, one tap on "2" shows all 12 with an up arrow and sets
						// "3". A second tap goes back to items 0 to 7 and sets "2". A tag of "1"
						// matches neither case, so the tap does nothing.
						if (holder.more_button.getTag().equals("2")) {
							holder.gridView.setAdapter(new GridViewAdapter(
									getActivity(), data.getBannerList()));
							holder.more_button
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icons_fliter_arrow_top));
							holder.more_button.setTag("3");
						} else if (holder.more_button.getTag().equals("3")) {
							holder.gridView.setAdapter(new GridViewAdapter(
									getActivity(), data.getBannerList()
											.subList(0, 8)));
							holder.more_button
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icons_fliter_arrow_down));
							holder.more_button.setTag("2");
						}
					}
				});
			}
		}

		/**
		 * Stored as the row view's tag by initView and read back by bindView.
		 */
		private class ViewHolder {
			TextView brand_title;
			CustomGridView gridView;
			View common_line;
			ImageView more_button;
		}

	}

	/**
	 * 品牌gridview适配器
	 * */
	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;

		private List<BrandInfo> dataList;

		public GridViewAdapter(Context context, List<BrandInfo> list) {
			mContext = context;
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the BrandInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field is shared by all getView calls and reassigned from the view's tag
		 * each time.
		 */
		ViewHolder viewHolder = new ViewHolder();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_cooperation_brand_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.case_ll = (LinearLayout) convertView
						.findViewById(R.id.case_ll);
				LinearLayout.LayoutParams lpParams = (LinearLayout.LayoutParams) viewHolder.case_ll.getLayoutParams();
				// Each cell is a quarter of the screen width. For SCREEN_W 1080 the cell is 270
				// pixels wide and the image 250 by 250.
				lpParams.width = WeddingApplication.SCREEN_W / 4;
				lpParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				viewHolder.case_ll.setLayoutParams(lpParams);

				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.case_img);
				lpParams = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
				lpParams.width = WeddingApplication.SCREEN_W / 4 - 20;
				lpParams.height = WeddingApplication.SCREEN_W / 4 - 20;
				viewHolder.img.setLayoutParams(lpParams);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.case_title);
				convertView.setTag(viewHolder);
			}
			// Read back from the tag for both new and recycled views, so the code below handles
			// both cases the same way.
			viewHolder = (ViewHolder) convertView.getTag();

			final BrandInfo brandInfo = dataList.get(position);
			WDImageLoader.getInstance().displayImage(brandInfo.getLogo(),
					viewHolder.img);// 显示图片
			viewHolder.title.setText(brandInfo.getBrandName());
			// Each bind sets a new listener that captures this position's BrandInfo, so recycled
			// cells open the brand they currently show.
			viewHolder.img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent()
							.setClass(mContext,
									CooperationBrandDetailAvtivity.class)
							.putExtra("brand_case_id", brandInfo.getId())
							.putExtra("brand_type_name", brandInfo.getBrandType()));
				}
			});
			return convertView;
		}

		/**
		 * Holds the cell container, logo and title found once per inflated cell.
		 */
		public class ViewHolder {
			private LinearLayout case_ll;
			private ImageView img;
			private TextView title;
		}
	}
}
