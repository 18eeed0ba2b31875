/*
 * Shows a wedding steward's detail page from a JSON detail response fetched for the ID passed in
 * the "stewardID" intent extra. findViews binds the widgets; init sizes the banner from the screen
 * width and fires the request, so it relies on findViews having run first. On success, updateView
 * fills the header, hotel, steward score, video web view, fee list, price row, first comment and
 * share fields. The share, like and favourite actions reuse mStewardID, and a favourite tapped
 * while logged out resumes after login through onActivityResult. A custom chrome client moves page
 * video into the videoview frame for fullscreen, and xCustomView, shared with onKeyDown, records
 * whether fullscreen is active.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.BrideSaysManager;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.core.Constants;
import com.calritia.app.model.BrideSayComment;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.custom.CustomWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one steward record; the layout is passed to BaseActivity through the constructor, and
 * the findViews, init and setListeners hooks are overridden here.
 */
public class StewardDetailActivity extends BaseActivity{
	/**
	 * Request code used when favClick launches LoginActivity; onActivityResult matches it to run
	 * favRequest once login returns RESULT_OK.
	 */
	private static final int REQUESTCODE_LOGIN = 0;
	
	private LinearLayout vTitleLayout = null;
	private ImageButton vBack = null;
	private ImageButton vMore = null;
	private ImageButton rightBtn_like = null;
	private RelativeLayout vBannerLayout = null;
	private ImageView vBgImg = null;
	private ImageView vStewardImg = null;
	private TextView vStewardName = null;
	private TextView steward_title = null;
	private RatingBar vStewardScore = null;
	private TextView vScoreText = null;
	private TextView vStewardinfoName = null;
	private TextView vWeddingTime = null;
	private TextView vHotelName = null;
	private TextView vBallroomName = null;
	private CustomWebView video_webview = null;
	private LinearLayout vFeeList = null;
	private LinearLayout vFeeTitle = null;
	private TextView vCommentCount = null;
	private LinearLayout vCommentLayout = null;
	private TextView vShowAllComment = null;
	private RelativeLayout consulting_ll;// 在线咨询
	private RelativeLayout call_phone_ll;// 电话咨询
	/**
	 * Read from the "stewardID" extra in init and left null when the extra is absent; the same
	 * value goes to the detail request, like, favourite, comment list and booking screens.
	 */
	private String mStewardID = null;
	private LinearLayout fee_layout = null;
	/**
	 * The four share fields are set by updateView, so a share dialog opened before the detail
	 * response arrives receives nulls.
	 */
	private String mShareTitle = null;
	private String mShareContent = null;
	private String mShareUrl = null;
	private String mShareImageUrl = null;
	private ImageView vFeeArrow = null;
	private ImageView img_score = null;
	
	private int mBannerHeight = 0;
	/**
	 * Aspect ratio of the background image; its height is screen width * 300 / 640 in integer
	 * math, e.g. a 1080 px screen gives 506 px (506.25 truncated).
	 */
	private final int PIC_W = 640;
	private final int PIC_H = 300;

	/**
	 * Kept from the response so both the count label and the "view all" label show the same total
	 * rather than the length of the comments array.
	 */
	private int commentCount;
	
	private boolean isLogin;
	/**
	 * Mirrors the server's like state: set from "isLike" in updateView and flipped after each
	 * successful toggle.
	 */
	private boolean isLike = false;
	private ImageView vYuyue = null;

	/**
	 * Consult page address taken from ConfigManager in init and opened in WebViewActivity when the
	 * consult row is tapped.
	 */
	private String chatOnlineUrl = "";
	private CustomLoadding customLoadding;
	
