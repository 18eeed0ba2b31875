/*
 * Manages the wedding-day schedule: categories (WeddingProcessItem), each holding timed entries
 * (WeddingProcessChildItem), all stored on the server through WeddingToolsManager. getData fetches
 * the list into mItems and showItems rebuilds the whole view tree from it. Every create, rename,
 * entry edit or delete ends with another getData call instead of changing mItems locally. New
 * categories and renames go through WeddingProcessCreatActivity, which receives the other category
 * names in "itemNames"; entries are added or edited in WeddingProcessChildCreateActivity.
 * onActivityResult posts new categories itself and only refetches for other requests, and deletes
 * are confirmed in a custom dialog first.
 */
package com.calritia.app.ui.branch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.WeddingProcessChildItem;
import com.calritia.app.model.WeddingProcessItem;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 婚礼流程：按分类列出当天的流程；分类可新建、改名、删除，分类下的流程可添加、修改、删除。
 * 每次改动后重新拉取列表，显示服务端的数据。
 */
public class WeddingProcessActivity extends BaseActivity {
	/**
	 * REQUEST_CREATE results carry a new name that this screen posts. REQUEST_UPDATE serves both
	 * renames and entry screens, whose results only trigger a refetch.
	 */
	private static final int REQUEST_CREATE = 1;
	private static final int REQUEST_UPDATE = 2;

	private ImageButton vBack;
	private TextView vAdd;
	private LinearLayout vProcessLayout;
	private TextView vNodata;
	/**
	 * Starts empty so getItemNames and openChild work before the first fetch returns; each
	 * successful fetch replaces the whole list.
	 */
	private List<WeddingProcessItem> mItems = new ArrayList<WeddingProcessItem>();

