/*
 * Runs a two-step screen for a wedding seating plan: first the groom and bride names, then a list
 * of tables with their guests. The names are saved in ConfigManager under "BRIDENAME" as
 * "groom/bride". The next button compares that saved value with the fields to decide whether to
 * create a plan, reload the existing one, or ask before updating it. Server replies from
 * WeddingToolsManager become SeatTableInfo entries in seatDedailList, the one list shared by the
 * main adapter, the search filter and the add-table screen. showBride and showList switch between
 * the two panels, and the back button and back key step from the list panel to the names panel
 * before the screen closes.
 */
package com.calritia.app.ui.branch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.adapter.SeatTableAdapter;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.SeatTableInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.searchview.AnimSearchView;
import com.calritia.app.widget.searchview.AnimSearchView.OnSearchResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingSeatsTableActivity extends BaseActivity{
	
	private static String TAG = WeddingSeatsTableActivity.class.getSimpleName();
	
	private RelativeLayout groom_bride_Rl;
	private RelativeLayout seattable_Rl;
	private ListView stattable_list;
	private ImageView addseat_button;
	private SeatTableAdapter seatTableAdapter;
	/**
	 * Holds every table in the main list. seatTableAdapter is built on this same instance in init,
	 * so the network callbacks clear and refill it in place and then call setDataSource. It is
	 * also serialized to the add-table screen.
	 */
	private List<SeatTableInfo> seatDedailList = new ArrayList<SeatTableInfo>();
	/**
	 * Guest names handed to the add-table screen. The add button clears it first, so from that
	 * button the screen always gets an empty list, while getPeopNames fills it from one table.
	 */
	private List<String> nameList = new ArrayList<String>();
	
	private InputMethodManager imm;
	
	private EditText groom_name;
	private EditText bride_name;
	
	Dialog alertDialog;
	
	private TextView next;
	
	/**
	 * Page address returned by the server. It stays empty until a create, update or list call
	 * succeeds, and the next button passes it to WeddingSaetsTableH5Activity.
	 */
	private String h5Url = "";
	
	private RelativeLayout title_rl;
	private TextView vTitle;
	private ImageButton vBack;
	
	LinearLayout ll_parent;
	AnimSearchView searchView;
	
	/**
	 * Slide animations for the add button, built in init and started by the list's scroll
	 * listener.
	 */
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	
	/**
	 * Adapter for search results. It is created on the first search that finds matches and reused
	 * after that, and onActivityResult re-filters only when it exists.
	 */
	private SeatTableAdapter searchAdapter;
	
	List<SeatTableInfo> resultList = new ArrayList<SeatTableInfo>();

	List<SeatTableInfo> list = new ArrayList<SeatTableInfo>();
	
	LinearLayout ll_layout;
	/**
	 * Last text given to the search view, kept so the query can be put back and rerun after a
	 * table is updated.
	 */
	String str_search;
	
	public WeddingSeatsTableActivity() {
		super (R.layout.activity_wedding_seattable);
	}
	
	@Override
	protected void findViews () {
		// Built once here and reused by every showTipDialog call.
		alertDialog = new AlertDialog.Builder(this).create();
		
        ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        vTitle = (TextView) findViewById(R.id.title);
        vBack = (ImageButton) findViewById(R.id.leftBtn);		
		groom_bride_Rl =(RelativeLayout)findViewById(R.id.groom_bride_Rl);
		seattable_Rl = (RelativeLayout) findViewById(R.id.seattable_Rl);
		
		stattable_list = (ListView)findViewById(R.id.stattable_list);
		addseat_button = (ImageView)findViewById(R.id.addseat_button);
		groom_name = (EditText)findViewById(R.id.groom_name);
		bride_name =(EditText)findViewById(R.id.bride_name);
		searchView = (AnimSearchView) findViewById(R.id.searchview);
		
		
		next = (TextView)findViewById(R.id.next);	
		
		searchView.setContentView(ll_parent); // here the contentview will show and hide when the searchview fold or unfold
        searchView.setSearchIcon(getResources().getDrawable(R.drawable.search));  //搜索按钮
        searchView.setSearchBackgroundColor(getResources().getColor(R.color.dividecolor));  //搜索控件背景颜色
        searchView.setCancelButtonColor(getResources().getColor(R.color.main_color)); //取消按钮颜色
        searchView.setSearchHintTextColor(getResources().getColor(R.color.third_black)); // 输入框hint字体颜色
        searchView.setSearchHint("输入名字查找席位");
        
        
		// showBride reads and sets the name fields, the panels, the add button and next, so it
		// must run after all the lookups above. With no saved names it also starts a server
		// request.
		showBride();
	
		setListeners();
	}
	
	@Override
	protected void setListeners () {
		vBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This label is the one showList sets, so on the list panel the button opens the
				// generated page. On the names panel it checks the names and talks to the server
				// instead.
				if(next.getText().toString().equals("生成")){	
					
					startActivity(new Intent().setClass(WeddingSeatsTableActivity.this, WeddingSaetsTableH5Activity.class).putExtra("url", h5Url));			
					
				}else{
					if(groom_name.getText().toString().equals("")||bride_name.getText().toString().equals("")){
						UIUtil.showShortMessage(WeddingSeatsTableActivity.this, "新郎或者新娘姓名不能为空");
					}else{
						// imm is assigned in init, so this listener depends on init having run
						// before the first click.
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
						//与上次保存的姓名比较，相同则直接拉取数据，不同则提示是否更改
						if(ConfigManager.instance().getString("BRIDENAME")==null||ConfigManager.instance().getString("BRIDENAME").equals("")){
							create();
						}else{
							// For example, groom "A" and bride "B" give "A/B". If the saved value
							// is also "A/B", the existing plan is reloaded; any other saved value
							// brings up the change prompt.
							String nameString = groom_name.getText().toString()+"/"+bride_name.getText().toString();
							if(nameString.equals(ConfigManager.instance().getString("BRIDENAME"))){
								getData();	
							}else{
								showTipDialog();
							}
							
						}																
					}
					
				}
				
				
			}
		});
		
		addseat_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				nameList.clear();
				
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
		
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				// The list travels by serialization, so the add screen works on a copy. Its
				// changes come back only through onActivityResult.
				bundle.putSerializable("seatDedailList", (Serializable) seatDedailList);
				it.putStringArrayListExtra("nameList", (ArrayList<String>) nameList);
				it.putExtra("aa", -1);
				it.setClass(WeddingSeatsTableActivity.this, WeddingAddSeatsTableActivity.class);	
				it.putExtras(bundle);
				// Request code 2 must match the case handled in onActivityResult, or the returned
				// tables are ignored.
				startActivityForResult(it, 2);
				overridePendingTransition(R.anim.activity_down_open, 0);
			}
		});
		
		stattable_list.setOnScrollListener(new OnScrollListener() {
			
			int listViewScrollState;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				listViewScrollState = scrollState;
				
				// The add button slides out while the finger drags the list and slides back when
				// scrolling stops; a fling leaves it as it is. The visibility checks stop an
				// animation from replaying on a button that is already in that state.
				switch (scrollState) {
	                case OnScrollListener.SCROLL_STATE_IDLE:	                   	
	                	if(addseat_button.getVisibility()==View.GONE){
	                		addseat_button.startAnimation(mShowAction);
	                		addseat_button.setVisibility(View.VISIBLE);
	                	}
	                    break;
	                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                	if(addseat_button.getVisibility()==View.VISIBLE){	                		
	                		addseat_button.startAnimation(mHiddenAction);
	                		addseat_button.setVisibility(View.GONE);
	                	}
	                    break;
	                case OnScrollListener.SCROLL_STATE_FLING:
	                    break;
	            }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		
		searchView.setOnSearchResultListener(new OnSearchResultListener() {
			

 			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public View doSearchView(String searchString,final View rootView) {
				
				str_search = searchString;
				// A fresh result view is inflated on every call and returned to the search view;
				// only the result adapter is reused.
				final View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_searchresult, null);
				final TextView tv_result = (TextView) view.findViewById(R.id.textView1);
				final ListView lv_result = (ListView) view.findViewById(R.id.list);
				
				// The filter runs over the full seatDedailList each time, not over the previous
				// results, so deleting characters widens the matches again.
				resultList = seatTableAdapter.performFilter(searchString, seatDedailList);
								
				if(searchString.equals("")){
					// #60000000 is black at alpha 0x60 (96 of 255, about 38%). It covers the
					// content while the query is empty or finds nothing.
					view.setBackgroundColor(Color.parseColor("#60000000"));
					resultList.clear();
					tv_result.setVisibility(View.GONE);
					lv_result.setVisibility(View.GONE);
				}else{
					// The result-count text is filled in both branches but stays hidden; only the
					// list's visibility and the background differ.
					if(resultList.size()==0){
						view.setBackgroundColor(Color.parseColor("#60000000"));
						tv_result.setVisibility(View.GONE);		
						tv_result.setText("无搜索结果");
						tv_result.setTextColor(Color.WHITE);
						lv_result.setVisibility(View.GONE);
					}else{
						tv_result.setVisibility(View.GONE);		 
						lv_result.setVisibility(View.VISIBLE);						
						view.setBackgroundColor(getResources().getColor(R.color.common_bg));
						tv_result.setText("有"+resultList.size()+"条搜索结果");
						tv_result.setTextColor(Color.BLACK);
						if(searchAdapter == null){			
							searchAdapter=new SeatTableAdapter(WeddingSeatsTableActivity.this, resultList);		
						}else{
							searchAdapter.setDataSource(resultList);
						}
						lv_result.setAdapter(searchAdapter); 
					}
					
				}
	
				return view;
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void OnCancelListener(View view) {
				// Cancelling the search gives the full list back to the main adapter.
				seatTableAdapter.setDataSource(seatDedailList);						
			}		
		});
		
	}

	@Override
	protected void init () {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// The adapter wraps seatDedailList itself, so later setDataSource calls with that list
		// show the refilled data.
		seatTableAdapter=new SeatTableAdapter(this, seatDedailList);
		stattable_list.setAdapter(seatTableAdapter);
		
		// Starts one own-height below (a Y factor of 1.0 of the view's height) and ends in place
		// over 500 ms, so the button rises into view. mHiddenAction runs the reverse, from 0 down
		// to 1.0.
		mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
  
        mShowAction.setDuration(500);
        
        
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);  
        mHiddenAction.setDuration(500);
        
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; any other result leaves the list as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
			case 2:
				@SuppressWarnings("unchecked")
				List<SeatTableInfo> newList =(List<SeatTableInfo>)data.getSerializableExtra("seatDedailList");
				String mark =data.getStringExtra("mark");
				// "add" appends copies of the returned tables to the current list rather than
				// replacing it, so the tables already shown stay.
				if(newList!=null&&mark.equals("add")){
					
					initDataList(newList);
					seatTableAdapter.setDataSource(seatDedailList);
					
				}else if(newList!=null&&mark.equals("update")){
					// "update" reloads everything from the server. When a search adapter exists,
					// the returned list is also applied at once, and the saved query is put back
					// into the search box and rerun so the open results show the change.
					getData(); 
					if(searchAdapter!=null){
						seatDedailList.clear();
						seatDedailList.addAll(newList);
						searchView.getPopupShowView().getEditText().setText(str_search);
						resultList = searchAdapter.performFilter(str_search, seatDedailList);
						searchAdapter.setDataSource(resultList);
					}								
				}
				break;
		}
			
		}
	
	}
	
	/**
	 * Appends a space after each name, the last one included: ["A","B"] gives "A B ", and an empty
	 * list gives "".
	 */
	private String getPerson(List<String> list){
		String people = "";
		for(int i =0;i<list.size();i++){
			people = people+list.get(i)+" ";
		}
		
		return people;
	}
	
	/**
	 * Fills nameList from the table at index by splitting its peopleArray on single spaces. index
	 * must be within seatDedailList.
	 */
	private void getPeopNames(int index){
		nameList.clear();
		SeatTableInfo seatTableInfo = seatDedailList.get(index);
		String peopleArray = seatTableInfo.getPeopleArray();
		String[] names = peopleArray.split(" ");
		for(int i=0;i<names.length;i++){
			nameList.add(names[i]);
		}	
	}
	
	/**
	 * Counts the parts of a split on single spaces. "A B C" gives "3". "A B " gives "2" because
	 * split drops trailing empty parts. "A  B" gives "3" because the empty middle part counts.
	 * Null or "" gives "0".
	 */
	private String getPeopNum(String people){
		String num = "";
		if(!(people==null||people.length()==0)){
			String[] names = people.split(" ");
			if(names!=null){
				num = names.length+"";
			}
		}else{
			num = "0";
		}
		
		return num;
	}
	
	/**
	 * True only when number, written in decimal, equals one of the values separated by 、 in the
	 * list. So 3 matches "3", but 30 matches nothing.
	 */
	private boolean Avoid(int number){
		boolean avoided = false;
		String avoidNumbers = "3、4、11、13、14、23、24、25、33、34、43、44、48、53、54、63、64、73、74、83、84";
		String[] parts = avoidNumbers.split("、");
		for(int i =0;i<parts.length;i++){
			if(parts[i].equals(number+"")){
				avoided = true;
				return avoided;
			}
			
		}
		return avoided;
	}
	/**
	 * Steps upward from start while Avoid is true. num(3) finds 3 and 4 listed and returns 5;
	 * num(5) returns 5.
	 */
	private int num(int start){
		int n = start;
		
		while (Avoid(n)) {
			n++;
		}
		
		return n;
	}
	

	
	/**
	 * Linear search for a table whose name equals tableName exactly. It stops at the first match
	 * and gives false for an empty list.
	 */
	private boolean isHas(String tableName){
		boolean found = false;
		for(int i =0;i<seatDedailList.size();i++){
			if(seatDedailList.get(i).getTableName().equals(tableName)){
				found = true;
				return found;
			}
		}
		return found;
	}
	
	/**
	 * Same joining as getPerson, but for a JSON array: ["A","B"] gives "A B ". A JSONException
	 * from get is printed and that element is left out.
	 */
	private String initArray(JSONArray listPerson ){
		String people = "";
		for(int i=0;i<listPerson.length();i++){
			try {
				people = people+listPerson.get(i).toString()+" ";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}	
		return people;
	}
	
	/**
	 * Adds a fresh SeatTableInfo copy of each entry to seatDedailList, keeping the existing
	 * entries, and returns that same list rather than a new one.
	 */
	private List<SeatTableInfo> initDataList(List<SeatTableInfo> newList){
		
		for(int i=0;i<newList.size();i++){
			SeatTableInfo seatTableInfo = new SeatTableInfo();
			seatTableInfo.setId(newList.get(i).getId());
			seatTableInfo.setKeyString(newList.get(i).getKeyString());
			seatTableInfo.setNumPeople(newList.get(i).getNumPeople());
			seatTableInfo.setPeopleArray(newList.get(i).getPeopleArray());
			seatTableInfo.setTableName(newList.get(i).getTableName());
			seatDedailList.add(seatTableInfo);
		}
		return seatDedailList;
	}
	
	
	
	/**
	 * Posts both names to create a plan. On success it saves "groom/bride", calls getData,
	 * switches to the list panel, and also adds the tables from this reply's top-level weddingSeat
	 * array, reading each table's guests from a space-separated "person" string. Errors do
	 * nothing, so the names panel stays.
	 */
	public void create(){
		
		Map<String, String> params = new HashMap<>();

		params.put("brideName", bride_name.getText().toString());
		params.put("groomName", groom_name.getText().toString());

		WeddingToolsManager.instance().postWeddingSeat(params, new ContentListener<JSONObject>() {

			@Override
			public void onPreExecute() {

			}
			
			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {										
							ConfigManager.instance().setString("BRIDENAME", groom_name.getText().toString()+"/"+bride_name.getText().toString());	
							getData();
							showList();
							JSONObject data = result;
							if (data != null) {								
								h5Url = data.optString("h5Url");							
								JSONArray weddingSeat = data.optJSONArray("weddingSeat");
								if(weddingSeat!=null){
									for(int i=0;i<weddingSeat.length();i++){
										SeatTableInfo seatTableInfo = new SeatTableInfo();
										
										try {
											seatTableInfo.setId(weddingSeat.getJSONObject(i).optInt("id"));
											seatTableInfo.setTableName(weddingSeat.getJSONObject(i).optString("seatName"));
											seatTableInfo.setNumPeople(getPeopNum(weddingSeat.getJSONObject(i).optString("person")));
											seatTableInfo.setPeopleArray(weddingSeat.getJSONObject(i).optString("person"));
											seatDedailList.add(seatTableInfo);
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
                                      	                                     
									}
		                            seatTableAdapter.setDataSource(seatDedailList);
								}
								
							}						
		
				}
			}
			
			@Override
			public void onError(String code, String msg) {

		
			}
		
			
		
		});
	}
	
	/**
	 * Loads the saved plan from the reply's "data" object and rebuilds the whole list from it. On
	 * error it returns to the names panel.
	 */
	private void getData(){
		Map<String, String> params = new HashMap<>();

		WeddingToolsManager.instance().getWeddingSeatList(params, new ContentListener<JSONObject>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					// The list is cleared before "data" is checked, so a reply without "data"
					// leaves the list empty and the panel unchanged.
					seatDedailList.clear();

					JSONObject data = result.optJSONObject("data");
					if (data != null) {
						showList();
						
						h5Url = data.optString("h5Url");
						
                        String bridename = data.optString("brideName");
                        String groomname = data.optString("groomName");

						
                        // The server's names replace the saved pair, so the next press of the next
                        // button compares the fields with what the server holds.
                        ConfigManager.instance().setString("BRIDENAME", groomname+"/"+bridename);	
                        
                        JSONArray weddingSeat = data.optJSONArray("weddingSeat");	                                                             
                        if(weddingSeat!=null){
							for(int i=0;i<weddingSeat.length();i++){
                          	SeatTableInfo seatTableInfo = new SeatTableInfo();
								
								try {
									seatTableInfo.setId(weddingSeat.getJSONObject(i).optInt("id"));
									seatTableInfo.setTableName(weddingSeat.getJSONObject(i).optString("seatName"));
									JSONArray listPerson = weddingSeat.getJSONObject(i).optJSONArray("listPerson");
									int personCount = weddingSeat.getJSONObject(i).optInt("personCount");
									// personCount is taken only when listPerson has entries; a
									// table with a missing or empty listPerson shows "0" guests
									// and an empty name string.
									if(listPerson!=null&&listPerson.length()>0){
										seatTableInfo.setNumPeople(personCount+"");
									    seatTableInfo.setPeopleArray(initArray(listPerson));									
									}else{
										seatTableInfo.setNumPeople("0");
										seatTableInfo.setPeopleArray("");	
									}
									
									seatDedailList.add(seatTableInfo);									
								} catch (JSONException e) {
									e.printStackTrace();
								}
                          	                                     
							}
							seatTableAdapter.setDataSource(seatDedailList);
	                     	}		
					}						
		
				}
			}
			
			@Override
			public void onError(String code, String msg) {
				showBride();	
			}
		});
	}
	
	
	/**
	 * Sends the same list request as getData, but only to recover the names: success saves them
	 * and calls showBride again, and an error of either kind clears both name fields.
	 */
	public void getGroomAndBrideName(){
		Map<String, String> params = new HashMap<>();

		WeddingToolsManager.instance().getWeddingSeatList(params, new ContentListener<JSONObject>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					seatDedailList.clear();

					JSONObject data = result.optJSONObject("data");
					if (data != null) {	
						h5Url = data.optString("h5Url");
						
                        String bridename = data.optString("brideName");
                        String groomname = data.optString("groomName");
                        // The saved value always contains "/", even with both names empty ("/").
                        // So the showBride call below fills the fields from it and does not come
                        // back here.
                        ConfigManager.instance().setString("BRIDENAME", groomname+"/"+bridename);			
                        
                        showBride();
					}						
		
				}
			}
			
			@Override
			public void onError(String code, String msg) {	
	
				
				groom_name.setText("");
				bride_name.setText("");
			}
			
			@Override
			public void onNetWorkError() {
				super.onNetWorkError();
				groom_name.setText("");
				bride_name.setText("");
				
			}
		});
	}
	
	
	/**
	 * Follows the same path as create, through postUpdateWeddingSeat. In this class it is reached
	 * only after the user confirms in showTipDialog. It does not call showList itself; getData's
	 * success does that.
	 */
	public void update(){
		Map<String, String> params = new HashMap<>();

		params.put("brideName", bride_name.getText().toString());
		params.put("groomName", groom_name.getText().toString());

		WeddingToolsManager.instance().postUpdateWeddingSeat(params, new ContentListener<JSONObject>() {

			@Override
			public void onPreExecute() {

			}
			
			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {										
							ConfigManager.instance().setString("BRIDENAME", groom_name.getText().toString()+"/"+bride_name.getText().toString());	
							getData();
							
							JSONObject data = result;
							if (data != null) {								
								h5Url = data.optString("h5Url");		
 
								
								JSONArray weddingSeat = data.optJSONArray("weddingSeat");
								if(weddingSeat!=null){
									for(int i=0;i<weddingSeat.length();i++){
										SeatTableInfo seatTableInfo = new SeatTableInfo();
										
										try {
											seatTableInfo.setId(weddingSeat.getJSONObject(i).optInt("id"));
											seatTableInfo.setTableName(weddingSeat.getJSONObject(i).optString("seatName"));
											seatTableInfo.setNumPeople(getPeopNum(weddingSeat.getJSONObject(i).optString("person")));
											seatTableInfo.setPeopleArray(weddingSeat.getJSONObject(i).optString("person"));
											seatDedailList.add(seatTableInfo);
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
                                      	                                     
									}
		                            seatTableAdapter.setDataSource(seatDedailList);
								}
								
							}						
		
				}
			}
			
			@Override
			public void onError(String code, String msg) {

		
			}
		
			
		
		});
	}
	
	/**
	 * Shows the names panel. A saved value containing "/" fills the fields; without one, the names
	 * are requested from the server.
	 */
	public void showBride(){
		
		String bridename = ConfigManager.instance().getString("BRIDENAME");
		if(bridename!=null&&bridename.contains("/")){
			groom_name.setText(bridename.split("/", -1)[0]);
			// Only the first two '/'-separated parts are used. A stored value such as "a/b/c"
			// loses "c"; empty parts are kept, so "a/" gives an empty second name.
			bride_name.setText(bridename.split("/", -1)[1]);
		}else{
			getGroomAndBrideName();
		}
		
		groom_bride_Rl.setVisibility(View.VISIBLE);
		seattable_Rl.setVisibility(View.GONE);
		addseat_button.setVisibility(View.GONE);
		next.setText("下一步");
		
		
	}
	
	/**
	 * Shows the table panel and gives the search view the title bar's measured height. That height
	 * is 0 if the bar has not been measured yet.
	 */
	public void showList(){
		groom_bride_Rl.setVisibility(View.GONE);
		seattable_Rl.setVisibility(View.VISIBLE);
		addseat_button.setVisibility(View.VISIBLE);
		next.setText("生成");
		ll_parent.requestFocus();			
		searchView.setTitleHeight(title_rl.getMeasuredHeight());
	}
	
	/**
	 * The custom layout is set after show() because AlertDialog installs its own content when it
	 * is first shown, which would replace a view set earlier. Confirming runs update, and
	 * cancelling only closes the dialog.
	 */
	public void showTipDialog(){
		alertDialog.show();
		View dlgView = View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(dlgView);
		TextView textView = (TextView) dlgView.findViewById(R.id.message);
		TextView select_tv = (TextView) dlgView.findViewById(R.id.select_tv);
		TextView cancel_tv = (TextView) dlgView.findViewById(R.id.cancel_tv);
		
		textView.setText("是否更改？");
		
		select_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				update();			
			}
		});
		

		cancel_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();						
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finish, so it leaves the list panel first.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}

		// Returning true for every key means no key event reaches the default handling.
		return true;
	}
	
	@Override
	public void finish() {
		// While the names panel is hidden, the list panel is showing, so finish returns to the
		// names panel instead of closing. Only from the names panel does the activity close.
		if(groom_bride_Rl.getVisibility()==View.GONE){
			showBride();
		}else{			
			super.finish();		
		}		

	}
	
}