	  /**
	   * Fullscreen video state: videoview hosts the page's custom view, xCustomView is non-null
	   * only while fullscreen, and the callback is kept so the WebView can be told when fullscreen
	   * ends.
	   */
	  private FrameLayout videoview;
	    private View xCustomView;
	    private xWebChromeClient xwebchromeclient;
	    private WebChromeClient.CustomViewCallback xCustomViewCallback;
	public StewardDetailActivity() {
		super(R.layout.activity_stewarddetail);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		vTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		vBack = (ImageButton) findViewById(R.id.back);
		vMore = (ImageButton) findViewById(R.id.detail_more);
		rightBtn_like = (ImageButton) findViewById(R.id.rightBtn_like);
		vBannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		vBgImg = (ImageView) findViewById(R.id.bg_img);
		fee_layout = (LinearLayout) findViewById(R.id.fee_layout);
		vStewardImg = (ImageView) findViewById(R.id.steward_img);
		vStewardName = (TextView) findViewById(R.id.steward_name);
		steward_title = (TextView) findViewById(R.id.steward_title);
		vStewardScore = (RatingBar) findViewById(R.id.steward_score);
		vScoreText = (TextView) findViewById(R.id.score_text);
		vStewardinfoName = (TextView) findViewById(R.id.stewardinfo_name);
		vWeddingTime = (TextView) findViewById(R.id.wedding_time);
		vHotelName = (TextView) findViewById(R.id.hotel_name);
		vBallroomName = (TextView) findViewById(R.id.ballroom_name);
		video_webview =  (CustomWebView) findViewById(R.id.video_webview);// 视频区
		vFeeList = (LinearLayout) findViewById(R.id.fee_list);
		vFeeArrow = (ImageView) findViewById(R.id.fee_arrow);
		img_score = (ImageView) findViewById(R.id.img_score);
		vFeeTitle = (LinearLayout) findViewById(R.id.fee_title);
		vCommentCount = (TextView) findViewById(R.id.comment_count);
		vCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		vShowAllComment = (TextView) findViewById(R.id.show_all_comment);
		vYuyue = (ImageView) findViewById(R.id.yuyuebutton);
		
		consulting_ll = (RelativeLayout) findViewById(R.id.consulting_ll);
		call_phone_ll = (RelativeLayout) findViewById(R.id.call_phone_ll);
	}

