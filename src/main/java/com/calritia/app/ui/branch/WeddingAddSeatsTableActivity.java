/*
 * Shows a full-screen form for adding a seating table or editing an existing one, with a table
 * name, a head count and a wrapping row of guest-name chips. The intent supplies the current table
 * list, the guest names and an index under "aa": -1 selects add mode, which proposes a free table
 * name, and any other value selects edit mode, which fills the fields from that entry. Guest names
 * live in nameList, and addButton rebuilds the chip row whenever the list changes. Text still
 * being typed in the trailing input box is held in lastString until a space, a submit or an exit
 * adds it. PostData sends the table through WeddingToolsManager and, on success, returns the table
 * list with a "mark" extra of "add" or "update" as RESULT_OK.
 */
package com.calritia.app.ui.branch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.ContacSortModel;
import com.calritia.app.model.SeatTableInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WeddingAddSeatsTableActivity extends Activity {
	private ImageView clear_button_renshu;
	private EditText table_num;
	private EditText table_name;
	private ImageView daorutongxunlu,clear_button;
	private AutolinefeedView autolinefeedView1;
	private InputMethodManager imm;
	private TextView tv_button;
	private Dialog alertDialog;
	private LinearLayout autoline_ll;
	String s;
	TextView textView;
	/**
	 * Read from the "aa" extra; -1 means add mode, and any other value is the index of the table
	 * being edited.
	 */
	private int aa;
	private List<SeatTableInfo> seatDedailList = new ArrayList<SeatTableInfo>();
	private List<String> nameList = new ArrayList<String>();
	/**
	 * Reads the same extra as aa and is used as the index into seatDedailList for edit-mode values
	 * and for the update request.
	 */
	private int postion;
	private TextView add_seat_button;
	/**
	 * Text in the trailing input box that has not yet become a chip. The input's watcher updates
	 * it on every change and empties it when a space commits the text.
	 */
	private String lastString = "";

	/**
	 * Together with tableNum and firstSize, this holds the starting state that IsChange compares
	 * against. In add mode tableNum stays "" and tableName is the proposed name.
	 */
	private String tableName="";
	private String tableNum="";
	private int firstSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_add_seattable_popu);
		// The window is stretched to fill the screen in both directions.
		getWindow().setLayout(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT);
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		table_name = (EditText) findViewById(R.id.table_name);
		table_num=(EditText)findViewById(R.id.table_num);
		
		// The name field starts read-only; tapping it (unless it is the main table) or the clear
		// button makes it editable.
		table_name.setFocusable(false);
		table_name.setFocusableInTouchMode(false);
		
		daorutongxunlu = (ImageView) findViewById(R.id.daorutongxunlu);
		clear_button=(ImageView)findViewById(R.id.clear_button);
		clear_button_renshu=(ImageView)findViewById(R.id.clear_button_renshu);
		
		add_seat_button = (TextView) findViewById(R.id.add_seat_button);
		tv_button = (TextView) findViewById(R.id.tv_button);
		autoline_ll = (LinearLayout) findViewById(R.id.autoline_ll);

		autolinefeedView1 = (AutolinefeedView) findViewById(R.id.autolinefeedView1);
		textView = (TextView) findViewById(R.id.textView1);

		initData();

	}

	private void initData() {

		// The "nameList" extra must be present, because its size is read immediately into
		// firstSize.
		seatDedailList = (List<SeatTableInfo>) getIntent().getSerializableExtra(
				"seatDedailList");
		nameList = getIntent().getStringArrayListExtra("nameList");
		firstSize = nameList.size();
		
		aa = getIntent().getIntExtra("aa", 0);
		postion = getIntent().getIntExtra("aa", 0);
		if (aa == -1) {
			add_seat_button.setText("添加");

			// Example: with three existing tables, num(3) skips 3 and 4 from the avoid list,
			// giving "5号桌". If a table already has that name, the while loop raises maxnum to 4, 5
			// and then 6, and settles on "6号桌".
			int maxnum = seatDedailList.size();
			tableName=num(maxnum) + "号桌";

			if (tableName != null) {
				for (int i = 0; i < seatDedailList.size(); i++) {
					if (!seatDedailList.get(i).getTableName()
							.equals(tableName)) {
						// 表示不重复
					} else {
						// The inner loop only runs when some entry matches the proposed name, and
						// it stops at the first name no entry uses.
						while (isHas(tableName)) {
							tableName=num(++maxnum) + "号桌";
						}
					}
				}
				table_name.setText(tableName);
			}
		} else {
			add_seat_button.setText("完成");
			
			tableName=seatDedailList.get(postion).getTableName();
			tableNum=seatDedailList.get(postion).getNumPeople();
			table_name.setText(tableName);
			table_num.setText(tableNum);
			
			//主桌不能编辑
			if(tableName.equals("主桌")){
				clear_button.setVisibility(View.GONE);
			}else{
				clear_button.setVisibility(View.VISIBLE);
				
			}
			// In edit mode the chip area is shown at once and filled with the existing guests,
			// with no need to tap tv_button.
			if (tv_button.getVisibility() == View.VISIBLE) {
				tv_button.setVisibility(View.GONE);
			}
			if (autoline_ll.getVisibility() == View.GONE) {
				autoline_ll.setVisibility(View.VISIBLE);
			}

			// Flag 2 is InputMethodManager.SHOW_FORCED.
			imm.showSoftInput(tv_button, 2);
			addButton();
		}

		autoline_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// Opens the contact picker with request code 1; the names chosen there are added in
		// onActivityResult.
		daorutongxunlu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ContactsActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		table_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tableName.equals("主桌")){
				UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this,
						"主桌桌名不能修改!");
				}else{
					table_name.setFocusable(true);
					table_name.setFocusableInTouchMode(true);			
				}
			}
		});
		// In add mode this control swaps itself for the chip area and builds the chips for the
		// first time.
		tv_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tv_button.getVisibility() == View.VISIBLE) {
					tv_button.setVisibility(View.GONE);
				}
				if (autoline_ll.getVisibility() == View.GONE) {
					autoline_ll.setVisibility(View.VISIBLE);
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				addButton();

			}
		});

		clear_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			table_name.setText("");
			table_name.setFocusable(true);
			table_name.setFocusableInTouchMode(true);
			}
		});
		
		clear_button_renshu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			table_num.setText("");
			table_num.setFocusable(true);
			table_num.setFocusableInTouchMode(true);
			}
		});
		
		// Works like the back key, with one difference: if nothing else changed but text is
		// pending, that text is committed as a chip and the submit dialog is shown at once.
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取当前是否有编辑
						if(!IsChange()){
							if(!lastString.isEmpty()){
								nameList.add(lastString);
								lastString = "";
								addButton();
								FinishdDialog("是否提交已修改内容");
							}else
								finish();
						}else{
							FinishdDialog("是否提交已修改内容");
						}
			}
		});

		// The keyboard is hidden before submitting so it does not stay open over the result
		// screen.
		add_seat_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				
				PostData();		
			}
		});


	}


	// 添加按钮
	private void addButton() {// 刷新

		// Rebuilds the row from scratch: one read-only chip per name, then one trailing input box,
		// so child i matches nameList index i and child nameList.size() is the input box.
		// Listeners hold these indexes, so any change to nameList must be followed by a call here.
		autolinefeedView1.removeAllViews();
		for (int i = 0; i < nameList.size(); i++) {
			if (nameList.get(i).equals(""))
				nameList.remove(i);
		}

		for (int i = 0; i <= nameList.size(); i++) {
			if (i <= nameList.size()) {
				// On the last pass, where i equals the list size, the empty input box is created
				// instead of a chip.
				if (i == nameList.size()) {

					final EditText editText = new EditText(this);
					autolinefeedView1.addView(editText);
					LayoutParams lpParams = (LayoutParams) editText
							.getLayoutParams();
					lpParams.width = LayoutParams.WRAP_CONTENT;
					// Chip and input heights are a fixed 90 pixels.
					lpParams.height = 90;
					editText.setLayoutParams(lpParams);
					editText.setPadding(0, 0, 30, 0);
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					editText.setTextColor(getResources().getColor(
							R.color.black));
					editText.setBackgroundColor(getResources().getColor(
							R.color.white));

					editText.setHint("空格分隔,长按删除");
					editText.setTextSize(16);
					editText.setSingleLine();// 文本框不换行
					editText.setHintTextColor(getResources().getColor(
							R.color.black4));
					// 设置光标
					editText.requestFocus();
					editText.setSelection(0);
					editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						// A space in the input commits the text with all whitespace removed. For
						// example, typing "ab " adds "ab", clears the box and rebuilds the row.
						@Override
						public void afterTextChanged(Editable s) {
							// 判断是否有空格
							lastString = s.toString();
							if (s.toString().contains(" ")) {
								nameList.add(s.toString().replaceAll("\\s*", ""));
								// 清空EdiText内容
								s.clear();
								lastString = "";
								// 刷新前清空字符串
								addButton();
							}
						}
					});
					// The keyboard is forced open only when the input method is not already
					// active.
					if (!imm.isActive()) {
						imm.showSoftInput(editText, 2);
					}

				} else {
					EditText editText = new EditText(this);
					autolinefeedView1.addView(editText);

					LayoutParams lpParams = (LayoutParams) editText
							.getLayoutParams();
					lpParams.width = LayoutParams.WRAP_CONTENT;
					lpParams.height = 90;
					editText.setLayoutParams(lpParams);
					editText.setPadding(30, 0, 30, 0);

					editText.setText(nameList.get(i));
					editText.setBackgroundResource(R.drawable.custom_seat_bg);
					// Tag "1" marks a chip at rest and "2" marks a chip opened for editing;
					// findTags looks for "2" to allow only one open chip.
					editText.setTag("1");
					editText.setTextSize(16);
					editText.setSingleLine();// 文本框不换行
					editText.setTextColor(getResources().getColor(
							R.color.white));
					editText.setFocusable(false);
					editText.setFocusableInTouchMode(false);
					editText.setGravity(Gravity.CENTER);
				}
			}
		}

		// Runs size+1 times so the input box at index size also gets these listeners. Each
		// listener captures its own index as a final copy.
		for (int i = 0; i <= nameList.size(); i++) {
			// editText控件文本内容改变事件
			final EditText editText = (EditText) autolinefeedView1.getChildAt(i);
			final int index = i;
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					// 判断是否有空格
					if (s.toString().contains(" ")) {
						
						// On the main table, positions 0 and 1 are protected. A space there only
						// rebuilds the row, which drops the edit and restores the stored name.
						if(tableName.equals("主桌")&&(index==0 || index==1)){
							addButton();					
							UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this,
									"新郎和新娘不能修改");
						}else{
						// The stripped text replaces the name in place, and the rebuild brings the
						// chip back to its read-only state.
						nameList.set(index, s.toString().replaceAll("\\s*",
								""));
						// 清空EdiText内容
						s.clear();
						// 刷新前清空字符串
						addButton();
						}
					}
				}
			});

			// editText控件长按事件
			editText.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A long press on the input box does nothing, while one on a chip asks to
					// confirm deletion. Both paths return false, so the long click is not
					// consumed.
					if (index == nameList.size()) {
						return false;
					} else {
							dialog("确定删除？",index);
						return false;
					}
				}
			});

			editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (index == nameList.size()) {
						
					} else {
						if (editText.getTag().equals("1")) {

							// Only one chip can be open at a time; the user has to finish the open
							// one with a space first.
							if (findTags("2")) {
								UIUtil.showShortMessage(
										WeddingAddSeatsTableActivity.this,
										"请按空格退出当前编辑");
							} else {
								
								if(tableName.equals("主桌")&&(index==0 || index==1)){
									UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this,
											"新郎和新娘不能修改");								
								}else{
								// Opening a chip changes its background, puts the cursor at the
								// end and makes it focusable so it can be typed into.
								editText.setBackgroundResource(R.drawable.custom_seat_select_bg);
								editText.setTag("2");
								editText.setSelection(editText.getText().toString().length());
								editText.setFocusableInTouchMode(true);
								editText.setFocusable(true);
								editText.requestFocus();
								}
							}
						}
					}
				}

			});

		}

	}

	protected void dialog(String text, final int index) {
		
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// one the dialog installs when first shown. alertDialog is shared with FinishdDialog and
		// holds the most recent dialog.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View v=View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(v);
		TextView tv=(TextView)v.findViewById(R.id.message);
		TextView select_tv=(TextView)v.findViewById(R.id.select_tv);
		TextView cancel_tv=(TextView)v.findViewById(R.id.cancel_tv);
		
		tv.setText(text);
		
		select_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion repeats the main-table check, so the first two guests of the main table
				// cannot be removed.
				if(tableName.equals("主桌")&&(index==0 || index==1)){
					alertDialog.dismiss();
					UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this,
							"新郎和新娘不能删除");
				}else{
					alertDialog.dismiss();
					deleat(index);

				}
			}
		});
		
		cancel_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

	}
	/**
	 * Offers to submit the pending changes: confirming runs PostData, and cancelling closes the
	 * activity without saving.
	 */
	protected void FinishdDialog(String text) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View v=View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(v);
		TextView tv=(TextView)v.findViewById(R.id.message);
		TextView select_tv=(TextView)v.findViewById(R.id.select_tv);
		TextView cancel_tv=(TextView)v.findViewById(R.id.cancel_tv);
		
		tv.setText(text);
		
		select_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 2);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				PostData();															
			}
		});
		
		cancel_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					finish();
				}
			});

	}
	

	/**
	 * Scans only the chips (children 0 to size-1), not the input box, and stops at the first child
	 * whose tag matches.
	 */
	private boolean findTags(String _tagStr) {
		boolean _is = false;

		for (int i = 0; i < nameList.size(); i++) {
			View view = autolinefeedView1.getChildAt(i);

			if (view.getTag().equals(_tagStr)) {
				_is = true;
				break;
			}
		}
		return _is;
	}

	/**
	 * The rebuild after removal renumbers the chips so that the indexes held by listeners match
	 * nameList again.
	 */
	private void deleat(int i) {
		nameList.remove(i);
		addButton();
	}


	/**
	 * Posts a new table. On success, seatDedailList is cleared and refilled with only the table
	 * returned, so the caller receives that single entry under mark "add". A null response object
	 * shows a network error and keeps the activity open.
	 */
	private void addSeatDetail(final PopupWindow window,
			Map<String, Object> parm) {
		WeddingToolsManager.instance().postWeddingSeatDetail(parm,
				new ContentListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject object) {
						if (object == null) {
							UIUtil.showShortMessage(
									WeddingAddSeatsTableActivity.this, "网络异常");
						} else {
							seatDedailList.clear();
							SeatTableInfo seatTableInfo = new SeatTableInfo();
							seatTableInfo.setId(object.optInt("id"));
							seatTableInfo.setTableName(object
									.optString("seatName"));
							// This count is replaced just below: it becomes the typed head count
							// when the response lists guests, and "0" when it does not.
							seatTableInfo.setNumPeople(getPeopNum(object
									.optString("person")));

							JSONArray ar = object.optJSONArray("listPerson");
							if (ar != null && ar.length() > 0) {
								seatTableInfo.setNumPeople(table_num.getText().toString().trim());
								seatTableInfo.setPeopleArray(initArrayToStr(ar));
							}else{
								seatTableInfo.setNumPeople("0");
								seatTableInfo.setPeopleArray("");
							}
							seatDedailList.add(seatTableInfo);
							
							Bundle bundle = new Bundle();
							bundle.putSerializable("seatDedailList",
									(Serializable) seatDedailList);
							Intent intent = new Intent();
							intent.putExtra("mark", "add");
							intent.putExtras(bundle);

							WeddingAddSeatsTableActivity.this.setResult(
									RESULT_OK, intent);
							UIUtil.showShortMessage(
									WeddingAddSeatsTableActivity.this, "添加成功");

							finish();
						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						UIUtil.showShortMessage(
								WeddingAddSeatsTableActivity.this, msg);
					}

					@Override
					public void onPreExecute() {

					}
				});
	}

	/**
	 * Every exit from this activity plays the slide-down close animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_down_close, 0);
	}

	/**
	 * Adds a trailing space after each name, for example ["A","B"] gives "A B ". An empty list
	 * gives "", which PostData treats as having no guests.
	 */
	private String getPerson(List<String> nameList) {
		String person = "";
		for (int i = 0; i < nameList.size(); i++) {
			person = person + nameList.get(i) + " ";

		}
		return person;
	}

	/**
	 * Rebuilds nameList from the space-joined names of table i; String.split drops the trailing
	 * empty token, so "A B " yields two names.
	 */
	private void getPeopNames(int i) {
		nameList.clear();
		SeatTableInfo info = seatDedailList.get(i);

		String peopArrays = info.getPeopleArray();
		String[] peor = peopArrays.split(" ");
		for (int m = 0; m < peor.length; m++) {
			nameList.add(peor[m]);
		}
	}

	/**
	 * Counts the space-separated tokens, for example "A B " gives "2". Null or empty input gives
	 * "0".
	 */
	private String getPeopNum(String peopNumStr) {
		String num = "0";
		if (peopNumStr != null && peopNumStr.length() != 0) {
			String[] nums = peopNumStr.split(" ");
			if (nums != null) {
				num = nums.length + "";
			}
		}
		return num;

	}

	/**
	 * Compares the decimal string of i with each number in the 、-separated list.
	 */
	private boolean Avoid(int i) {// 判断数字是否需要避开
		String Aavoid = "3、4、11、13、14、23、24、25、33、34、43、44、48、53、54、63、64、73、74、83、84";
		String[] str = Aavoid.split("、");
		for (int j = 0; j < str.length; j++) {
			if (str[j].equals(i + "")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first value at or above k that is not in the avoid list; for example 13 gives
	 * 15, because 13 and 14 are skipped.
	 */
	private int num(int k) {// 获取不需避开的数字

		while (Avoid(k))
			k++;

		return k;
	}

	/**
	 * Exact, case-sensitive match against every existing table name.
	 */
	private boolean isHas(String str) {// 判断桌名是否重复

		for (int i = 0; i < seatDedailList.size(); i++) {
			if (seatDedailList.get(i).getTableName().equals(str)) {

				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:

				if (tv_button.getVisibility() == View.VISIBLE) {
					tv_button.setVisibility(View.GONE);
				}
				if (autoline_ll.getVisibility() == View.GONE) {
					autoline_ll.setVisibility(View.VISIBLE);
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					List<ContacSortModel> sourceDateList = (List<ContacSortModel>) bundle
							.getSerializable("list");
					if (sourceDateList != null && sourceDateList.size() > 0) {
						for (int i = 0; i < sourceDateList.size(); i++) {
							ContacSortModel model = sourceDateList.get(i);
							if (model != null) {
								nameList.add(model.getName());
							}
						}
						addButton();
					}
				}
				break;
			}
		}
	}

	/**
	 * 将list集合转化为jsonarray
	 * 
	 * @param list
	 * @return
	 */
	private JSONArray initArray(List<String> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {

			array.put(list.get(i));
		}
		return array;
	}

	/**
	 * 遍历jsonarray 拼接为str
	 * 
	 * @param array
	 * @return
	 */
	private String initArrayToStr(JSONArray array) {
		// Builds the same space-terminated format as getPerson from the server's JSON array. An
		// element that cannot be read is logged and skipped.
		String str = "";
		for (int i = 0; i < array.length(); i++) {
			try {
				str = str + array.get(i).toString() + " ";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 提交数据到服务端
	 */
	private void PostData() {
		// Pending typed text counts as a guest before validation. It is then cleared from the
		// input box so it is appended only once.
		if(!lastString.isEmpty()){
			nameList.add(lastString);
			lastString = "";
			addButton();
		}
		
		// getPerson adds a space per name, so the result is empty only when nameList has no
		// entries.
		if(getPerson(nameList).isEmpty()){//来宾为空时，不能添加
		UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this, "来宾人数不能为空");
		}
		else{
		// The mode is read from the button label set in initData: "完成" means edit, and anything
		// else means add. Only add mode rejects a table name that is already in use.
		if(!add_seat_button.getText().toString().equals("完成")){
			for (int i = 0; i < seatDedailList.size(); i++) {
				if (seatDedailList.get(i).getTableName()
						.equals(table_name.getText().toString())) {
					//表示重复
					 UIUtil.showShortMessage(this, "当前桌号已存在");					
					return ;
				}					
			}
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("seatName", table_name.getText().toString());
			parm.put("listPerson", initArray(nameList));
			parm.put("personCount", table_num.getText().toString().trim());
			addSeatDetail(null, parm);
		}else{
			Map<String, Object> parm = new HashMap<String, Object>();
			// The table id is sent as a string, taken from the entry being edited.
			parm.put("id", seatDedailList.get(postion).getId() + "");
			parm.put("seatName", table_name.getText().toString());
			parm.put("listPerson", initArray(nameList));
			parm.put("personCount",  table_num.getText().toString().trim());
			WeddingToolsManager.instance().updateWeddingSeatDeatil(parm,
					new ContentListener<String>() {

						@Override
						public void onSuccess(String result) {
							// Only the exact response "200" counts as success. Any other response
							// leaves the activity open without a message.
							if (result.equals("200")) {
								// The edited entry is updated in place, and the whole list is
								// returned with mark "update".
								seatDedailList.get(postion).setPeopleArray(
										getPerson(nameList));
								seatDedailList.get(postion).setTableName(
										table_name.getText().toString());
								seatDedailList.get(postion).setNumPeople(table_num.getText().toString().trim());						
								Bundle bundle = new Bundle();
								bundle.putSerializable("seatDedailList",
										(Serializable) seatDedailList);
								Intent intent = new Intent();
								intent.putExtra("mark", "update");
								intent.putExtras(bundle);

								WeddingAddSeatsTableActivity.this.setResult(
										RESULT_OK, intent);
								UIUtil.showShortMessage(
										WeddingAddSeatsTableActivity.this,
										"修改成功");

								finish();
							}
						}

						@Override
						public void onError(String errorCode, String msg) {
							UIUtil.showShortMessage(WeddingAddSeatsTableActivity.this, msg);
						}

						@Override
						public void onPreExecute() {
						}
					});
				}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key event returns true, so all keys are consumed here, not only back.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
				
				// With no change and no pending text, the activity closes. With pending text only,
				// that text becomes a chip and the activity stays open. With any change, the
				// submit dialog is shown.
				if(!IsChange()){
					if(!lastString.isEmpty()){
						nameList.add(lastString);
						lastString = "";
						addButton();
					}else
						finish();
				}else{
					FinishdDialog("是否提交已修改内容");
				}
			}
		}
		return  true;
	}
	
	/**
	 * 获取当前输入框是否已编辑 
	 */
	private boolean IsChange(){
		// Returns false only when all three checks match the starting state. For the list, only
		// its size is compared (0 or firstSize), so renaming a chip in place keeps the count and
		// counts as unchanged.
		boolean tag1=false;
		boolean tag2=false;
		boolean tag3=false;
		
		if(nameList.size()==0 || nameList.size()==firstSize){
			tag1=true;
		}
		
		String newTableName=table_name.getText().toString();
		
		if(tableName.equals(newTableName)){
			tag2=true;
		}
		
		String newTableNum=table_num.getText().toString().trim();
		
		// tableNum is "" in add mode, so any typed head count counts as a change.
		if(tableNum.equals(newTableNum)){
			tag3=true;
		}
		
		if(tag1==true && tag2==true && tag3==true){
			return false;
		}else
		return true;

	}

}
