/*
 * Loads the wedding game list and shows it two items per row. init gives the ListView an adapter
 * over an empty list, then requests the games with empty params. On success it shows the
 * empty-state text when nothing came back, pairs the items through changeDataType and passes the
 * rows to the adapter. onError does nothing, so a failed request leaves the list empty.
 */
package com.calritia.app.ui.branch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.adapter.WeddingGameAdapter;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.WeddingGame;
import com.calritia.app.model.WeddingGameOne;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeddingPartyGameActivity extends BaseActivity{

	private TextView null_content;
	private ImageView img_back;
	private ListView listView = null;
	/**
	 * Raw items from the last response; weddingGamestwoList holds the paired rows the adapter
	 * shows.
	 */
	private List<WeddingGameOne> weddinggames = new ArrayList<WeddingGameOne>();
	private List<WeddingGame> weddingGamestwoList= new ArrayList<WeddingGame>();
	private WeddingGameAdapter mAdapter = null;
	
	public WeddingPartyGameActivity() {
		super(R.layout.activity_weddingparty_game);
	}

	@Override
	protected void findViews() {
		((TextView)findViewById(R.id.title_name)).setText("迎亲游戏宝典");
		img_back = (ImageView)findViewById(R.id.img_back);
		listView=(ListView) findViewById(R.id.list);
		null_content = (TextView)findView(R.id.null_content);
	}

	@Override
	protected void setListeners() {
		img_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				WeddingPartyGameActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void init() {
		// The adapter exists before the request returns, so the list starts empty; setData later
		// swaps in the paired rows.
		mAdapter = new WeddingGameAdapter(WeddingPartyGameActivity.this, weddingGamestwoList);
		listView.setAdapter(mAdapter);
		
		Map<String, String> params = new HashMap<String, String>();
		WeddingToolsManager.instance().getWeddingGameList(params, new ContentListener<ResultInfo<WeddingGameOne>>() {
			@Override
			public void onPreExecute() {
				
			}
			@Override
			public void onSuccess(ResultInfo<WeddingGameOne> result) {
				weddinggames = result.getInfoList();
				// The empty-state text is made visible here but never hidden again; the empty list
				// still reaches the adapter as zero rows.
				if (weddinggames.size()==0) {
					null_content.setVisibility(View.VISIBLE);
				}
				weddingGamestwoList = changeDataType(weddinggames);
				mAdapter.setData(weddingGamestwoList);
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onError(String code, String msg) {
				
			}
		});
		
	}

	// 将列表两两组合成一行，奇数个时右侧用占位数据补齐
	public List<WeddingGame> changeDataType(List<WeddingGameOne> flist) {
		List<WeddingGame> doubleShowList = null;
		if (flist == null || flist.size() == 0) {
			return new ArrayList<WeddingGame>();
		}
		
		int totalCount = flist.size();
		// Number of rows, rounding up: 5 items give (5-1)/2+1 = 3, and 4 items give 3/2+1 = 2. It
		// is only the list's starting capacity.
		int needCount = (totalCount - 1) / 2 + 1;
		doubleShowList = new ArrayList<WeddingGame>(needCount);

		for (int i = 0; i < totalCount;) {
			WeddingGame weddingGame = new WeddingGame();
			weddingGame.setLeftBaner(flist.get(i));
			
			// With an odd count the last row has no partner, so its right side gets a placeholder
			// whose fields are all "nodata". For example, 5 items give rows (0,1), (2,3) and (4,
			// placeholder).
			if (totalCount > i + 1) {
				weddingGame.setRightBaner(flist.get(i + 1));
			} else {
				WeddingGameOne shop = new WeddingGameOne();
				shop.setId("nodata");
				shop.setTitle("nodata");
				shop.setImageUrl("nodata");
				shop.setUrl("nodata");
				shop.setShareContent("nodata");
				shop.setShareTitle("nodata");
				shop.setShareUrl("nodata");
				shop.setShareImage("nodata");
				weddingGame.setRightBaner(shop);
			}
			// Steps by two because each row takes two source items.
			i += 2;
			doubleShowList.add(weddingGame);
		}
		return doubleShowList;
	}
}
