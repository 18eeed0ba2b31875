/*
 * Shares a title, description, link and local image to a WeChat chat, to WeChat Moments, or to the
 * Sina Weibo app. It does this through a bottom-anchored dialog, or through a static call that
 * posts straight to Moments. Every WeChat path reads the API handle in WeddingApplication.mWXApi,
 * which the constructor creates, so that handle must be set before sharepenyou runs. Each WeChat
 * message gets a thumbnail from comp, which samples the image file down to about 150 pixels and
 * passes the result to compressImage, which lowers JPEG quality until the bytes fit. Weibo sharing
 * instead resolves an ACTION_SEND intent to an installed Weibo activity.
 */
package com.calritia.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

public class WechatSinaShareUtil {

	/**
	 * The handle is created and registered only when it is still null, so later instances reuse it
	 * and it is shared by the whole process.
	 */
	public WechatSinaShareUtil(Context context) {
		if (WeddingApplication.mWXApi == null) {
			WeddingApplication.mWXApi = WXAPIFactory.createWXAPI(context,
					"YOUR_WECHAT_APP_ID", false);
			// 将该app注册到微信
			WeddingApplication.mWXApi
					.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * All four views of the dialog share one listener, which branches on the clicked view's id.
	 * onlyPic affects only the chat target, where it sends the image file itself instead of a web
	 * page.
	 */
	public void showShareDialog(final Activity activity, final String title,
			final String description, final String shareUrl,
			final String imgFile, final String imgUrl, final boolean onlyPic) {
		final Dialog dialog = new Dialog(activity, R.style.ShareDialog);
		dialog.setContentView(R.layout.view_share_dialog_wechat_sina);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width comes from the screen width stored on the application, so the sheet spans the
		// display, and the height wraps the layout.
		lp.width = WeddingApplication.SCREEN_W;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		View vShareWeixin = dialog.findViewById(R.id.share_weixin);
		View vShareWeixinpengyou = dialog.findViewById(R.id.share_weixinpengyou);
		View vShareSina = dialog.findViewById(R.id.share_sina);
		View vCancel = dialog.findViewById(R.id.share_cancel);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_weixin:

					// A WeChat client must be installed before any message is built. Otherwise a
					// toast is shown, and the dialog still closes below.
					if (WeddingApplication.mWXApi.isWXAppInstalled()) {
						WXMediaMessage msg;
						if (onlyPic) {
							WXImageObject imgObj = new WXImageObject();// 创建一个图片消息对象

							imgObj.setImagePath(imgFile);// 设置图片的路径
							msg = new WXMediaMessage();
							msg.mediaObject = imgObj;
						} else {

							WXWebpageObject webpage = new WXWebpageObject();

							// The literal string "null" is treated like an empty URL, so both fall
							// back to the configured weddingBookUrl.
							if (shareUrl.equals("") || shareUrl.equals("null")) {
								webpage.webpageUrl = ConfigManager.instance()
										.getString("weddingBookUrl");
							} else {
								webpage.webpageUrl = shareUrl;
							}
							msg = new WXMediaMessage(webpage);
							msg.title = title;
							msg.description = description;
						}

						// 设置缩略图
						Bitmap thumb = BitmapFactory.decodeFile(imgFile);
						// decodeFile returns null for a missing or undecodable file, and the
						// message is then sent without a thumbnail. The thumbnail is kept only as
						// the bytes from comp, so the bitmap can be recycled at once.
						if (thumb != null) {
							msg.thumbData = comp(thumb);
							thumb.recycle();
						}

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						// The current time in milliseconds is the transaction string, so two sends
						// in the same millisecond get the same value.
						req.transaction = String.valueOf(System
								.currentTimeMillis());
						// WXSceneSession targets a chat. The Moments branch below differs in using
						// WXSceneTimeline and always sharing a web page.
						req.scene = SendMessageToWX.Req.WXSceneSession;

						// 调用api接口发送数据到微信
						WeddingApplication.mWXApi.sendReq(req);

					} else {
						UIUtil.showShortMessage("未检测到微信客户端,请安装");
					}
					if (dialog != null)
						dialog.dismiss();
					break;
				case R.id.share_weixinpengyou:

					if (WeddingApplication.mWXApi.isWXAppInstalled()) {
						WXWebpageObject webpage = new WXWebpageObject();

						if (shareUrl.equals("") || shareUrl.equals("null")) {
							webpage.webpageUrl = ConfigManager.instance()
									.getString("weddingBookUrl");
						} else {
							webpage.webpageUrl = shareUrl;
						}
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = description;

						// 设置缩略图
						Bitmap thumb = BitmapFactory.decodeFile(imgFile);
						if (thumb != null) {
							msg.thumbData = comp(thumb);
							thumb.recycle();
						}

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						req.transaction = String.valueOf(System
								.currentTimeMillis());
						req.scene = SendMessageToWX.Req.WXSceneTimeline;

						// 调用api接口发送数据到微信
						WeddingApplication.mWXApi.sendReq(req);

					} else {
						UIUtil.showShortMessage("未检测到微信客户端,请安装");
					}
					if (dialog != null)
						dialog.dismiss();
					break;
				case R.id.share_sina:
					try {
						// Weibo receives the description, a label and the raw shareUrl as its
						// text, with no fallback to the configured URL. Any exception, such as one
						// from startActivity, is reported as a missing client.
						Intent intent = share2sina(activity, description + "详情："+shareUrl,
								imgFile, title);
						if (intent != null) {
							activity.startActivity(intent);
							// The dialog closes only after a launch. When no Weibo activity is
							// found, the dialog stays open.
							dialog.cancel();
						} else {
							UIUtil.showShortMessage("未检测到微博客户端,请安装");
						}
					} catch (Exception e) {
						UIUtil.showShortMessage("未检测到微博客户端,请安装");
					}
					break;
				case R.id.share_cancel:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		};
		vShareWeixin.setOnClickListener(clickListener);
		vShareWeixinpengyou.setOnClickListener(clickListener);
		vShareSina.setOnClickListener(clickListener);
		vCancel.setOnClickListener(clickListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Gravity and animation are set on the window before show, which anchors the sheet at the
		// bottom of the screen.
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	public void showShareDialog(final Activity activity, final String title,
			final String description, final String shareUrl,
			final String imgFile, final String imgUrl) {
		showShareDialog(activity, title, description, shareUrl, imgFile,
				imgUrl, false);
	}

	private Intent share2sina(Context context, String Comment, String path,
			String title) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		File f = null;
		if (path != null && path.length() > 0) {
			f = new File(path);
		}
		shareIntent.setType("image/*");

		boolean found = false;

		// activities that can handle the image share intent
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase(Locale.ENGLISH)
						.contains("com.sina.weibo")
						|| info.activityInfo.name.toLowerCase(Locale.ENGLISH)
								.contains("com.sina.weibo")) {
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					shareIntent.putExtra(Intent.EXTRA_TEXT, Comment);
					// The stream extra is attached only for a file that exists, so an empty or bad
					// path still shares the text.
					if (f != null && f.exists()) {
						Uri u = Uri.fromFile(f);
						shareIntent.putExtra(Intent.EXTRA_STREAM, u);
					}
					shareIntent.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}

		}
		if (!found)
			return null;
		return shareIntent;

	}

