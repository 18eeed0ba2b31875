/*
 * Builds a hotel filter screen with four MultipleTextView selectors: area, hotel level, table
 * count and price range. Their items come from a ConfigInfo read back from config.bin. Tapping an
 * item reads the model object from the view's tag and records its id, values and position in
 * fields. OK packs those fields into a Bundle for MainActivity.changeFragment, back sends a Bundle
 * of defaults, and the reset text returns every selector to position 0. onCreateView must find the
 * views before init and setListener run, since both use them.
 */
package com.calritia.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.StorageUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.model.AreaInfo;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.widget.MultipleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *	酒店分类筛选类
 */

public class FristHotelFragment extends BaseFragment {
	private LinearLayout vHeadLayout;
	private ImageButton vBack;
	private ImageButton vReset;
	private TextView vTitle;
	private Button vOK;
	private TextView vRight;
	private MultipleTextView vArea;
	private MultipleTextView vType;
	private MultipleTextView vTableCount;
	private MultipleTextView vPriceTable;// 价格桌数

	private LayoutInflater inflater;
	
	/**
	 * These lists are replaced by the config's lists when config.bin loads; otherwise they stay
	 * empty and the selectors get empty sources.
	 */
	private List<AreaInfo> AreaLists = new ArrayList<AreaInfo>();			// 主城区列表
	private List<HotelInfo> hotelListInfo = new ArrayList<HotelInfo>();   // 酒店等级列表
	private List<HotelInfo> hotelTableInfo = new ArrayList<HotelInfo>();  // 台数列表
	private List<HotelInfo> hotelPriceInfo = new ArrayList<HotelInfo>(); // 桌子价格列表
	