	public WeddingProcessActivity() {
		super(R.layout.activity_wedding_process);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vAdd = (TextView) findViewById(R.id.add_item);
		vProcessLayout = (LinearLayout) findViewById(R.id.process_ll);
		vNodata = (TextView) findViewById(R.id.null_content);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null excludes no category, so every current name is sent.
				startActivityForResult(new Intent(WeddingProcessActivity.this, WeddingProcessCreatActivity.class)
						.putStringArrayListExtra("itemNames", getItemNames(null)), REQUEST_CREATE);
			}
		});
	}

	@Override
	protected void init() {
		getData();
	}

	private void getData() {
		// The request carries no parameters. onError does nothing, so after a failed fetch the
		// previous list stays on screen.
		WeddingToolsManager.instance().getWeddingProcessItem(new HashMap<String, String>(),
				new ContentListener<ResultInfo<WeddingProcessItem>>() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(ResultInfo<WeddingProcessItem> result) {
						mItems = result.getInfoList();
						showItems();
					}

					@Override
					public void onError(String code, String msg) {
					}
				});
	}

	/**
	 * 已有的分类名，改名时不含该分类自己的名字
	 */
	private ArrayList<String> getItemNames(WeddingProcessItem except) {
		ArrayList<String> names = new ArrayList<String>();
		for (WeddingProcessItem item : mItems) {
			// Matching is by reference, so only that exact object is left out. Another category
			// with the same title is still included.
			if (item != except) {
				names.add(item.getProcessTitle());
			}
		}
		return names;
	}

	private void showItems() {
		// Old rows are cleared first so a refetch does not append duplicates.
		vProcessLayout.removeAllViews();
		vNodata.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
		// item and child are final so each click listener captures the row it was built for.
		for (final WeddingProcessItem item : mItems) {
			View v = View.inflate(this, R.layout.item_wedding_process, null);
			((TextView) v.findViewById(R.id.item_title)).setText(item.getProcessTitle());
			v.findViewById(R.id.add_child).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openChild(item, null);
				}
			});
			v.findViewById(R.id.item_rename).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A rename is marked with "mark" = "update" and carries the category id, its
					// current title and the other names.
					startActivityForResult(new Intent(WeddingProcessActivity.this, WeddingProcessCreatActivity.class)
							.putExtra("mark", "update").putExtra("weddingProcessItemId", item.getId())
							.putExtra("processTitle", item.getProcessTitle())
							.putStringArrayListExtra("itemNames", getItemNames(item)), REQUEST_UPDATE);
				}
			});
			v.findViewById(R.id.item_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("weddingProcessItemId", item.getId());
					// Category deletes send weddingProcessItemId with isItem true; entry deletes
					// below send weddingProcessDetailId with false.
					confirmDelete("确定删除“" + item.getProcessTitle() + "”？", params, true);
				}
			});
			LinearLayout childLayout = (LinearLayout) v.findViewById(R.id.child_ll);
			for (final WeddingProcessChildItem child : item.getProcessChildItems()) {
				View c = View.inflate(this, R.layout.item_wedding_process_child, null);
				((TextView) c.findViewById(R.id.child_time)).setText(child.getProcessTimeFormat());
				((TextView) c.findViewById(R.id.child_place)).setText(child.getProcessAddress());
				((TextView) c.findViewById(R.id.child_content)).setText(child.getProcessContent());
				c.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						openChild(item, child);
					}
				});
				c.findViewById(R.id.child_delete).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("weddingProcessDetailId", child.getId());
						confirmDelete("确定删除该流程？", params, false);
					}
				});
				childLayout.addView(c);
			}
			vProcessLayout.addView(v);
		}
	}

	/**
	 * 打开添加（child 为 null）或修改流程的页面，分类名与分类 id 一一对应
	 */
	private void openChild(WeddingProcessItem item, WeddingProcessChildItem child) {
		// Names and ids are built in the same loop, so index i in both lists refers to the same
		// category. "tv_type" carries the title of the category that was tapped.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		for (WeddingProcessItem i : mItems) {
			names.add(i.getProcessTitle());
			ids.add(i.getId());
		}
		Intent intent = new Intent(this, WeddingProcessChildCreateActivity.class)
				.putStringArrayListExtra("itemNames", names).putStringArrayListExtra("itemIds", ids)
				.putExtra("tv_type", item.getProcessTitle());
		// Only in edit mode are the entry's id, time, address and content added. Without them the
		// child screen gets just the category data.
		if (child != null) {
			intent.putExtra("id", child.getId()).putExtra("time", child.getProcessTimeFormat())
					.putExtra("adress", child.getProcessAddress()).putExtra("content", child.getProcessContent());
		}
		// Adding and editing entries both use REQUEST_UPDATE, so their results only cause a
		// refetch.
		startActivityForResult(intent, REQUEST_UPDATE);
		// Plays a custom enter animation for the child screen with no exit animation for this one.
		overridePendingTransition(R.anim.activity_down_open, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing and triggers no refetch.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CREATE) {
			// 创建页只返回名称，由这里提交
			Map<String, String> params = new HashMap<String, String>();
			// The new category name comes back under "process_title".
			params.put("processTitle", data.getStringExtra("process_title"));
			WeddingToolsManager.instance().postWeddingProcessItem(params, new ContentListener<JSONObject>() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public void onSuccess(JSONObject result) {
					// Refetches after a successful post. On error the message is shown and the
					// list stays as it was.
					getData();
				}

				@Override
				public void onError(String code, String msg) {
					UIUtil.showShortMessage(WeddingProcessActivity.this, msg);
				}
			});
		} else {
			getData();
		}
	}

	/**
	 * show() comes before setting the window content because AlertDialog installs its own layout
	 * when first shown, which would replace a view set earlier.
	 */
	private void confirmDelete(String message, final Map<String, String> params, final boolean isItem) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View view = View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(view);
		((TextView) view.findViewById(R.id.message)).setText(message);
		view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.select_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// One listener serves both delete kinds. onSuccess does nothing: the list is
				// refetched only from onError when the code is "204", and any other code shows the
				// server message.
				ContentListener<String> listener = new ContentListener<String>() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onError(String code, String msg) {
						// 删除成功时服务端返回 204
						if ("204".equals(code)) {
							UIUtil.showShortMessage(WeddingProcessActivity.this, "删除成功");
							getData();
						} else {
							UIUtil.showShortMessage(WeddingProcessActivity.this, msg);
						}
					}
				};
				// isItem picks the category delete, whose params hold weddingProcessItemId, or the
				// entry delete, whose params hold weddingProcessDetailId.
				if (isItem) {
					WeddingToolsManager.instance().deleteWeddingProcessDetail(params, listener);
				} else {
					WeddingToolsManager.instance().deleteWeddingProcessChildDetail(params, listener);
				}
			}
		});
	}
}
