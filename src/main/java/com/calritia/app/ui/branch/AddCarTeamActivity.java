/*
 * Shows one wedding car from a list passed in the intent and lets the user pick a color, a style,
 * a paired time and mileage option, and a count, then submits the choice. onCreate reads the
 * "carTeams" and "idString" extras, moves "其他"-colored entries to the end and collects the
 * distinct colors and styles. initView builds SelectItem rows whose message holds one of three
 * states, "选中", "未选中" or "不可选". Each tap edits the shared select* fields and calls the String
 * overload of updateSelectView, which recomputes every state from carTeams, redraws all four rows
 * and refreshes the car card. Submit runs getLastData to resolve the car id and time code, then
 * sends a map through WeddingToolsManager.
 */
package com.calritia.app.ui.branch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AddCarTeamActivity extends Activity {
	/**
	 * 控件
	 */
	private LinearLayout car_num_ll;
	private LinearLayout style_ll;
	private RelativeLayout main_rl;
	private ImageView close_img, car_img, car_num_sub, car_num_add;
	private AutolinefeedView autolinefeedView_yanse, autolinefeedView_kuanshi,
			autolinefeedView_time, autolinefeedView_gongli;
	private TextView car_title, car_price, car_content, car_num;

	private Button _submit;

	/**
	 * 数据集合
	 */
	private List<CarTeam> carTeams = new ArrayList<CarTeam>();
	/**
	 * Reused buffer filled by getCarTeams; each call clears it first, so a list returned earlier
	 * changes on the next call.
	 */
	private List<CarTeam> SelectCars = new ArrayList<CarTeam>();

	/**
	 * Codes sent with the submit request; initChildData sets both to "1" for "8小时" and to "2" for
	 * "4小时", and leaves them unchanged for any other selectTime.
	 */
	private String eCarTime = "";
	private String eCarMile = "";

	/**
	 * 选择车辆后的对象
	 */
	private CarTeam carTeam1;

	/**
	 * 颜色集合
	 */
	private List<String> colorList = new ArrayList<String>();
	/**
	 * 款式集合
	 */
	private List<String> styleList = new ArrayList<String>();

	private List<String> timeList = new ArrayList<String>();
	private List<String> gongliList = new ArrayList<String>();

	/**
	 * Car count shown in car_num and sent as carCount; the minus and plus handlers keep it between
	 * 1 and 99.
	 */
	private int num = 1;

	/**
	 * 副标题数据
	 */
	private List<SelectItem> listColor = new ArrayList<SelectItem>();
	private List<SelectItem> listStyle = new ArrayList<SelectItem>();
	/**
	 * listUseTime and listUseGongli are parallel two-entry lists: index 0 pairs "8小时" with "80公里"
	 * and index 1 pairs "4小时" with "40公里", and handlers read one list by the other's index.
	 */
	private List<SelectItem> listUseTime = new ArrayList<SelectItem>();
	private List<SelectItem> listUseGongli = new ArrayList<SelectItem>();

	/**
	 * Set when "流行" is the only style; addStyleButton then hides the whole style_ll row.
	 */
	private boolean isOnlyNoneStyle = false;
	/**
	 * Written only by initChildData; true only when a filtered car matches the chosen time, and
	 * submit requires it.
	 */
	private boolean isHasCar = false;

	/**
	 * 标志参数
	 */
	private String selectColor = "";
	/**
	 * An empty string means nothing is chosen; every row's click handler and updateSelectView read
	 * and overwrite these shared fields.
	 */
	private String selectStyle = "";
	private String selectTime = "";
	private String selectGongli = "";
	/**
	 * Id of the car to preselect, read from the intent; its color and style seed selectColor and
	 * selectStyle.
	 */
	private String idString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_carteam);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Both extras are needed: a missing "carTeams" makes size() throw, and a missing
		// "idString" makes the equals() call in the loop throw.
		carTeams = (List<CarTeam>) getIntent().getSerializableExtra("carTeams");
		idString = getIntent().getStringExtra("idString");
		// carTeam1 starts empty and is filled from the entry whose id equals idString; if no entry
		// matches, its fields stay unset.
		carTeam1 = new CarTeam();
		// sortOther runs before the distinct lists are built, so "其他" ends up last in colorList
		// and therefore last in the color row.
		sortOther();

		if (carTeams.size() > 0) {
			for (int i = 0; i < carTeams.size(); i++) {
				if (idString.equals(carTeams.get(i).getId())) {
					carTeam1.setId(carTeams.get(i).getId());
					carTeam1.setImageUrl(carTeams.get(i).getImageUrl());
					carTeam1.setCarName(carTeams.get(i).getCarName());
					carTeam1.setFullPrice(carTeams.get(i).getFullPrice());
					carTeam1.setHalfPrice(carTeams.get(i).getHalfPrice());
					carTeam1.setColor(carTeams.get(i).getColor());
					carTeam1.setCarStyle(carTeams.get(i).getCarStyle());
				}
				// colorList and styleList keep first-seen order without duplicates; colors A, A, B
				// give [A, B].
				String color = carTeams.get(i).getColor();
				String style = carTeams.get(i).getCarStyle();
				if (!colorList.contains(color)) {
					colorList.add(color);
				}
				if (!styleList.contains(style)) {
					styleList.add(style);
				}
			}
		}
		initView();

	}

	/**
	 * 把颜色为“其他”的车辆移到末尾
	 */
	private void sortOther() {
		// Removing an entry shifts the next one into slot i, so i is stepped back to check that
		// slot again; colors [其他, A, 其他, B] become [A, B, 其他, 其他], keeping relative order in both
		// groups.
		List<CarTeam> others = new ArrayList<CarTeam>();
		for (int i = 0; i < carTeams.size(); i++) {
			if (carTeams.get(i).getColor().equals("其他")) {
				others.add(carTeams.remove(i));
				i--;
			}
		}

		carTeams.addAll(others);
	}

	private void initView() {
		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		style_ll = (LinearLayout) findViewById(R.id.style_ll);
		close_img = (ImageView) findViewById(R.id.close_img);
		_submit = (Button) findViewById(R.id._submit);

		car_img = (ImageView) findViewById(R.id.car_img);
		car_title = (TextView) findViewById(R.id.car_title);
		car_price = (TextView) findViewById(R.id.car_price);
		car_content = (TextView) findViewById(R.id.car_content);

		car_num_ll = (LinearLayout) findViewById(R.id.car_num_ll);
		car_num_ll.setVisibility(View.VISIBLE);

		car_num = (TextView) findViewById(R.id.car_num);
		car_num_sub = (ImageView) findViewById(R.id.car_num_sub);
		car_num_add = (ImageView) findViewById(R.id.car_num_add);
		car_num.setText(num + "");

		// Handlers compare these tags with "颜色" and "款式" to decide which select field a tap
		// changes.
		autolinefeedView_yanse = (AutolinefeedView) findViewById(R.id.autolineViw_yanse);
		autolinefeedView_yanse.setTag("颜色");
		autolinefeedView_kuanshi = (AutolinefeedView) findViewById(R.id.autolineViw_kuanshi);
		autolinefeedView_kuanshi.setTag("款式");
		autolinefeedView_time = (AutolinefeedView) findViewById(R.id.autolineViw_time);
		autolinefeedView_time.setTag("使用时间");
		autolinefeedView_gongli = (AutolinefeedView) findViewById(R.id.autolineViw_gongli);
		autolinefeedView_gongli.setTag("使用公里");

		/**
		 * 准备初始化数据
		 */
		for (int i = 0; i < carTeams.size(); i++) {
			// Unlike the pass in onCreate, this one also copies the half and full time and mileage
			// values; if several entries share idString, the last one wins.
			if (idString.equals(carTeams.get(i).getId())) {
				carTeam1.setId(carTeams.get(i).getId());
				carTeam1.setImageUrl(carTeams.get(i).getImageUrl());
				carTeam1.setCarName(carTeams.get(i).getCarName());
				carTeam1.setFullPrice(carTeams.get(i).getFullPrice());
				carTeam1.setHalfPrice(carTeams.get(i).getHalfPrice());
				carTeam1.setColor(carTeams.get(i).getColor());
				carTeam1.setCarStyle(carTeams.get(i).getCarStyle());

				carTeam1.setHalfCarTime(carTeams.get(i).getHalfCarTime());
				carTeam1.setHalfCarMile(carTeams.get(i).getHalfCarMile());
				carTeam1.setFullCarTime(carTeams.get(i).getFullCarTime());
				carTeam1.setFullCarMile(carTeams.get(i).getFullCarMile());

				selectColor = carTeams.get(i).getColor();
				selectStyle = carTeams.get(i).getCarStyle();
			}
		}

		/**
		 * 初始化数据
		 */
		for (int i = 0; i < colorList.size(); i++) {
			// First pass marks only the seeded color or style as "选中"; the loops below refine
			// these states against the other dimension.
			SelectItem item = new SelectItem();
			if (selectColor.equals(colorList.get(i))) {
				item.setName(colorList.get(i));
				item.setMessage("选中");
			} else {
				item.setName(colorList.get(i));
				item.setMessage("未选中");
			}
			listColor.add(item);
		}

		for (int i = 0; i < styleList.size(); i++) {
			SelectItem item = new SelectItem();
			if (selectStyle.equals(styleList.get(i))) {
				item.setName(styleList.get(i));
				item.setMessage("选中");
			} else {
				item.setName(styleList.get(i));
				item.setMessage("未选中");
			}
			listStyle.add(item);
		}
		// Both fixed lists start with index 0 as "选中"; initTimeGongliView then rewrites these
		// states from the chosen car's prices.
		listUseTime = new ArrayList<AddCarTeamActivity.SelectItem>();
		SelectItem item1 = new SelectItem();
		item1.setName("8小时");
		item1.setMessage("选中");
		listUseTime.add(item1);
		SelectItem item2 = new SelectItem();
		item2.setName("4小时");
		item2.setMessage("未选中");
		listUseTime.add(item2);

		listUseGongli = new ArrayList<AddCarTeamActivity.SelectItem>();
		SelectItem item3 = new SelectItem();
		item3.setName("80公里");
		item3.setMessage("选中");
		listUseGongli.add(item3);
		SelectItem item4 = new SelectItem();
		item4.setName("40公里");
		item4.setMessage("未选中");
		listUseGongli.add(item4);

		// A color stays pickable only if some car has exactly selectStyle with that color; under
		// "流行", colors without a match become "未选中" instead of "不可选".
		for (int j = 0; j < listColor.size(); j++) {
			if (booCarList(selectStyle, 2).contains(listColor.get(j).getName())) {
				if (selectColor.equals(listColor.get(j).getName())) {
					listColor.get(j).setMessage("选中");
				} else {
					listColor.get(j).setMessage("未选中");
				}
			} else {
				if (selectStyle.equals("流行")) {
					listColor.get(j).setMessage("未选中");
				} else {
					listColor.get(j).setMessage("不可选");
				}
			}
		}

		// Styles are checked the same way against selectColor; a style no car of that exact color
		// has becomes "不可选".
		for (int j = 0; j < listStyle.size(); j++) {
			if (booCarList(selectColor, 1).contains(listStyle.get(j).getName())) {
				if ((selectStyle.equals(listStyle.get(j).getName()))) {
					listStyle.get(j).setMessage("选中");
				} else {
					listStyle.get(j).setMessage("未选中");
				}
			} else {
				listStyle.get(j).setMessage("不可选");
			}
		}

		if (listStyle.size() == 1 && listStyle.get(0).getName().equals("流行")) {
			isOnlyNoneStyle = true;
		}

		// Must run before the rows are drawn so the time and mileage states already reflect the
		// chosen car's prices.
		initTimeGongliView();
		// This overload only draws the four rows from the given lists and does not recompute any
		// state.
		updateSelectView(listColor, listStyle, listUseTime, listUseGongli);

		main_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_down_close, 0);
			}
		});

		close_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_down_close, 0);
			}
		});

		car_num_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// num never drops below 1; the minus icon turns grey at 1 and red above it.
				if (num > 1) {
					num--;
					if (num == 1) {
						car_num_sub.setImageResource(R.drawable.icon_for_jianhao_huise);
					} else {
						car_num_sub.setImageResource(R.drawable.icon_for_jianhao_red);
					}
					car_num.setText(num + "");
				}

			}
		});

		car_num_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 99 the count stops growing and a short message is shown instead.
				if (num >= 99) {
					UIUtil.showShortMessage(AddCarTeamActivity.this, "已达最大值");
				} else {
					num++;
					car_num_sub.setImageResource(R.drawable.icon_for_jianhao_red);
					car_num.setText(num + "");
				}
			}
		});

		_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// getLastData must run first: it sets carTeam1's id and eCarTime/eCarMile from the
				// current choices and decides isHasCar.
				getLastData();
				if (isHasCar) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", carTeam1.getId());
					// carType is sent as the literal "1", and eCarMile carries the same code as
					// eCarTime because initChildData sets both together.
					map.put("carType", "1");
					map.put("eCarTime", eCarTime);
					map.put("eCarMile", eCarMile);
					map.put("carCount", num + "");

					WeddingToolsManager.instance().addWeddingCarTeam(map,
							new ContentListener<String>() {
								@Override
								public void onPreExecute() {

								}

								@Override
								public void onSuccess(String result) {
									// Only a result of exactly "200" shows the message and closes;
									// any other result, or an error, leaves the activity open
									// without feedback.
									if (result.equals("200")) {
										UIUtil.showShortMessage(
												AddCarTeamActivity.this,
												"加入成功");
										finish();
									}

								}

								@Override
								public void onError(String errorNo, String errorMsg) {

								}
							});
				} else {
					UIUtil.showShortMessage(AddCarTeamActivity.this, "车辆信息不全");
				}

			}
		});

		// The first card shows the full price and "默认规格" whatever is selected; later changes go
		// through updateCarView.
		initCarView(carTeam1.getImageUrl(), carTeam1.getCarName(), "¥" + carTeam1.getFullPrice(), "默认规格");
		Log.i("所有车辆信息", carTeams.toString());
	}

	/**
	 * Redraws the color row from dataList, one TextView per item, styled by its state. Drawing has
	 * a side effect: a "不可选" item whose name equals selectColor clears selectColor, so redrawing
	 * can drop the current color.
	 */
	private void addColorButton(AutolinefeedView autolinefeedView,
			final List<SelectItem> dataList) {

		// Clearing first makes repeated calls replace the row instead of appending to it.
		autolinefeedView.removeAllViews();

		for (int i = 0; i < dataList.size(); i++) {
			final TextView tv = new TextView(this);
			final int index = i;
			initPeizhi(autolinefeedView, tv);

			if (dataList.get(i).getMessage().equals("选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_select);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("未选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("不可选")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setTextColor(Color.parseColor("#DDDDDD"));
				if ((selectColor.equals(dataList.get(i).getName()))) {
					if (autolinefeedView.getTag().toString().equals("颜色")) {
						selectColor = "";
					}
				}
				tv.setText(dataList.get(i).getName());
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap toggles between "选中" and "未选中"; a "不可选" item ignores the tap and
					// returns before any recompute.
					if (dataList.get(index).getMessage().equals("选中")) {
						dataList.get(index).setMessage("未选中");
						if (autolinefeedView.getTag().toString().equals("颜色")) {
							selectColor = "";
						}
					} else if (dataList.get(index).getMessage().equals("未选中")) {
						dataList.get(index).setMessage("选中");
						if (autolinefeedView.getTag().toString().equals("颜色")) {
							selectColor = dataList.get(index).getName();
						}
					} else if (dataList.get(index).getMessage()
							.equals("不可选")) {
						return;
					}

					// Only one item may remain "选中": any other selected item whose name differs
					// from selectColor is reset.
					for (int j = 0; j < dataList.size(); j++) {
						if (dataList.get(j).getMessage().equals("选中")
								&& !dataList.get(j).getName()
										.equals(selectColor)) {
							dataList.get(j).setMessage("未选中");
						}
					}

					if (selectColor.isEmpty()) {
						for (int k = 0; k < dataList.size(); k++) {
							dataList.get(k).setMessage("未选中");
						}
					}

					// Matching uses contains, and an empty selectColor or selectStyle matches
					// every car because any string contains "". If no car combines the new color
					// with the current style, the style choice is dropped.
					List<CarTeam> temporaryList = new ArrayList<CarTeam>();
					for (int i = 0; i < carTeams.size(); i++) {
						CarTeam temporaryTeam = carTeams.get(i);
						if (temporaryTeam.getColor().contains(selectColor)
								&& temporaryTeam.getCarStyle().contains(
										selectStyle)) {
							temporaryList.add(temporaryTeam);
						}
					}
					if (temporaryList.size() == 0) {
						selectStyle = "";
					}
					// Recomputes all states and redraws every row, including this one, so these
					// TextViews are replaced right after the tap.
					updateSelectView(selectColor, selectStyle, selectTime,
							selectGongli);

				}
			});
		}
	}

	/**
	 * Redraws the style row like addColorButton, but "流行" items are hidden and a style with no car
	 * in the current color clears selectColor instead of the style.
	 */
	private void addStyleButton(AutolinefeedView autolinefeedView,
			final List<SelectItem> dataList) {
		autolinefeedView.removeAllViews();

		for (int i = 0; i < dataList.size(); i++) {
			final TextView tv = new TextView(this);
			final int index = i;
			initPeizhi(autolinefeedView, tv);

			if (dataList.get(i).getMessage().equals("选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_select);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("未选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("不可选")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setTextColor(Color.parseColor("#DDDDDD"));
				if ((selectStyle.equals(dataList.get(i).getName()))) {
					if (autolinefeedView.getTag().toString().equals("款式")) {
						selectStyle = "";
					}
				}
				tv.setText(dataList.get(i).getName());
			}

			// "流行" items are never shown as buttons, though they stay in dataList and still take
			// part in the state rules.
			if (dataList.get(i).getName().equals("流行")) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dataList.get(index).getMessage().equals("选中")) {
						dataList.get(index).setMessage("未选中");
						// selectStyle changes on any row this builder draws, while the
						// single-selection cleanup and recompute below run only when the tag is
						// "款式".
						selectStyle = "";
					} else if (dataList.get(index).getMessage().equals("未选中")) {
						dataList.get(index).setMessage("选中");
						selectStyle = dataList.get(index).getName();
					} else if (dataList.get(index).getMessage()
							.equals("不可选")) {
						return;
					}

					if (autolinefeedView.getTag().toString().equals("款式")) {
						for (int j = 0; j < dataList.size(); j++) {
							if (dataList.get(j).getMessage().equals("选中")
									&& !dataList.get(j).getName()
											.equals(selectStyle)) {
								dataList.get(j).setMessage("未选中");
							}
						}

						if (selectStyle.isEmpty()) {
							for (int k = 0; k < dataList.size(); k++) {
								dataList.get(k).setMessage("未选中");
							}
						}

						List<CarTeam> temporaryList = new ArrayList<CarTeam>();
						for (int i = 0; i < carTeams.size(); i++) {
							CarTeam temporaryTeam = carTeams.get(i);
							if (temporaryTeam.getColor().contains(selectColor)
									&& temporaryTeam.getCarStyle().contains(
											selectStyle)) {
								temporaryList.add(temporaryTeam);
							}
						}
						// The new style wins: if no car has both the current color and this style,
						// the color is cleared.
						if (temporaryList.size() == 0) {
							selectColor = "";
						}

						updateSelectView(selectColor, selectStyle, selectTime,
								selectGongli);
					}
				}
			});
		}
		// With only "流行" available there is nothing to choose, so the whole style section is
		// hidden.
		if (isOnlyNoneStyle) {
			style_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Time row; choosing index i also sets selectGongli from listUseGongli at the same index, and
	 * deselecting clears both, so time and mileage move as a pair.
	 */
	private void addTimeButton(AutolinefeedView autolinefeedView,
			final List<SelectItem> dataList) {

		autolinefeedView.removeAllViews();

		for (int i = 0; i < dataList.size(); i++) {
			final TextView tv = new TextView(this);
			final int index = i;
			initPeizhi(autolinefeedView, tv);

			if (dataList.get(i).getMessage().equals("选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_select);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("未选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("不可选")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setTextColor(Color.parseColor("#DDDDDD"));
				if ((selectStyle.equals(dataList.get(i).getName()))) {
					if (autolinefeedView.getTag().toString().equals("款式")) {
						selectStyle = "";
						selectGongli = "";
					}
				}
				tv.setText(dataList.get(i).getName());
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dataList.get(index).getMessage().equals("选中")) {
						dataList.get(index).setMessage("未选中");
						selectTime = "";
						selectGongli = "";
					} else if (dataList.get(index).getMessage().equals("未选中")) {
						dataList.get(index).setMessage("选中");
						selectTime = dataList.get(index).getName();
						// Relies on the parallel lists: index 1 gives "4小时" with "40公里".
						selectGongli = listUseGongli.get(index).getName();
					} else if (dataList.get(index).getMessage()
							.equals("不可选")) {
						return;
					}

					for (int j = 0; j < dataList.size(); j++) {
						if (dataList.get(j).getMessage().equals("选中")
								&& !dataList.get(j).getName()
										.equals(selectTime)) {
							dataList.get(j).setMessage("未选中");
						}
					}

					if (selectTime.isEmpty()) {
						for (int k = 0; k < dataList.size(); k++) {
							dataList.get(k).setMessage("未选中");
						}
					}

					updateSelectView(selectColor, selectStyle, selectTime,
							selectGongli);
				}
			});
		}
	}

	/**
	 * Mirror of addTimeButton for the mileage row; choosing index i also sets selectTime from
	 * listUseTime at the same index.
	 */
	private void addGongliButton(AutolinefeedView autolinefeedView,
			final List<SelectItem> dataList) {
		autolinefeedView.removeAllViews();

		for (int i = 0; i < dataList.size(); i++) {
			final TextView tv = new TextView(this);
			final int index = i;
			initPeizhi(autolinefeedView, tv);

			if (dataList.get(i).getMessage().equals("选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_select);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("未选中")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setText(dataList.get(i).getName());
			} else if (dataList.get(i).getMessage().equals("不可选")) {
				tv.setBackgroundResource(R.drawable.bg_mycarteam_tv_unselect);
				tv.setTextColor(Color.parseColor("#DDDDDD"));
				if ((selectGongli.equals(dataList.get(i).getName()))) {
					if (autolinefeedView.getTag().toString().equals("款式")) {
						selectGongli = "";
						selectTime = "";
					}
				}
				tv.setText(dataList.get(i).getName());
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dataList.get(index).getMessage().equals("选中")) {
						dataList.get(index).setMessage("未选中");
						selectGongli = "";
						selectTime = "";
					} else if (dataList.get(index).getMessage().equals("未选中")) {
						dataList.get(index).setMessage("选中");
						selectGongli = dataList.get(index).getName();
						// Index 0 gives "80公里" with "8小时", the same pairing as the time row.
						selectTime = listUseTime.get(index).getName();
					} else if (dataList.get(index).getMessage()
							.equals("不可选")) {
						return;
					}

					for (int j = 0; j < dataList.size(); j++) {
						if (dataList.get(j).getMessage().equals("选中")
								&& !dataList.get(j).getName()
										.equals(selectGongli)) {
							dataList.get(j).setMessage("未选中");
						}
					}

					if (selectGongli.isEmpty()) {
						for (int k = 0; k < dataList.size(); k++) {
							dataList.get(k).setMessage("未选中");
						}
					}

					updateSelectView(selectColor, selectStyle, selectTime,
							selectGongli);
				}
			});
		}
	}

	/**
	 * Refreshes the card: getLastData first moves carTeam1's id to the car matching the current
	 * choices, then that entry is copied and its price shown. With no mileage chosen, the price is
	 * full alone if half is "0", half alone if full is "0", and a range if both are set, e.g. half
	 * 800 and full 1500 give "¥800-¥1500". "80公里" shows full and "40公里" shows half.
	 */
	private void updateCarView() {
		getLastData();
		CarTeam carTeam = null;
		for (int i = 0; i < carTeams.size(); i++) {
			if (carTeam1.getId().equals(carTeams.get(i).getId())) {
				carTeam = new CarTeam();
				carTeam.setId(carTeams.get(i).getId());
				carTeam.setImageUrl(carTeams.get(i).getImageUrl());
				carTeam.setCarName(carTeams.get(i).getCarName());
				carTeam.setFullPrice(carTeams.get(i).getFullPrice());
				carTeam.setHalfPrice(carTeams.get(i).getHalfPrice());
				carTeam.setColor(carTeams.get(i).getColor());
				carTeam.setCarStyle(carTeams.get(i).getCarStyle());
			}
		}
		if (carTeam != null) {
			if (selectGongli.isEmpty()) {
				if (carTeam.getHalfPrice().equals("0")
						&& !carTeam.getFullPrice().equals("0")) {
					initCarView(carTeam.getImageUrl(), carTeam.getCarName(),
							"¥" + carTeam.getFullPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				} else if (!carTeam.getHalfPrice().equals("0")
						&& carTeam.getFullPrice().equals("0")) {
					initCarView(carTeam.getImageUrl(), carTeam.getCarName(),
							"¥" + carTeam.getHalfPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				} else if (!carTeam.getHalfPrice().equals("0")
						&& !carTeam.getFullPrice().equals("0")) {
					initCarView(carTeam.getImageUrl(), carTeam.getCarName(),
							"¥" + carTeam.getHalfPrice() + "-¥"
									+ carTeam.getFullPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				}
			} else {
				if (selectGongli.equals("80公里")) {
					initCarView(carTeam.getImageUrl(), carTeam.getCarName(),
							"¥" + carTeam.getFullPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				} else if (selectGongli.equals("40公里")) {
					initCarView(carTeam.getImageUrl(), carTeam.getCarName(),
							"¥" + carTeam.getHalfPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				}
			}

			// The copy only receives id, image, name, prices, color and style, and it replaces
			// carTeam1.
			carTeam1 = carTeam;

		} else {
			// No entry has carTeam1's id, so the card falls back to carTeam1's own data and shows
			// a half-to-full range when no mileage is chosen.
			if (selectGongli.isEmpty()) {
				initCarView(carTeam1.getImageUrl(), carTeam1.getCarName(), "¥"
						+ carTeam1.getHalfPrice() + "-¥"
						+ carTeam1.getFullPrice(),
						initString(selectColor, selectStyle, selectTime,
								selectGongli));
			} else {
				if (selectGongli.equals("80公里")) {
					initCarView(carTeam1.getImageUrl(), carTeam1.getCarName(),
							"¥" + carTeam1.getFullPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				} else if (selectGongli.equals("40公里")) {
					initCarView(carTeam1.getImageUrl(), carTeam1.getCarName(),
							"¥" + carTeam1.getHalfPrice(),
							initString(selectColor, selectStyle, selectTime,
									selectGongli));
				}
			}

		}
	}

	/**
	 * 初始化婚车数据
	 */
	private void initCarView(String img, String title, String price,
			String content) {
		WDImageLoader.getInstance().displayImage(img, car_img,
				R.drawable.ic_launcher);
		car_title.setText(title);
		car_price.setText(price);
		car_content.setText(content);
	}

	/**
	 * Overridden so every close, including a successful submit, plays the down-close animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_down_close, 0);
	}

	/**
	 * 初始化文字
	 */
	private String initString(String selectColor, String selectStyle,
			String selectDate, String selectNum) {
		// Builds the spec text from whichever of color, style and time are set; the mileage is
		// appended but never tested. Color A, empty style, "8小时" and "80公里" give
		// "已选择：A;8小时;80公里;". With time empty but color or style set, the text stays "请选择规格".
		String content = "请选择规格";
		if (!selectColor.isEmpty() && !selectStyle.isEmpty()
				&& !selectDate.isEmpty()) {
			content = "已选择：" + selectColor + ";" + selectStyle + ";"
					+ selectDate + ";" + selectNum+";";
		} else if (selectColor.isEmpty() && !selectStyle.isEmpty()
				&& !selectDate.isEmpty()) {
			content = "已选择：" + selectStyle + ";" + selectDate + ";"
					+ selectNum+";";
		} else if (!selectColor.isEmpty() && selectStyle.isEmpty()
				&& !selectDate.isEmpty()) {
			content = "已选择：" + selectColor + ";" + selectDate + ";"
					+ selectNum+";";
		} else if (selectColor.isEmpty() && selectStyle.isEmpty()
				&& !selectDate.isEmpty()) {
			content = "已选择：" + selectDate + ";" + selectNum+";";
		} else if (selectColor.isEmpty() && selectStyle.isEmpty()
				&& selectDate.isEmpty()) {
			content = "默认规格";
		}
		return content;
	}

	private void updateSelectView(List<SelectItem> colors, List<SelectItem> styles,
			List<SelectItem> times, List<SelectItem> gonglis) {
		addColorButton(autolinefeedView_yanse, colors);
		addStyleButton(autolinefeedView_kuanshi, styles);
		addTimeButton(autolinefeedView_time, times);
		addGongliButton(autolinefeedView_gongli, gonglis);
	}

	/**
	 * Central recompute after every tap: it filters cars by color and style, resets the color and
	 * style states, redraws all rows and refreshes the card.
	 */
	private void updateSelectView(String color, String style,
			String time, String gongli) {

		// "流行" is treated as no style, so the field falls back to empty and later filters match
		// every style.
		if (selectStyle.equals("流行")) {
			selectStyle = "";
		}
		
		// Cars whose color and style contain the given values; their distinct colors and styles
		// are the options still reachable.
		List<CarTeam> temporaryList = new ArrayList<CarTeam>();
		for (int i = 0; i < carTeams.size(); i++) {
			CarTeam temporaryTeam = carTeams.get(i);
			if (temporaryTeam.getColor().contains(color)
					&& temporaryTeam.getCarStyle().contains(style)) {
				temporaryList.add(temporaryTeam);
			}
		}
		List<String> temporaryColorList = new ArrayList<String>();
		List<String> temporaryStyleList = new ArrayList<String>();
		for (int i = 0; i < temporaryList.size(); i++) {
			String color1 = temporaryList.get(i).getColor();
			String style1 = temporaryList.get(i).getCarStyle();

			if (!temporaryColorList.contains(color1)) {
				temporaryColorList.add(color1);
			}
			if (!temporaryStyleList.contains(style1)) {
				temporaryStyleList.add(style1);
			}
		}

		// With no color chosen, colors are limited only by an exact style match. With a color
		// chosen, the chosen one is "选中" only if a reachable car still has it; otherwise it is
		// "不可选". Other colors stay open if reachable or if some car pairs them exactly with
		// selectStyle.
		for (int j = 0; j < listColor.size(); j++) {
			if (selectColor.isEmpty()) {
				if (selectStyle.isEmpty()) {
					listColor.get(j).setMessage("未选中");
				} else {
					if (booCarList(selectStyle, 2)
							.contains(listColor.get(j).getName())) {
						listColor.get(j).setMessage("未选中");
					} else {
						listColor.get(j).setMessage("不可选");
					}
				}
			} else {
				if (selectColor.equals(listColor.get(j).getName())) {
					if (temporaryColorList.contains(selectColor)) {
						listColor.get(j).setMessage("选中");
					} else {
						listColor.get(j).setMessage("不可选");
					}
				} else {
					if (selectStyle.isEmpty()) {
						listColor.get(j).setMessage("未选中");
					} else {
						if (temporaryColorList.contains(listColor.get(j)
								.getName())) {
							listColor.get(j).setMessage("未选中");
						} else if (!temporaryColorList.contains(listColor
								.get(j).getName())) {
							if (booCarList(selectStyle, 2).contains(
									listColor.get(j).getName())) {
								listColor.get(j).setMessage("未选中");
							} else {
								listColor.get(j).setMessage("不可选");
							}
						}
					}
				}
			}
		}

		// Same rules for styles, with booCarList(selectColor, 1) as the fallback test for styles
		// no reachable car has.
		for (int k = 0; k < listStyle.size(); k++) {
			if (selectStyle.isEmpty()) {
				if (selectColor.isEmpty()) {
					listStyle.get(k).setMessage("未选中");
				} else {
					if (booCarList(selectColor, 1).contains(
							listStyle.get(k).getName())) {
						listStyle.get(k).setMessage("未选中");
					} else {
						listStyle.get(k).setMessage("不可选");
					}
				}
			} else {
				if (selectStyle.equals(listStyle.get(k).getName())) {
					if (temporaryStyleList.contains(selectStyle)) {
						listStyle.get(k).setMessage("选中");
					} else {
						listStyle.get(k).setMessage("不可选");
					}
				} else {
					if (temporaryStyleList.contains(listStyle.get(k).getName())) {
						listStyle.get(k).setMessage("未选中");
					} else if (!temporaryStyleList.contains(listStyle.get(k)
							.getName())) {
						if (booCarList(selectColor, 1).contains(
								listStyle.get(k).getName())) {
							listStyle.get(k).setMessage("未选中");
						} else {
							listStyle.get(k).setMessage("不可选");
						}
					}
				}
			}
		}

		// Recomputed before drawing because it can force selectTime and selectGongli when only one
		// price exists.
		initTimeGongliView();

		addColorButton(autolinefeedView_yanse, listColor);
		addStyleButton(autolinefeedView_kuanshi, listStyle);
		addTimeButton(autolinefeedView_time, listUseTime);
		addGongliButton(autolinefeedView_gongli, listUseGongli);

		// Runs last because drawing a "不可选" item can clear selectColor or selectStyle, and the
		// card should reflect the final values.
		updateCarView();
	}

	/**
	 * Sets the paired time and mileage states. When more than one car matches the color and style
	 * exactly, the states follow selectTime and selectGongli. Otherwise the single match's prices
	 * decide: full only forces index 0 and blocks index 1, half only forces index 1 and blocks
	 * index 0, and both keep or clear the current pair.
	 */
	private void initTimeGongliView() {

		// getCarTeams returns at once with a single entry on a "流行" match, so more than one entry
		// only happens with several exact color and style matches.
		if (getCarTeams(selectColor, selectStyle).size() > 1) {
			for (int m = 0; m < listUseTime.size(); m++) {
				if (selectTime.equals(listUseTime.get(m).getName())) {
					listUseTime.get(m).setMessage("选中");
					listUseGongli.get(m).setMessage("选中");
				} else {
					listUseTime.get(m).setMessage("未选中");
					listUseGongli.get(m).setMessage("未选中");
				}

				if (selectGongli.equals(listUseGongli.get(m).getName())) {
					listUseTime.get(m).setMessage("选中");
					listUseGongli.get(m).setMessage("选中");
				} else {
					listUseTime.get(m).setMessage("未选中");
					listUseGongli.get(m).setMessage("未选中");
				}

			}
		} else {
			CarTeam getCarTeam = getCarTeam(selectColor, selectStyle);
			// With no match, the states and fields are left as they were.
			if (getCarTeam != null) {
				if (!getCarTeam.getFullPrice().equals("0")
						&& getCarTeam.getHalfPrice().equals("0")) {
					// E.g. full "1500" and half "0" set selectTime to "8小时" and selectGongli to
					// "80公里" and make "4小时" and "40公里" "不可选".
					listUseTime.get(0).setMessage("选中");
					listUseGongli.get(0).setMessage("选中");
					listUseTime.get(1).setMessage("不可选");
					listUseGongli.get(1).setMessage("不可选");
					selectTime = listUseTime.get(0).getName();
					selectGongli = listUseGongli.get(0).getName();
				} else if (getCarTeam.getFullPrice().equals("0")
						&& !getCarTeam.getHalfPrice().equals("0")) {
					listUseTime.get(0).setMessage("不可选");
					listUseGongli.get(0).setMessage("不可选");
					listUseTime.get(1).setMessage("选中");
					listUseGongli.get(1).setMessage("选中");
					selectTime = listUseTime.get(1).getName();
					selectGongli = listUseGongli.get(1).getName();
				} else if (!getCarTeam.getFullPrice().equals("0")
						&& !getCarTeam.getHalfPrice().equals("0")) {
					if (selectTime.isEmpty() && selectGongli.isEmpty()) {
						listUseTime.get(0).setMessage("未选中");
						listUseGongli.get(0).setMessage("未选中");
						listUseTime.get(1).setMessage("未选中");
						listUseGongli.get(1).setMessage("未选中");
					} else {
						for (int m = 0; m < listUseTime.size(); m++) {
							if (selectTime.equals(listUseTime.get(m).getName())) {
								listUseTime.get(m).setMessage("选中");
								listUseGongli.get(m).setMessage("选中");
								selectTime = listUseTime.get(m).getName();
								selectGongli = listUseGongli.get(m).getName();
							} else {
								listUseTime.get(m).setMessage("未选中");
								listUseGongli.get(m).setMessage("未选中");
							}
							if (selectGongli.equals(listUseGongli.get(m)
									.getName())) {
								listUseTime.get(m).setMessage("选中");
								listUseGongli.get(m).setMessage("选中");
								selectTime = listUseTime.get(m).getName();
								selectGongli = listUseGongli.get(m).getName();
							} else {
								listUseTime.get(m).setMessage("未选中");
								listUseGongli.get(m).setMessage("未选中");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Type 1 lists the styles of cars whose color equals the argument; type 2 lists the colors of
	 * cars whose style equals it; any other type gives an empty list. Duplicates are kept, and
	 * callers only use contains.
	 */
	private List<String> booCarList(String selectStyle2, int type) {
		List<String> list = new ArrayList<String>();
		if (type == 1) {
			for (int i = 0; i < carTeams.size(); i++) {
				if (carTeams.get(i).getColor().equals(selectStyle2)) {
					list.add(carTeams.get(i).getCarStyle());
				}
			}
		} else if (type == 2) {
			for (int i = 0; i < carTeams.size(); i++) {
				if (carTeams.get(i).getCarStyle().equals(selectStyle2)) {
					list.add(carTeams.get(i).getColor());
				}
			}
		}

		return list;
	}

	/**
	 * Returns a copy of the first car with this exact color and style "流行" at once; otherwise a
	 * copy of the last car with exactly this color and style, or null. The copy has no time or
	 * mileage values set.
	 */
	private CarTeam getCarTeam(String color, String style) {
		CarTeam carTeam = null;
		for (int i = 0; i < carTeams.size(); i++) {
			if (color.equals(carTeams.get(i).getColor())) {
				if (carTeams.get(i).getCarStyle().equals("流行")) {
					carTeam = new CarTeam();
					carTeam.setId(carTeams.get(i).getId());
					carTeam.setImageUrl(carTeams.get(i).getImageUrl());
					carTeam.setCarName(carTeams.get(i).getCarName());
					carTeam.setHalfPrice(carTeams.get(i).getHalfPrice());
					carTeam.setFullPrice(carTeams.get(i).getFullPrice());
					carTeam.setColor(carTeams.get(i).getColor());
					carTeam.setCarStyle(carTeams.get(i).getCarStyle());
					return carTeam;
				} else {
					if (style.equals(carTeams.get(i).getCarStyle())) {
						carTeam = new CarTeam();
						carTeam.setId(carTeams.get(i).getId());
						carTeam.setImageUrl(carTeams.get(i).getImageUrl());
						carTeam.setCarName(carTeams.get(i).getCarName());
						carTeam.setHalfPrice(carTeams.get(i).getHalfPrice());
						carTeam.setFullPrice(carTeams.get(i).getFullPrice());
						carTeam.setColor(carTeams.get(i).getColor());
						carTeam.setCarStyle(carTeams.get(i).getCarStyle());
					}
				}
			}
		}

		return carTeam;
	}

	/**
	 * Same matching rule as getCarTeam, but it collects every exact match into the shared
	 * SelectCars list.
	 */
	private List<CarTeam> getCarTeams(String color, String style) {
		SelectCars.clear();
		for (int i = 0; i < carTeams.size(); i++) {
			if (color.equals(carTeams.get(i).getColor())) {
				if (carTeams.get(i).getCarStyle().equals("流行")) {
					CarTeam carTeam = new CarTeam();
					carTeam.setId(carTeams.get(i).getId());
					carTeam.setImageUrl(carTeams.get(i).getImageUrl());
					carTeam.setCarName(carTeams.get(i).getCarName());
					carTeam.setHalfPrice(carTeams.get(i).getHalfPrice());
					carTeam.setFullPrice(carTeams.get(i).getFullPrice());
					carTeam.setColor(carTeams.get(i).getColor());
					carTeam.setCarStyle(carTeams.get(i).getCarStyle());

					SelectCars.add(carTeam);
					return SelectCars;
				} else {
					if (style.equals(carTeams.get(i).getCarStyle())) {
						CarTeam carTeam = new CarTeam();
						carTeam.setId(carTeams.get(i).getId());
						carTeam.setImageUrl(carTeams.get(i).getImageUrl());
						carTeam.setCarName(carTeams.get(i).getCarName());
						carTeam.setHalfPrice(carTeams.get(i).getHalfPrice());
						carTeam.setFullPrice(carTeams.get(i).getFullPrice());
						carTeam.setColor(carTeams.get(i).getColor());
						carTeam.setCarStyle(carTeams.get(i).getCarStyle());

						SelectCars.add(carTeam);
					}
				}
			}
		}

		return SelectCars;
	}

	/**
	 * 初始化配置信息
	 */
	private void initPeizhi(AutolinefeedView autolinefeedView, final TextView tv) {
		// The view is added first because its layout params come from the parent; the cast only
		// works if AutolinefeedView supplies LinearLayout.LayoutParams.
		autolinefeedView.addView(tv);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv
				.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		tv.setLayoutParams(lp);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not dp.
		tv.setPadding(10, 0, 10, 0);
	}

	/**
	 * One option button: a display name plus a message holding one of the three state strings;
	 * toString gives "name||message" for logs.
	 */
	class SelectItem {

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

		@Override
		public String toString() {
			return name + "||" + message;
		}

	}

	private void getLastData() {
		// 按所选颜色和款式筛选出符合条件的车辆
		List<CarTeam> last = new ArrayList<CarTeam>();
		// Uses equals, so an empty selectColor yields an empty list; isHasCar then becomes false
		// and submit shows "车辆信息不全". A "流行" car of the chosen color is kept whatever the style.
		last.clear();
		for (int i = 0; i < carTeams.size(); i++) {
			if (selectColor.equals(carTeams.get(i).getColor())) {
				if (carTeams.get(i).getCarStyle().equals("流行")) {
					last.add(carTeams.get(i));
				} else if (selectStyle.equals(carTeams.get(i).getCarStyle())) {
					last.add(carTeams.get(i));
				}
			}
		}

		initChildData(last);

	}

	private void initChildData(List<CarTeam> list) {
		// 按所选时间取得车辆id, 并设置提交用的时间和公里参数
		boolean boo = false;
		// The id changes only on a match, and the last match wins; with time "4小时", only cars
		// whose half-time value equals "4小时" count.
		for (int i = 0; i < list.size(); i++) {
			if (selectTime.equals("4小时")) {
				if (list.get(i).getHalfCarTime().equals(selectTime)) {
					carTeam1.setId(list.get(i).getId());
					boo = true;
				}
			} else if (selectTime.equals("8小时")) {
				if (list.get(i).getFullCarTime().equals(selectTime)) {
					carTeam1.setId(list.get(i).getId());
					boo = true;
				}
			}
		}

		// A time outside "4小时" and "8小时", including empty, keeps the previous codes, but isHasCar
		// is still false because no car matched.
		if (selectTime.equals("4小时")) {
			eCarTime = "2";
			eCarMile = "2";
		} else if (selectTime.equals("8小时")) {
			eCarTime = "1";
			eCarMile = "1";
		}
		isHasCar = boo;
	}

}
