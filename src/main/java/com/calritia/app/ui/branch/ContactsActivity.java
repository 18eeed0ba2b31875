/*
 * Loads a name-keyed map from ConstactUtil.getAllCallRecords on a background task and turns each
 * key into a ContacSortModel with a pinyin initial. The sorted list is shown in a
 * ContactSortAdapter, and the SideBar jumps to the first row of a touched letter. AnimSearchView
 * filters the same models by substring or pinyin prefix into a second adapter. "Complete" returns
 * the adapter's list2 as the "list" extra. Close and back ask for confirmation only when list2
 * holds entries.
 */
package com.calritia.app.ui.branch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.adapter.ContactSortAdapter;
import com.calritia.app.contact.utils.AsyncTaskBase;
import com.calritia.app.contact.utils.CharacterParser;
import com.calritia.app.contact.utils.ConstactUtil;
import com.calritia.app.contact.utils.PinyinComparator;
import com.calritia.app.contact.wight.LoadingView;
import com.calritia.app.contact.wight.SideBar;
import com.calritia.app.model.ContacSortModel;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.widget.searchview.AnimSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ContactsActivity extends Activity {

	/**
	 * Receives the selection from adapter.list2, which must be an ArrayList for this cast. It is
	 * sent back on completion and checked on exit.
	 */
	private ArrayList<ContacSortModel> groups=new ArrayList<ContacSortModel>();
	Dialog alertDialog;
	private TextView complete;
	private TextView close;
	private CustomLoadding customLoadding;
	/**
	 * Filled on the background thread and read in onPostExecute; only its keys are used.
	 */
	private Map<String, String> callRecords;
	private ContactSortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Stays null until onPostExecute assigns it; filterData iterates it.
	 */
	private List<ContacSortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private AnimSearchView searchView;
	private Context mContext;
	private List<ContacSortModel> resultList = new ArrayList<ContacSortModel>();
	private LoadingView mLoadingView;
	private LinearLayout ll_parent;
	ContactSortAdapter searchAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts);
		mContext = this;
		// Created once and reused by doExit, which swaps in fresh content each time it shows.
		alertDialog = new AlertDialog.Builder(this).create();
		findView();
		initData();
	}

	private void findView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		searchView = (AnimSearchView) findViewById(R.id.searchview);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		close = (TextView) findViewById(R.id.close);
		complete = (TextView) findViewById(R.id.complete);
		customLoadding = new CustomLoadding(mContext);
		customLoadding.setCanceledOnTouchOutside(false);
		// Dismissed in onPostExecute once loading ends.
		customLoadding.show();
		searchView.setContentView(ll_parent);
		searchView.setSearchIcon(getResources().getDrawable(R.drawable.search));
		searchView.setSearchBackgroundColor(getResources().getColor(R.color.dividecolor));
		searchView.setCancelButtonColor(getResources().getColor(R.color.main_color));
		searchView.setSearchHintTextColor(getResources().getColor(R.color.third_black));
		searchView.setSearchHint("搜索");
		setClick();
	}

	private void setClick() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExit();
			}
		});
		// 完成
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Without an adapter or list2, the returned list is the empty initial groups.
				if(adapter!=null&&adapter.list2!=null){
					 groups=(ArrayList<ContacSortModel>) adapter.list2;
				}
				Bundle bundle=new Bundle();
				bundle.putString("phonenumber", "ddd");
				bundle.putSerializable("list", groups);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	private void initData() {

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		searchView.setOnSearchResultListener(new AnimSearchView.OnSearchResultListener() {

			@SuppressLint("InflateParams")
			@Override
			public View doSearchView(String searchString, View rootView) {

				// 加载搜索结果布局并取出所需控件
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_searchresult, null);
				TextView textView = (TextView) view.findViewById(R.id.textView1);
				final ListView searchlistview = (ListView) view.findViewById(R.id.list);
				searchlistview.setDivider(getResources().getDrawable(R.color.line_color));
				// 将搜索到的结果填到resultList里
				resultList.clear();
				// Filtering runs before the empty check; an empty string is found in every name,
				// so the full list is built and then cleared.
				resultList.addAll(filterData(searchString));
				if (searchString.equals("")) {
					view.setBackgroundColor(Color.parseColor("#60000000"));
					resultList.clear();
					textView.setVisibility(View.GONE);
				} else if (resultList.size() == 0) {

					view.setBackgroundColor(Color.parseColor("#60000000"));
					textView.setVisibility(View.GONE);
					textView.setText("无搜索结果");
					textView.setTextColor(Color.WHITE);

				} else {
					textView.setVisibility(View.GONE);
					view.setBackgroundColor(getResources().getColor(R.color.common_bg));

					textView.setText("有" + resultList.size() + "条搜索结果");
					textView.setTextColor(Color.BLACK);
					// 将要搜索的数据显示出来
					if (searchAdapter == null) {
						searchAdapter = new ContactSortAdapter(mContext, resultList);
					} else {
						searchAdapter.updateListView(resultList);
					}
					searchlistview.setAdapter(searchAdapter);
				}
				return view;
			}

			@Override
			public void OnCancelListener(View view) {
				// Redraws the main list; the search results hold the same ContacSortModel objects
				// as SourceDateList.
				adapter.notifyDataSetChanged();
			}
		});
		// The argument is ignored by doInBackground.
		new AsyncTaskConstact(mLoadingView).execute(0);

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<ContacSortModel> filledData(String[] date) {
		// Each name takes the first pinyin character, upper-cased: a pinyin starting "li" gives
		// "L", and one starting with a digit gives "#". A name whose pinyin is empty would make
		// substring fail.
		List<ContacSortModel> mSortList = new ArrayList<ContacSortModel>();

		for (int i = 0; i < date.length; i++) {
			ContacSortModel sortModel = new ContacSortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}	
			// Every contact starts with status "添加".
			sortModel.setStatus("添加");
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据
	 * 
	 * @param filterStr
	 */
	private List<ContacSortModel> filterData(String filterStr) {
		List<ContacSortModel> filterDateList = new ArrayList<ContacSortModel>();
		filterDateList.clear();
		for (ContacSortModel sortModel : SourceDateList) {
			String name = sortModel.getName();
			// Case-sensitive match: the raw name contains the filter, or its pinyin starts with
			// it, so "zh" finds a name whose pinyin begins "zh".
			if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
				filterDateList.add(sortModel);
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			doExit();
		}
		// Every key is consumed, so no key gets default handling; back is routed to doExit.
		return true;
	}

	// 退出
	private void doExit() {
		if(adapter!=null&&adapter.list2!=null){
			 groups=(ArrayList<ContacSortModel>) adapter.list2;
		}
		// Leaves at once when nothing is chosen; otherwise confirming finishes and cancelling only
		// closes the dialog.
		if(groups.size()==0){
			finish();
		}else{
			alertDialog.show();
			// show() comes first because the dialog installs its own layout when first shown, and
			// replacing the window content afterwards keeps this custom one.
			View view = View.inflate(this, R.layout.view_dialog_custom, null);
			alertDialog.getWindow().setContentView(view);
			TextView textView = (TextView) view.findViewById(R.id.message);
			TextView select_tv = (TextView) view.findViewById(R.id.select_tv);
			TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
			textView.setText("是否放弃添加已选择的联系人");
			select_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							finish();
						}
					});
			cancel_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
		}
	}
	
	private class AsyncTaskConstact extends AsyncTaskBase {

		public AsyncTaskConstact(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The result is always 1, so onPostExecute always builds the list.
			int result = 1;
			callRecords = ConstactUtil.getAllCallRecords(mContext);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (customLoadding.isShowing()) {
				customLoadding.dismiss();
			}
			if (result == 1) {
				List<String> constact = new ArrayList<String>();
				// Map keys are unique, so no name appears twice, and the key order is discarded by
				// the sort below.
				Iterator<?> it = callRecords.keySet().iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					constact.add(name);
				}
				String[] date = constact.toArray(new String[0]);

				SourceDateList = filledData(date);
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				// The adapter is created the first time and only updated after that.
				if (adapter == null) {
					adapter = new ContactSortAdapter(mContext, SourceDateList);
					sortListView.setAdapter(adapter);
				} else {
					adapter.updateListView(SourceDateList);
				}
			}
		}
	}

}
