/*
 * Shows the user's order: a loading dialog appears while MineManager fetches the order list, then
 * a header shows the days left and the wedding time, and a footer shows the total price and the
 * steward's phone. Only the first order is used. Its item array is copied into jsonObjectslList,
 * which MyOrderAdapter draws with one of four row layouts chosen by each item's orderBrandType.
 * The ListView is then resized to the summed height of its rows. dealJson is the shared accessor
 * that turns null objects, absent keys and the text "null" into empty strings.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.OrderInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.MyMessageDetailActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.WDImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity {
	
	private ImageButton vBack;
	private TextView null_content;
	private LinearLayout piner_header;
	private ListView vList;
	private TextView vFootTotalPrice;
	private TextView vFootPhone;
	private LinearLayout vFootLin;
	private ImageView vIconPhone;
	private TextView vLastTime;
	private TextView vWeddingTime;
	private TextView vWedder;
	private TextView vWedPhone;
	private LayoutInflater inflate = null;
    private CustomLoadding customLoadding;
    private JSONArray orderJsonArray;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Id of the first order from the last successful load; every row click passes this same value
     * to the detail screen, and it stays empty until data arrives.
     */
    private String orderIdString="";
    /**
     * Item objects shared with MyOrderAdapter by reference; onSuccess only appends to this list
     * and nothing clears it, so a second successful load would add the items again.
     */
    private List<JSONObject> jsonObjectslList = new ArrayList<JSONObject>();
    /**
     * Steward phone from the first order; it is null until a load succeeds, so a phone tap before
     * then passes null to the confirm dialog.
     */
    private String mPhone;
	public MyOrderListActivity() {
		super(R.layout.activity_order);
	}
	@Override
	protected void findViews() {
		null_content=(TextView)findViewById(R.id.null_content);
		vBack = (ImageButton)findViewById(R.id.leftBtn);
		piner_header=(LinearLayout)findViewById(R.id.piner_header);
		vList = (ListView)findViewById(R.id.order_list);
		vIconPhone = (ImageView)findViewById(R.id.phone_icon);
		vLastTime = (TextView)findViewById(R.id.time);
		vWeddingTime = (TextView)findViewById(R.id.wedding_time);
		vWedder = (TextView)findViewById(R.id.guanjia_name);
		vWedPhone = (TextView)findViewById(R.id.phone);
		inflate = getLayoutInflater();
		vFootLin = (LinearLayout)findViewById(R.id.phone_layout);
		vFootTotalPrice = (TextView)findViewById(R.id.total_price);
		vFootPhone = (TextView)findViewById(R.id.total_phone);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The footer, the steward phone text and the phone icon all open the same call
		// confirmation for mPhone.
		vFootLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemCallUtil.showConfirmDialog(MyOrderListActivity.this, mPhone);
			}
		});
		
		vWedPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemCallUtil.showConfirmDialog(MyOrderListActivity.this, mPhone);
			}
		});
		
		
		vIconPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemCallUtil.showConfirmDialog(MyOrderListActivity.this, mPhone);
			}
		});
		
		// Position is ignored: every row opens the detail screen with the whole order's id, not
		// with the tapped item's data.
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent()
				.setClass(MyOrderListActivity.this,  MyMessageDetailActivity.class).putExtra("orderdetaileid", orderIdString));
			}
		});
	}

	@Override
	protected void init() {
		// The loading dialog is dismissed in each outcome of the request: empty result, filled
		// result and error.
		customLoadding = new CustomLoadding(MyOrderListActivity.this);
		customLoadding.show();
		getOrderInfo();
	}
	
	/**
	 * 获取订单信息
	 */
	public void getOrderInfo(){
		MineManager.instance().getOrderListInfo(new ContentListener<ResultInfo<OrderInfo>>() {
				
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResultInfo<OrderInfo> info) {
				// With no orders the empty hint is shown and datainit is skipped, so the list gets
				// no adapter and the header and footer keep their layout defaults.
				if (info.getInfoList().size()==0){
					null_content.setVisibility(View.VISIBLE);
					if (customLoadding != null && customLoadding.isShowing()) {
						customLoadding.dismiss();
					}
				}else{
				
				// Only the first order is read; any further orders in the result are not
				// displayed.
				OrderInfo object = info.getInfoList().get(0);
				orderIdString=object.getId();
				mPhone=object.getSteward().getPhone();
					/*订单大类放入json中，再放入list的jsonObject中*/
					try {
						orderJsonArray = object.getOrderItemsjsonArray();
						if (orderJsonArray != null) {
							// If an entry is not a JSON object, getJSONObject throws and the loop
							// stops, keeping only the items added before it.
							for (int i = 0; i < orderJsonArray.length(); i++) {
								JSONObject jsonObject = orderJsonArray.getJSONObject(i);
								//订单json中的小类型下的json,放入 jsonObjectslList中
								jsonObjectslList.add(jsonObject);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String weddingtimeString = object.getWeddingTime();
					// Keeps the first 11 characters when the text is longer than 10, so a
					// 19-character date-and-time value is cut to its first 11; shorter values are
					// shown whole.
					if (weddingtimeString !=null&& !weddingtimeString.equals("") && weddingtimeString.length() > 10) {
						weddingtimeString = weddingtimeString.substring(0, 11);
					}
					// A limit of "0" hides the whole header, so the wedding time is then not shown
					// either.
					if(object.getLimitDay().equals("0")){
						piner_header.setVisibility(View.GONE);
						}else{
						vLastTime.setText("距离您的婚期还有  " + object.getLimitDay() +"  天");
						if (weddingtimeString != null) {
							vWeddingTime.setText("婚期： "+weddingtimeString);
						}
					}
					
					vWedder.setText("我的婚礼管家："+object.getSteward().getName());
					vWedPhone.setText(mPhone);
					vFootTotalPrice.setText("￥"+object.getOrderMoney());
					vFootPhone.setText("管家电话："+mPhone);
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
				// The adapter is built only after the item list is filled, because datainit
				// measures the rows straight away.
				datainit();
			}
		  }
		 
			@Override
			public void onError(String error_code, String error_desc) {
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
			}
			@Override
			public void onPreExecute() {
			}
		});
}
	
	/**
	 * Creates a new adapter over the shared list each time, then sizes the ListView to fit it, so
	 * it must run on the UI thread after the list is complete.
	 */
	private void datainit(){
		myOrderAdapter=new MyOrderAdapter(MyOrderListActivity.this,jsonObjectslList);
		vList.setAdapter(myOrderAdapter);
		setListViewHeightBasedOnChildren(vList);
		
	}
	
	/**
	 * Makes the ListView tall enough to show every row without scrolling. Each row is built with
	 * getView and measured with measure(0, 0), an unspecified size in both directions. The divider
	 * is counted once more than the number of rows. Example: three rows of 200 px and a 2 px
	 * divider give 600 + 2 × 4 = 608 px. Rows whose height depends on the list's width may measure
	 * differently here than when laid out.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取listview的adapter  
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
            // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // 计算子项View 的宽高  
            listItem.measure(0, 0);    
            // 统计所有子项的总高度  
            totalHeight += listItem.getMeasuredHeight();    
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 1));  
        //listView.getDividerHeight()获取子项间分隔符占用的高度 
        //params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  
	
	

	/**
	 * Draws order items in four layouts: hotel (type "9"), decoration, dress and menswear ("1" to
	 * "3"), people such as host, makeup artist, video, photo and steward ("5" to "8" and "10"),
	 * and car ("4").
	 */
	class MyOrderAdapter extends BaseAdapter {
		/**
		 * The values run from 0 to 3 because a list view needs view types from 0 to
		 * getViewTypeCount() minus 1.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		final int TYPE_4 = 3;

		private Context mContext;
		private List<JSONObject> orderList;
		private LayoutInflater inflater;

		public MyOrderAdapter(Context context, List<JSONObject> orderList){
			this.mContext=context;
			this.orderList=orderList;
			inflater = LayoutInflater.from(mContext);
		}
		

		public int getCount() {
			return orderList.size();
		}

		
		public Object getItem(int position) {
			return orderList.get(position);
		}

		
		/**
		 * Every row reports id 0; nothing in this class reads the id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		class viewHolder1 {
			TextView title_name;
			TextView price;
			TextView hotel_name;
			TextView type_area;
			ImageView hotel_img;
		}
		
		class viewHolder2 {
			TextView title_name;
			TextView price;
			TextView title;
			ImageView img;
		}
		
		class viewHolder3 {
			TextView person_title_name;
			LinearLayout call_ll;
			TextView person_name;
			TextView phone;
			TextView remark;
			ImageView person_img;
		}
		class viewHolder4 {
			TextView title_name;
			TextView price;
			TextView hotel_name;
			TextView type_area;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder1 holder1 = null;
			viewHolder2 holder2 = null;
			viewHolder3 holder3 = null;
			viewHolder4 holder4 = null;
			// The type is computed once so that inflation, holder lookup and binding all agree on
			// the layout.
			int type = getItemViewType(position);
			final JSONObject itemJsonObject = orderList.get(position);
			// New views are inflated by type and get their holder as tag. A recycled view was
			// built for the same type, since the list view recycles by getItemViewType, so the
			// cast in the else branch matches.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.item_myorder_hotel, parent,false);
					holder1 = new viewHolder1();
					holder1.title_name = (TextView) convertView.findViewById(R.id.title_name);
					holder1.price = (TextView) convertView.findViewById(R.id.price);
					holder1.hotel_name = (TextView) convertView.findViewById(R.id.hotel_name);
					holder1.type_area = (TextView) convertView.findViewById(R.id.type_area);
					holder1.hotel_img = (ImageView) convertView.findViewById(R.id.hotel_img);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.item_myorder_wedding, parent,false);
					holder2 = new viewHolder2();
					holder2.title_name = (TextView) convertView.findViewById(R.id.title_name);
					holder2.price = (TextView) convertView.findViewById(R.id.price);
					holder2.title = (TextView) convertView.findViewById(R.id.title);
					holder2.img = (ImageView) convertView.findViewById(R.id.img);
					convertView.setTag(holder2);
					break;
				case TYPE_3:
					convertView = inflater.inflate(R.layout.item_myorder_worker, parent,false);
					holder3 = new viewHolder3();
					holder3.person_title_name = (TextView) convertView.findViewById(R.id.person_title_name);
					holder3.person_name = (TextView) convertView.findViewById(R.id.person_name);
					holder3.phone = (TextView) convertView.findViewById(R.id.phone);
					holder3.remark = (TextView) convertView.findViewById(R.id.remark);
					holder3.person_img = (ImageView) convertView.findViewById(R.id.person_img);
					holder3.call_ll=(LinearLayout)convertView.findViewById(R.id.call_ll);
					convertView.setTag(holder3);
					break;
				case TYPE_4:
					convertView = inflater.inflate(R.layout.item_myorder_weddingcar, parent,false);
					holder4 = new viewHolder4();
					holder4.title_name = (TextView) convertView.findViewById(R.id.title_name);
					holder4.hotel_name = (TextView) convertView.findViewById(R.id.hotel_name);
					holder4.type_area = (TextView) convertView.findViewById(R.id.type_area);
					holder4.price = (TextView) convertView.findViewById(R.id.price);
					convertView.setTag(holder4);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (viewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (viewHolder2) convertView.getTag();
					break;
				case TYPE_3:
					holder3 = (viewHolder3) convertView.getTag();
					break;
				case TYPE_4:
					holder4 = (viewHolder4) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				if (itemJsonObject != null) {
					try {
						// The title is set only for type "9". Unknown types also land in this
						// case, and those rows keep whatever title the layout or the recycled view
						// already had.
						if(dealJson(itemJsonObject, "orderBrandType").equals("9")){
							holder1.title_name.setText("我的酒店");
						
						}
						String priceStr="";
							priceStr = dealJson(itemJsonObject, "price");
						// Strips a trailing ".0" from the price text, e.g. "1200.0" becomes
						// "1200"; "1200.5" is left as it is.
						if(priceStr.endsWith(".0")){
							priceStr=priceStr.substring(0, priceStr.length()-2);
						}
						holder1.price.setText("￥"+priceStr);
						holder1.hotel_name.setText(dealJson(itemJsonObject, "brandName"));
						// feastPrice, feastRoom and table come from the nested "hotel" object; if
						// it is missing, dealJson receives null and each value is empty.
						String feastPriceStr = dealJson(itemJsonObject.optJSONObject("hotel"),"feastPrice");
						if(feastPriceStr.endsWith(".0")){
							feastPriceStr=feastPriceStr.substring(0, feastPriceStr.length()-2);
						}
						holder1.type_area.setText(dealJson(itemJsonObject.optJSONObject("hotel"),"feastRoom")+"  |  "+dealJson(itemJsonObject.optJSONObject("hotel"),"table")+"桌"+"\n"+"￥"+feastPriceStr+"元/桌");
						
						holder1.hotel_img = (ImageView) convertView.findViewById(R.id.hotel_img);
						WDImageLoader.getInstance().displayImage(dealJson(itemJsonObject, "logo"), holder1.hotel_img, R.drawable.ic_launcher);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case TYPE_2:
				if (itemJsonObject != null) {
					try {
						String orderBrandType = dealJson(itemJsonObject, "orderBrandType");
						// Only types 1 to 3 reach this case, so one of these three titles is
						// always set.
						if (orderBrandType.equals("1")) {
							holder2.title_name.setText("我的婚礼布置");
						}else if(orderBrandType.equals("2")){
							holder2.title_name.setText("我的婚纱礼服");
						}else if(orderBrandType.equals("3")){
							holder2.title_name.setText("我的男装定制");
						}
						String priceStr="";
							priceStr = dealJson(itemJsonObject, "price");
							if(priceStr.endsWith(".0")){
								priceStr=priceStr.substring(0, priceStr.length()-2);
							}
						holder2.price.setText("￥"+priceStr);
						holder2.title.setText(dealJson(itemJsonObject, "brandName"));
						WDImageLoader.getInstance().displayImage(dealJson(itemJsonObject, "logo"), holder2.img, R.drawable.ic_launcher);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case TYPE_3:
				if (itemJsonObject != null) {
					try {
						String orderBrandType = dealJson(itemJsonObject, "orderBrandType");
						// optInt gives 0 for a missing or non-numeric price. The branches below
						// show 0 as included in the wedding package, or as an empty remark for the
						// steward.
						String priceStr = String.valueOf(itemJsonObject.optInt("price"));
						if(priceStr.endsWith(".0")){
							priceStr=priceStr.substring(0, priceStr.length()-2);
						}
						if (orderBrandType.equals("5")) {
							holder3.person_title_name.setText("我的司仪");
							if(itemJsonObject.optInt("price")==0){
								holder3.remark.setText("包含在婚庆套餐当中");
								}else{
									holder3.remark.setText("￥"+priceStr);
								}
						}else if(orderBrandType.equals("6")){
							holder3.person_title_name.setText("我的化妆师");
							if(itemJsonObject.optInt("price")==0){
								holder3.remark.setText("包含在婚庆套餐当中");
								}else{
									holder3.remark.setText("￥"+priceStr);
								}
						}else if(orderBrandType.equals("7")){
							holder3.person_title_name.setText("我的摄像师(拍视频)");
							if(itemJsonObject.optInt("price")==0){
								holder3.remark.setText("包含在婚庆套餐当中");
								}else{
									holder3.remark.setText("￥"+priceStr);
								}
						}else if(orderBrandType.equals("8")){
							holder3.person_title_name.setText("我的摄影师(拍照片)");
							if(itemJsonObject.optInt("price")==0){
								holder3.remark.setText("包含在婚庆套餐当中");
								}else{
									holder3.remark.setText("￥"+priceStr);
								}
						}else if(orderBrandType.equals("10")){
							holder3.person_title_name.setText("我的婚礼管家");
							if(itemJsonObject.optInt("price")==0){
								holder3.remark.setText("");
								}else{
									holder3.remark.setText("￥"+priceStr);
								}
						}
						holder3.person_name.setText(dealJson(itemJsonObject, "brandName"));
						// The call area is hidden when there is no contact, so the click listener
						// set below can only be tapped for items that have a number.
						if(dealJson(itemJsonObject, "brandContact").equals("null")||dealJson(itemJsonObject, "brandContact").equals("")){
							holder3.call_ll.setVisibility(View.GONE);
						}else{
							holder3.call_ll.setVisibility(View.VISIBLE);
						}
						holder3.phone.setText(dealJson(itemJsonObject, "brandContact"));
						
						// Loads the logo at a 60 dp target width converted to pixels, falling back
						// to the default avatar.
						int defaultWidth = SystemUtil.dip2px(mContext, 60);
						WDImageLoader.getInstance().displayImage(dealJson(itemJsonObject, "logo"), holder3.person_img, defaultWidth,	R.drawable.icons_my_default);
						// A new listener is set on every bind, so a recycled row calls the contact
						// of the item it now shows, read from the final itemJsonObject.
						holder3.call_ll.setOnClickListener( new View.OnClickListener(){
					        @Override
							public void onClick(View v){
					        	try {
									SystemCallUtil.showConfirmDialog(MyOrderListActivity.this, dealJson(itemJsonObject, "brandContact"));
								} catch (JSONException e) {e.printStackTrace();}
					        }
						});
						
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case TYPE_4:
				if (itemJsonObject != null) {
					try {
						if(dealJson(itemJsonObject, "orderBrandType").equals("4")){
							holder4.title_name.setText("婚车");
						}
						// A price of 0, or no price, shows the included-in-package text; otherwise
						// the whole-number price is shown.
						if(itemJsonObject.optInt("price")==0){
							holder4.price.setText("包含在婚庆套餐当中");
							}else{
								holder4.price.setText("￥"+itemJsonObject.optInt("price"));
							}
						
						holder4.hotel_name.setText(dealJson(itemJsonObject, "brandName"));
						holder4.type_area.setText("由喜事屋提供");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			String orderBrandType = null;
			try {
				orderBrandType = dealJson(orderList.get(position), "orderBrandType");
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			int type = TYPE_1;
			if ("9".equals(orderBrandType)) {
				type = TYPE_1;
			}
			else if ("2".equals(orderBrandType) || "3".equals(orderBrandType) || "1".equals(orderBrandType)) {
				type = TYPE_2;
			} else if ("5".equals(orderBrandType) || "6".equals(orderBrandType) || "7".equals(orderBrandType) || "8".equals(orderBrandType)||"10".equals(orderBrandType)) {
				type = TYPE_3;
			}else if ("4".equals(orderBrandType)) {
				type = TYPE_4;
			}
			// The chain returns type unchanged, since type already holds one of the four
			// constants.
			return type == TYPE_1 ? TYPE_1 : type == TYPE_2 ? TYPE_2 : type == TYPE_3 ? TYPE_3 : TYPE_4;
		}

		@Override
		public int getViewTypeCount() {
			// TYPE_1 .. TYPE_4
			return 4;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getNowTime(){
		Date nowTime = new Date(System.currentTimeMillis());
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sysCurDate = sdFormatter.format(nowTime);
		return sysCurDate;
	}
	
	/**
	 * Returns the key's value as text, or "" when the object is null, the key is absent, or the
	 * value is the text "null", which optString also returns for a JSON null. It declares
	 * JSONException, but nothing in the body throws it.
	 */
	private String dealJson(JSONObject json, String key) throws JSONException{
		String result = "";
		if(json != null){
			result = json.has(key) ? json.optString(key) : "";
		}
		if ("null".equals(result)) {
			result = "";
		}
		return result;
	}
	
}
