/*
 * Shows search results for a keyword in four sections (hotel, steward, car, brand), plus a panel
 * of past keywords. Every search path funnels into searchByKeywords: the launch intent in init,
 * each non-empty edit, the keyboard action, and taps on history rows. searchByKeywords stores the
 * keyword in mKeyWords, and its success callback drops any response whose keyword is no longer the
 * latest before handing the JSON to updateView. setKeywordView rebuilds the history panel from
 * CommonRequestManager's keyword list, and a successful search hides that panel again. The "more"
 * rows open SearchMoreActivity with a section number and the current input text.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.StewardSayInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements OnClickListener {
  /** 根布局相对布局，用来隐藏不要显示的视图 */
  private RelativeLayout hasdata_rl;
  /** 是否有酒店返回值，用来设置根布局的显示与隐藏 */
  private boolean hasHotelData;
  /** 是否有管家的返回值，用来设置根布局的显示与隐藏 */
  private boolean hasjoStewardData;
  /** 是否有婚车数据源，用来设置根布局的显示与隐藏 */
  private boolean hasjoCarData;
  /** 是否有品牌数据源，用来设置根布局的显示与隐藏 */
  private boolean hasBrandData;
  /** 搜索历史关键词滚动布局 */
  private ScrollView keyword_sclayout;
  /** 搜索内容根布局 */
  private ScrollView search_scrollview;
  /** 酒店模块相关视图 */
  private LinearLayout vHotelLayout = null;
  /**
   * vHotelList holds the hotel rows and is emptied and refilled on every result; vHotelMore is
   * shown only when the reported count exceeds 3.
   */
  private LinearLayout vHotelList = null;
  private LinearLayout vHotelMore = null;
  /** 管家模块相关视图 */
  private LinearLayout vStewardLayout = null;
  private LinearLayout vStewardList = null;
  private LinearLayout vStewardMore = null;
  /** 婚车模块相关视图 */
  private LinearLayout vCarLayout = null;
  private LinearLayout vCarList = null;
  private LinearLayout vCarMore = null;
  /** 品牌模块相关视图 */
  private LinearLayout vBrandLayout = null;
  private LinearLayout vBrandList = null;
  private LinearLayout vBrandMore = null;
  /** 搜索关键词 */
  private String mKeyWords = null;
  /** 搜索输入框 */
  private EditText vEdit = null;
  /** 取消按钮 */
  private TextView vCalcel = null;
  /** 提示数据为空的textview */
  private TextView null_content = null;
  /** 清除编辑输入框的文本 */
  private ImageView vClear = null;
  /** 搜索关键字布局、视图， 无历史记录布局 */
  private LinearLayout vKeywordLayout = null;
  private LinearLayout vKeywordView = null;
  private RelativeLayout vNoData = null;
  /** 关键词点击默认值 */
  private String mKeyword = "";

  /**
   * The layout id is handed to BaseActivity, which owns inflating the content view.
   */
  public SearchResultActivity() {
    super(R.layout.activity_searchresult);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void findViews() {
    // Every later method dereferences these fields without null checks, so each id must exist in
    // activity_searchresult.
    hasdata_rl = (RelativeLayout)findViewById(R.id.hasdata_rl);
    vCalcel = (TextView)findViewById(R.id.cancel);
    vClear = (ImageView)findViewById(R.id.clear);
    vEdit = (EditText)findViewById(R.id.index_search_edit);
    //酒店
    vHotelLayout = (LinearLayout)findViewById(R.id.hotel_layout);
    vHotelList = (LinearLayout)findViewById(R.id.hotel_list);
    vHotelMore = (LinearLayout)findViewById(R.id.hotel_more);
    //管家
    vStewardLayout = (LinearLayout)findViewById(R.id.steward_layout);
    vStewardList = (LinearLayout)findViewById(R.id.steward_list);
    vStewardMore = (LinearLayout)findViewById(R.id.steward_more);
    //婚车
    vCarLayout = (LinearLayout)findViewById(R.id.car_layout);
    vCarList = (LinearLayout)findViewById(R.id.car_list);
    vCarMore = (LinearLayout)findViewById(R.id.car_more);
    //品牌
    vBrandLayout = (LinearLayout)findViewById(R.id.brand_layout);
    vBrandList = (LinearLayout)findViewById(R.id.brand_list);
    vBrandMore = (LinearLayout)findViewById(R.id.brand_more);
    null_content = (TextView)findViewById(R.id.null_content);
    search_scrollview = (ScrollView)findViewById(R.id.search_scrollview);
    vKeywordLayout = (LinearLayout)findViewById(R.id.keyword_layout);
    vKeywordView = (LinearLayout)findViewById(R.id.keyword_view);
    vNoData = (RelativeLayout)findViewById(R.id.no_data_rl);
    keyword_sclayout = (ScrollView)findViewById(R.id.keyword_sclayout);
  }

  @Override
  protected void init() {
    // A launch keyword is put into the input box and then searched.
    final Intent intent = getIntent();
    if (intent != null && intent.hasExtra("keyword")) {
      mKeyWords = intent.getStringExtra("keyword");
      vEdit.setText(mKeyWords);
    }

    // A null keyword means the intent carried no "keyword" extra, and no search is sent. An empty
    // string is searched for but not recorded, and searchByKeywords then ignores it as well.
    if (mKeyWords != null) {
      if (!StringUtil.isEmpty(mKeyWords)) {
        CommonRequestManager.instance().addUsedKeyword(mKeyWords);
      }
      searchByKeywords(mKeyWords);
    }
    //设置搜索历史
    setKeywordView();
  }

  @Override
  protected void setListeners() {
    // All four "more" rows share this activity's onClick, which tells them apart by view id.
    vHotelMore.setOnClickListener(this);
    vStewardMore.setOnClickListener(this);
    vCarMore.setOnClickListener(this);
    vBrandMore.setOnClickListener(this);

    vCalcel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        SearchResultActivity.this.finish();
      }
    });

    // Clearing the text fires the text watcher with empty text, which hides the clear icon; the
    // history panel is then shown again.
    vClear.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        vEdit.setText("");
        setKeywordView();
      }
    });

    // Every non-empty edit sends a search, so typing "ab" sends one request for "a" and one for
    // "ab". The stale "a" response is discarded in onSuccess because mKeyWords already holds "ab".
    vEdit.addTextChangedListener(new TextWatcher() {
      private CharSequence temp;
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }
      @Override
      public void afterTextChanged(Editable s) {
        // temp is the text passed to onTextChanged, which runs before afterTextChanged for the
        // same edit, so it holds the current text here.
        if (temp.length() > 0) {
          vClear.setVisibility(View.VISIBLE);
          searchByKeywords(s.toString());
        } else {
          vClear.setVisibility(View.GONE);
        }
      }
    });

    vEdit.setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Besides Done and unspecified actions, IME_NULL is accepted; a hardware Enter key reports
        // that value.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
            actionId == EditorInfo.IME_NULL) {
          // The keyword is recorded in history before the duplicate check, so pressing the action
          // again on the same text still saves it.
          final String keyword = vEdit.getText().toString();
          if (!StringUtil.isEmpty(keyword)) {  //关键词不为空，并更改关键词，搜索
            showOrHideKeyboard(true);
            //关键字存储
            CommonRequestManager.instance().addUsedKeyword(keyword);
            // When the text equals mKeyWords, the text watcher has already searched it, so the
            // event is consumed without a second request.
            if (keyword.equals(mKeyWords)) {
              return true;
            }
            searchByKeywords(keyword);
          } else {
            UIUtil.showShortMessage("请输入关键词");
          }
          // Returning false after a new search lets the default editor handling continue.
          return false;
        }
        return false;
      }
    });
    // Lifting a finger on the results hides the keyboard. Returning false keeps the scroll view's
    // own scrolling, and performClick keeps click accessibility.
    search_scrollview.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          v.performClick();
          showOrHideKeyboard(true);
          break;
        }
        return false;
      }
    });
  }

  /** 显示/隐藏输入法。 */
  private void showOrHideKeyboard(boolean isHide) {
    // true hides the keyboard from the input box's window; false forces it to show.
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (isHide) {
      imm.hideSoftInputFromWindow(vEdit.getWindowToken(), 0);
    } else {
      imm.showSoftInput(vEdit, InputMethodManager.SHOW_FORCED);
    }
  }

  /** 更新视图 */
  private void updateView(JSONObject data) {
    // A null response shows only the empty-data text and leaves the sections as they were.
    if (data == null) {
      null_content.setVisibility(View.VISIBLE);
    } else {
      null_content.setVisibility(View.GONE);
      //酒店
      JSONObject joHotel = data.optJSONObject("hotel");
      vHotelList.removeAllViews();
      if(joHotel != null){
        int count = joHotel.optInt("count");
        if(count > 0 && count <= 3){
          vHotelLayout.setVisibility(View.VISIBLE);
          vHotelMore.setVisibility(View.GONE);
        }else if(count > 3){
          vHotelLayout.setVisibility(View.VISIBLE);
          vHotelMore.setVisibility(View.VISIBLE);
        }else if(count == 0){
          vHotelLayout.setVisibility(View.GONE);
        }

        JSONArray jaHotel = joHotel.optJSONArray("result");
        if(jaHotel != null && jaHotel.length() > 0){
          for (int i = 0; i < jaHotel.length(); i++) {
            JSONObject hotel = jaHotel.optJSONObject(i);
            if (hotel != null) {
              HotelInfo info = new HotelInfo(hotel);
              // Array entries that are not objects, or rows that come back as null, are skipped,
              // so fewer rows than entries may appear.
              View view = UIUtil.getHotleItemView(getApplicationContext(), info);
              if (view != null) {
                vHotelList.addView(view);
              }
            }
          }
          hasHotelData = true;
        }else{
          hasHotelData = false;
        }
      }
      //管家
      JSONObject joSteward = data.optJSONObject("stewardSay");
      vStewardList.removeAllViews();
      if(joSteward != null){
        int count = joSteward.optInt("count");
        if(count > 0 && count <= 3){
          vStewardLayout.setVisibility(View.VISIBLE);
          vStewardMore.setVisibility(View.GONE);
        }else if(count > 3){
          vStewardLayout.setVisibility(View.VISIBLE);
          vStewardMore.setVisibility(View.VISIBLE);
        }else if(count == 0){
          vStewardLayout.setVisibility(View.GONE);
        }

        JSONArray jaSteward = joSteward.optJSONArray("result");
        if(jaSteward != null && jaSteward.length() > 0){
          // The flag is set before the rows are built. A non-empty array counts as data even if no
          // row view is produced.
          hasjoStewardData = true;
          for (int i = 0; i < jaSteward.length(); i++) {
            JSONObject steward = jaSteward.optJSONObject(i);
            if (steward != null) {
              StewardSayInfo info = new StewardSayInfo(steward);
              View view = UIUtil.getStewardItemView(getApplicationContext(), info);
              if (view != null) {
                vStewardList.addView(view);
              }
            }
          }
        }else{
          hasjoStewardData = false;
        }
      }
      //婚车
      JSONObject joCar = data.optJSONObject("weddingCar");
      vCarList.removeAllViews();
      if(joCar != null){
        int count = joCar.optInt("count");
        if(count > 0 && count <= 3){
          vCarLayout.setVisibility(View.VISIBLE);
          vCarMore.setVisibility(View.GONE);
        }else if(count > 3){
          vCarLayout.setVisibility(View.VISIBLE);
          vCarMore.setVisibility(View.VISIBLE);
        }else if(count == 0){
          vCarLayout.setVisibility(View.GONE);
        }

        JSONArray jaCar = joCar.optJSONArray("result");
        if(jaCar != null && jaCar.length() > 0){
          hasjoCarData = true;
          // Car rows show two cars each, so the parsed cars are collected first and then paired by
          // changeDataType.
          List<CarInfo> carList = new ArrayList<CarInfo>();
          //因为返回的数据中没有头部等字段，需要自己构建数据格式
          for (int i = 0; i < jaCar.length(); i++) {
            JSONObject car = jaCar.optJSONObject(i);
            if (car != null) {
              CarInfo info = new CarInfo(car);
              carList.add(info);
            }
          }
     // 根据返回的车辆数据，两辆一组分行显示
          List<DoubleCarInfo> doubleList = changeDataType(carList);
          for(int i = 0; i < doubleList.size(); i++){
            DoubleCarInfo doubleInfo = doubleList.get(i);
            // Car and brand rows are built with the activity as context, while hotel and steward
            // rows use the application context.
            View view = UIUtil.getCarItemView(SearchResultActivity.this, doubleInfo);
            if (view != null) {
              vCarList.addView(view);
            }
          }
        }else{
          hasjoCarData = false;
        }
      }
      //品牌
      JSONObject brandjsObject = data.optJSONObject("brand");
      vBrandList.removeAllViews();
      if(brandjsObject != null){
        int count = brandjsObject.optInt("count");
        if(count > 0 && count <= 3){
          vBrandLayout.setVisibility(View.VISIBLE);
          vBrandMore.setVisibility(View.GONE);
        }else if(count > 3){
          vBrandLayout.setVisibility(View.VISIBLE);
          vBrandMore.setVisibility(View.VISIBLE);
        }else if(count == 0){
          vBrandLayout.setVisibility(View.GONE);
        }

        JSONArray brandArray = brandjsObject.optJSONArray("result");
        if(brandArray != null && brandArray.length() > 0){
          for (int i = 0; i < brandArray.length(); i++) {
            JSONObject brandJson = brandArray.optJSONObject(i);
            if (brandJson != null) {
              View view = UIUtil.getBrandItemView(SearchResultActivity.this, brandJson);
              if (view != null) {
                vBrandList.addView(view);
              }
            }
          }
          hasBrandData = true;
        }else{
          hasBrandData = false;
        }
      }

      // The flags include values kept from earlier searches for any section this response omitted.
      // The empty-data text appears only when all four are false.
      if(!hasHotelData  && !hasjoCarData && !hasjoStewardData && !hasBrandData){
        null_content.setVisibility(View.VISIBLE);
      }else{
        hasdata_rl.setVisibility(View.VISIBLE);
      }
    }
  }
  /**
   * Groups cars into consecutive pairs for two-per-row display and returns null for a null or
   * empty list. needCount is the rounded-up half used as the capacity: 5 cars give (5-1)/2+1 = 3
   * pairs, namely (0,1), (2,3) and (4, none).
   */
  private List<DoubleCarInfo> changeDataType(List<CarInfo> flist) {

    if (flist == null || flist.size() == 0) {
      return null;
    }

    int totalCount = flist.size();
    int needCount = (totalCount - 1) / 2 + 1;

    List<DoubleCarInfo> doubleShowList = new ArrayList<DoubleCarInfo>(needCount);
    for (int i = 0; i < totalCount; i = i + 2) {
      DoubleCarInfo doubleCarInfo = new DoubleCarInfo();
      doubleCarInfo.setLeftCar(flist.get(i));
      // On an odd count, the last pair has only a left car and its right car stays unset.
      if (totalCount > i + 1) {
        doubleCarInfo.setRightCar(flist.get(i + 1));
      }
      doubleShowList.add(doubleCarInfo);
    }
    return doubleShowList;
  }

  /** 根据关键词搜索 */
  private void searchByKeywords(final String keyword) {
    // Empty or null keywords are not sent.
    if (!StringUtil.isEmpty(keyword)) {
      // mKeyWords is updated before the request, so a slower response for an earlier keyword no
      // longer matches and is dropped in onSuccess.
      mKeyWords = keyword;
      // The request is asynchronous, and the listener below receives its outcome.
      CommonRequestManager.instance().search(keyword, 0, new ContentListener<JSONObject>(){

        @Override
        public void onSuccess(JSONObject result) {
          // This compares against the keyword captured by this listener, so only the response for
          // the latest search updates the screen.
          if (!keyword.equals(mKeyWords)) {
            return;
          }
          // Results replace the history panel; setKeywordView makes it visible again.
          keyword_sclayout.setVisibility(View.GONE);
          updateView(result);
        }

        @Override
        public void onError(String code, String msg) {
          // Errors only show the server message; the previous results stay on screen.
          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onNetWorkError() {
          // The shared network error message is shown first, then the listener's default handling
          // runs.
          UIUtil.showNetErrorMessage();
          super.onNetWorkError();
        }
        
      });
    }
  }

  @Override
  public void onClick(View v) {
    // searchType is 1 for hotel, 2 for steward, 3 for car and 4 for brand. The keyword is read
    // from the input box at click time, so it may differ from mKeyWords.
    switch (v.getId()) {
    case R.id.hotel_more: //酒店"更多" 点击跳转
      Intent intent = new Intent(SearchResultActivity.this, SearchMoreActivity.class);
      intent.putExtra("searchType", 1);
      intent.putExtra("keyword", vEdit.getText().toString());
      startActivity(intent);
      break;

    case R.id.steward_more: //管家"更多" 点击跳转
      intent = new Intent(SearchResultActivity.this, SearchMoreActivity.class);
      intent.putExtra("searchType", 2);
      intent.putExtra("keyword", vEdit.getText().toString());
      startActivity(intent);
      break;

    case R.id.car_more: //婚车"更多" 点击跳转
      intent = new Intent(SearchResultActivity.this, SearchMoreActivity.class);
      intent.putExtra("searchType", 3);
      intent.putExtra("keyword", vEdit.getText().toString());
      startActivity(intent);
      break;

    case R.id.brand_more: //品牌"更多" 点击跳转
      intent = new Intent(SearchResultActivity.this, SearchMoreActivity.class);
      intent.putExtra("searchType", 4);
      intent.putExtra("keyword", vEdit.getText().toString());
      startActivity(intent);
      break;

    default:
      break;
    }

  }



  /** 填充关键词视图 */
  private void setKeywordView() {
    // The panel is made visible first and then rebuilt from scratch, so repeated calls never
    // duplicate rows.
    keyword_sclayout.setVisibility(View.VISIBLE);
    List<String> dataList = CommonRequestManager.instance().getUsedKeywordList();
    vKeywordView.removeAllViews();

    if (dataList != null && dataList.size() > 0) {
      for (int i = 0; i < dataList.size(); i++) {
        String keyword = dataList.get(i);
        // Empty entries in the stored list are skipped, but they still count toward the non-empty
        // test that shows the panel.
        if (!StringUtil.isEmpty(keyword)) {
          LinearLayout singleView = getKeyWordView(keyword);
          if (singleView != null) {
            vKeywordView.addView(singleView);
          }
        }
      }
      // The clear-history row is always appended after the keyword rows whenever the list is
      // non-empty.
      final View clearkeyView = getTitleMenuItemView(this);
      if(dataList != null && dataList.size() != 0){
        vKeywordView.addView(clearkeyView);
      }
      vKeywordLayout.setVisibility(View.VISIBLE);
      vNoData.setVisibility(View.GONE);
    } else {
      vKeywordLayout.setVisibility(View.GONE);
      vNoData.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns null for an empty keyword, which setKeywordView skips. Otherwise it inflates a row
   * that searches its keyword when tapped.
   */
  private LinearLayout getKeyWordView(final String keyword) {
    LinearLayout keywordLayout = null;
    if (!StringUtil.isEmpty(keyword)) {
      keywordLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
      final TextView tvKeyword = (TextView)keywordLayout.findViewById(R.id.keyword);
      tvKeyword.setText(keyword);

      keywordLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {  //点击关键字，跳转搜索
          // The tapped keyword is recorded and searched, and then placed in the input box. Setting
          // the text fires the text watcher, which sends another search for the same keyword. Both
          // responses match mKeyWords, so either one updates the view.
          mKeyword = keyword;
          CommonRequestManager.instance().addUsedKeyword(mKeyword);
          searchByKeywords(mKeyword);
          vEdit.setText(mKeyword);
        }
      });
    }
    return keywordLayout;
  }

  /**
   * Builds the footer row for the history panel. Its button removes all stored keywords through
   * CommonRequestManager and then rebuilds the panel from whatever list remains.
   */
  private View getTitleMenuItemView(final Context context) {
    final View v = View.inflate(context, R.layout.view_clear_record, null);
    TextView clear_button =  (TextView) v.findViewById(R.id.clear_button);
    clear_button.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CommonRequestManager.instance().removeAllKeyword();
        setKeywordView();
      }
    });
    return v;
  }
}
