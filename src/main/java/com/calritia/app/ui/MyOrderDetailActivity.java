/*
 * Shows the detail of one order: it reads an order id from the launching Intent, asks MineManager
 * for the order detail, and fills collapsible sections for hotel, wedding planning, service staff,
 * groom's clothing, bride's dress and wedding cars with label/value rows built from the JSON
 * reply. onSuccess stores each object under data.parameters in a field, then calls the section
 * builders, which read those fields (or, for hotel and planning, their argument) and add inflated
 * rows to each section's list layout. Each section header toggles its list between shown and
 * hidden and swaps its arrow icon. findViews must assign every view before setListeners or any
 * builder touches it. Tapping a clothing or car image hands a one-item picture list to
 * PicShowActivity through WeddingApplication.mHashMap.
 */
package com.calritia.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.ItemForOrderDetail;
import com.calritia.app.model.PicInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON fields below are written by the request callback in init and read by the init*DataView
 * builders, so they only hold data after a successful reply.
 */
public class MyOrderDetailActivity extends BaseActivity
{
	private ImageButton vBack;

	private TextView vSubmit;

	private ImageButton vSearch;

	private LinearLayout vHeadLayout;

	private TextView vTitle;

	public MyOrderDetailActivity()
	{
		super(R.layout.activity_orderdetail);
	}

	/**
	 * Order id taken from the "id" extra in init and sent as the only request parameter; stays
	 * empty until init runs.
	 */
	private String idString = "";

	/**
	 * Nothing in this class assigns this field, so every image tap passes idx 0 to
	 * PicShowActivity, which points at the single picture handed over.
	 */
	private int mCurViewPagerIndex = 0;

	/**
	 * Shared by the three image click handlers (menswear, dress, car); each handler clears it and
	 * adds one trimmed URL, so after a tap it holds exactly one entry.
	 */
	private List<String> MenswearimgList = new ArrayList<String>();

	/**
	 * Outer hotel container; initMyHotelDataView shows it only when at least one hotel row was
	 * built, otherwise sets it GONE.
	 */
	private LinearLayout myhotel_vMenuLayout = null;

	/**
	 * Header row whose click toggles myhotel_vMenuListLayout.
	 */
	private LinearLayout myhotel_menu_ll = null;

	/**
	 * Arrow icon swapped between the down image (collapsed) and the top image (expanded) by the
	 * header's click handler.
	 */
	private ImageView myhotel_vMenuArrow = null;

	/**
	 * Holds the hotel rows; cleared before each refill so a later reply replaces rather than
	 * appends.
	 */
	private LinearLayout myhotel_vMenuListLayout = null;

	/**
	 * Outer planning container; made visible as soon as a wedding object exists, even if every row
	 * is filtered out.
	 */
	private LinearLayout wedding_plan_vMenuLayout = null;

	private LinearLayout wedding_plan_menu_ll = null;

	private ImageView wedding_plan_vMenuArrow = null;

	private LinearLayout wedding_plan_vMenuListLayout = null;

	/**
	 * Outer staff container; made visible only when an emcee object exists.
	 */
	private LinearLayout serve_vMenuLayout = null;

	private LinearLayout serve_menu_ll = null;

	private ImageView serve_vMenuArrow = null;

	private LinearLayout serve_vMenuListLayout = null;

	/**
	 * The groom, bride and car sections have no outer container field; only header, arrow and list
	 * are kept for them.
	 */
	private LinearLayout groomdress_menu_ll = null;

	private ImageView groomdress_vMenuArrow = null;

	private LinearLayout groomdress_vMenuListLayout = null;

	private LinearLayout bridedress_menu_ll = null;

	private ImageView bridedress_vMenuArrow = null;

	private LinearLayout bridedress_vMenuListLayout = null;

	private LinearLayout weddingcar_menu_ll = null;

	private ImageView weddingcar_vMenuArrow = null;

	private LinearLayout weddingcar_vMenuListLayout = null;

	/**
	 * The whole reply from onSuccess; every section field below is read from its data.parameters
	 * object.
	 */
	private JSONObject allJsonObject = null;

	/**
	 * parameters.hotel, passed as the argument to initMyHotelDataView.
	 */
	private JSONObject hoteJsonObject = null;

	/**
	 * parameters.wedding, passed as the argument to initWeddingPlanDataView.
	 */
	private JSONObject weddingJsonObject = null;

	/**
	 * The emcee, makeup, photo and camera objects are read directly by initServeDataView; the last
	 * three are only shown when the emcee object is non-null.
	 */
	private JSONObject emceeJsonObject = null;

	private JSONObject makeupJsonObject = null;

	private JSONObject photoJsonObject = null;

	private JSONObject cameraJsonObject = null;

	/**
	 * parameters.menswear; its text fields and "images" array feed initGroomDressDataView.
	 */
	private JSONObject menswearJsonObject = null;

	/**
	 * parameters.dress; its text fields and "images" array feed initBrideDressDataView.
	 */
	private JSONObject dressJsonObject = null;

	/**
	 * parameters.weddingCar; only its "cars" array is used, one row per car.
	 */
	private JSONObject weddingCarJsonObject = null;

