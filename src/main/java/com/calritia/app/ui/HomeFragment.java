/*
 * Builds the app's home screen inside a pull-to-refresh scroll view. It first fills the screen
 * from home data cached locally, then asks the server for fresh data on creation and on every
 * pull. parseJsonInfo is the one path from the JSON "data" object to the views: it rebuilds the
 * top and middle cycling banners, the hotel-count line, three hotel-group tiles, the recommended
 * hotel list and a two-column steward grid. Taps either start activities or broadcast the
 * fragmentSwitch action with a target fragment name and an index. A background task started in
 * onCreate stores a downloaded logo path that the share button passes on.
 */
package com.calritia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.CustomScrollView.OnScrollChanedListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.model.Banner;
import com.calritia.app.model.BannerInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.StewardSayInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.MarriedToolsActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.utils.WechatSinaShareUtil;
import com.calritia.app.utils.WeddingUtils;
import com.calritia.app.widget.banner.CycleViewPager;
import com.calritia.app.widget.banner.CycleViewPager.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are bound in onCreateView and later written by parseJsonInfo and its helpers, so
 * nothing here may be parsed before the view exists.
 */
public class HomeFragment extends BaseFragment {
	private PullToRefreshCustomScrollView vScrollView;
	private LinearLayout vStarLayout;
	private ImageButton index_car;
	private ImageButton index_wedding;
	private ImageButton index_keeper;
	private ImageButton index_call;
	private ImageButton index_call1;
	private ImageButton index_bride;
	private ImageButton share_button;
	private LinearLayout topbannerlayout;
	private LinearLayout middlebannerlayout;// 中部横条的容器
	private LinearLayout vHotelLayout;
	private LinearLayout vStewardLayout;
	private LinearLayout vSearchLayout;
	private LinearLayout vSearchLayout1;
	private LinearLayout vRestaurantLayout;
	private LinearLayout vClubLayout;
	private TextView vHotelCount;// 酒店个数

	CycleViewPager<BannerInfo> topBanner;// 上部广告图
	private List<BannerInfo> topBannerList = new ArrayList<BannerInfo>();// 上部广告图的数据
	private RelativeLayout rl_restaurant;//特色餐厅
	private RelativeLayout rl_club;//豪华会所
	/**
	 * Aspect ratio for the top banner. calTopBannerSize sets its height to screen width * 400 /
	 * 640, so a 1080 px wide screen gets 1080 * 400 / 640 = 675 px.
	 */
	private final int PIC_W = 640;
	private final int PIC_H = 400;

	Dialog dialog = null;
	private View line_view;

	/**
	 * calMiddleBannerSize uses these with integer division: on a 1080 px screen 1080 * 200 / 640 =
	 * 337.5 truncates to 337 px.
	 */
	private final int PIC_W_BRAND = 640;// 中部横条宽度
	private final int PIC_H_BRAND = 200;// 中部横条高度

	private List<Banner> middleBannersList = new ArrayList<Banner>();// 中部横条的数据
	CycleViewPager<Banner> middleBanner;// 中部横条
	private LinearLayout logo_search_call_ll = null;
	private LinearLayout logo_search_call_ll_middle = null;

	private String urlString = "";