	private String areaId = "";       // 主城区id	
	private String areaName = "位置类型";  // 主城区name
	private String maxCount = "";	   // 台数
	private String minCount = "";	   // 台数
	private String level = "";		   // 酒店等级
	/**
	 * Positions are the selected item's own getPosition value and are passed back so the caller
	 * can restore the highlights.
	 */
	private int areaPosition = 0;		   // 主城区位置
	private int tablePosition = 0;	   // 台数位置
	private int hotelPosition = 0;	   // 酒店等级位置
	private int pricePosition;		   // 价格位置
	private String hotelTypeName = ""; // 酒店等级 className
	private String priceTitleName = "价格桌数"; // 价格桌数 title Name
	/**
	 * maxPrice and minPrice are the overall limits from the config; the _c pair holds the chosen
	 * price range.
	 */
	private float maxPrice;
	private float minPrice;
	private float maxPrice_c;
	private float minPrice_c;
	// 价格桌数对象
	private HotelInfo mPriceTableInfo;

	
	public static FristHotelFragment newInstance() {
		FristHotelFragment newFragment = new FristHotelFragment();
		return newFragment;
	}
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    } 
        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be assigned before init and setListener run, because both dereference them.
		View parentView=inflater.inflate(R.layout.fragment_frist_hotel, container, false);
		vOK = (Button) parentView.findViewById(R.id.ok);
		
		vHeadLayout=(LinearLayout) parentView.findViewById(R.id.headLayout);
		vBack=(ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
		vReset=(ImageButton) vHeadLayout.findViewById(R.id.rightBtn);
        vRight=(TextView) vHeadLayout.findViewById(R.id.rightTxt);
		vTitle=(TextView) vHeadLayout.findViewById(R.id.title);
		
		vArea=(MultipleTextView) parentView.findViewById(R.id.hotel_location);
		vTableCount=(MultipleTextView) parentView.findViewById(R.id.table_count);
		vType=(MultipleTextView) parentView.findViewById(R.id.frist_hotel_type);
		vPriceTable=(MultipleTextView) parentView.findViewById(R.id.price_table);
        
		// 隐藏重置按钮，显示重置字样
		vReset.setVisibility(View.GONE);
        vRight.setText(getResources().getString(R.string.reset));
        vTitle.setText(getResources().getString(R.string.hotel_title));
        
        init();
        setListener();
		return parentView;
	}
	
	public void init() {
		// Marks position 0 on the area selector before its data source is bound.
		vArea.setPress(0);
		String path = ConfigManager.getFilePath("config.bin");
        // If the file cannot be read into a ConfigInfo, the lists stay empty and both price limits
        // stay 0.
        ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
        if (cInfo != null) {
        	hotelListInfo = cInfo.getHotelLevel();
        	hotelTableInfo = cInfo.getHotelTable();
        	hotelPriceInfo = cInfo.getHotelPriceLimit();
        	AreaLists = cInfo.getAreaList();
        	// Float.valueOf throws NumberFormatException if the stored price string is not
        	// numeric.
        	maxPrice = Float.valueOf(cInfo.getMaxPrice());
        	minPrice = Float.valueOf(cInfo.getMinPrice());
        }
        // Runs after the limits are loaded, because setMulTxt copies them into the price entries.
        setMulTxt();
	}
	
	public void setListener() {
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	AreaInfo a_data;
            	HotelInfo p_data;
            	HotelInfo t_data;
            	// Each reset loop takes the values of the item whose position is 0; if several
            	// match, the last wins, and if none match, the previous value is kept.
            	areaPosition = 0;
            	for(int i = 0;i<AreaLists.size();i++){
            		a_data = AreaLists.get(i);
            		if(a_data.getPosition()==0){
            			areaId = a_data.getId();
            		}
            	}
            	areaName = "位置类型";
            	vArea.setPress(areaPosition);
            	
            	hotelPosition = 0;
                for(int i = 0;i<hotelListInfo.size();i++){
            		p_data = hotelListInfo.get(i);
            		if(p_data.getPosition()==0){
            			level = p_data.getValue();
            		}
            	}
                hotelTypeName = "位置类型";
            	vType.setPress(hotelPosition);
            	
            	for(int i = 0;i<hotelTableInfo.size();i++){
            		t_data = hotelTableInfo.get(i);
            		if(t_data.getPosition()==0){
            			maxCount = t_data.getMaxTable();
            			minCount = t_data.getMinTable();
            		}
            	}
            	priceTitleName = "价格桌数";
            	tablePosition = 0;
            	vTableCount.setPress(tablePosition);
            	
            	// Copies the overall limits into the chosen pair, so OK sends the full range even
            	// when mPriceTableInfo was set earlier.
            	pricePosition = 0;
            	maxPrice_c = maxPrice;
            	minPrice_c = minPrice;
            	vPriceTable.setPress(pricePosition);
            }
        });
        
        vOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {     
				// The fragment must be attached to a MainActivity, or this cast throws
				// ClassCastException.
				MainActivity activity = (MainActivity)getActivity();
		        Bundle b=new Bundle();
		        b.putString("hotel_area_id", areaId);
	            b.putString("hotel_max_count", maxCount);
	            b.putString("hotel_min_count", minCount);
	            b.putString("hotel_level", level);
	            b.putInt("hotel_area_position", areaPosition);
	            b.putInt("hotel_table_position", tablePosition);
	            b.putInt("hotel_position", hotelPosition);
	            b.putInt("hotel_price_position", pricePosition);
	            b.putString("AreaName", areaName);
	            b.putString("HotelType", hotelTypeName);
	            b.putString("tablePrice",priceTitleName);
	            // Example: after tapping an item with min "300" and max "500", OK sends 300.0 and
	            // 500.0; with no item ever tapped, it sends the config's overall limits.
	            if (mPriceTableInfo != null) {
	            	b.putFloat("hotel_max_price", maxPrice_c);       
	            	b.putFloat("hotel_min_price", minPrice_c);
	            } else {
	            	b.putFloat("hotel_max_price", maxPrice);
	            	b.putFloat("hotel_min_price", minPrice);
	            }

	            activity.changeFragment(b);
	            
			}	
        });
        
        vBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {     
				// Sends default positions and empty filters but keeps the overall price limits.
				MainActivity activity = (MainActivity)getActivity();
                Bundle bundle = new Bundle();
                bundle.putInt("hotel_area_position", 0);
                bundle.putInt("hotel_table_position", 0);
                bundle.putInt("hotel_position", 0);
                bundle.putInt("hotel_price_position", 0);
                bundle.putString("AreaName", "位置类型");
                bundle.putString("HotelType", "");
                bundle.putString("tablePrice", "价格桌数");
                bundle.putString("hotel_area_id", "");
                bundle.putString("hotel_max_count", "");
                bundle.putString("hotel_min_count", "");
                bundle.putString("hotel_level", "");
                bundle.putFloat("hotel_max_price", maxPrice);
                bundle.putFloat("hotel_min_price", minPrice);
                activity.changeFragment(bundle);                 
			}	
        });
    }
	
	/**
	 * 设置多值页面数据
	 */
	public void setMulTxt() {
        vArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The tapped view's tag must hold an AreaInfo; a view with a null tag is ignored.
            	AreaInfo info=(AreaInfo) v.getTag();
                if (info != null) {
	                String name=info.getName();
	                areaName = name;
	                areaId = info.getId();
	                int position=info.getPosition();
	                areaPosition = position;
	                vArea.setPress(position);
                }
            }
        });
		vArea.setpDataSource(AreaLists);
        
        vType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HotelInfo info=(HotelInfo) v.getTag();
                if (info != null) {
	                String name=info.getHotelName();
	                hotelTypeName = name;
	                level = info.getValue();
	                int position=info.getPosition();
	                hotelPosition = position;
	                vType.setPress(position);
                }
            }
        });
        vType.setDataSource(hotelListInfo);
        vTableCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HotelInfo info=(HotelInfo) v.getTag();
                if (info != null) {
	                String name=info.getHotelName();
	                // The table selection fills priceTitleName, which OK sends under "tablePrice".
	                priceTitleName = name;
	                maxCount = info.getMaxTable();
	                minCount = info.getMinTable();
	                int position=info.getPosition();           
	                vTableCount.setPress(position);
	                tablePosition = position;
                }
            }
        });
        vTableCount.setDataSource(hotelTableInfo);
        
        vPriceTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HotelInfo info=(HotelInfo) v.getTag();
                if (info != null) {
                	mPriceTableInfo = info;
	                // parseFloat throws NumberFormatException if the item holds a non-numeric
	                // price.
	                maxPrice_c = Float.parseFloat(info.getMaxPrice());
	                minPrice_c = Float.parseFloat(info.getMinPrice());
	                int position=info.getPosition();           
	                pricePosition = position;
	                vPriceTable.setPress(position);
                }
            }
        });

        // 第一项覆盖全部价格区间，最后一项的上限取总上限
        for (int i = 0; i < hotelPriceInfo.size(); i ++) {
        	// Example: with minPrice 0 and maxPrice 10000, entry 0 gets "0.0" and "10000.0"
        	// because a float concatenated with "" keeps ".0". The last entry's maximum becomes
        	// "10000.0", and a one-entry list passes through both branches.
        	if (i == 0) {
        		hotelPriceInfo.get(i).setMinPrice(minPrice + "");
        		hotelPriceInfo.get(i).setMaxPrice(maxPrice + "");
        	}
        	if(i == (hotelPriceInfo.size() - 1)) {
        		hotelPriceInfo.get(i).setMaxPrice(maxPrice + "");
        	}
        }
        // Called after the limits are written in, so the list it receives already carries them.
        vPriceTable.setPriceDataSource(hotelPriceInfo);
	}
}