	/**
	 * Looks up the header views inside headLayout and the header, arrow and list views of each
	 * section; every view field used later is assigned here, so this must run before setListeners
	 * and before a response arrives.
	 */
	@Override
	protected void findViews()
	{
		vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
		// The title, back button, right text and right button are searched inside headLayout
		// rather than the whole window, so they must be children of that layout.
		vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
		vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
		vSubmit = (TextView) vHeadLayout.findViewById(R.id.rightTxt);
		vSearch = (ImageButton) vHeadLayout.findViewById(R.id.rightBtn);
		// Only the back button stays active in the header; the search button and the right-hand
		// text are hidden.
		vSearch.setVisibility(View.GONE);
		vSubmit.setVisibility(View.GONE);
		vTitle.setText("订单详情");

		// 我的酒店
		myhotel_vMenuLayout = (LinearLayout) findViewById(R.id.myhotel_menu_layout);
		myhotel_menu_ll = (LinearLayout) findViewById(R.id.myhotl_menu_ll);
		myhotel_vMenuArrow = (ImageView) findViewById(R.id.myhotel_menu_arrow);
		myhotel_vMenuListLayout = (LinearLayout) findViewById(R.id.myhotel_menu_list_layout);

		// 婚礼策划(伴手礼)
		wedding_plan_vMenuLayout = (LinearLayout) findViewById(R.id.wedding_plan_menu_layout);
		wedding_plan_menu_ll = (LinearLayout) findViewById(R.id.wedding_plan_menu_ll);
		wedding_plan_vMenuArrow = (ImageView) findViewById(R.id.wedding_plan_menu_arrow);
		wedding_plan_vMenuListLayout = (LinearLayout) findViewById(R.id.wedding_plan_menu_list_layout);

		// 服务人员
		serve_vMenuLayout = (LinearLayout) findViewById(R.id.serve_menu_layout);
		serve_menu_ll = (LinearLayout) findViewById(R.id.serve_menu_ll);
		serve_vMenuArrow = (ImageView) findViewById(R.id.serve_menu_arrow);
		serve_vMenuListLayout = (LinearLayout) findViewById(R.id.serve_menu_list_layout);

		// 新郎服装
		groomdress_menu_ll = (LinearLayout) findViewById(R.id.groomdress_menu_ll);
		groomdress_vMenuArrow = (ImageView) findViewById(R.id.groomdress_menu_arrow);
		groomdress_vMenuListLayout = (LinearLayout) findViewById(R.id.groomdress_menu_list_layout);

		// 新娘礼服
		bridedress_menu_ll = (LinearLayout) findViewById(R.id.bridedress_menu_ll);
		bridedress_vMenuArrow = (ImageView) findViewById(R.id.bridedress_menu_arrow);
		bridedress_vMenuListLayout = (LinearLayout) findViewById(R.id.bridedress_menu_list_layout);

		// 婚车
		weddingcar_menu_ll = (LinearLayout) findViewById(R.id.weddingcar_menu_ll);
		weddingcar_vMenuArrow = (ImageView) findViewById(R.id.weddingcar_menu_arrow);
		weddingcar_vMenuListLayout = (LinearLayout) findViewById(R.id.weddingcar_menu_list_layout);
	}

