/*
 * Shows a full-screen sheet for adding the first car team from the "carTeams" list passed in the
 * intent, with one row of choices for use time and one for use mileage. Each row is drawn from its
 * own list of SelectItem objects, and every item marked selected passes its label to setData.
 * setData turns the label into a code on the scratch carTeam and redraws the header summary.
 * Choosing an item in one row marks the same index in the other row, so time and mileage always
 * move as a pair. Submit sends the first team's id and both codes through WeddingToolsManager, and
 * the sheet closes only on a "200" reply.
 */
package com.calritia.app.ui.branch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarTeam;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述 ： 添加车队时的弹出框
 */
public class AddCarPackageTeamActivity extends Activity{
	
	private RelativeLayout main_rl;
	private LinearLayout select_content_ll;
	private ImageView close_img;
	private Button _submit;
	private List<SelectItem> listUseGongli;
	private List<SelectItem> listUseTime;
	
	private ImageView car_img;
	private TextView car_title;
	private TextView car_price;
	private TextView car_content;
	
	/**
	 * Replaced in onCreate by the list taken from the intent extra.
	 */
	private List<CarTeam> carTeams = new ArrayList<CarTeam>();
	/**
	 * Holds only the eCarTime and eCarMile codes written by setData; submit reads these two fields
	 * and nothing else from it.
	 */
	private CarTeam carTeam;
	/**
	 * Supplies the id, image, name and price; if the incoming list is empty it stays a blank
	 * CarTeam, and submit then reports missing data.
	 */
	private CarTeam firstCarTeam;
	
