/*
 * Detail screen for one bride-says post, whose id arrives as the "id" intent extra. init fetches
 * the post, and updateView fills in the title, author, web content, like state, comments and share
 * fields. The like button toggles the like on the server and adjusts the local count. Share opens
 * a ShareUtil dialog whose favourite action collects the post, logging the user in first if
 * needed. The share image is downloaded in the background so its local path can go into that
 * dialog.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.BrideSaysManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.BrideSayComment;
import com.calritia.app.model.BrideSays;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.PublishCommentActivity;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 新娘说详情
 */
public class BrideSaysDetailActivity extends BaseActivity {
	/**
	 * Request code of the login started by checkLogin. onActivityResult matches it to resume the
	 * favourite request.
	 */
	private static final int REQUESTCODE_LOGIN = 0;
	/** 点赞类型：新娘说 */
	private static final String LIKE_TYPE = "11";
	/** 收藏类型：新娘说 */
	private static final String FAVORITE_TYPE = "11";

	private ImageButton vBack, vLike, vShare;
	private TextView vTitle, vName, vTime, vLikeCount, vContent, vCommentCount, vShowAllComment, vComment;
	private ImageView vAvator;
	private WebView vWebView;
	private LinearLayout vCommentLayout;

	/**
	 * Post id taken from the intent. It is sent with the detail, like and collect requests and
	 * passed on to the comment screens.
	 */
	private String mId;
	/**
	 * Local like state and count. They are set from the detail response and afterwards changed
	 * only by a successful like toggle, without fetching the post again.
	 */
	private boolean isLike = false;
	private int mLikeCount;
	/**
	 * mPath is the local file of the share image and is filled by DownLoadImage on a background
	 * thread. Until that finishes it is null, and a share opened earlier passes null.
	 */
	private String mShareTitle, mShareContent, mShareUrl, mShareImageUrl, mPath;

	public BrideSaysDetailActivity() {
		super(R.layout.activity_bridesay_detail);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vLike = (ImageButton) findViewById(R.id.rightBtn_like);
		vShare = (ImageButton) findViewById(R.id.rightBtn_share);
		vTitle = (TextView) findViewById(R.id.say_title);
		vAvator = (ImageView) findViewById(R.id.avator);
		vName = (TextView) findViewById(R.id.name);
		vTime = (TextView) findViewById(R.id.time);
		vLikeCount = (TextView) findViewById(R.id.like_count);
		vContent = (TextView) findViewById(R.id.content);
		vWebView = (WebView) findViewById(R.id.webView);
		vCommentCount = (TextView) findViewById(R.id.comment_count);
		vCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		vShowAllComment = (TextView) findViewById(R.id.show_all_comment);
		vComment = (TextView) findViewById(R.id.comment);
	}

