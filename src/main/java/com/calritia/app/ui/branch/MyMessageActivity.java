/*
 * Lists the user's messages page by page in a pull-to-refresh XListView. init opens the login
 * screen if no one is logged in, shows a loading dialog and fetches page 1. onRefresh and
 * onLoadMore call getData with pageIndex, and its callback either replaces or extends the shared
 * lists, updates the adapter and stops the list's refresh indicators. totalPage from each response
 * bounds load-more, and a successful login result reloads the current page.
 */
package com.calritia.app.ui.branch;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.MessageAdapter;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.MessageInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.waterfall.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 我的消息
 */
public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView img_back;
	private TextView null_content;
	private CustomLoadding customLoadding;
	private XListView xListView = null;
	private List<MessageInfo> lists = new ArrayList<MessageInfo>();
	private MessageAdapter mAdapter = null;
	/**
	 * The 1-based page requested next or last; onLoadMore advances it, onRefresh resets it to 1,
	 * and onError steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 0 until the first successful response, so onLoadMore shows the no-more-data message
	 * before any page has loaded.
	 */
	private int totalPage = 0;

	private boolean isLogin;

	public MyMessageActivity() {
		super(R.layout.activity_mymessage);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title_name)).setText("我的消息");
		img_back = (ImageView) findViewById(R.id.img_back);
		xListView = (XListView) findViewById(R.id.list);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		null_content = (TextView) findViewById(R.id.null_content);
	}

	@Override
	protected void setListeners() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void init() {
		isLogin = ConfigManager.instance().isLogin();
		// The message request below still runs even when the login screen is opened; request code
		// 1 triggers a second load of the current page after a successful login.
		if (!isLogin) {
			startActivityForResult(new Intent().setClass(MyMessageActivity.this, LoginActivity.class), 1);
		}
		customLoadding = new CustomLoadding(MyMessageActivity.this);
		customLoadding.show();
		mAdapter = new MessageAdapter(this, WeddingApplication.SCREEN_W, lists);
		xListView.setAdapter(mAdapter);
		getData(pageIndex);
	}

	/**
	 * 获取消息列表
	 * 
	 * @param index
	 */
	private void getData(int index) {
		Map<String, String> params = new HashMap<String, String>();
		// The page number goes out as the X-PageIndex parameter, as a decimal string.
		params.put("X-PageIndex", index + "");
		WeddingToolsManager.instance().getMessageInfoList(params, new ContentListener<ResultInfo<MessageInfo>>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(ResultInfo<MessageInfo> obj) {
				if (obj == null) {
					xListView.stopRefresh();
					xListView.stopLoadMore();
					if (customLoadding != null && customLoadding.isShowing()) {
						customLoadding.dismiss();
					}
				} else {
					totalPage = obj.getTotalPage();
					// Reads the field rather than the index argument. Later pages are appended,
					// while page 1 replaces the list reference with the response's list, which
					// setData then passes to the adapter.
					if (MyMessageActivity.this.pageIndex > 1) {
						for (int i = 0; i < obj.getInfoList().size(); i++) {
							lists.add(obj.getInfoList().get(i));
						}
					} else {
						lists = obj.getInfoList();
					}
					if (lists.size() == 0) {
						null_content.setVisibility(View.VISIBLE);
					}
					mAdapter.setData(lists);


					xListView.stopRefresh();
					xListView.stopLoadMore();

					// Once the last page arrives, for example page 3 of totalPage 3, pulling up no
					// longer triggers loading.
					if (pageIndex == totalPage) {
						xListView.setEnablePullLoad(false);
					}

					if (xListView.getVisibility() == View.GONE) {
						xListView.setVisibility(View.VISIBLE);
					}
					if (customLoadding != null && customLoadding.isShowing()) {
						customLoadding.dismiss();
					}

				}
			}

			@Override
			public void onError(String code, String error) {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				// Stepping back after a failed later page means the next load-more asks for the
				// same page again; page 1 is never decremented.
				if (MyMessageActivity.this.pageIndex > 1) {
					MyMessageActivity.this.pageIndex--;
				}
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		pageIndex = 1;
		getData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		pageIndex++;
		if (pageIndex <= totalPage) {
			getData(pageIndex);
		} else {
			UIUtil.showShortMessage(R.string.no_more_data);
			xListView.stopLoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				getData(pageIndex);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
