/*
 * Shows one hotel location on a 2D map: the name, address and coordinates come from intent extras,
 * and a red marker is placed there with the camera moved to it at zoom 16. A navigation button
 * hands the address and name to any installed map app through a geo intent. The map view's
 * lifecycle calls are forwarded from the activity's own lifecycle methods. The location source,
 * marker and info-window callbacks keep the map's default behavior.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.calritia.app.R;
import com.calritia.app.utils.UIUtil;

/**
 * 地图详情界面
 */
public class MapViewActivity extends BaseActivity implements LocationSource,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
	private MapView vMapView;
	private AMap mAMap;
	private ImageButton vBack;
	private TextView vUseNav;
	private String mHotelName;
	private String mAddress;
	private double mLng;
	private double mLat;
	private RelativeLayout title_layout;

	public MapViewActivity() {
		super(R.layout.activity_mapview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vMapView must already be assigned when this runs, and the map view's own onCreate must
		// come before init calls getMap on it.
		vMapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		vMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		vMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vMapView.onDestroy();
	}

	@Override
	protected void findViews() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		vBack = (ImageButton) findViewById(R.id.back);
		vUseNav = (TextView) findViewById(R.id.use_nav);
		vMapView = (MapView) findViewById(R.id.mapView);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vUseNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 使用geo场景启动地图软件
					Uri uri = Uri.parse("geo:0,0?q=" + mAddress + mHotelName);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					UIUtil.showShortMessage(MapViewActivity.this, "请先下载地图软件");
				}
			}
		});
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent != null) {
			// Each field is read only when its key exists, so the defaults 118.78 and 32.04 apply
			// only when the key holds a non-double value. A missing coordinate stays at 0.0, which
			// places the marker at 0,0.
			if (intent.hasExtra("hotelName"))
				mHotelName = intent.getStringExtra("hotelName");
			if (intent.hasExtra("address"))
				mAddress = intent.getStringExtra("address");
			if (intent.hasExtra("lng"))
				mLng = intent.getDoubleExtra("lng", 118.78);
			if (intent.hasExtra("lat"))
				mLat = intent.getDoubleExtra("lat", 32.04);

			Log.i("MapViewActivity", "mLng:" + mLng + "mLat:" + mLat);
		}
		mAMap = vMapView.getMap();
		setUpMap();
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle(); // 初始化定位蓝点样式类
		myLocationStyle.strokeColor(Color.BLACK);
		// The accuracy circle is filled dark blue with alpha 80 of 255, so the map stays visible
		// through it.
		myLocationStyle.radiusFillColor(Color.argb(80, 0, 0, 160));
		myLocationStyle.strokeWidth(1.0f);
		mAMap.setMyLocationStyle(myLocationStyle);

		mAMap.setLocationSource(this);
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		// activate keeps no reference to the listener it receives, so this class itself supplies
		// no location updates to the map.
		mAMap.setMyLocationEnabled(true);
		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		drawMarkers();
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {

	}

	@Override
	public void deactivate() {

	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map run its default marker click handling.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both adapter methods makes the map draw its default info window,
		// which shows the marker title.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 在酒店位置绘制标记并移动镜头
	 */
	public void drawMarkers() {
		// 绑定marker到酒店位置
		Marker marker = mAMap.addMarker((new MarkerOptions())
				.position(new LatLng(mLat, mLng))
				.title(mHotelName)
				.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_RED))
				.draggable(true));
		// The info window opens with the hotel name, and the camera is centered on the same point
		// used for the marker, at zoom 16.
		if (marker != null) {
			marker.showInfoWindow();
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat,
					mLng), 16));
		}
	}
}
