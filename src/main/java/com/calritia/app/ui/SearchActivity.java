/*
 * Runs the search entry screen. A keyboard action on the edit field opens SearchResultActivity
 * with the typed keyword. The keyword history kept by CommonRequestManager appears as tappable
 * rows, and onResume rebuilds them through setKeywordView each time the screen comes back.
 * Deleting one row or tapping the clear-all footer changes the stored history and then calls
 * setKeywordView again, so the list always mirrors what CommonRequestManager returns.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.utils.UIUtil;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    private EditText vEdit = null;
    private TextView vCalcel = null;
    private ImageView vClear = null;

    private RelativeLayout vNoData = null;
    private LinearLayout vKeywordLayout = null;
    private LinearLayout vKeywordView = null;
    private ScrollView keyword_sclayout;
    /**
     * Fetched in init and used by the scroll view's touch listener.
     */
    private InputMethodManager manager;

    public SearchActivity() {
        super(R.layout.activity_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        vCalcel = (TextView)findViewById(R.id.cancel);
        vClear = (ImageView)findViewById(R.id.clear);
        vEdit = (EditText)findViewById(R.id.index_search_edit);
        vKeywordLayout = (LinearLayout)findViewById(R.id.keyword_layout);
        vKeywordView = (LinearLayout)findViewById(R.id.keyword_view);
        vNoData = (RelativeLayout)findViewById(R.id.no_data_rl);
        keyword_sclayout = (ScrollView)findViewById(R.id.keyword_sclayout);
    }

    @Override
    protected void init() {
        // The screen starts in the no-data state. setKeywordView, run from onResume, replaces it
        // once history exists.
        vNoData.setVisibility(View.VISIBLE);
        vKeywordLayout.setVisibility(View.GONE);

        manager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListeners() {
        // Touching the history area hides the keyboard. Returning false lets the scroll view still
        // handle the touch.
        keyword_sclayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                manager.hideSoftInputFromWindow( v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        vCalcel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vEdit.setText(""); 
            }
        });

        vEdit.addTextChangedListener(new TextWatcher() {
            // The latest text from onTextChanged. afterTextChanged uses its length to show the
            // clear icon only while the field has text.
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
                if (temp.length() > 0) {
                    vClear.setVisibility(View.VISIBLE);
                } else {
                    vClear.setVisibility(View.GONE);
                }
            }
        });

        vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts done, unspecified, and IME_NULL, which covers an Enter key press.
                // Returning false in every case lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_NULL) {
                    Intent intent = new Intent(SearchActivity.this.getApplicationContext(), SearchResultActivity.class);
                    String keyword = vEdit.getText().toString();
                    // An empty keyword only shows a prompt and does not navigate.
                    if (!StringUtil.isEmpty(keyword)) {
                        intent .putExtra("keyword", keyword);
                        startActivity(intent);
                        // Passing true hides the keyboard once results are opening.
                        showOrHideKeyboard(true);
                    } else {
                        UIUtil.showShortMessage("请输入关键词");
                    }
                }
                return false;
            }
        });

    }

    // 隐藏或者显示软键盘
    private void showOrHideKeyboard(boolean isHide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // true hides the keyboard from the edit field's window, and false forces it to show.
        if(isHide) {
            imm.hideSoftInputFromWindow(vEdit.getWindowToken(), 0);
        } else {
            imm.showSoftInput(vEdit, InputMethodManager.SHOW_FORCED);
         }
    }

    /**
     * Clears every child before adding rows, so repeated calls never duplicate entries. Empty
     * strings get no row. A non-empty list shows the history and hides the no-data view, and a
     * null or empty list does the reverse. For example, a list holding only empty strings shows
     * the history area with just the clear footer.
     */
    private void setKeywordView() {
        List<String> dataList = CommonRequestManager.instance().getUsedKeywordList();
        vKeywordView.removeAllViews();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                String keyword = dataList.get(i);
                if (!StringUtil.isEmpty(keyword)) {
                    LinearLayout keywordView = getKeyWordView(keyword);
                    if (keywordView != null) {
                        vKeywordView.addView(keywordView);
                    }
                }
            }
            // The clear-all footer is added after the keyword rows, so it sits at the bottom.
            View clearkeyView = getTitleMenuItemView(this);
            if(dataList.size() == 0 || dataList == null){
            }else{
                vKeywordView.addView(clearkeyView);
            }
            vKeywordLayout.setVisibility(View.VISIBLE);
            vNoData.setVisibility(View.GONE);
        }
        else {
            vKeywordLayout.setVisibility(View.GONE);
            vNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for an empty keyword, and setKeywordView skips null rows.
     */
    private LinearLayout getKeyWordView(final String keyword) {
        LinearLayout keywordLayout = null;
        if (!StringUtil.isEmpty(keyword)) {
            keywordLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
            TextView tvKeyword = (TextView) keywordLayout.findViewById(R.id.keyword);
            ImageView imgDel = (ImageView)keywordLayout.findViewById(R.id.del);
            tvKeyword.setText(keyword);
            // Tapping a row opens results for that keyword without changing the edit field.
            keywordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this.getApplicationContext(), SearchResultActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
            });
            imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilding right after the removal makes the deleted row disappear at once.
                    CommonRequestManager.instance().removeKeyword(keyword);
                    setKeywordView();
                }
            });
        }
        return keywordLayout;
    }

    @Override
    protected void onResume() {
        // Rebuilding on every resume picks up keywords added while the results screen was open.
        setKeywordView();
        super.onResume();
    }

    /**
     * 清除记录
     */
    private View getTitleMenuItemView(Context context) {
        // The footer is inflated without a parent, so setKeywordView decides where it goes. Its
        // button clears the whole history and then rebuilds the list, which switches the screen to
        // the no-data state.
        final View v = View.inflate(context, R.layout.view_clear_record, null);

        TextView clear_button = (TextView) v.findViewById(R.id.clear_button);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRequestManager.instance().removeAllKeyword();
                setKeywordView();
            }
        });
        return v;
    }
}