	/**
	 * Registers the back button and six toggle handlers; each handler uses its list layout's
	 * current visibility as the only state, so no separate expanded flag exists.
	 */
	@Override
	protected void setListeners()
	{

		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 酒店控件
		myhotel_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// VISIBLE means expanded: collapse it and show the down arrow. Any other state,
				// GONE or INVISIBLE, expands it with the top arrow.
				if (myhotel_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					myhotel_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					myhotel_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					myhotel_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					myhotel_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 婚礼策划(伴手礼)
		wedding_plan_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same visibility toggle as the hotel header, applied to the planning list and its
				// arrow.
				if (wedding_plan_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					wedding_plan_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					wedding_plan_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					wedding_plan_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					wedding_plan_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 服务人员
		serve_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same visibility toggle, for the staff list.
				if (serve_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					serve_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					serve_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					serve_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					serve_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 新郎服装
		groomdress_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same visibility toggle, for the groom's clothing list.
				if (groomdress_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					groomdress_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					groomdress_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					groomdress_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					groomdress_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 新娘礼服
		bridedress_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same visibility toggle, for the bride's dress list.
				if (bridedress_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					bridedress_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					bridedress_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					bridedress_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					bridedress_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 婚车
		weddingcar_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same visibility toggle, for the car list; note that initWeddingCarDataView may
				// also set this list GONE on a malformed entry, which the next tap then reverses.
				if (weddingcar_vMenuListLayout.getVisibility() == View.VISIBLE)
				{
					weddingcar_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
					weddingcar_vMenuListLayout.setVisibility(View.GONE);
				}
				else
				{
					weddingcar_vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
					weddingcar_vMenuListLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Sends the order detail request; on success it routes each part of the reply to its builder,
	 * on error it dismisses the dialog and shows the server message as a toast.
	 */
	@Override
	protected void init()
	{
		// getStringExtra returns null when the launching Intent has no "id" extra; that value is
		// put into the parameter map as is.
		idString = this.getIntent().getStringExtra("id");
		Map<String, String> parmars = new HashMap<String, String>();
		parmars.put("id", idString);
		// mProgressDialog belongs to this anonymous listener, so each request owns its own dialog
		// instance.
		MineManager.instance().getOrderDetailInfo(parmars, new ContentListener<JSONObject>() {
			private ProgressDialog mProgressDialog = null;

			@Override
			public void onPreExecute()
			{
				// The dialog is created in onPreExecute. It is dismissed in onError or once
				// onSuccess has handled the result.
				mProgressDialog = UIUtil.getLoadingDialog(MyOrderDetailActivity.this, "请稍候...");
				mProgressDialog.show();
			}

			@Override
			public void onError(String code, String msg)
			{
				// Guarded because mProgressDialog stays null unless onPreExecute has run.
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// Only msg is shown; the error code is not used.
				Toast.makeText(MyOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject result)
			{
				// The reply is stored before any check, so the field is replaced even when the
				// reply lacks data.parameters.
				allJsonObject = result;
				// Walks data then parameters with optJSONObject, which yields null for a missing
				// key or a non-object value; either level missing gives null parameters and no
				// section is built.
				JSONObject parameters = (allJsonObject == null || allJsonObject.optJSONObject("data") == null) ? null
							: allJsonObject.optJSONObject("data").optJSONObject("parameters");
				if (parameters != null)
				{
					// Each section repeats the data.parameters walk; a missing section sets its
					// field to null, and every builder checks for that before using it.
					hoteJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("hotel");
					weddingJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("wedding");
					emceeJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("emcee");
					makeupJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("makeup");
					photoJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("photo");
					cameraJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("camera");
					menswearJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("menswear");
					dressJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("dress");
					weddingCarJsonObject = allJsonObject.optJSONObject("data").optJSONObject("parameters")
								.optJSONObject("weddingCar");

					// The field assignments above must come first because the four no-argument
					// builders read those fields directly. The on-screen order of sections comes
					// from the layout, not from this call order.
					initMyHotelDataView(hoteJsonObject);
					initWeddingPlanDataView(weddingJsonObject);
					initServeDataView();// 服务人员部分JSON已解析好
					initGroomDressDataView();// 新郎服装部分JSON已解析好
					initBrideDressDataView();// 新娘礼服部分JSON已解析好
					initWeddingCarDataView();// 婚车部分JSON已解析好

					// In both branches the dialog is dismissed only after the views are built, so
					// it stays up during the inflation work.
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
				}
				else if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Builds up to nine label/value rows from the hotel object and shows the hotel container only
	 * when at least one row exists. With a null argument nothing is touched, so rows from an
	 * earlier call remain.
	 */
	private void initMyHotelDataView(JSONObject hotelJsonObject)
	{
		List<ItemForOrderDetail> hotelList = new ArrayList<ItemForOrderDetail>();

		ItemForOrderDetail item1 = new ItemForOrderDetail();
		item1.setTitle("婚礼日期：");
		if (hotelJsonObject != null)
		{
			// Starts empty and is replaced only when the key exists; optString returns a JSON null
			// as the text "null", which the check further down filters out.
			String weddingTime = "";
			if (hotelJsonObject.has("weddingTime"))
				weddingTime = hotelJsonObject.optString("weddingTime");
			if (weddingTime != null)
			{
				// Date part: for a value shaped "yyyy-MM-dd HH:mm:ss" (19 characters) the first 10
				// characters give "yyyy-MM-dd". The length test ensures substring(0, 10) has 10
				// characters to take; shorter values show an empty date.
				if (weddingTime.length() > 9)
					item1.setContent(weddingTime.substring(0, 10));
				else
					item1.setContent("");
				ItemForOrderDetail item2 = new ItemForOrderDetail();
				item2.setTitle("婚礼时间：");
				// Time part: characters 11 to 15 of the same shape give "HH:mm", skipping the
				// separator at index 10. Values shorter than 16 characters show an empty time.
				if (weddingTime.length() > 15)
					item2.setContent(weddingTime.substring(11, 16));
				else
					item2.setContent("");
				// Date and time rows are added together or not at all. They are dropped only for
				// the text "null"; a missing key leaves weddingTime empty, so both rows are added
				// with empty content.
				if (!weddingTime.equals("null"))
				{
					hotelList.add(item1);
					hotelList.add(item2);
				}
			}

			// Every remaining row follows one rule: content is built first, and the row is kept
			// unless the raw value is the text "null". A missing key gives "", which passes, so
			// the row shows only its prefix or suffix, such as "¥".
			ItemForOrderDetail item3 = new ItemForOrderDetail();
			item3.setTitle("婚宴场地：");
			item3.setContent(hotelJsonObject.optString("hotelName"));
			if (!hotelJsonObject.optString("hotelName").equals("null"))
				hotelList.add(item3);

			ItemForOrderDetail item4 = new ItemForOrderDetail();
			item4.setTitle("婚宴厅(楼层)：");
			item4.setContent(hotelJsonObject.optString("feastRoom"));
			if (!hotelJsonObject.optString("feastRoom").equals("null"))
				hotelList.add(item4);

			ItemForOrderDetail item5 = new ItemForOrderDetail();
			item5.setTitle("宴会桌数：");
			// The suffix is appended to the raw table count, so a value of 20 shows as "20"
			// followed by the suffix.
			item5.setContent((hotelJsonObject.optString("table")) + "桌");
			if (!hotelJsonObject.optString("table").equals("null"))
				hotelList.add(item5);

			ItemForOrderDetail item6 = new ItemForOrderDetail();
			item6.setTitle("进场费：");
			// The currency sign is prefixed to the raw string with no number formatting, so
			// "3000.5" shows as "¥3000.5".
			item6.setContent("¥" + hotelJsonObject.optString("inPrice"));
			if (!hotelJsonObject.optString("inPrice").equals("null"))
				hotelList.add(item6);

			ItemForOrderDetail item7 = new ItemForOrderDetail();
			item7.setTitle("餐费标准：");
			// Per-table meal price: the currency sign before and the per-table suffix after the
			// raw value.
			item7.setContent("¥" + hotelJsonObject.optString("feastPrice") + "/桌");
			if (!hotelJsonObject.optString("feastPrice").equals("null"))
				hotelList.add(item7);

			ItemForOrderDetail item8 = new ItemForOrderDetail();
			item8.setTitle("费用：");
			item8.setContent("¥" + hotelJsonObject.optString("price"));
			if (!hotelJsonObject.optString("price").equals("null"))
				hotelList.add(item8);

			ItemForOrderDetail item9 = new ItemForOrderDetail();
			item9.setTitle("备注：");
			item9.setContent(hotelJsonObject.optString("remark"));
			if (!hotelJsonObject.optString("remark").equals("null"))
				hotelList.add(item9);

			// Clearing first lets a second reply replace the rows; it only happens when
			// hotelJsonObject is non-null.
			myhotel_vMenuListLayout.removeAllViews();
			// The list is never null here; its size alone decides whether the container is shown
			// or set GONE.
			if (hotelList != null && hotelList.size() > 0)
			{
				myhotel_vMenuLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < hotelList.size(); i++)
				{
					ItemForOrderDetail info = hotelList.get(i);

					// Rows are added in list order: date, time, venue, hall, tables, entry fee,
					// meal price, cost, remark, each skipped if filtered above.
					View v = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v != null)
					{
						myhotel_vMenuListLayout.addView(v);
					}
				}
			}
			else
			{
				myhotel_vMenuLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the planning section: four basic rows, then a scene heading with up to six scene
	 * rows, then five optional headed blocks (effects, staff, car decoration, gifts, upgrades).
	 * Each optional block's heading, divider and single content row appear only when its text is
	 * neither "null" nor empty. With a null argument the section is left unchanged.
	 */
	private void initWeddingPlanDataView(JSONObject weddingJsonObject)
	{
		if (weddingJsonObject != null)
		{
			// Shown as soon as the object exists, before any row is checked.
			wedding_plan_vMenuLayout.setVisibility(View.VISIBLE);
			List<ItemForOrderDetail> weddingplanList = new ArrayList<ItemForOrderDetail>();
			List<ItemForOrderDetail> scenesStageList = new ArrayList<ItemForOrderDetail>();

			ItemForOrderDetail item1 = new ItemForOrderDetail();
			item1.setTitle("品牌：");
			item1.setContent(weddingJsonObject.optString("brandName"));
			// Basic rows drop only the text "null"; an empty string still gives a row, unlike the
			// scene and block checks below, which also drop "".
			if (!weddingJsonObject.optString("brandName").equals("null"))
				weddingplanList.add(item1);

			ItemForOrderDetail item2 = new ItemForOrderDetail();
			item2.setTitle("基础套餐：");
			item2.setContent(weddingJsonObject.optString("packageName"));
			if (!weddingJsonObject.optString("packageName").equals("null"))
				weddingplanList.add(item2);

			ItemForOrderDetail item3 = new ItemForOrderDetail();
			item3.setTitle("描述：");
			item3.setContent(weddingJsonObject.optString("intro"));
			if (!weddingJsonObject.optString("intro").equals("null"))
				weddingplanList.add(item3);

			ItemForOrderDetail item4 = new ItemForOrderDetail();
			item4.setTitle("布置总费用：");
			item4.setContent("¥" + weddingJsonObject.optString("price"));
			if (!weddingJsonObject.optString("price").equals("null"))
				weddingplanList.add(item4);

			// Cleared before refilling; as with the hotel section, this only happens when the
			// object is non-null.
			wedding_plan_vMenuListLayout.removeAllViews();
			if (weddingplanList != null && weddingplanList.size() > 0)
			{
				for (int i = 0; i < weddingplanList.size(); i++)
				{
					ItemForOrderDetail info = weddingplanList.get(i);

					View v = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v != null)
					{
						wedding_plan_vMenuListLayout.addView(v);
					}
				}
			}

			// 场景布置/Title
			View v = getTitleMenuItemView(this, "场景布置");
			// getTitleMenuItemView returns null only for a null title, so the scene heading and
			// its divider are always added, even when no scene row follows.
			if (v != null)
			{
				wedding_plan_vMenuListLayout.addView(v);
				View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
				wedding_plan_vMenuListLayout.addView(vline);
			}
			// 场景布置/舞台布置
			ItemForOrderDetail item5 = new ItemForOrderDetail();
			item5.setTitle("舞台布置：");
			// Scene values are tested against both "null" and "", so a missing key adds nothing.
			String scenesStageString = weddingJsonObject.optString("scenesStage");
			item5.setContent(scenesStageString);
			if (!scenesStageString.equals("null") && !scenesStageString.equals(""))
				scenesStageList.add(item5);

			// 场景布置/厅内布置
			ItemForOrderDetail item6 = new ItemForOrderDetail();
			item6.setTitle("厅内布置：");
			String scenesHallString = weddingJsonObject.optString("scenesHall");
			item6.setContent(scenesHallString);
			if (!scenesHallString.equals("null") && !scenesHallString.equals(""))
				scenesStageList.add(item6);

			// 场景布置/宴会厅门布置
			ItemForOrderDetail item7 = new ItemForOrderDetail();
			item7.setTitle("宴会厅门布置：");
			String scenesDoorString = weddingJsonObject.optString("scenesDoor");
			item7.setContent(scenesDoorString);
			if (!scenesDoorString.equals("null") && !scenesDoorString.equals(""))
				scenesStageList.add(item7);

			// 场景布置/签到区布置
			ItemForOrderDetail item8 = new ItemForOrderDetail();
			item8.setTitle("签到区布置：");
			String scenesSignString = weddingJsonObject.optString("scenesSign");
			item8.setContent(scenesSignString);
			if (!scenesSignString.equals("null") && !scenesSignString.equals(""))
				scenesStageList.add(item8);

			// 场景布置/展览区布置
			ItemForOrderDetail item9 = new ItemForOrderDetail();
			item9.setTitle("展览区布置：");
			String scenesShowString = weddingJsonObject.optString("scenesShow");
			item9.setContent(scenesShowString);
			if (!scenesShowString.equals("null") && !scenesShowString.equals(""))
				scenesStageList.add(item9);

			// 场景布置/新人用花
			ItemForOrderDetail item10 = new ItemForOrderDetail();
			item10.setTitle("新人用花：");
			String scenesFlowerString = weddingJsonObject.optString("scenesFlower");
			item10.setContent(scenesFlowerString);
			if (!scenesFlowerString.equals("null") && !scenesFlowerString.equals(""))
				scenesStageList.add(item10);

			// Scene rows go after the heading in the order stage, hall, door, sign-in, exhibition,
			// flowers.
			if (scenesStageList != null && scenesStageList.size() > 0)
			{
				for (int i = 0; i < scenesStageList.size(); i++)
				{
					ItemForOrderDetail info = scenesStageList.get(i);
					View v1 = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v1 != null)
						wedding_plan_vMenuListLayout.addView(v1);
				}
			}

			// 舞美特效/Content
			ItemForOrderDetail item11 = new ItemForOrderDetail();
			// An empty title makes the row show only the content, placed under its own heading.
			String effectString = weddingJsonObject.optString("effect");
			item11.setTitle("");
			item11.setContent(effectString);
			// Heading, divider line and content row are added together, and only when the effect
			// text is present.
			if (!effectString.equals("null") && !effectString.equals(""))
			{
				// 舞美特效/Title
				View v2 = getTitleMenuItemView(this, "舞美特效");
				if (v2 != null)
				{
					wedding_plan_vMenuListLayout.addView(v2);
					View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
					wedding_plan_vMenuListLayout.addView(vline);
				}
				View v5 = getMenuItemRowView(MyOrderDetailActivity.this, item11);
				if (v5 != null)
					wedding_plan_vMenuListLayout.addView(v5);
			}

			// 工程人员/Content
			ItemForOrderDetail item12 = new ItemForOrderDetail();
			String staffString = weddingJsonObject.optString("staff");
			item12.setTitle("");
			item12.setContent(staffString);
			// Same check as the other blocks; the "null" test reads the "staff" value from the
			// object a second time.
			if (!weddingJsonObject.optString("staff").equals("null") && !staffString.equals(""))
			{
				// 工程人员/Title
				View v3 = getTitleMenuItemView(this, "工程人员");
				if (v3 != null)
				{
					wedding_plan_vMenuListLayout.addView(v3);
					View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
					wedding_plan_vMenuListLayout.addView(vline);
				}
				View v6 = getMenuItemRowView(MyOrderDetailActivity.this, item12);
				if (v6 != null)
					wedding_plan_vMenuListLayout.addView(v6);
			}
			// 婚车装饰
			ItemForOrderDetail item13 = new ItemForOrderDetail();
			// This "weddingCar" is a text field inside the wedding object, separate from
			// parameters.weddingCar used by initWeddingCarDataView.
			String weddingCarString = weddingJsonObject.optString("weddingCar");
			item13.setTitle("");
			item13.setContent(weddingCarString);
			if (!weddingCarString.equals("null") && !weddingCarString.equals(""))
			{
				// 婚车装饰/Title
				View v4 = getTitleMenuItemView(this, "婚车装饰");
				if (v4 != null)
				{
					wedding_plan_vMenuListLayout.addView(v4);
					View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
					wedding_plan_vMenuListLayout.addView(vline);
				}
				View v7 = getMenuItemRowView(MyOrderDetailActivity.this, item13);
				if (v7 != null)
					wedding_plan_vMenuListLayout.addView(v7);
			}

			// 赠送项目
			ItemForOrderDetail item14 = new ItemForOrderDetail();
			// Gift block: heading, divider and content only when the text is present.
			String giftString = weddingJsonObject.optString("gift");
			item14.setTitle("");
			item14.setContent(giftString);
			if (!giftString.equals("null") && !giftString.equals(""))
			{
				// 赠送项目/Title
				View v8 = getTitleMenuItemView(this, "赠送项目");
				if (v8 != null)
				{
					wedding_plan_vMenuListLayout.addView(v8);
					View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
					wedding_plan_vMenuListLayout.addView(vline);
				}
				View v9 = getMenuItemRowView(MyOrderDetailActivity.this, item14);
				if (v9 != null)
					wedding_plan_vMenuListLayout.addView(v9);
			}

			// 升级项目
			ItemForOrderDetail item15 = new ItemForOrderDetail();
			// Upgrade block, last in the section, with the same presence rule.
			String upgradeString = weddingJsonObject.optString("upgrade");
			item15.setTitle("");
			item15.setContent(upgradeString);
			if (!upgradeString.equals("null") && !upgradeString.equals(""))
			{
				// 升级项目/Title
				View v10 = getTitleMenuItemView(this, "升级项目");
				if (v10 != null)
				{
					wedding_plan_vMenuListLayout.addView(v10);
					View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
					wedding_plan_vMenuListLayout.addView(vline);
				}
				View v11 = getMenuItemRowView(MyOrderDetailActivity.this, item15);
				if (v11 != null)
					wedding_plan_vMenuListLayout.addView(v11);
			}
		}
	}

	/**
	 * Builds up to four staff blocks in fixed order, each a heading, a divider and name, cost,
	 * phone and remark rows. The third block's rows come from photoJsonObject and the fourth's
	 * from cameraJsonObject.
	 */
	private void initServeDataView()
	{
		// Cleared whether or not an emcee exists, so a reply without one empties the list while
		// serve_vMenuLayout keeps its current visibility.
		serve_vMenuListLayout.removeAllViews();

		// Everything hangs on the emcee object: without it no block is built, even when makeup,
		// photo or camera objects exist.
		if (emceeJsonObject != null)
		{
			serve_vMenuLayout.setVisibility(View.VISIBLE);
			// Heading followed by a divider inflated from the line layout; the same pair starts
			// every block.
			View v = getTitleMenuItemView(this, "司仪");
			if (v != null)
			{
				serve_vMenuListLayout.addView(v);
				View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
				serve_vMenuListLayout.addView(vline);
			}

			List<ItemForOrderDetail> emceeList = new ArrayList<ItemForOrderDetail>();

			ItemForOrderDetail item1 = new ItemForOrderDetail();
			item1.setTitle("姓名：");
			item1.setContent(emceeJsonObject.optString("name"));
			if (!emceeJsonObject.optString("name").equals("null"))
				emceeList.add(item1);

			ItemForOrderDetail item2 = new ItemForOrderDetail();
			item2.setTitle("费用：");
			item2.setContent("¥" + emceeJsonObject.optString("price"));
			if (!emceeJsonObject.optString("price").equals("null"))
				emceeList.add(item2);

			ItemForOrderDetail item3 = new ItemForOrderDetail();
			item3.setTitle("电话：");
			item3.setContent(emceeJsonObject.optString("phone"));
			if (!emceeJsonObject.optString("phone").equals("null"))
				emceeList.add(item3);

			ItemForOrderDetail item4 = new ItemForOrderDetail();
			item4.setTitle("备注：");
			item4.setContent(emceeJsonObject.optString("remark"));
			if (!emceeJsonObject.optString("remark").equals("null"))
				emceeList.add(item4);

			if (emceeList != null && emceeList.size() > 0)
			{
				for (int i = 0; i < emceeList.size(); i++)
				{
					ItemForOrderDetail info = emceeList.get(i);
					View v1 = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v1 != null)
						serve_vMenuListLayout.addView(v1);
				}
			}

			// The second heading is added even when makeupJsonObject is null, leaving a heading
			// with no rows; the same holds for the third and fourth headings.
			View v2 = getTitleMenuItemView(this, "化妆师");
			if (v2 != null)
			{
				serve_vMenuListLayout.addView(v2);
				View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
				serve_vMenuListLayout.addView(vline);
			}

			List<ItemForOrderDetail> makeupList = new ArrayList<ItemForOrderDetail>();

			// Makeup rows are only built when the object exists; otherwise makeupList stays empty
			// and the loop below adds nothing.
			if (makeupJsonObject != null)
			{
				ItemForOrderDetail item5 = new ItemForOrderDetail();
				item5.setTitle("姓名：");
				item5.setContent(makeupJsonObject.optString("name"));
				if (!makeupJsonObject.optString("name").equals("null"))
					makeupList.add(item5);

				ItemForOrderDetail item6 = new ItemForOrderDetail();
				item6.setTitle("费用：");
				item6.setContent("¥" + makeupJsonObject.optString("price"));
				if (!makeupJsonObject.optString("price").equals("null"))
					makeupList.add(item6);

				ItemForOrderDetail item7 = new ItemForOrderDetail();
				item7.setTitle("电话：");
				item7.setContent(makeupJsonObject.optString("phone"));
				if (!makeupJsonObject.optString("phone").equals("null"))
					makeupList.add(item7);

				ItemForOrderDetail item8 = new ItemForOrderDetail();
				item8.setTitle("备注：");
				item8.setContent(makeupJsonObject.optString("remark"));
				if (!makeupJsonObject.optString("remark").equals("null") && !makeupJsonObject.optString("remark").equals("null"))
					makeupList.add(item8);
			}

			if (emceeList != null && makeupList.size() > 0)
			{
				for (int i = 0; i < makeupList.size(); i++)
				{
					ItemForOrderDetail info = makeupList.get(i);
					View v1 = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v1 != null)
						serve_vMenuListLayout.addView(v1);
				}
			}

			View v3 = getTitleMenuItemView(this, "摄像师");
			if (v3 != null)
			{
				serve_vMenuListLayout.addView(v3);
				View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
				serve_vMenuListLayout.addView(vline);
			}

			List<ItemForOrderDetail> photoList = new ArrayList<ItemForOrderDetail>();

			if (photoJsonObject != null)
			{
				ItemForOrderDetail item9 = new ItemForOrderDetail();
				item9.setTitle("姓名：");
				item9.setContent(photoJsonObject.optString("name"));
				if (!photoJsonObject.optString("name").equals("null"))
					photoList.add(item9);

				ItemForOrderDetail item10 = new ItemForOrderDetail();
				item10.setTitle("费用：");
				item10.setContent("¥" + photoJsonObject.optString("price"));
				if (!photoJsonObject.optString("price").equals("null"))
					photoList.add(item10);

				ItemForOrderDetail item11 = new ItemForOrderDetail();
				item11.setTitle("电话：");
				item11.setContent(photoJsonObject.optString("phone"));
				if (!photoJsonObject.optString("phone").equals("null"))
					photoList.add(item11);

				ItemForOrderDetail item12 = new ItemForOrderDetail();
				item12.setTitle("备注：");
				item12.setContent(photoJsonObject.optString("remark"));
				if (!photoJsonObject.optString("remark").equals("null"))
					photoList.add(item12);

				if (emceeList != null && photoList.size() > 0)
				{
					for (int i = 0; i < photoList.size(); i++)
					{
						ItemForOrderDetail info = photoList.get(i);
						View v1 = getMenuItemRowView(MyOrderDetailActivity.this, info);
						if (v1 != null)
							serve_vMenuListLayout.addView(v1);
					}
				}
			}

			View v4 = getTitleMenuItemView(this, "摄影师");
			if (v4 != null)
			{
				serve_vMenuListLayout.addView(v4);
				View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
				serve_vMenuListLayout.addView(vline);
			}

			List<ItemForOrderDetail> cameraList = new ArrayList<ItemForOrderDetail>();

			if (cameraJsonObject != null)
			{
				ItemForOrderDetail item13 = new ItemForOrderDetail();
				item13.setTitle("姓名：");
				item13.setContent(cameraJsonObject.optString("name"));
				if (!cameraJsonObject.optString("name").equals("null"))
					cameraList.add(item13);

				ItemForOrderDetail item14 = new ItemForOrderDetail();
				item14.setTitle("费用：");
				item14.setContent("¥" + cameraJsonObject.optString("price"));
				if (!cameraJsonObject.optString("price").equals("null"))
					cameraList.add(item14);

				ItemForOrderDetail item15 = new ItemForOrderDetail();
				item15.setTitle("电话：");
				item15.setContent(cameraJsonObject.optString("phone"));
				if (!cameraJsonObject.optString("phone").equals("null"))
					cameraList.add(item15);

				ItemForOrderDetail item16 = new ItemForOrderDetail();
				item16.setTitle("备注：");
				item16.setContent(cameraJsonObject.optString("remark"));
				if (!cameraJsonObject.optString("remark").equals("null"))
					cameraList.add(item16);

				if (emceeList != null && cameraList.size() > 0)
				{
					for (int i = 0; i < cameraList.size(); i++)
					{
						ItemForOrderDetail info = cameraList.get(i);
						View v1 = getMenuItemRowView(MyOrderDetailActivity.this, info);
						if (v1 != null)
							serve_vMenuListLayout.addView(v1);
					}
				}
			}
		}
	}

	/**
	 * Shows brand, cost and remark rows, a divider, then one image row per entry of the "images"
	 * array via getMenswearItemView. With a null menswear object the list is left as it was,
	 * because clearing happens inside the check.
	 */
	private void initGroomDressDataView()
	{
		if (menswearJsonObject != null)
		{
			// optJSONArray gives null when "images" is missing or not an array; the image loop is
			// then skipped.
			JSONArray jsonArray = menswearJsonObject.optJSONArray("images");
			groomdress_vMenuListLayout.removeAllViews();

			List<ItemForOrderDetail> menswearList = new ArrayList<ItemForOrderDetail>();

			ItemForOrderDetail item1 = new ItemForOrderDetail();
			item1.setTitle("品牌：");
			item1.setContent(menswearJsonObject.optString("brandName"));
			if (!menswearJsonObject.optString("brandName").equals("null"))
				menswearList.add(item1);

			ItemForOrderDetail item2 = new ItemForOrderDetail();
			item2.setTitle("费用：");
			item2.setContent("¥" + menswearJsonObject.optString("price"));
			if (!menswearJsonObject.optString("price").equals("null"))
				menswearList.add(item2);

			ItemForOrderDetail item3 = new ItemForOrderDetail();
			item3.setTitle("备注：");
			item3.setContent(menswearJsonObject.optString("remark"));
			if (!menswearJsonObject.optString("remark").equals("null"))
				menswearList.add(item3);

			if (menswearList != null && menswearList.size() > 0)
			{
				for (int i = 0; i < menswearList.size(); i++)
				{
					ItemForOrderDetail info = menswearList.get(i);
					View v = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v != null)
					{
						groomdress_vMenuListLayout.addView(v);
					}
				}
			}

			// The divider is added even when no text row was built.
			View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
			groomdress_vMenuListLayout.addView(vline);

			if (jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// An entry that is not a JSON object makes getJSONObject throw; the empty
					// catch skips that entry and the loop continues with the next.
					try
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						View v = getMenswearItemView(MyOrderDetailActivity.this, jsonObject);
						if (v != null)
							groomdress_vMenuListLayout.addView(v);
					}
					catch (JSONException e)
					{

					}
				}
			}
		}
	}

	/**
	 * Same layout of rows as the groom's section, but the list is cleared before the null check,
	 * so a reply without a dress object empties it; image rows come from getDressItemView.
	 */
	private void initBrideDressDataView()
	{
		bridedress_vMenuListLayout.removeAllViews();

		if (dressJsonObject != null)
		{
			JSONArray jsonArray = dressJsonObject.optJSONArray("images");
			List<ItemForOrderDetail> bridedressList = new ArrayList<ItemForOrderDetail>();

			ItemForOrderDetail item1 = new ItemForOrderDetail();
			item1.setTitle("品牌：");
			item1.setContent(dressJsonObject.optString("brandName"));
			if (!dressJsonObject.optString("brandName").equals("null"))
				bridedressList.add(item1);

			ItemForOrderDetail item2 = new ItemForOrderDetail();
			item2.setTitle("费用：");
			item2.setContent("¥" + dressJsonObject.optString("price"));
			if (!dressJsonObject.optString("price").equals("null"))
				bridedressList.add(item2);

			ItemForOrderDetail item3 = new ItemForOrderDetail();
			item3.setTitle("备注：");
			item3.setContent(dressJsonObject.optString("remark"));
			if (!dressJsonObject.optString("remark").equals("null"))
				bridedressList.add(item3);

			if (bridedressList != null && bridedressList.size() > 0)
			{
				for (int i = 0; i < bridedressList.size(); i++)
				{
					ItemForOrderDetail info = bridedressList.get(i);
					View v = getMenuItemRowView(MyOrderDetailActivity.this, info);
					if (v != null)
					{
						bridedress_vMenuListLayout.addView(v);
					}
				}
			}

			View vline = View.inflate(MyOrderDetailActivity.this, R.layout.line, null);
			bridedress_vMenuListLayout.addView(vline);

			// Each array entry becomes one image row; non-object entries are skipped by the catch
			// below.
			if (jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					try
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						View v = getDressItemView(MyOrderDetailActivity.this, jsonObject);
						if (v != null)
							bridedress_vMenuListLayout.addView(v);
					}
					catch (JSONException e)
					{

					}
				}
			}
		}
	}

	/**
	 * Adds one row per entry of the "cars" array, with no text rows or divider. A missing or empty
	 * array leaves the list cleared.
	 */
	private void initWeddingCarDataView()
	{
		weddingcar_vMenuListLayout.removeAllViews();

		if (weddingCarJsonObject != null)
		{
			JSONArray jsonArray = weddingCarJsonObject.optJSONArray("cars");
			if (jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					try
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						View v = getWeddingCarItemView(MyOrderDetailActivity.this, jsonObject);
						if (v != null)
							weddingcar_vMenuListLayout.addView(v);
					}
					catch (JSONException e)
					{
						// A non-object entry hides the whole car list, including rows already
						// added, and the loop keeps going, adding later rows to the hidden layout;
						// only the header toggle shows it again.
						weddingcar_vMenuListLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Inflates the dress row layout and fills two label/value pairs with "color" and "style"; the
	 * layout's third pair is not touched here. Returns null only for a null object.
	 */
	private View getMenswearItemView(Context context, final JSONObject jsonObject)
	{
		View v = null;
		if (jsonObject != null)
		{
			v = View.inflate(context, R.layout.item_for_orderdetail_dress, null);

			TextView text1 = (TextView) v.findViewById(R.id.text1);
			TextView text11 = (TextView) v.findViewById(R.id.text11);

			TextView text2 = (TextView) v.findViewById(R.id.text2);
			TextView text21 = (TextView) v.findViewById(R.id.text21);

			ImageView dress_img = (ImageView) v.findViewById(R.id.dress_img);

			text1.setText("颜色：");
			text11.setText(jsonObject.optString("color"));

			text2.setText("款式：");
			text21.setText(jsonObject.optString("style"));

			// The full "url" is loaded into the thumbnail, with the launcher icon as placeholder;
			// the click handler passes a trimmed form of the same URL.
			WDImageLoader.getInstance().displayImage(jsonObject.optString("url"), dress_img, R.drawable.ic_launcher);

			// jsonObject is final so the handler can read it when the image is tapped.
			dress_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Cleared so that only this image's URL is handed over.
					MenswearimgList.clear();

					String imgurl = jsonObject.optString("url");
					// Keeps the URL up to and including the first "!" and drops the rest: in
					// "p/a.jpg!s" the "!" is at index 7, cutIndex is 8, and "p/a.jpg!" is kept.
					// With no "!", indexOf gives -1, cutIndex 0, and an empty string is added.
					int cutIndex = imgurl.indexOf("!") + 1;
					MenswearimgList.add(imgurl.substring(0, cutIndex));

					Intent intent = new Intent(MyOrderDetailActivity.this, PicShowActivity.class);

					// One PicInfo per collected URL, so the list handed over has exactly one item.
					List<PicInfo> infoList = new ArrayList<PicInfo>(MenswearimgList.size());
					for (int i = 0; i < MenswearimgList.size(); i++)
					{
						PicInfo info = new PicInfo();
						info.setImg(MenswearimgList.get(i));
						infoList.add(info);
					}
					// The picture list reaches PicShowActivity through the application-wide map
					// under the key "switch", not through the Intent. It must be stored before
					// startActivity.
					WeddingApplication.mHashMap.put("switch", infoList);
					// idx picks the starting picture; it comes from mCurViewPagerIndex, which is 0
					// here.
					intent.putExtra("idx", mCurViewPagerIndex);
					startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * Same row layout as getMenswearItemView but fills three pairs: "sn", "type" and "style". Its
	 * click handler trims "url" at the first "!" in the same way. Returns null only for a null
	 * object.
	 */
	private View getDressItemView(Context context, final JSONObject jsonObject)
	{
		View v = null;
		if (jsonObject != null)
		{
			v = View.inflate(context, R.layout.item_for_orderdetail_dress, null);

			TextView text1 = (TextView) v.findViewById(R.id.text1);
			TextView text11 = (TextView) v.findViewById(R.id.text11);

			TextView text2 = (TextView) v.findViewById(R.id.text2);
			TextView text21 = (TextView) v.findViewById(R.id.text21);

			TextView text3 = (TextView) v.findViewById(R.id.text3);
			TextView text31 = (TextView) v.findViewById(R.id.text31);

			ImageView dress_img = (ImageView) v.findViewById(R.id.dress_img);

			text1.setText("编号：");
			text11.setText(jsonObject.optString("sn"));

			text2.setText("类型：");
			text21.setText(jsonObject.optString("type"));

			text3.setText("款式：");
			text31.setText(jsonObject.optString("style"));

			WDImageLoader.getInstance().displayImage(jsonObject.optString("url"), dress_img, R.drawable.ic_launcher);

			dress_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Shares MenswearimgList with the menswear and car handlers; clearing it first
					// keeps the hand-over to one URL.
					MenswearimgList.clear();

					String imgurl = jsonObject.optString("url");
					int cutIndex = imgurl.indexOf("!") + 1;
					MenswearimgList.add(imgurl.substring(0, cutIndex));

					Intent intent = new Intent(MyOrderDetailActivity.this, PicShowActivity.class);

					List<PicInfo> infoList = new ArrayList<PicInfo>(MenswearimgList.size());
					for (int i = 0; i < MenswearimgList.size(); i++)
					{
						PicInfo info = new PicInfo();
						info.setImg(MenswearimgList.get(i));
						infoList.add(info);
					}
					WeddingApplication.mHashMap.put("switch", infoList);
					intent.putExtra("idx", mCurViewPagerIndex);
					startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * Uses its own car row layout with four pairs: "carType", "carName", "carColor" and "num". The
	 * image key is "imageUrl" rather than "url". Returns null only for a null object.
	 */
	private View getWeddingCarItemView(Context context, final JSONObject jsonObject)
	{
		View v = null;
		if (jsonObject != null)
		{
			v = View.inflate(context, R.layout.item_for_orderdetail_weddingcar, null);
			TextView text1 = (TextView) v.findViewById(R.id.text1);
			TextView text11 = (TextView) v.findViewById(R.id.text11);

			TextView text2 = (TextView) v.findViewById(R.id.text2);
			TextView text21 = (TextView) v.findViewById(R.id.text21);

			TextView text3 = (TextView) v.findViewById(R.id.text3);
			TextView text31 = (TextView) v.findViewById(R.id.text31);

			TextView text4 = (TextView) v.findViewById(R.id.text4);
			TextView text41 = (TextView) v.findViewById(R.id.text41);

			ImageView dress_img = (ImageView) v.findViewById(R.id.dress_img);

			text1.setText("类型：");
			text11.setText(jsonObject.optString("carType"));

			text2.setText("名称：");
			text21.setText(jsonObject.optString("carName"));

			text3.setText("颜色：");
			text31.setText(jsonObject.optString("carColor"));

			text4.setText("数量：");
			text41.setText(jsonObject.optString("num"));

			// Thumbnail loads the full "imageUrl", with the launcher icon as placeholder.
			WDImageLoader.getInstance().displayImage(jsonObject.optString("imageUrl"), dress_img, R.drawable.ic_launcher);

			dress_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					MenswearimgList.clear();

					// Trimmed at the first "!" the same way as the clothing rows, so the picture
					// viewer gets the part up to and including "!".
					String imgurl = jsonObject.optString("imageUrl");
					int cutIndex = imgurl.indexOf("!") + 1;
					MenswearimgList.add(imgurl.substring(0, cutIndex));

					Intent intent = new Intent(MyOrderDetailActivity.this, PicShowActivity.class);

					List<PicInfo> infoList = new ArrayList<PicInfo>(MenswearimgList.size());
					for (int i = 0; i < MenswearimgList.size(); i++)
					{
						PicInfo info = new PicInfo();
						info.setImg(MenswearimgList.get(i));
						infoList.add(info);
					}
					WeddingApplication.mHashMap.put("switch", infoList);
					intent.putExtra("idx", mCurViewPagerIndex);
					startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * Inflates one label/value row from an ItemForOrderDetail; every text row in all sections goes
	 * through here. Returns null only for null info, which callers check before addView.
	 */
	private View getMenuItemRowView(Context context, ItemForOrderDetail info)
	{
		View v = null;
		if (info != null)
		{
			v = View.inflate(context, R.layout.item_for_orderdetail, null);
			TextView menu_title = (TextView) v.findViewById(R.id.menu_title);
			TextView menu_content = (TextView) v.findViewById(R.id.menu_content);
			menu_title.setText(info.getTitle());
			menu_content.setText(info.getContent());
		}
		return v;
	}

	/**
	 * Inflates a sub-heading row for the planning and staff sections; returns null only when the
	 * text is null, and every caller passes a literal, so a view always comes back.
	 */
	private View getTitleMenuItemView(Context context, String info)
	{
		View v = null;
		if (info != null)
		{
			v = View.inflate(context, R.layout.item_menu, null);
			// The heading text is written into the view whose id is menu_price in the item_menu
			// layout.
			TextView vPrice = (TextView) v.findViewById(R.id.menu_price);
			vPrice.setText(info);
		}
		return v;
	}
}