	@Override
	protected void init() {
		mId = getIntent().getStringExtra("id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		BrideSaysManager.instance().getBrideSaysDetailInfo(params, new ContentListener<BrideSays>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(BrideSays result) {
				updateView(result);
			}

			@Override
			public void onError(String code, String msg) {
				UIUtil.showShortMessage(msg);
			}
		});
	}

	private void updateView(BrideSays data) {
		vTitle.setText(data.getTitle());
		vContent.setText(data.getContent());
		vTime.setText(data.getPublishTime());
		if (data.getBrideMember() != null) {
			vName.setText(data.getBrideMember().getNickName());
			int width = SystemUtil.dip2px(getApplicationContext(), 30);
			WDImageLoader.getInstance().displayImage(data.getBrideMember().getAvatar(), vAvator, width, R.drawable.ic_launcher);
		}
		// 图片在帖子的H5页面中
		if (!StringUtil.isEmpty(data.getUrl()) && !"null".equals(data.getUrl())) {
			vWebView.loadUrl(data.getUrl());
		}
		// Counts are parsed leniently: parseInt turns a null, empty or non-numeric value into 0.
		// For example, "12" gives 12 and "abc" gives 0.
		mLikeCount = parseInt(data.getLike());
		// Only the exact string "true" marks the post as liked; any other value, null included,
		// shows it as not liked.
		setLike("true".equals(data.getIsLike()));
		vCommentCount.setText("评论(" + parseInt(data.getCommentCount()) + ")");
		// Old comment rows are removed first, so calling updateView again does not append
		// duplicates.
		vCommentLayout.removeAllViews();
		if (data.getComments() != null) {
			for (BrideSayComment comment : data.getComments()) {
				TextView v = new TextView(this);
				// setPadding takes raw pixels, so rows get 10px above and below whatever the
				// screen density.
				v.setPadding(0, 10, 0, 10);
				v.setText(comment.getNickName() + "：" + comment.getContent());
				vCommentLayout.addView(v);
			}
		}
		mShareTitle = data.getShareTitle();
		mShareContent = data.getShareContent();
		mShareUrl = data.getShareUrl();
		mShareImageUrl = data.getShareImage();
		// The image is fetched only when a share image URL is present; otherwise mPath stays null.
		if (!StringUtil.isEmpty(mShareImageUrl)) {
			new DownLoadImage().execute(mShareImageUrl);
		}
	}

	private int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sets the flag, the icon and the count label together. The label reads mLikeCount, so callers
	 * must update the count before calling this.
	 */
	private void setLike(boolean like) {
		isLike = like;
		vLike.setImageResource(like ? R.drawable.icon_for_like_select : R.drawable.icon_for_like);
		vLikeCount.setText("喜欢 " + mLikeCount);
	}

	/** 未登录时先登录，返回true表示已登录 */
	private boolean checkLogin() {
		// Login is started for a result so onActivityResult can continue the favourite request.
		// The method returns false meanwhile so the caller does nothing yet.
		if (ConfigManager.instance().isLogin()) {
			return true;
		}
		UIUtil.showShortMessage("请先登录");
		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), REQUESTCODE_LOGIN);
		return false;
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This login is started without a request code, so after logging in the user must
				// tap like again.
				if (!ConfigManager.instance().isLogin()) {
					UIUtil.showShortMessage("请先登录");
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					return;
				}
				BrideSaysManager.instance().likeOrUnlike(LIKE_TYPE, mId, new ContentListener<String>() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(String result) {
						// A non-empty result other than the text "null" counts as success, and the
						// result itself is shown as the message.
						if (!StringUtil.isEmpty(result) && !result.equals("null")) {
							UIUtil.showShortMessage(BrideSaysDetailActivity.this, result);
							// 服务器切换喜欢状态
							mLikeCount += isLike ? -1 : 1;
							// The count is adjusted from the old state before the flip. Liked with
							// 5 becomes unliked with 4; unliked with 5 becomes liked with 6.
							setLike(!isLike);
						} else {
							UIUtil.showShortMessage(BrideSaysDetailActivity.this, "网络错误");
						}
					}

					@Override
					public void onError(String code, String msg) {
						UIUtil.showShortMessage(msg);
					}
				});
			}
		});

		vShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ShareUtil is built on each tap. Its favourite action goes through
				// checkLogin, so a logged-out user is sent to login and the collect resumes in
				// onActivityResult.
				ShareUtil shareUtil = new ShareUtil(BrideSaysDetailActivity.this);
				shareUtil.setFavClickListener(new ShareUtil.FavClickListener() {
					@Override
					public void favClick() {
						if (checkLogin()) {
							favRequest();
						}
					}
				});
				shareUtil.showShareDialog(BrideSaysDetailActivity.this, mShareTitle, mShareContent, mShareUrl, mPath, mShareImageUrl);
			}
		});

		vShowAllComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment list receives the post id under "brideSayId", while the publish
				// screen receives it under "id". Both get distinction "2".
				startActivity(new Intent(getApplicationContext(), SeeCommentListActivity.class)
						.putExtra("brideSayId", mId).putExtra("distinction", "2"));
			}
		});

		vComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), PublishCommentActivity.class)
						.putExtra("id", mId).putExtra("distinction", "2"));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the login started by checkLogin continues to favRequest. A
		// cancelled login does nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_LOGIN) {
			favRequest();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Collects the post with FAVORITE_TYPE and shows the server's message on success, or the error
	 * message on failure.
	 */
	private void favRequest() {
		MineManager.instance().collect(mId, FAVORITE_TYPE, new ContentListener<String>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(String result) {
				UIUtil.showShortMessage(BrideSaysDetailActivity.this, result);
			}

			@Override
			public void onError(String code, String msg) {
				UIUtil.showShortMessage(msg);
			}
		});
	}

	/** 预先下载分享图片 */
	class DownLoadImage extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread and only stores the path. Nothing is refreshed when it
			// completes, because the path is read when the share dialog opens.
			mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
			return null;
		}
	}
}
