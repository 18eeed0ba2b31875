/*
 * A screen for writing and publishing a post with a title, body, category and optional photos.
 * findViews binds the widgets, init restores the share checkbox from shared preferences, and
 * setListeners wires the buttons, the category dialog and the photo grid. Photo lists travel to
 * and from PhotoSelectActivity through the shared WeddingApplication.mHashMap under the key
 * "SelectPhotos". Publishing checks the input and then calls
 * CommonRequestManager.publishBridaySay. Without photos, the screen closes on a non-null result;
 * with photos, the response is kept in jsonObject, DownLoadImage loads its shareImage into mPath,
 * and then the screen closes and share() runs.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.SelectDialog;
import com.calritia.app.widget.WeddingGridPhotoShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishBrideSayActivity extends BaseActivity {
	
	/**
	 * Request code for the photo picker; onActivityResult only handles this code.
	 */
	private static final int REQUEST_PHOTO_SELECT = 0;
	private CustomLoadding customLoadding;
	
	private TextView vCancel = null;
	private TextView vPublish = null;
	private LinearLayout vTypeLayout = null;
	private TextView vType = null;
	private EditText vSayTitle = null;
	private EditText vSayContent = null;
	private WeddingGridPhotoShowView vSelectPhotos = null;
	private CheckBox vShare2wexin = null;
	
	/**
	 * Response from the photo branch of a successful publish; share() reads shareUrl, shareTitle
	 * and shareContent from it, so share() has data only after that onSuccess has run.
	 */
	private JSONObject jsonObject = null;
	/**
	 * Local path that WDImageLoader returns for the response's shareImage; it is passed to
	 * ShareUtil.sharepenyou as the image.
	 */
	private String mPath;
	/**
	 * True while a DownLoadImage task is running, so a second success callback does not start
	 * another download.
	 */
	private boolean mIsImageLoading = false;

	public PublishBrideSayActivity() {
		super(R.layout.activity_bridesay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * NOTED -- from extend BaseActivity
	 */
	@Override
	protected void findViews() {
		vCancel = (TextView) findViewById(R.id.cancel);
		vPublish = (TextView) findViewById(R.id.publish);
		
		vTypeLayout = (LinearLayout) findViewById(R.id.type_layout);
		vType = (TextView) findViewById(R.id.type);
		vSayTitle = (EditText) findViewById(R.id.say_title);
		vSayContent = (EditText) findViewById(R.id.say_content);
		vSelectPhotos = (WeddingGridPhotoShowView) findViewById(R.id.selected_photos);
		vShare2wexin = (CheckBox) findViewById(R.id.share2wexin);
	}

	@Override
	protected void init() {
		// The grid starts with no photos, the same state onActivityResult restores when the picker
		// returns an empty list.
		vSelectPhotos.setSource(null);
		
		// 0 = share enabled, 1 = disabled
		int sharestatus = StorageUtil.getIntDataFromSharedPreferences(getApplicationContext(), 
				"shareInfo", "publishBirdeSay");
		// Only a stored 0 checks the box; any other stored value leaves it unchecked.
		if(sharestatus==0){
			vShare2wexin.setChecked(true);
		}else{
			vShare2wexin.setChecked(false);
		}
		/*
		 * NOTED --- init customdialog
		 */
		customLoadding = new CustomLoadding(this);
	}

	@Override
	protected void setListeners() {
		// cancel the publish action
		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishes first and then hides the soft keyboard; the argument true means hide.
				pulishBridaySay();
				showOrHideKeyboard(true);
			}
		});

		vTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectDialog selectDialog = new SelectDialog(PublishBrideSayActivity.this);
				selectDialog.setOnItemClickListener(new SelectDialog.onItemClickListener() {
					@Override
					public void itemClick(int postion, TypeInfo typeinfo) {
						// A null selection keeps the previous tag and label.
						if (typeinfo != null) {
							vType.setTag(typeinfo);
							vType.setText(typeinfo.getName());
						}
					}
				});

				// Three fixed categories with values "1", "2" and "3"; the chosen TypeInfo is kept
				// as the tag of vType, and pulishBridaySay reads it back from there.
				List<TypeInfo> list = new ArrayList<TypeInfo>(3);

				TypeInfo typeInfo01 = new TypeInfo();
				typeInfo01.setValue("1");
				typeInfo01.setName("结婚日记");
				list.add(typeInfo01);

				TypeInfo typeInfo02 = new TypeInfo();
				typeInfo02.setValue("2");
				typeInfo02.setName("备婚攻略");
				list.add(typeInfo02);

				TypeInfo typeInfo03 = new TypeInfo();
				typeInfo03.setValue("3");
				typeInfo03.setName("情感故事");
				list.add(typeInfo03);

				selectDialog.showDialog(PublishBrideSayActivity.this, list);
				
				showOrHideKeyboard(true);
			}
		});

		vSelectPhotos.setItemOnClickListener(new WeddingGridPhotoShowView.GridPhotoShowItemClickListener() {
			@Override
			public void itemClick(List<String> source, int position) {
			}

			@Override
			public void delClick(List<String> source, int position) {
			}

			@Override
			public void moreClick(List<String> source, int position) {
				// The current photo list goes through mHashMap, not the Intent; onActivityResult
				// reads the result back from the same key.
				Intent intent = new Intent(getApplicationContext(), PhotoSelectActivity.class);
				WeddingApplication.mHashMap.put("SelectPhotos", source);
				startActivityForResult(intent, REQUEST_PHOTO_SELECT);
			}

			@Override
			public void videoPlayClick(String filepath) {
			}
		});
		
		vShare2wexin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int sharestatus = isChecked ? 0 : 1;
				StorageUtil.saveIntDataBySharedPreferences(getApplicationContext(), 
						"shareInfo", "publishBirdeSay", sharestatus);
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			List<String> selectedPhotos = null;
			switch (requestCode) {
			case REQUEST_PHOTO_SELECT:
				if (WeddingApplication.mHashMap.containsKey("SelectPhotos")) {
					selectedPhotos = (List<String>) WeddingApplication.mHashMap
							.get("SelectPhotos");
					// The entry is removed after reading, so a later result cannot reuse an old
					// list.
					WeddingApplication.mHashMap.remove("SelectPhotos");
				}
				// An empty list is set as null, so the grid shows the same empty state as after
				// init.
				if (selectedPhotos == null || selectedPhotos.size() == 0) {
					vSelectPhotos.setSource(null);
				} else {
					vSelectPhotos.setSource(selectedPhotos);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * The publish button is disabled at the start to block repeat taps, and each validation exit
	 * enables it again. For example, an empty title shows a prompt, enables the button and sends
	 * no request.
	 */
	private void pulishBridaySay() {
		vPublish.setEnabled(false);

		String strTitle = vSayTitle.getText().toString();
		if (StringUtil.isEmpty(strTitle)) {
			UIUtil.showShortMessage("输入标题");
			vSayTitle.findFocus();
			vPublish.setEnabled(true);
			return;
		}

		String strContent = vSayContent.getText().toString();
		if (StringUtil.isEmpty(strContent)) {
			UIUtil.showShortMessage("输入内容");
			vSayContent.findFocus();
			vPublish.setEnabled(true);
			return;
		}

		// Posts go out as category "1" when the user never picked one.
		String strBridesayType = "1";
		TypeInfo typeInfo = (TypeInfo) vType.getTag();
		if (typeInfo != null) {
			strBridesayType = typeInfo.getValue();
		}

		List<String> temp = vSelectPhotos.getSource();
		// In the no-photo branch an empty list is sent instead of temp, so the request never gets
		// a null list.
		final List<String> selectedPhotos = new ArrayList<String>();
		if (temp == null || temp.size() == 0) {
			CommonRequestManager.instance().publishBridaySay(strBridesayType, strTitle, strContent, selectedPhotos,
					new ContentListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject result) {
							if(customLoadding!=null && customLoadding.isShowing()){
								customLoadding.dismiss();
							}
							vPublish.setEnabled(true);
							if (result != null) {
								String message = result.optString("message");
								UIUtil.showShortMessage(getApplicationContext(), message);
								// Here the checkbox only triggers a notice; without photos share()
								// is never called.
								if (vShare2wexin.isChecked()) {
									UIUtil.showShortMessage("没有图片，不能微信分享");
								}
								finish();
							}
						}

						@Override
						public void onError(String code, String msg) {
							if(customLoadding!=null && customLoadding.isShowing()){
								customLoadding.dismiss();
							}
							vPublish.setEnabled(true);
							UIUtil.showShortMessage(PublishBrideSayActivity.this, msg);
						}



						@Override
						public void onPreExecute() {
							if (customLoadding != null) {
								customLoadding.show();
							}
						}
					});
		} else {
			CommonRequestManager.instance().publishBridaySay(strBridesayType, strTitle, strContent, temp,
					new ContentListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject result) {
							if(customLoadding!=null && customLoadding.isShowing()){
								customLoadding.dismiss();
							}
							// In this branch the button stays disabled and the screen stays open,
							// because DownLoadImage.onPostExecute closes it once the share image
							// has loaded.
							if (result != null) {
								jsonObject = result;
								String message = jsonObject.optString("message");
								String shareImage = jsonObject.optString("shareImage");
								// While a download is running, the earlier task's completion does
								// the closing and sharing.
								if(!mIsImageLoading){
									new DownLoadImage().execute(shareImage);
								}
								
								UIUtil.showShortMessage(PublishBrideSayActivity.this, message);
							}
						}

						@Override
						public void onError(String code, String msg) {
							if(customLoadding!=null && customLoadding.isShowing()){
								customLoadding.dismiss();
							}
							vPublish.setEnabled(true);
							UIUtil.showShortMessage(msg);
						}


						@Override
						public void onPreExecute() {
							if (customLoadding != null) {
							    customLoadding.show();
							}
						}
					});
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread, so the image loads synchronously off the UI thread before finish() and share().
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			mIsImageLoading = true;
		}

		@Override
		protected Void doInBackground(final String... params) {
			// params[0] is the shareImage string; optString gives "" when the key is missing.
			mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
			mIsImageLoading = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mIsImageLoading = false;
			// finish() runs before share(); share() still works because it reads only fields and
			// the checkbox state.
			finish();
			share();
		}
		
	}
	
	private void share() {

		if (vShare2wexin.isChecked()) {
			UIUtil.showShortMessage("同步到朋友圈");
			String shareUrl = jsonObject.optString("shareUrl");
			String shareTitle = jsonObject.optString("shareTitle");
			String shareContent = jsonObject.optString("shareContent");
			// optString returns "" for a missing key and "null" for a JSON null, so both fall back
			// to the configured "weddingBookUrl".
			if (shareUrl.equals("") || shareUrl.equals("null")) {
				shareUrl = ConfigManager.instance().getString("weddingBookUrl");
			}
			ShareUtil.sharepenyou(shareUrl, shareTitle, shareContent, mPath);
		}
	}
	
	/**
	 * true hides the keyboard from the title field's window and false forces it to show; this file
	 * only ever passes true.
	 */
	private void showOrHideKeyboard(boolean ishide){
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(ishide){
			imm.hideSoftInputFromWindow(vSayTitle.getWindowToken(),0);
		}else{
			imm.showSoftInput(vSayTitle,InputMethodManager.SHOW_FORCED);
		}
	}

}