	@Override
	protected void init() {
		
		// Read once per screen; later changes in ConfigManager are not picked up until the screen
		// is recreated.
		chatOnlineUrl = ConfigManager.instance().getString("chatOnlineUrl");
		customLoadding = new CustomLoadding(this);
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("stewardID")){
				mStewardID = intent.getStringExtra("stewardID");
			}
		}
		
		// Must run before the page loads any URL, so the chrome and web view clients are attached
		// before updateView calls loadUrl.
		initwidget();
		
		//banner动态算 高度
		int sstewardHeight = SystemUtil.dip2px(getApplicationContext(), 48);
		int bgImgHeight = WeddingApplication.SCREEN_W*PIC_H/PIC_W;
		int banerHeight = bgImgHeight+sstewardHeight/2 ;
		// The cast assumes the banner's parent is a LinearLayout; another parent type would throw
		// ClassCastException here.
		LinearLayout.LayoutParams bannerLP = (LinearLayout.LayoutParams) vBannerLayout
				.getLayoutParams();
		bannerLP.width = WeddingApplication.SCREEN_W;
		bannerLP.height = banerHeight;
		mBannerHeight = banerHeight;
		vBannerLayout.setLayoutParams(bannerLP);
		RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams) vBgImg.getLayoutParams();
		imageLP.width = WeddingApplication.SCREEN_W;
		imageLP.height = bgImgHeight;
		vBgImg.setLayoutParams(imageLP);
		
		// The only detail request; all data-driven views wait for its callback.
		getStewardDetailInfo();
	}

	
	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new ShareUtil is built on every tap, so the favourite callback always captures
				// the current activity.
				ShareUtil shareUtil = new ShareUtil(StewardDetailActivity.this);
				// 添加点击收藏回调。
				shareUtil.setFavClickListener(new ShareUtil.FavClickListener() {
					@Override
					public void favClick() {
						// Login is checked at tap time; when logged out the favourite is deferred
						// through LoginActivity instead of being sent.
						isLogin = ConfigManager.instance().isLogin();
						if (isLogin) {
							favRequest();
						} else {
							UIUtil.showShortMessage("请先登录");
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN);
						}
					}

				});
				// mPath is the local file written by DownLoadImage and stays null if that download
				// has not finished or never started.
				shareUtil.showShareDialog(StewardDetailActivity.this, mShareTitle, mShareContent, mShareUrl, mPath, mShareImageUrl);
			}
		});
		
		// 点赞 收藏
		rightBtn_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 喜欢或取消喜欢
				BrideSaysManager.instance().likeOrUnlike(
						"10",mStewardID,
						new ContentListener<String>() {
							@Override
							public void onSuccess(String result) {
								if (result != null) {
									// Any text other than an empty string or "null" is taken as
									// success and shown to the user as the toast message; the
									// server toggled the like, so the heart flips. A null result
									// changes nothing.
									if (!result.equals("")&& !result.equals("null")) {
										UIUtil.showShortMessage(
												StewardDetailActivity.this, result);
										isLike=!isLike;
										rightBtn_like.setImageResource(isLike ? R.drawable.icon_for_like_select : R.drawable.icon_for_like);
									} else {
										UIUtil.showShortMessage(
												StewardDetailActivity.this, "网络错误");
										// An empty or "null" result is reported as a network error
										// and forces the heart to unliked, whatever the previous
										// state.
										rightBtn_like.setImageResource(R.drawable.icon_for_like);
										isLike=false;
									}
								}
								
							}

							@Override
							public void onPreExecute() {

							}

							// Errors are silent: the heart and isLike keep their current values.
							@Override
							public void onError(String code, String msg) {

							}
						});
			}
		});

		vShowAllComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SeeCommentListActivity.class);
				// The steward ID is sent under the "brideSayId" key, with "distinction" set to
				// "1", to reuse the comment list screen.
				intent.putExtra("brideSayId", mStewardID).putExtra("distinction","1");
				startActivity(intent);
			}
		});

		vYuyue.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), YuyueActivity.class);
				// Booking is opened with the HLGJ brand type and the steward ID as the item to
				// book.
				intent.putExtra("brandType", Constants.BRAND_TYPE.HLGJ);
				intent.putExtra("bookID", mStewardID);
				startActivity(intent);
				
			}});
		consulting_ll.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(mContext, WebViewActivity.class)
						.putExtra("title", "在线咨询").putExtra("url", chatOnlineUrl));
			}});
		call_phone_ll.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dials the system-wide mobile number from ConfigManager, not a number taken from
				// the steward data.
				SystemCallUtil.showConfirmDialog(StewardDetailActivity.this, ConfigManager.instance().mSysMobile);
			}});
		vFeeTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the fee list, with the arrow pointing up while the list is expanded and
				// down while it is collapsed.
				if(vFeeList.getVisibility() == View.GONE){
					vFeeArrow.setImageResource(R.drawable.icons_fliter_arrowtop);
					vFeeList.setVisibility(View.VISIBLE);
				}else{
					vFeeArrow.setImageResource(R.drawable.icons_fliter_arrowdown);
					vFeeList.setVisibility(View.GONE);
				}
			}
		});
	}

	
	
	/**
	 * Null data is ignored; optString returns "" for absent keys, so missing fields show their
	 * label prefix with an empty value.
	 */
	private void updateView(final JSONObject data) {
		if (data != null) {
			String bgImgUrl = data.optString("imageUrl");//背景图
			//背景图模糊
			WDImageLoader.getInstance().displayBlurImage(bgImgUrl, vBgImg, 0);
			String stewardTitle = data.optString("titleName");
			steward_title.setText(stewardTitle);
			String weddingTime = data.optString("weddingTime");
			vWeddingTime.setText("婚期："+weddingTime);
			
			//是否已经喜欢
			String Like = data.optString("isLike");
			// Compares text, so both a JSON boolean true and the string "true" count as liked;
			// anything else resets the heart.
			if (Like != null && Like.equals("true")) {
				isLike = true;
				rightBtn_like.setImageResource(R.drawable.icon_for_like_select);
			} else {
				isLike = false;
				rightBtn_like.setImageResource(R.drawable.icon_for_like);
			}
			//酒店信息
			JSONObject joHotel = data.optJSONObject("hotel");
			if(joHotel != null){
				String hotelName = joHotel.optString("hotelName");
				vHotelName.setText("酒店："+hotelName);
			}
			//宴会厅信息
			JSONObject joBallroom = data.optJSONObject("restaurant");
			if(joBallroom != null){
				String ballRoom = joBallroom.optString("restaName");
				vBallroomName.setText("宴会厅："+ballRoom);
			}
			//婚礼管家
			JSONObject joSteward = data.optJSONObject("steward");
			if(joSteward!=null){
				String stewardName = joSteward.optString("name");
				vStewardName.setText("婚礼管家："+stewardName);
				
				String avatar = joSteward.optString("avatar");
				int width = SystemUtil.dip2px(getApplicationContext(), 48);
				WDImageLoader.getInstance().displayImage(avatar, vStewardImg,true,width);
				
				// optLong truncates, so a score of 4.7 becomes 4.0 for the rating bar and text,
				// and optInt gives 4 for star_leave4.
				float fScore = joSteward.optLong("score");
				int score=joSteward.optInt("score");
				// Scores outside 0 to 5, including negatives, fall back to the empty-star image.
				if(score==0){
					img_score.setImageResource(R.drawable.star_leave0);
				} else if(score==1){
					img_score.setImageResource(R.drawable.star_leave1);
				}else if(score==2){
					img_score.setImageResource(R.drawable.star_leave2);
				}else if(score==3){
					img_score.setImageResource(R.drawable.star_leave3);
				}else if(score==4){
					img_score.setImageResource(R.drawable.star_leave4);
				}else if(score==5){
					img_score.setImageResource(R.drawable.star_leave5);
				}else{
					img_score.setImageResource(R.drawable.star_leave0);
				}	
				
				vStewardScore.setRating(fScore);
				// A zero score leaves the number blank instead of showing "0.0".
				if(fScore == 0.0){
					vScoreText.setText("");
				}else{
					vScoreText.setText(fScore+"");
				}
			}
			//视频
			String url=data.optString("url");
				Log.i("StewardDetailActivity", url);
				video_webview.loadUrl(url);
			
			// 评论数
			commentCount = data.optInt("commentCount");
			// Zero or negative counts hide the label entirely.
			if (commentCount <= 0) {
				vCommentCount.setVisibility(View.GONE);
			} else {
				vCommentCount.setVisibility(View.VISIBLE);
				vCommentCount.setText("评论("+commentCount+")");
			}
			
			mShareImageUrl = data.optString("shareImage");
			// Downloads the share image in advance only when an address is present and no download
			// is running, so the share dialog gets a local file.
			if (!StringUtil.isEmpty(mShareImageUrl) && !mIsImageLoading) {
				new DownLoadImage().execute(mShareImageUrl);
			}
			
			mShareTitle = data.optString("shareTitle");
			mShareContent  = data.optString("shareContent");
			mShareUrl = data.optString("shareUrl");
			
			// 菜单
			JSONArray menuArray = data.optJSONArray("menus");
			// Each menu object becomes one fee row appended to vFeeList, and null entries are
			// skipped by getMenuItemView.
			if(menuArray != null){
				for (int i = 0; i < menuArray.length(); i++) {
					JSONObject menuJson = menuArray.optJSONObject(i);
					View view = getMenuItemView(menuJson);
					if(view != null){
						vFeeList.addView(view);
					}
				}
			}
			// 价格
			int price = data.optInt("price");
			int showPrice = data.optInt("showPrice");
			View view = getPriceView(price, showPrice);
			if(view != null){
				vFeeList.addView(view);
			}
			
			// 第一层评论
			JSONArray commentArray = data.optJSONArray("comments");
			// Only the first comment is rendered; the full list is reached through
			// vShowAllComment.
			if(commentArray != null && commentArray.length() > 0){
				JSONObject joComment = commentArray.optJSONObject(0);
				showComment(joComment);
				vShowAllComment.setText("查看全部评论("+commentCount+")");
			}else{
				// With no comments, the preview block is hidden and the link still shows a count
				// of 0.
				vCommentLayout.setVisibility(View.GONE);
				vShowAllComment.setText("查看全部评论(0)");
				vShowAllComment.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 获取item类型的菜单
	 * @param menuJson
	 * @return
	 */
	private View getMenuItemView(JSONObject menuJson){
		// Returns null for a null menu object so that updateView adds nothing for it.
		View v = null;
		if(menuJson == null){
			return v;
		}
		v = View.inflate(getApplicationContext(), R.layout.item_stewardsay_fee, null);
		
		String logo = menuJson.optString("logo");
		String name = menuJson.optString("menuName");
		String typeID = menuJson.optString("brandTypeId");
		String type = menuJson.optString("brandType");
		int price = menuJson.optInt("price");
		
		ImageView vLogo = (ImageView) v.findViewById(R.id.logo);
		TextView vName = (TextView) v.findViewById(R.id.menu_name);
		TextView vType = (TextView) v.findViewById(R.id.brand_type);
		TextView vPrice = (TextView) v.findViewById(R.id.price);
		//缩放图片
		int width = SystemUtil.dip2px(getApplicationContext(), 48);
		// The four brand type strings are concatenated, and contains() then tests typeID as a
		// substring of the combined text.
		String circleType = Constants.BRAND_TYPE.SY + Constants.BRAND_TYPE.HZ + Constants.BRAND_TYPE.SX + Constants.BRAND_TYPE.SHEY;
				
		if(circleType.contains(typeID)){
			// Logos with an empty or "null" value fall back to the round launcher icon; other
			// logos load as round 48dp images.
			if (logo.equals("") || logo.equals("null")) {
				vLogo.setBackgroundResource(R.drawable.ic_launcher_circle);
			} else{
				WDImageLoader.getInstance().displayImage(logo, vLogo, true,width);
			}
		}else{
			// All other brand types get a 64x43dp rectangle with the square launcher icon as
			// fallback.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vLogo.getLayoutParams();
			lp.width = SystemUtil.dip2px(getApplicationContext(), 64);
			lp.height =  SystemUtil.dip2px(getApplicationContext(), 43);
			vLogo.setLayoutParams(lp);
			if (logo.equals("") || logo.equals("null")) {
				vLogo.setBackgroundResource(R.drawable.ic_launcher);
			} else{
				WDImageLoader.getInstance().displayImage(logo, vLogo);
			}
		}
		
		vName.setText(name);
		vType.setText(type);
		// The price is formatted as a whole number, e.g. 3800 gives "￥3800元".
		vPrice.setText("￥"+price+"元");
		return v;
	}
	
	/**
	 * 获取价格view
	 * @param price
	 * @param showPrice
	 * @return
	 */
	private View getPriceView(int price, int showPrice){
		// Always returns a view; a zero amount hides that amount and its companion view instead of
		// dropping the row.
		View v = View.inflate(getApplicationContext(), R.layout.steward_price, null);
		TextView vShowPrice = (TextView) v.findViewById(R.id.show_price);
		TextView vPrice = (TextView) v.findViewById(R.id.price);
		TextView vShowPrice1 = (TextView) v.findViewById(R.id.show_price1);
		TextView vPrice1 = (TextView) v.findViewById(R.id.price1);
		
		String strShowPrice = "￥"+showPrice+"元";
		SpannableString sp = new SpannableString(strShowPrice);  
		// The strikethrough spans the whole string, marking showPrice as the crossed-out reference
		// price next to price.
		sp.setSpan(new StrikethroughSpan(), 0, strShowPrice.length(),  
		                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置中间线  
		vShowPrice.setText(sp);  
		
		vPrice.setText("￥"+price+"元");
		
		// Both checks are independent, so when both values are zero the row is added with every
		// text hidden.
		if(price == 0){
			vPrice.setVisibility(View.GONE);
			vPrice1.setVisibility(View.GONE);
		}
		if(showPrice == 0){
			vShowPrice.setVisibility(View.GONE);
			vShowPrice1.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/**
	 * 显示一层评论
	 */
	private void showComment(JSONObject joComment){
		// Fills the fixed preview views inside vCommentLayout; a null comment leaves them
		// untouched.
		if (joComment != null) {
			ImageView vAvator = (ImageView) vCommentLayout.findViewById(R.id.comment_avator);
			TextView vContent = (TextView) vCommentLayout.findViewById(R.id.comment_content);
			TextView vNickname = (TextView) vCommentLayout.findViewById(R.id.comment_nickname);
			
			BrideSayComment info = new BrideSayComment();
			info.setAvatar(joComment.optString("avatar"));
			info.setCommentTime(joComment.optString("commentTime"));
			info.setContent(joComment.optString("content"));
			info.setMemberId(joComment.optString("memberId"));
			info.setNickName(joComment.optString("nickName"));
			//缩放图片
			int width = SystemUtil.dip2px(getApplicationContext(), 56);
			WDImageLoader.getInstance().displayImage(info.getAvatar(), vAvator,width, R.drawable.icons_my_header);
			vNickname.setText(info.getNickName());
			vContent.setText(info.getContent());
		}
	}

	private void getStewardDetailInfo() {
		CommonRequestManager.instance().getStewordInfo(mStewardID,
				new ContentListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						// A null result and any error leave the page in its empty initial state
						// with no message.
						if (result != null) {
							updateView(result);
						}
					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onError(String code, String msg) {

					}
				});
	}
	
	
	@Override
	public void onPause() {
		try {
			// Pauses video playback through a reflective call to onPause; any failure is caught
			// and logged, and the page load is still stopped.
			Method method = video_webview.getClass().getMethod("onPause");
			method.invoke(video_webview);// 调用Webview的onPause方法，暂停视频播放。
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Stopping before super.onPause means a half-loaded page is left incomplete, which
		// onRestart detects from progress below 100.
		video_webview.stopLoading();// 停止所有页面加载！
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the web view that onPause paused, restarting media that pause had suspended.
		video_webview.onResume();// 调用Webview的onResume方法，恢复视频播放。
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load stopped in onPause is started again when the user comes back.
		if (video_webview.getProgress() < 100) {
			video_webview.reload();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished login resumes the favourite request that favClick() deferred when the
		// user was not logged in.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_LOGIN:
				favRequest();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the favourite with the same "10" code used by the like call; whatever text the server
	 * returns is shown as a toast.
	 */
	private void favRequest() {
		MineManager.instance().collect(mStewardID, "10", new ContentListener<String>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(String result) {
				UIUtil.showShortMessage(StewardDetailActivity.this, result);
			}

			@Override
			public void onError(String code, String msg) {
				
			}});
	}
	public void loadHtmlData(String htmlString){
	    // Wraps an HTML fragment in a page with a device-width viewport, images scaled to 95%
	    // width with their proportions kept, and no base URL.
	    String resultString = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{width:95%; height:auto;}</style></head><body>"
	            + htmlString
	                    + "</body></html>"; 
	                      video_webview.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
	}
	// 下载图片进行缓存，点开分享界面时不需要等待
	/**
	 * 活动图
	 */
	private String mPath;
	/**
	 * Set on the UI thread before the download starts, so updateView does not start a second one
	 * meanwhile.
	 */
	private boolean mIsImageLoading = false;
	/**
	 * Loads the share image to a local file off the main thread; mPath is written before the flag
	 * is cleared.
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			mIsImageLoading = true;
		}
		@Override
		protected Void doInBackground(String... arg0) {
			mPath = WDImageLoader.getInstance().loadImageForPathSync(arg0[0]);
			mIsImageLoading = false;
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mIsImageLoading = false;
		}
	}

	 /**
	  * Gets the fullscreen container and attaches both clients to the video web view.
	  */
	 private void  initwidget(){// 视频全屏播放支持
	        videoview=(FrameLayout) findViewById(R.id.video_view);
	        xwebchromeclient = new xWebChromeClient();
	        video_webview.setWebChromeClient(xwebchromeclient);
	        video_webview.setWebViewClient(new xWebViewClientent());
	    }
	    public  class xWebChromeClient extends WebChromeClient{

	        
	        // 默认视频封面
	        private Bitmap xdefaltvideo;
	        @Override
	        public void onShowCustomView(View view, CustomViewCallback callback)
	        {
	            // Switches to landscape and hides the inline web view; a second request while one
	            // custom view is already shown is refused through its callback.
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            video_webview.setVisibility(View.GONE);
	            if(xCustomView != null)
	            {
	                callback.onCustomViewHidden();
	            }
	            //FULLSCREEN
	            else
	            {
	                // The first custom view is placed in videoview and remembered with its
	                // callback until onHideCustomView.
	                videoview.addView(view);
	                xCustomView = view;
	                xCustomViewCallback =callback;
	                videoview.setVisibility(View.VISIBLE);
	            }
	        }
	        @Override
	        public void onHideCustomView()
	        {
	            // Does nothing unless fullscreen is active, so repeated back presses or calls are
	            // harmless.
	            if(xCustomView==null){
	                return;
	            }else{  
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            //NO FULLSCREEN
	            xCustomView.setVisibility(View.GONE);
	            //把之前添加进来的view删除掉
	            videoview.removeView(xCustomView);
	            // xCustomView is cleared before the callback runs, so inCustomView already reports
	            // false when the WebView reacts.
	            xCustomView=null;
	            videoview.setVisibility(View.GONE);
	            xCustomViewCallback.onCustomViewHidden();
	            video_webview.setVisibility(View.VISIBLE);
	            }
	        }
	        @Override
	        public Bitmap getDefaultVideoPoster()
	        {
	            return xdefaltvideo;
	        }
	        
	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	        	 // The loaded page's title becomes the activity title.
	        	 setTitle(title);
	        }
	    
	       
	    }
	    public class xWebViewClientent extends WebViewClient {  
	        
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// A "tel:" link opens the call confirmation with the number after the prefix, e.g.
				// "tel:12345" gives "12345".
				if(url!=null && url.startsWith("tel:")){
					String mobile = url.substring("tel:".length());
					SystemCallUtil.showConfirmDialog(mContext, mobile);
					result = true;
				}else if(!url.startsWith("http")){
					result = true;
					try{
						 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						 mContext.startActivity(intent);
					}catch (Exception e) {
						e.printStackTrace();
						UIUtil.showShortMessage(mContext, "请先下载客户端");
					}
				}
				// Returning false lets http and https pages load inside the web view.
				return result;
			}
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	// The loading dialog shown in onPageStarted is closed when a page finishes or
	        	// fails.
	        	if(customLoadding != null && customLoadding.isShowing()){
	        		customLoadding.dismiss();
	        	}
	            super.onPageFinished(view, url);
	        }
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	super.onPageStarted(view, url, favicon);
	        	if(customLoadding != null){
	        		customLoadding.show();
	        	}
	        }
	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	        		String description, String failingUrl) {
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        	if(customLoadding != null && customLoadding.isShowing()){
	        		customLoadding.dismiss();
	        	}
	        }
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back first leaves fullscreen video and otherwise closes the screen; the method
	        // returns false for every key.
	        if (keyCode == KeyEvent.KEYCODE_BACK)// 如果返回键按下
	        {
	            if (inCustomView()) {
	                hideCustomView();
	            }else{
	            	finish();
	            }
	        }
	        return false;
	    }
	    
	    /* 是否全屏*/
	    public boolean inCustomView() {
	        // True only between a successful onShowCustomView and the matching onHideCustomView.
	        return (xCustomView != null);
	    }
	    /* 隐藏视频播放界面*/
	    public void hideCustomView() {
	        // Goes through the chrome client so that exiting fullscreen from the back key restores
	        // orientation and views in the same way as a page request does.
	        xwebchromeclient.onHideCustomView();
	    }
	   
}
