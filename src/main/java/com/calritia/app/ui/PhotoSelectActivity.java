/*
 * Grid picker for device images; the current selection is shared through
 * WeddingApplication.mHashMap under "SelectPhotos". init seeds mSelected from that entry, loads
 * every image path from MediaStore newest first into mPhotos, and attaches the adapter. Each tap
 * toggles a path in mSelected, up to MAX_COUNT, and the adapter draws selected cells with a thick
 * coloured border. Only the OK button writes mSelected back and returns RESULT_OK; Back finishes
 * without touching the shared entry.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片：传入并返回 WeddingApplication.mHashMap "SelectPhotos"（图片路径列表）
 */
public class PhotoSelectActivity extends BaseActivity {
	/** 发布页最多显示9张图片 */
	private static final int MAX_COUNT = 9;

	private ImageButton vBack;
	private TextView vOk;
	private GridView vGrid;

	/**
	 * Paths of all images in grid order; adapter positions index straight into this list.
	 */
	private List<String> mPhotos = new ArrayList<String>();
	/**
	 * Chosen paths in tap order, seeded from the shared map so earlier choices already show as
	 * selected.
	 */
	private List<String> mSelected = new ArrayList<String>();

	public PhotoSelectActivity() {
		super(R.layout.activity_photo_select);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vOk = (TextView) findViewById(R.id.ok);
		vGrid = (GridView) findViewById(R.id.grid);
	}

	@Override
	protected void init() {
		Object selected = WeddingApplication.mHashMap.get("SelectPhotos");
		if (selected != null) {
			// The shared entry must be a List<String> of file paths.
			mSelected.addAll((List<String>) selected);
		}
		// Only the DATA column (the file path) is read, sorted by DATE_ADDED descending so the
		// newest pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPhotos.add(cursor.getString(0));
			}
			cursor.close();
		}
		vGrid.setAdapter(new PhotoAdapter());
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list object itself is stored, replacing whatever the entry held before.
				WeddingApplication.mHashMap.put("SelectPhotos", mSelected);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		vGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPhotos.get(position);
				// Selection is matched by path, so tapping a selected photo removes it. With 9
				// already selected, tapping a new photo only shows the toast and leaves the
				// selection unchanged.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= MAX_COUNT) {
					UIUtil.showShortMessage("最多选择" + MAX_COUNT + "张图片");
				} else {
					mSelected.add(path);
				}
				((BaseAdapter) vGrid.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView v = (ImageView) convertView;
			// New cells are squares one third of WeddingApplication.SCREEN_W on each side;
			// recycled cells keep the size they were given.
			if (v == null) {
				v = new ImageView(PhotoSelectActivity.this);
				int w = WeddingApplication.SCREEN_W / 3;
				v.setLayoutParams(new AbsListView.LayoutParams(w, w));
				v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = mPhotos.get(position);
			WDImageLoader.getInstance().displayImage("file:///" + path, v);
			// 选中的图片加粗边框
			boolean selected = mSelected.contains(path);
			// The padding exposes the background colour as a border: 8px on selected cells, 1px
			// otherwise. Both values are set on every bind because a recycled view still carries
			// the previous cell's state.
			v.setPadding(selected ? 8 : 1, selected ? 8 : 1, selected ? 8 : 1, selected ? 8 : 1);
			v.setBackgroundColor(selected ? 0xFFE8546B : 0xFFFFFFFF);
			return v;
		}
	}
}