	/**
	 * Takes no arguments, so the fragment carries no argument bundle.
	 */
	public static HomeFragment newInstance() {
		HomeFragment newFragment = new HomeFragment();
		return newFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new CustomLoadding(getActivity(), R.style.MyDialog);

		// DownLoadImage.onPreExecute sets this flag and the task clears it when done, so a
		// download already running on this instance is not started a second time.
		if (!mIsImageLoading) {
			new DownLoadImage().execute(new String[]{"http://m.weddinghost.example/img/logoround.png"});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		line_view=v.findViewById(R.id.line_view);
		logo_search_call_ll=(LinearLayout) v
				.findViewById(R.id.logo_search_call_ll);
		logo_search_call_ll_middle=(LinearLayout) v
				.findViewById(R.id.logo_search_call_ll_middle);
		vScrollView=(PullToRefreshCustomScrollView) v
				.findViewById(R.id.scroll_view);

		index_car=(ImageButton) v.findViewById(R.id.index_car);
		index_wedding=(ImageButton) v
				.findViewById(R.id.index_wedding);
		index_keeper=(ImageButton) v
				.findViewById(R.id.index_keeper);
		index_bride=(ImageButton) v
				.findViewById(R.id.index_bride);
		index_call=(ImageButton) v.findViewById(R.id.index_call);
		index_call1=(ImageButton) v
				.findViewById(R.id.index_call1);
		share_button=(ImageButton) v
				.findViewById(R.id.share_button);
		topbannerlayout=(LinearLayout) v
				.findViewById(R.id.topbannerlayout);
		middlebannerlayout=(LinearLayout) v
				.findViewById(R.id.middlebannerlayout);
		vStarLayout=(LinearLayout) v
				.findViewById(R.id.index_starhotel_layout);
		vSearchLayout=(LinearLayout) v
				.findViewById(R.id.index_search_layout);
		vSearchLayout1=(LinearLayout) v
				.findViewById(R.id.index_search_layout1);
		vRestaurantLayout=(LinearLayout) v
				.findViewById(R.id.index_restaurant_layout);
		vClubLayout=(LinearLayout) v
				.findViewById(R.id.index_club_layout);
		vHotelLayout=(LinearLayout) v
				.findViewById(R.id.hotel_recomm_layout);
		vHotelCount=(TextView) v.findViewById(R.id.hotel_count);
		vStewardLayout=(LinearLayout) v
				.findViewById(R.id.wedding_recomm_layout);
		rl_club =(RelativeLayout) v.findViewById(R.id.rl_club);
		rl_restaurant =(RelativeLayout) v.findViewById(R.id.rl_restaurant);
		RelativeLayout vWeddingTitieLayout=(RelativeLayout) v
				.findViewById(R.id.wedding_title_layout);
		RelativeLayout vHotelTitieLayout=(RelativeLayout) v
				.findViewById(R.id.hotel_title_layout);
		TextView vHotelMore=(TextView) v
				.findViewById(R.id.hotel_more);//更多酒店

		// 广告区域图片大小控制
		calTopBannerSize();
		// Both sizing calls read the layout params of containers found above, so they must stay
		// after the findViewById calls. The cast means each banner container must sit inside a
		// LinearLayout.
		calMiddleBannerSize();

		// Cached data is shown first so the screen is not empty while the request below runs.
		// parseJsonInfo does nothing when the cache returns null.
		JSONObject jsonData = CommonRequestManager.instance()
				.getHomeInfoFromLocal();
		parseJsonInfo(jsonData);
		getIndexInfo();
		// A pull sends the same request as the initial load. Each callback in getIndexInfo ends
		// the refresh indicator.
		vScrollView.setOnRefreshListener(new OnRefreshListener< CustomScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
				getIndexInfo();
			}
		});
		