	/**
	 * Last label chosen in each row, written by setData.
	 */
	private String selectTime = "";
	private String selectGongli = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcarpackageteam);
		// Stretches the window over the whole screen, so main_rl, whose tap closes the sheet,
		// fills the area around the card.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The caller must supply the "carTeams" extra, since size() is called on it right away.
		carTeams = (List<CarTeam>)getIntent().getSerializableExtra("carTeams");
		carTeam = new CarTeam();
		firstCarTeam = new CarTeam();
		if(carTeams.size() > 0){
			firstCarTeam = carTeams.get(0);
		}
		initView();
	}
	
	/**
	 * 功能说明：初始化界面
	 */
	private void initView() {
		main_rl = (RelativeLayout)findViewById(R.id.main_rl);
		select_content_ll = (LinearLayout)findViewById(R.id.select_content_ll);
		close_img = (ImageView)findViewById(R.id.close_img);
		_submit = (Button)findViewById(R.id._submit);
		car_img = (ImageView)findViewById(R.id.car_img);
		car_title = (TextView)findViewById(R.id.car_title);
		car_price = (TextView)findViewById(R.id.car_price);
		car_content = (TextView)findViewById(R.id.car_content);
		
		// This placeholder summary lasts only briefly: building the preselected rows below calls
		// setData, which redraws the header.
		if(carTeams.size() > 0){
			initCarView(carTeams.get(0).getImageUrl(),carTeams.get(0).getCarName(),"¥"+ carTeams.get(0).getPrice(),"请选择规格");
		}
	
		listUseTime = new ArrayList<SelectItem>();
		SelectItem timeItem = new SelectItem();
		timeItem.setName("8小时");
		timeItem.setMessage("选中");
		listUseTime.add(timeItem);
		// Row order matters: the time row becomes child 0 and the mileage row child 1, and the
		// click handlers in addView find the other row by these indexes.
		View timeRow = getItemRowView(this, "使用时间",listUseTime);
		select_content_ll.addView(timeRow);
		
		listUseGongli = new ArrayList<SelectItem>();
		SelectItem gongliItem = new SelectItem();
		gongliItem.setName("80公里");
		gongliItem.setMessage("选中");
		listUseGongli.add(gongliItem);
		View gongliRow = getItemRowView(this, "使用公里",listUseGongli);
		select_content_ll.addView(gongliRow);
		
		main_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_down_close, 0);
			}
		});
		
		close_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_down_close, 0);
			}
		});
		
		_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//eCarTime 1-8小时  2-4小时    eCarMile 1-80公里 2-40公里
				if(firstCarTeam.getId() !=null && carTeam.geteCarTime() !=null && carTeam.geteCarMile() !=null && !firstCarTeam.getId().isEmpty() && !carTeam.geteCarTime().isEmpty() && !carTeam.geteCarMile().isEmpty()){
					Map<String,String>params = new HashMap<String, String>();
					params.put("id", firstCarTeam.getId());
					params.put("carType", "2");//内容写死
					params.put("eCarTime", carTeam.geteCarTime());
					params.put("eCarMile", carTeam.geteCarMile());
					
					WeddingToolsManager.instance().addWeddingCarTeam(params, new ContentListener<String>() {
						@Override
						public void onPreExecute() {
							
						}
						@Override
						public void onSuccess(String resultData) {
							// Only the exact string "200" closes the sheet; any other reply, and
							// onError, leave it open with no message.
							if(resultData.equals("200")){
								UIUtil.showShortMessage(AddCarPackageTeamActivity.this,"加入成功");
								finish();
								overridePendingTransition(R.anim.activity_down_close, 0);
							}
						}
						@Override
						public void onError(String resultCode, String resultMsg) {
							
						}
					});
				}else{
					UIUtil.showShortMessage(AddCarPackageTeamActivity.this,"车辆信息不全");
				}
			}
		});
	}
	
	/**
	 * Every way out of the sheet, including the success path, gets the slide-down exit animation
	 * here.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_down_close, 0);
	}
	
	/**
	 * Returns null when list is null; otherwise it returns the inflated row with its title and
	 * option chips.
	 */
	private View getItemRowView(Context context,String title,List<SelectItem> list) {
		View v = null;
		if(list != null) {
			v = View.inflate(context, R.layout.item_addcarteam, null);
			TextView titleView = (TextView) v.findViewById(R.id.title);
			titleView.setText(title);
			LinearLayout autoline_ll = (LinearLayout) v.findViewById(R.id.autoline_ll);
			AutolinefeedView autolinefeedView1 = (AutolinefeedView) v.findViewById(R.id.autolinefeedView1);
			addView(autoline_ll,autolinefeedView1,list,title);
		}
		return v;
	}
	
	/**
	 * Rebuilds every chip from list, clearing old ones first so repeated redraws don't stack.
	 * Drawing a selected item also calls setData, so redrawing is what updates carTeam.
	 */
	private void addView(LinearLayout linearLayout,AutolinefeedView autolinefeedView1,final List<SelectItem> list,final String title){
		autolinefeedView1.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			TextView textView = new TextView(this);
			final int index = i;
			autolinefeedView1.addView(textView);
			// These params are created when the chip is added to autolinefeedView1, and the cast
			// expects that view to produce LinearLayout.LayoutParams.
			LinearLayout.LayoutParams lpParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			lpParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lpParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			textView.setLayoutParams(lpParams);
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 0, 10, 0);
			// message works as the selection flag: "选中" draws the chip as selected, and any other
			// value, such as "未选中", draws it unselected.
			if (list.get(i).getMessage().equals("选中")) {
				textView.setBackgroundResource(R.drawable.bg_mycarteam_tv_select);
				textView.setText(list.get(i).getName());
				setData(title,list.get(i).getName());
			} else {
				textView.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				textView.setText(list.get(i).getName());
			}
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only an item not yet selected reacts. Since each list here holds one
					// preselected item, a tap changes nothing. With two items per list, tapping
					// index 1 in time would also select index 1 in mileage, so listUseGongli must
					// be at least as long as list.
					if(title.equals("使用时间")){
						SelectItem item = list.get(index);
						List <SelectItem> newList = new ArrayList<SelectItem>();

						if (!item.getMessage().equals("选中")) {
							for (int i = 0; i < list.size(); i++) {
								if (index == i) {
									item.setMessage("选中");
									newList.add(item);
									listUseGongli.get(i).setMessage("选中");
								} else {
									// The same object, not a copy, so newList and list share their
									// items.
									SelectItem newItem = list.get(i);
									newItem.setMessage("未选中");
									
									listUseGongli.get(i).setMessage("未选中");
									newList.add(newItem);
								}
							}
							
							// Redraws this row, then the mileage row from listUseGongli, so both
							// rows show the pairing and setData runs for each.
							addView(linearLayout,autolinefeedView1, newList,title);
							View v_ll = select_content_ll.getChildAt(1);
							LinearLayout autoline_ll = (LinearLayout) v_ll.findViewById(R.id.autoline_ll);
							AutolinefeedView autolinefeedView1 =(AutolinefeedView) v_ll.findViewById(R.id.autolinefeedView1);
							addView(autoline_ll,autolinefeedView1,listUseGongli,"使用公里");
						}
					}
					if(title.equals("使用公里")){
						SelectItem item = list.get(index);
						List <SelectItem> newList = new ArrayList<SelectItem>();
						
						if (!item.getMessage().equals("选中")) {
							for (int i = 0; i < list.size(); i++) {
								if (index == i) {
									item.setMessage("选中");
									newList.add(item);
									listUseTime.get(i).setMessage("选中");
								} else {
									SelectItem newItem = list.get(i);
									newItem.setMessage("未选中");
									
									listUseTime.get(i).setMessage("未选中");
									newList.add(newItem);
								}
							}
							
							// Mirror of the time branch: redraws this row, then the time row,
							// which is child 0.
							addView(linearLayout,autolinefeedView1, newList,title);
							View v_ll = select_content_ll.getChildAt(0);
							LinearLayout autoline_ll = (LinearLayout) v_ll.findViewById(R.id.autoline_ll);
							AutolinefeedView autolinefeedView1 =(AutolinefeedView) v_ll.findViewById(R.id.autolinefeedView1);
							addView(autoline_ll,autolinefeedView1,listUseTime,"使用时间");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Labels other than the two known ones leave the code unchanged. The other code is set to ""
	 * when null so that the equals call below can't fail. For example, drawing the time row with
	 * "8小时" gives eCarTime "1" and eCarMile "", so the summary stays "已选择：". Drawing "80公里" next
	 * sets eCarMile "1", and the summary becomes "已选择: 8小时; 80公里".
	 */
	private void setData(String title,String value){
		if(title.equals("使用时间")){
			if(carTeam.geteCarMile() == null){
				carTeam.seteCarMile("");
			}
			if(value.equals("8小时")){
				carTeam.seteCarTime("1");
			}else if(value.equals("4小时")){
				carTeam.seteCarTime("2");
			}
			selectTime = value;
		}
		if(title.equals("使用公里")){
			if(carTeam.geteCarTime() == null){
				carTeam.seteCarTime("");
			}
			if(value.equals("80公里")){
				carTeam.seteCarMile("1");
			}else if(value.equals("40公里")){
				carTeam.seteCarMile("2");
			}
			selectGongli = value;
		}
		String content = "已选择："  ;
		// The summary is derived from the mileage code alone and relies on the two rows staying
		// paired.
		if(carTeam.geteCarMile().equals("1")){
			content = "已选择: 8小时; 80公里";
		}else if(carTeam.geteCarMile().equals("2")){
			content = "已选择: 4小时; 40公里";
		}
		
		initCarView(firstCarTeam.getImageUrl(),firstCarTeam.getCarName(),"¥"+firstCarTeam.getPrice(),content);
	}
	
	private void initCarView(String img, String title, String price, String content){
		WDImageLoader.getInstance().displayImage(img, car_img, R.drawable.ic_launcher);
		car_title.setText(title);
		car_price.setText(price);
		car_content.setText(content);
	}
	
	/**
	 * Option label plus a message used as its selection flag, "选中" or "未选中".
	 */
	class SelectItem{
		private String name;
		private String message;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
}
