/*
 * Shows the car team list passed in through the intent and lets the user book it. init replaces
 * the empty starting list with the "carTeamlists" extra and hands it to MyCarsTeamAdapter.
 * onResume shows the empty-content text when that list has no entries. The booking button checks
 * the same list before sending a request through WeddingToolsManager.
 */
package com.calritia.app.ui.branch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.MyCarsTeamAdapter;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarTeam;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarsTeamActivity extends BaseActivity {

	private ImageView img_back;
	private ListView listView = null;
	private TextView null_content;
	private Button _yuyue = null;

	private List<CarTeam> lists = new ArrayList<CarTeam>();
	private MyCarsTeamAdapter mAdapter = null;

	public MyCarsTeamActivity() {
		super(R.layout.activity_mycarsteam);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title_name)).setText("我的车队");
		img_back = (ImageView) findViewById(R.id.img_back);

		null_content = (TextView) findViewById(R.id.null_content);

		listView = (ListView) findViewById(R.id.list);
		_yuyue = (Button) findView(R.id._yuyue);
	}

	@Override
	protected void setListeners() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		_yuyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no cars listed the request is not sent; the user only sees a short message.
				if (MyCarsTeamActivity.this.lists.size() < 1) {
					UIUtil.showShortMessage(MyCarsTeamActivity.this, "暂无车辆信息");
				} else {
					Map<String, String> params = new HashMap<String, String>();
					// The only parameter sent is the platform name; the car list itself is not
					// part of the request.
					params.put("platform", "android");
					WeddingToolsManager.instance().bookWeddingCarTeam(params, new ContentListener<String>() {

						@Override
						public void onPreExecute() {
						}

						@Override
						public void onSuccess(String obj) {
							// The response string "200" counts as a successful booking and closes
							// the screen; any other string, like an error callback, shows the
							// network message.
							if (obj.equals("200")) {
								UIUtil.showShortMessage(MyCarsTeamActivity.this, "预约成功");
								finish();
							} else {
								UIUtil.showShortMessage(MyCarsTeamActivity.this, "网络异常");
							}

						}

						@Override
						public void onError(String code, String error) {
							UIUtil.showShortMessage(MyCarsTeamActivity.this, "网络异常");
						}
					});
				}
			}
		});
	}

	@Override
	protected void init() {
		// This replaces the field's initial empty list, so the adapter, the button check and
		// onResume all see the list from the intent.
		lists = (List<CarTeam>) getIntent().getSerializableExtra("carTeamlists");
		mAdapter = new MyCarsTeamAdapter(this, WeddingApplication.SCREEN_W, lists);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lists.size() == 0) {
			null_content.setVisibility(View.VISIBLE);
		} else {
			null_content.setVisibility(View.GONE);
		}
	}
}