		// Both search entries open the same search screen.
		vSearchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchResultActivity.class);
				startActivity(intent);
			}
		});
		
		vSearchLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchResultActivity.class);
				startActivity(intent);
			}
		});
		
		// Both call buttons go through a confirmation dialog with the configured phone number
		// rather than dialing at once.
		index_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemCallUtil.showConfirmDialog(getActivity(), ConfigManager.phone);
			}
		});
		
		index_call1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemCallUtil.showConfirmDialog(getActivity(), ConfigManager.phone);
			}
		});

		index_wedding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent()
						.setClass(getActivity(), WeddingActivity.class));
			}
		});
		index_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(), CarsActivity.class);
				startActivity(intent);
			}

		});
		
		index_keeper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent()
						.setClass(getActivity(), MarriedToolsActivity.class));
			}
		});
		
		index_bride.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent()
						.setClass(getActivity(), CooperationBrandActivity.class));
			}
		});
		
		// Group tiles open no screen themselves; sending the broadcast is their only effect. The
		// data extra names HotelFragment and the index is a string: "1" here, "2" for the
		// restaurant tile, "3" for the club tile, and "0" for the hotel title and the more link.
		vStarLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 
				 intent.putExtra("data", "HotelFragment");
				 intent.putExtra("index", "1");
				 intent.setAction("com.calritia.app.fragmentSwitch");
				 getActivity().sendBroadcast(intent);
			}
		} );
		
		rl_restaurant.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.putExtra("data", "HotelFragment");
				intent.putExtra("index", "2");
				intent.setAction("com.calritia.app.fragmentSwitch");
				getActivity().sendBroadcast(intent);
			}
		});
		
		rl_club.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.putExtra("data", "HotelFragment");
				intent.putExtra("index", "3");
				intent.setAction("com.calritia.app.fragmentSwitch");
				getActivity().sendBroadcast(intent);
			}
		});
		
		// The pull-to-refresh wrapper does not report scrolling, so the listener goes on the inner
		// scroll view it wraps.
		CustomScrollView scrollView=vScrollView.getRefreshableView();
		scrollView.setOnScrollChanedListener(new OnScrollChanedListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				
				// 隐藏拨号和搜索的LinearLayout
				if (t > logo_search_call_ll_middle.getTop()) {
					// INVISIBLE keeps the row's space in the scroll content, so the content below
					// does not jump when it hides. The pinned row uses GONE so it takes no space
					// while hidden.
					logo_search_call_ll_middle.setVisibility(View.INVISIBLE);
					logo_search_call_ll.setVisibility(View.VISIBLE);
				} else {
					logo_search_call_ll_middle.setVisibility(View.VISIBLE);
					logo_search_call_ll.setVisibility(View.GONE);
				}
			}
		});
		
		
		vWeddingTitieLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The wedding title switches to ManageFragment with index "vLeft", unlike the
				 // numeric indexes used for HotelFragment.
				 Intent    intent    =new Intent();
				 intent.putExtra("data", "ManageFragment");
				 intent.putExtra("index", "vLeft");
				 intent.setAction("com.calritia.app.fragmentSwitch");
				getActivity().sendBroadcast(intent);
			}
		   });
		
		vHotelTitieLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent    intent=new Intent();
				 intent.putExtra("data", "HotelFragment");
				 intent.putExtra("index", "0");
				 intent.setAction("com.calritia.app.fragmentSwitch");
				getActivity().sendBroadcast(intent);
			}
		   });
		
		vHotelMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent    intent=new Intent();
				 intent.putExtra("data", "HotelFragment");
				 intent.putExtra("index", "0");
				 intent.setAction("com.calritia.app.fragmentSwitch");
				getActivity().sendBroadcast(intent);
			}
		   });

		share_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new share helper is made on each tap. It gets both the local logo path and the
				// remote logo URL.
				WechatSinaShareUtil shareUtil = new WechatSinaShareUtil(getActivity());
				urlString = "http://m.weddingsite.example/download.html";
				String str_title = "喜庆宝-轻松筹婚  快乐生活";
				String str_content = "国内首创，真正一站式婚礼管家服务平台，全程一对一上门服务，全国首家提供结婚贷款服务，让您筹婚不在东奔西走，省时，省心，更省钱！独特之处在于用心服务！";
				// mPath is the local file filled by DownLoadImage. It stays null if that download
				// has not finished or has failed.
				shareUtil.showShareDialog(getActivity(), str_title,str_content, urlString, mPath, "http://m.weddinghost.example/img/logoround.png");

			}
		});
		return v;
	}
	
	
	/**
	 * Each outcome (success, server error or network error) ends the refresh indicator, so a pull
	 * cannot stay spinning. On failure the content already shown, cached or from an earlier load,
	 * stays in place.
	 */
	private void getIndexInfo() {
		CommonRequestManager.instance().getHomeDate(
				new ContentListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject jsonData) {
						// Parsing happens before the refresh completes, so the new content is in
						// place when the indicator goes away. A fragment that has been left has no
						// activity to show it in.
						if (isAdded()) {
							parseJsonInfo(jsonData);
						}
						vScrollView.onRefreshComplete();
					}

					@Override
					public void onError(String code, String msg) {
						vScrollView.onRefreshComplete();
					}

					@Override
					public void onPreExecute() {
					}
					
					@Override
					public void onNetWorkError() {
						// The base handling runs before the indicator is cleared.
						super.onNetWorkError();
						vScrollView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Does nothing when given null. Each list section is replaced only when its array is present
	 * and non-empty, so a missing or empty array leaves the earlier content in place. The
	 * exception is the middle banners: without them their container and separator line are hidden.
	 * The hotel count is written on every call.
	 */
	private void parseJsonInfo(JSONObject jsonData) {
		if (jsonData != null) {
			JSONObject jData = jsonData.optJSONObject("data");
			// jData is used without a null check, so the payload must carry a "data" object.
			JSONArray jatBanners = jData.optJSONArray("banners");
			JSONArray jatMiddleBanners = jData.optJSONArray("middleBanners");
			if (jatBanners != null && jatBanners.length() > 0) {

				// The list is cleared before refilling so a refresh does not append duplicates.
				// Null elements are skipped.
				topBannerList.clear();
				for (int i = 0; i < jatBanners.length(); i++) {
					JSONObject joBanner = jatBanners.optJSONObject(i);
					if (joBanner != null) {
						BannerInfo bannerinfo = new BannerInfo(joBanner);
						topBannerList.add(bannerinfo);
					}
				}
				// initTopBanner reads the first and last entries, so it must receive a non-empty
				// list.
				initTopBanner(topBannerList);
			}

			if (jatMiddleBanners != null && jatMiddleBanners.length() > 0) {
				middleBannersList.clear();
				for (int i = 0; i < jatMiddleBanners.length(); i++) {
					JSONObject joBanner;
					// getJSONObject throws for an element that is not an object. The catch logs it
					// and skips only that element, and the loop goes on.
					try {
						joBanner = jatMiddleBanners.getJSONObject(i);
						if (joBanner != null) {
							Banner banner = new Banner();
							// optString yields an empty string for a missing key, so no banner
							// field is null.
							banner.setId(joBanner.optString("id"));
							banner.setImageUrl(joBanner.optString("imageUrl"));
							banner.setUrl(joBanner.optString("url"));
							banner.setTitle(joBanner.optString("title"));
							banner.setShareTitle(joBanner.optString("shareTitle"));
							banner.setShareContent(joBanner.optString("shareContent"));
							middleBannersList.add(banner);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				initMiddleBanner(middleBannersList);
			}else {
				// No middle banners hides both the container and the separator line that goes with
				// it.
				middlebannerlayout.setVisibility(View.GONE);
				line_view.setVisibility(View.GONE);
			}
			
			// 星级酒店数量
			int iHotelCount=jData.optInt("hotelCount");
			String hotelCount =  String.format(getResources().getString(
					R.string.hot_hotel_hint), iHotelCount);
			// The count's digits are found in the formatted text so that only they are colored.
			// For a count of 25, start is the first occurrence of "25" and end = start + 2. An
			// earlier identical run of digits in the hint text would be colored instead.
			int start = hotelCount.indexOf(iHotelCount+"");
			int end = start+(iHotelCount+"").length();
			UIUtil.setTextViewMultiColor(vHotelCount, hotelCount, start, end, getResources().getColor(R.color.main_color));
			
			// Only the first three groups are used: 0 fills the star-hotel tile, 1 the restaurant
			// tile and 2 the club tile. Any further groups are ignored. Titles and hints come from
			// the inner layouts, while images for groups 1 and 2 come from the clickable relative
			// layouts. Group 0 uses a different placeholder drawable from the other two.
			JSONArray jatHotleGroups=jData.optJSONArray("hotelGroups");
			if(jatHotleGroups != null && jatHotleGroups.length() > 0){					
				for (int i = 0; i < jatHotleGroups.length(); i++) {
					JSONObject joHotleGroup=jatHotleGroups.optJSONObject(i);
					
					if(joHotleGroup != null ){
						ImageView img_xjjd;
						ImageView img_tsct;
						ImageView img_hlhs;

						String groupImageUrl=joHotleGroup.optString("groupImageUrl");
						String title=joHotleGroup.optString("groupName");
						String desc=joHotleGroup.optString("groupTitle");

						if (i ==0){
							TextView tvTitle = (TextView) vStarLayout	.findViewById(R.id.index_starhotel);
							TextView tvHint =(TextView) vStarLayout.findViewById(R.id.index_starhotel_hint);
							img_xjjd = (ImageView) vStarLayout	.findViewById(R.id.img_xjjd);
							WDImageLoader.getInstance().displayImage(groupImageUrl, img_xjjd, R.drawable.ic_launcher);
							tvTitle.setText(title);
							tvHint.setText(desc);
						}else if (i ==1){
							TextView tvTitle = (TextView) vRestaurantLayout.findViewById(R.id.index_restaurant);
							TextView tvHint = (TextView) vRestaurantLayout.findViewById(R.id.index_restaurant_hint);
							img_tsct = (ImageView) rl_restaurant	.findViewById(R.id.img_tsct);
							WDImageLoader.getInstance().displayImage(groupImageUrl, img_tsct, R.drawable.ic_launcher640x300);
							tvTitle.setText(title);
							tvHint.setText(desc);
							
						}else if (i ==2){
							TextView tvTitle = (TextView) vClubLayout.findViewById(R.id.index_club);
							TextView tvHint = (TextView) vClubLayout.findViewById(R.id.index_club_hint);
							img_hlhs = (ImageView) rl_club	.findViewById(R.id.img_hlhs);
							WDImageLoader.getInstance().displayImage(groupImageUrl, img_hlhs, R.drawable.ic_launcher640x300);
							tvTitle.setText(title);
							tvHint.setText(desc);
						}
					}
				}
			}
			
			// 推荐酒店解析
			JSONArray jatHotels = jData.optJSONArray("hotels");
			if (jatHotels != null && jatHotels.length() > 0) {
				// Old hotel rows are removed before the new ones are appended in array order.
				vHotelLayout.removeAllViews();
				for (int i = 0; i < jatHotels.length(); i++) {
					JSONObject joRecomm = jatHotels.optJSONObject(i);
					if (joRecomm != null) {
						praseHotelData(joRecomm);
					}
				}
			}

			// 婚礼管家说的解析
			JSONArray jatStewardSays = jData.optJSONArray("stewardSays");
			if (jatStewardSays != null && jatStewardSays.length() > 0) {
				// The capacity is preset to the array length. The list can end up shorter because
				// null elements are skipped.
				List<StewardSayInfo> sayList = new ArrayList<StewardSayInfo>(
						jatStewardSays.length());
				for (int i = 0; i < jatStewardSays.length(); i++) {
					JSONObject joStewardSay = jatStewardSays.optJSONObject(i);
					if (joStewardSay != null) {
						StewardSayInfo info = new StewardSayInfo(joStewardSay);
						sayList.add(info);
					}
				}

				// Old steward rows are removed only when new data exists, so an empty array keeps
				// the previous grid.
				vStewardLayout.removeAllViews();
				setStewardSayView(sayList);
			}
		}
	}

	/**
	 * The pager gets one more image at each end: a copy of the last banner first and a copy of the
	 * first banner last. For banners A, B, C the views are C, A, B, C, A, which lets it wrap
	 * around. The data list passed alongside stays unpadded. A new pager replaces the old one in
	 * the container on every call.
	 */
	private void initMiddleBanner(List<Banner> list) {
		middleBanner = new CycleViewPager<Banner>(getActivity());
		// The image list is a field reused across refreshes, so it is cleared before the padded
		// list is rebuilt.
		middleImageViewList.clear();
		middleImageViewList.add(getImageView(list.get(list.size()-1).getImageUrl()));
		for (int i = 0; i < list.size(); i++)
			middleImageViewList.add(getImageView(list.get(i).getImageUrl()));
		middleImageViewList.add(getImageView(list.get(0).getImageUrl()));
		middleBanner.setCycle(true);
		middleBanner.setData(middleImageViewList, list, new ImageCycleViewListener<Banner>() {
					@Override
					public void onImageClick(Banner info, int position, View imageView) {
						if (middleBanner.isCycle()) {
							position = position - 1;
							Intent intent = new Intent();
							intent.setClass(getActivity(),UrlActivity.class);
							// The extra keys, including "tilte" as spelled, must stay in step with
							// whatever reads this intent. The top banner uses the same keys.
							intent.putExtra("url", info.getUrl());
							intent.putExtra("tilte", info.getTitle());
							intent.putExtra("banner_image", info.getImageUrl());
							intent.putExtra("share_content", info.getShareContent());
							intent.putExtra("share_title", info.getShareTitle());
							startActivity(intent);
						}
					}
				});
		middleBanner.setWheel(true);
		middleBanner.setTime(2000);
		middleBanner.setIndicatorCenter();
		middlebannerlayout.removeAllViews();
		middlebannerlayout.addView(middleBanner);
	}

	/**
	 * Same padding scheme as the middle banner, with getBannerImg as the image source. A list of
	 * one banner becomes three views of the same image.
	 */
	private void initTopBanner(final List<BannerInfo> list) {
		topBanner = new CycleViewPager<BannerInfo>(getActivity());
		topImageViewList.clear();
		topImageViewList.add(getImageView(list.get(list.size()-1).getBannerImg()));
		for (int i = 0; i < list.size(); i++)
			topImageViewList.add(getImageView(list.get(i).getBannerImg()));
		topImageViewList.add(getImageView(list.get(0).getBannerImg()));
		topBanner.setCycle(true);
		topBanner
				.setData(topImageViewList, list, new ImageCycleViewListener<BannerInfo>() {
					@Override
					public void onImageClick(BannerInfo info, int position, View imageView) {
						if (topBanner.isCycle()) {
							position = position - 1;
							Intent intent = new Intent();
							intent.setClass(getActivity(),UrlActivity.class);
							intent.putExtra("url", info.getUrl());
							intent.putExtra("tilte", info.getTitle());
							intent.putExtra("share_content", info.getShareContent());
							intent.putExtra("share_title", info.getShareTitle());
							intent.putExtra("banner_image", info.getBannerImg());
							startActivity(intent);
						}
					}

				});
		topBanner.setWheel(true);
		topBanner.setTime(2000);
		topBanner.setIndicatorCenter();
		topbannerlayout.removeAllViews();
		topbannerlayout.addView(topBanner);
	}

	/**
	 * Builds a HotelInfo and an item view from it through UIUtil. A null view is skipped, so that
	 * hotel leaves no gap.
	 */
	private void praseHotelData(JSONObject joRecomm) {
		if (joRecomm != null) {
			HotelInfo info = new HotelInfo(joRecomm);
			View view = UIUtil.getHotleItemView(getActivity(), info);
			if (view != null) {
				vHotelLayout.addView(view);
			}
		}
	}

	/**
	 * Two cells per row, separated by 28 dp of total spacing, with each cell at the 295:194 ratio.
	 * On a 1080 px screen where dip2px gives 84 px, width = (1080 - 84) / 2 = 498 and height = 498
	 * * 194 / 295 = 327.
	 */
	private void setStewardSayView(List<StewardSayInfo> sayList) {

		int blank = SystemUtil.dip2px(getActivity(), 28.0F);
		int width = (WeddingApplication.SCREEN_W - blank) / 2;
		int height = width * 194 / 295;

		if (sayList != null) {
			int iSize = sayList.size();
			int showSize = 0;
			if (iSize > 0) {
				// The row count is the item count divided by two, rounded up. Five items give (4 /
				// 2) + 1 = 3 rows, and zero items give no rows.
				showSize = ((iSize - 1) / 2) + 1;
			}
			for (int i = 0; i < showSize; i++) {
				StewardSayInfo info01 = null;
				StewardSayInfo info02 = null;

				int index01 = i * 2;
				int index02 = index01 + 1;
				if (index01 < iSize) {
					info01 = sayList.get(index01);
				}

				// On the last row of an odd-length list, index02 equals iSize, so info02 stays
				// null and the second cell is hidden.
				if (index02 < iSize) {
					info02 = sayList.get(index02);
				}

				View view = getSingleStewardView(info01,
						info02, width, height);
				if (view != null) {
					vStewardLayout.addView(view);
				}
			}
		}
	}

	/**
	 * Inflates one row with two cells. A null info hides its cell with GONE. A non-null info sizes
	 * the cell, loads its image, sets the steward title and hotel name, and opens the steward
	 * detail screen with its id. Each non-null info must have hotel info, because its hotel name
	 * is read without a check.
	 */
	private View getSingleStewardView(final StewardSayInfo info01,
			final StewardSayInfo info02, int width, int height) {

		// The row is inflated without a parent. The cell params read below come from the cell's
		// own LinearLayout inside the row, so they still exist.
		View v = View.inflate(getActivity(), R.layout.item_recomm_line, null);

		RelativeLayout item01 = (RelativeLayout) v.findViewById(R.id.item01);
		if (info01 != null) {
			item01.setVisibility(View.VISIBLE);
			ImageView vImg = (ImageView) item01.findViewById(R.id.item_img01);
			TextView vText = (TextView) item01.findViewById(R.id.name01);
			TextView vText1 = (TextView) item01.findViewById(R.id.name011);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item01
					.getLayoutParams();
			lp.height = height;
			lp.width = width;
			item01.setLayoutParams(lp);

			String bgImgUrl = info01.getImageUrl();
			WDImageLoader.getInstance().displayImage(bgImgUrl, vImg);

			vText.setText(info01.getTitleName());
			vText1.setText(info01.getHotelInfo().getHotelName());
			item01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),StewardDetailActivity.class);
					intent.putExtra("stewardID", info01.getId());
					startActivity(intent);
				}
			});
		} else {
			item01.setVisibility(View.GONE);
		}

		RelativeLayout item02 = (RelativeLayout) v.findViewById(R.id.item02);
		if (info02 != null) {
			item02.setVisibility(View.VISIBLE);
			ImageView vImg = (ImageView) item02.findViewById(R.id.item_img02);
			TextView vText = (TextView) item02.findViewById(R.id.name02);
			TextView vText2 = (TextView) item02.findViewById(R.id.name022);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item02
					.getLayoutParams();
			lp.height = height;
			lp.width = width;
			item02.setLayoutParams(lp);

			String bgImgUrl = info02.getImageUrl();
			WDImageLoader.getInstance().displayImage(bgImgUrl, vImg);
			vText.setText(info02.getTitleName());
			vText2.setText(info02.getHotelInfo().getHotelName());
			item02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),StewardDetailActivity.class);
					intent.putExtra("stewardID", info02.getId());
					startActivity(intent);
				}
			});
		} else {
			item02.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Fills the screen width and keeps the 640:400 ratio. A 720 px screen gives 720 * 400 / 640 =
	 * 450 px.
	 */
	private void calTopBannerSize() {
		int viewPagerWidth = WeddingApplication.SCREEN_W;
		int viewPagerHeight = viewPagerWidth * PIC_H / PIC_W;
		LinearLayout.LayoutParams bannerLP = (LinearLayout.LayoutParams) topbannerlayout
				.getLayoutParams();
		bannerLP.width = viewPagerWidth;
		bannerLP.height = viewPagerHeight;
		topbannerlayout.setLayoutParams(bannerLP);
	}

	/**
	 * Same as the top banner at 640:200. A 720 px screen gives 720 * 200 / 640 = 225 px.
	 */
	private void calMiddleBannerSize() {
		int viewPagerWidth = WeddingApplication.SCREEN_W;
		int viewPagerHeight = viewPagerWidth * PIC_H_BRAND / PIC_W_BRAND;
		LinearLayout.LayoutParams bannerLP = (LinearLayout.LayoutParams) middlebannerlayout
				.getLayoutParams();
		bannerLP.width = viewPagerWidth;
		bannerLP.height = viewPagerHeight;
		middlebannerlayout.setLayoutParams(bannerLP);
	}

	/**
	 * Page views for the two pagers, padded with one wrap-around copy at each end as built in the
	 * init methods.
	 */
	private List<ImageView> topImageViewList = new ArrayList<ImageView>();
	private List<ImageView> middleImageViewList = new ArrayList<ImageView>();
	/**
	 * Makes a fresh ImageView for each URL and hands the URL to WDImageLoader. CENTER_CROP fills
	 * the page and crops whatever overflows.
	 */
	public ImageView getImageView(String url) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ScaleType.CENTER_CROP);
		WDImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
	

	private boolean mIsImageLoading = false;
	/**
	 * Written on the background thread and read by the share click handler on the main thread.
	 */
	private String mPath;
	/**
	 * Runs the loader's path call in doInBackground, off the main thread. The flag is cleared both
	 * there and in onPostExecute, so it drops as soon as the path is stored.
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			mIsImageLoading = true;
		}

		@Override
		protected Void doInBackground(String... params) {

			// params[0] is the single URL given in onCreate. The path the loader returns is kept
			// for the share dialog.
			mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
			mIsImageLoading = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mIsImageLoading = false;
		}
	}

}