	/**
	 * Encodes the image at full JPEG quality and re-encodes it at 50 if the result is over 512 KB.
	 * It then reads those bytes twice: first for the bounds only, then decoded with an
	 * inSampleSize based on the longer side. The smaller bitmap goes to compressImage for the
	 * final size limit.
	 */
	public static byte[] comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		if (baos.toByteArray().length > 512 * 1024) { // 判断压缩后图片是否大于512kb,大于则按50%质量重新压缩
			baos.reset();// 重置baos即清空baos
			// 这里按50%质量压缩，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode yields no pixels; it only fills outWidth and
		// outHeight for the scale calculation.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 150f;// 这里设置高度为150f
		float ww = 150f;// 这里设置宽度为150f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only the longer side is measured against 150. For example, 1200x800 gives be = 1200 /
		// 150 = 8. Square images are measured by their height.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// For a 1200x800 image, be is 8, so the second decode gives a bitmap of about 150x100.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		// 压缩好比例大小后再进行质量压缩
		return compressImage(bitmap);
	}

	/**
	 * Keeps re-encoding until the output is 32 KB or smaller. For example, a first encoding of 40
	 * KB is redone at quality 100, then 98, and so on, stopping at the first result within 32 KB
	 * or after quality 0 has been tried. The last encoding is returned even if it is still larger
	 * than 32 KB.
	 */
	public static byte[] compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

		int options = 100;
		// The first pass inside the loop encodes at 100 again. Each later pass lowers quality by
		// 2, so 100, 98, 96 and so on, down to a floor of 0.
		while (baos.toByteArray().length > 32 * 1024 && options >= 0) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 2;// 每次都减少2
		}
		return baos.toByteArray();
	}

	/**
	 * Posts the Moments share without the dialog, building the same web-page message as the
	 * dialog's Moments branch. It reads mWXApi directly, so the constructor must already have set
	 * it, and it reports a missing client with a toast.
	 */
	public static void sharepenyou(final String shareUrl, final String title,
			final String description, final String imgFile) {

		if (WeddingApplication.mWXApi.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();

			if (shareUrl.equals("") || shareUrl.equals("null")) {
				webpage.webpageUrl = ConfigManager.instance().getString(
						"weddingBookUrl");
			} else {
				webpage.webpageUrl = shareUrl;
			}
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = BitmapFactory.decodeFile(imgFile);
			if (thumb != null) {
				msg.thumbData = comp(thumb);
				thumb.recycle();
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			WeddingApplication.mWXApi.sendReq(req);

		} else {
			UIUtil.showShortMessage("未检测到微信客户端,请安装");
		}
	}

}
