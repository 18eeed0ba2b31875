/*
 * Fills a list row with up to two tappable game banners, taken from the left and right of one
 * WeddingGame. getView inflates a row only when no recycled view is offered, sizes both images
 * from the screen width at that moment, and keeps the looked-up views in a ViewHolder stored in
 * the tag. Every call then rebinds visibility, images and click handlers. A banner whose title is
 * "nodata" gets a different placeholder and ignores taps. Other banners open WebViewActivity with
 * their page and share fields as extras.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.WeddingGame;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.utils.WDImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeddingGameAdapter extends BaseAdapter {

	/**
	 * Because width and height are equal, the image height computed in getView equals its width.
	 */
	private final int IMG_W = 200; // 宣传图片的原始宽度
	private final int IMG_H = 200; // 宣传图片的原始高度

	private Context mContext;
	private List<WeddingGame> weddingGamesList;

	public WeddingGameAdapter(Context context, List<WeddingGame> weddingGamesList) {
		this.mContext = context;
		this.weddingGamesList = weddingGamesList;
	}

	/**
	 * This only swaps the reference; the list does not redraw until notifyDataSetChanged is called
	 * on this adapter.
	 */
	public void setData(List<WeddingGame> list) {
		this.weddingGamesList = list;
	}

	@Override
	public int getCount() {
		// A null list here throws NullPointerException, so the constructor and setData need a
		// non-null list.
		return weddingGamesList.size();
	}

	@Override
	public Object getItem(int position) {
		return weddingGamesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeddingGame weddingGame = weddingGamesList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Sizing happens only on inflation, so recycled rows keep the size computed when they
			// were first created.
			int totalPadding = SystemUtil.dip2px(mContext, 12 * 2);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weddinggame, null);
			viewHolder = new ViewHolder();
			viewHolder.left_ll = (RelativeLayout) convertView.findViewById(R.id.left_ll);
			viewHolder.right_ll = (RelativeLayout) convertView.findViewById(R.id.right_ll);
			viewHolder.case_img = (ImageView) convertView.findViewById(R.id.case_img);
			// For example, with SCREEN_W 1080 and totalPadding 72, width is (1080 - 72) / 2 = 504
			// and height is 504 * 200 / 200 = 504. Multiplying before dividing keeps precision
			// when the ratio is not whole.
			int width = (WeddingApplication.SCREEN_W - totalPadding) / 2;
			int height = width * IMG_W / IMG_H;
			// 子View的布局方式改变成相对布局
			RelativeLayout.LayoutParams lpParams2 = (RelativeLayout.LayoutParams) viewHolder.case_img.getLayoutParams();
			lpParams2.width = width;
			lpParams2.height = height;
			viewHolder.case_img.setLayoutParams(lpParams2);

			viewHolder.case_title = (TextView) convertView.findViewById(R.id.case_title);
			viewHolder.case_img1 = (ImageView) convertView.findViewById(R.id.case_img1);
			// The right image gets the same LayoutParams object as the left, so both stay the same
			// size, and a later change to that object affects both.
			viewHolder.case_img1.setLayoutParams(lpParams2);
			
			viewHolder.case_title1 = (TextView) convertView.findViewById(R.id.case_title1);
			
			convertView.setTag(viewHolder);
		} else {
			// The holder comes from the tag set on inflation, which is why the inflate branch must
			// call setTag.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// GONE hides a missing side, and a null game hides both sides.
		if (weddingGame!=null &&  weddingGame.getLeftBaner()!= null) {
			viewHolder.left_ll.setVisibility(View.VISIBLE);
			// getTitle() must be non-null here, because equals on a null title throws. Both
			// branches clear the title text and differ only in the placeholder drawable passed to
			// the loader.
			if(!weddingGame.getLeftBaner().getTitle().equals("nodata")) {
				viewHolder.case_title.setText("");
				WDImageLoader.getInstance().displayImage(weddingGame.getLeftBaner().getImageUrl(), viewHolder.case_img, 50, R.drawable.ic_launcher);
			} else {
				viewHolder.case_title.setText("");
				WDImageLoader.getInstance().displayImage(weddingGame.getLeftBaner().getImageUrl(), viewHolder.case_img, 50, R.drawable.icon_comm_bg);
			}
		}else {
			viewHolder.left_ll.setVisibility(View.GONE);
		}
		if (weddingGame!=null &&  weddingGame.getRightBaner()!= null) {
			viewHolder.right_ll.setVisibility(View.VISIBLE);
			if(!weddingGame.getRightBaner().getTitle().equals("nodata")) {
				viewHolder.case_title1.setText("");
				WDImageLoader.getInstance().displayImage(weddingGame.getRightBaner().getImageUrl(), viewHolder.case_img1, 50, R.drawable.ic_launcher);
			} else {
				viewHolder.case_title1.setText("");
				WDImageLoader.getInstance().displayImage(weddingGame.getRightBaner().getImageUrl(), viewHolder.case_img1, 50, R.drawable.icon_comm_bg);
			}
		}else {
			viewHolder.right_ll.setVisibility(View.GONE);
		}

		// Handlers are replaced on every call and capture this position's final weddingGame, so a
		// recycled row does not open the game it showed before.
		viewHolder.case_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bind-time checks are repeated here. The activity starts only when title, url
				// and image URL are all non-null, while the share fields are passed even when
				// null.
				if (weddingGame!=null &&  weddingGame.getLeftBaner()!= null && !weddingGame.getLeftBaner().getTitle().equals("nodata")) {
					String title = weddingGame.getLeftBaner().getTitle();
					String url = weddingGame.getLeftBaner().getUrl();
					String img_url = weddingGame.getLeftBaner().getImageUrl();
					String shareTitle = weddingGame.getLeftBaner().getShareTitle();
					String shareContent = weddingGame.getLeftBaner().getShareContent();
					String shareUrl = weddingGame.getLeftBaner().getShareUrl();
					String shareImage = weddingGame.getLeftBaner().getShareImage();
					if (title!=null && url!=null && img_url!=null) {
						mContext.startActivity(new Intent().setClass(mContext, WebViewActivity.class).putExtra("title", title).putExtra("url", url).putExtra("img_url", img_url)
								.putExtra("isShowShare", true)
								.putExtra("shareTitle", shareTitle).putExtra("shareContent", shareContent).putExtra("shareUrl", shareUrl).putExtra("shareImage", shareImage));
					}
				}
			}
		});
		
		// This mirrors the left handler for the right banner and case_img1.
		viewHolder.case_img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weddingGame!=null &&  weddingGame.getRightBaner()!= null && !weddingGame.getRightBaner().getTitle().equals("nodata")) {
					String title = weddingGame.getRightBaner().getTitle();
					String url = weddingGame.getRightBaner().getUrl();
					String img_url = weddingGame.getRightBaner().getImageUrl();
					String shareTitle = weddingGame.getRightBaner().getShareTitle();
					String shareContent = weddingGame.getRightBaner().getShareContent();
					String shareUrl = weddingGame.getRightBaner().getShareUrl();
					String shareImage = weddingGame.getRightBaner().getShareImage();
					if (title!=null && url!=null && img_url!=null) {
						mContext.startActivity(new Intent().setClass(mContext, WebViewActivity.class).putExtra("title", title).putExtra("url", url).putExtra("img_url", img_url)
								.putExtra("isShowShare", true)
								.putExtra("shareTitle", shareTitle).putExtra("shareContent", shareContent).putExtra("shareUrl", shareUrl).putExtra("shareImage", shareImage));
					}
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout left_ll;
		RelativeLayout right_ll;
		/**小游戏图片**/
		ImageView case_img;
		/**小游戏图片标题 **/
		TextView case_title;
		
		/**小游戏图片**/
		ImageView case_img1;
		/**小游戏图片标题 **/
		TextView case_title1;
	}

	private void getData(String id) {
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		WeddingToolsManager.instance().getWeddingGameDetail(params, new ContentListener<JSONObject>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onError(String failCode, String msg) {
			}

			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					JSONObject jsonObject = result.optJSONObject("data");
					String title = jsonObject.optString("gameTitle");
					String url = jsonObject.optString("url");
					if (title!=null && url!=null) {
						mContext.startActivity(new Intent().setClass(mContext, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
					}
				}
			}
		});
	}

}
