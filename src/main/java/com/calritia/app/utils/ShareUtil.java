/*
 * Builds a share dialog anchored to the bottom of the screen, full screen width. Its buttons send
 * a WeChat message to a chat or to the timeline, hand text and an image to a Weibo activity
 * through an Intent, fire an optional favourite callback, or cancel. Each WeChat send shrinks the
 * image at imgFile into thumbnail bytes through comp, which downsamples to about 150 px and then
 * passes to compressImage for a quality reduction. All WeChat calls use the static
 * WeddingApplication.mWXApi, which only the constructor creates. A ShareUtil must therefore be
 * constructed before the static sharepenyou is called.
 */
package com.calritia.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class ShareUtil {
    /**
     * Read when the favourite button is tapped, not when the dialog is built, so a listener set
     * after showShareDialog still takes effect.
     */
    private FavClickListener mFavClickListener = null;

    /**
     * Creates and registers the shared WeChat API only when no earlier instance has done so, so
     * later instances reuse the same object.
     */
    public ShareUtil(Context context) {
        if (WeddingApplication.mWXApi == null) {
            WeddingApplication.mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            WeddingApplication.mWXApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * With onlyPic true, the chat button sends the image file itself instead of a web page, but
     * still attaches the thumbnail; the timeline button always sends a web page. imgUrl is
     * accepted here but not read in this method.
     */
    public void showShareDialog(final Activity activity, final String title, final String description, final String shareUrl, final String imgFile, final String imgUrl, final boolean onlyPic) {
        final Dialog dialog = new Dialog(activity, R.style.ShareDialog);
        dialog.setContentView(R.layout.view_share_dialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WeddingApplication.SCREEN_W;// 窗口宽度

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 窗口高度
        dialog.getWindow().setAttributes(p);
        View vShareWeixin = dialog.findViewById(R.id.share_weixin);
        View vShareWeixinpengyou = dialog.findViewById(R.id.share_weixinpengyou);
        View vShareSina = dialog.findViewById(R.id.share_sina);
        View vShareFav = dialog.findViewById(R.id.share_fav);
        View vCancel = dialog.findViewById(R.id.share_cancel);
        vShareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!WeddingApplication.mWXApi.isWXAppInstalled()) {
                    UIUtil.showShortMessage("未检测到微信客户端,请安装");
                } else {
                    WXMediaMessage msg;
                    if (onlyPic) {
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(imgFile);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    } else {
                        // 初始化一个WXWebpageObject对象
                        WXWebpageObject webpage = new WXWebpageObject();
                        // An empty shareUrl or the literal text "null" falls back to the
                        // configured weddingBookUrl, so the message always carries a link.
                        if (shareUrl.equals("") || shareUrl.equals("null")) {
                            webpage.webpageUrl = ConfigManager.instance().getString("weddingBookUrl");
                        } else {
                            webpage.webpageUrl = shareUrl;
                        }
                        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                        msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = description;
                    }
                    // decodeFile returns null when the path cannot be decoded; the message is then
                    // sent without thumbData.
                    Bitmap thumb = BitmapFactory.decodeFile(imgFile);
                    if (thumb != null) {
                        msg.thumbData = ShareUtil.comp(thumb);// 注意最后要释放
                        thumb.recycle();
                    }
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // The current time in milliseconds serves as the request's transaction string,
                    // so two quick sends can get different values.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    // Chat scene; the timeline button differs only in this value and in never
                    // sending the image-only form.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    // 调用api接口发送数据到微信
                    WeddingApplication.mWXApi.sendReq(req);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        vShareWeixinpengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 检测微信是否安装

                if (!WeddingApplication.mWXApi.isWXAppInstalled()) {
                    UIUtil.showShortMessage("未检测到微信客户端,请安装");
                } else {
                    // 初始化一个WXWebpageObject对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    if (shareUrl.equals("") || shareUrl.equals("null")) {
                        webpage.webpageUrl = ConfigManager.instance().getString("weddingBookUrl");
                    } else {
                        webpage.webpageUrl = shareUrl;
                    }
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;

                    Bitmap thumb = BitmapFactory.decodeFile(imgFile);
                    if (thumb != null) {
                        msg.thumbData = ShareUtil.comp(thumb);// 注意最后要释放
                        thumb.recycle();
                    }

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    // 调用api接口发送数据到微信
                    WeddingApplication.mWXApi.sendReq(req);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        vShareSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The Weibo text is the title, a fixed label and shareUrl, with no fallback
                    // URL, so an empty shareUrl leaves only the title and label.
                    Intent intent = share2sina(activity, title + "详情：" + shareUrl, imgFile, title);
                    if (intent != null) {
                        activity.startActivity(intent);
                        // The dialog closes only when an activity was started; on failure it stays
                        // open and a message is shown.
                        dialog.cancel();
                    } else {
                        UIUtil.showShortMessage("未检测到微博客户端,请安装");
                    }
                } catch (Exception e) {
                    UIUtil.showShortMessage("未检测到微博客户端,请安装");
                }
            }
        });
        vShareFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavClickListener != null) {
                    mFavClickListener.favClick();
                }
                dialog.cancel();
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Gravity and animation are set on the window before show so the dialog opens at the
        // bottom with its animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        dialog.show();
    }

    public void showShareDialog(final Activity activity, final String title, final String description, final String shareUrl, final String imgFile, final String imgUrl) {
        showShareDialog(activity, title, description, shareUrl, imgFile, imgUrl, false);
    }


    /**
     * 分享到sina
     */
    private Intent share2sina(Context context, String content, String path, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = null;
        if (path != null && path.length() > 0) {
            file = new File(path);
        }
        // The type must be set before queryIntentActivities, because the query matches activities
        // that accept image content sent by ACTION_SEND.
        shareIntent.setType("image/*");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        boolean found = false;
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // The first activity whose package or class name contains the Weibo package string
                // wins, and the loop stops there.
                if (info.activityInfo.packageName.toLowerCase(Locale.ENGLISH).contains("com.sina.weibo") || info.activityInfo.name.toLowerCase(Locale.ENGLISH).contains("com.sina.weibo")) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                    // The stream extra is added only when the file exists, so a missing image
                    // still yields a text-only share.
                    if (file != null && file.exists()) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    // Setting the package makes startActivity go straight to the matched app
                    // rather than showing a chooser.
                    shareIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
        }

        // Returning null tells the caller no matching activity was found.
        if (!found) {
            shareIntent = null;
        }
        return shareIntent;
    }

    /**
     * Example: a 1200x800 bitmap takes the width branch, so be = (int)(1200 / 150) = 8. A 100x400
     * bitmap takes the height branch, so be = (int)(400 / 150) = 2. A 100x100 bitmap takes neither
     * branch and keeps be = 1.
     */
    public static byte[] comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 524288 bytes is 512 KiB; above that, the JPEG is re-encoded at quality 50 before
        // decoding.
        if (baos.toByteArray().length > 524288) { // 判断如果图片大于0.5M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset(); // 重置baos即让下一次写入覆盖之前的
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了

        newOpts.inJustDecodeBounds = true;


        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and no pixels
        // are decoded, which is why the stream is rebuilt later for the real decode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 150f;// 这里设置高度为150f
        float ww = 150f;// 这里设置宽度为150f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Square images are scaled by width, the same as wide ones.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放

            be = (int) (newOpts.outWidth / ww);

        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放

            be = (int) (newOpts.outHeight / hh);

        }

        // Cannot drop below 1 in the branches shown, since each divides a value over 150 by 150;
        // this clamp keeps inSampleSize at least 1 anyway.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A fresh ByteArrayInputStream is needed because the bounds pass already consumed the
        // first one.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩

    }

    /**
     * Returns JPEG bytes at or under 32768 bytes when some quality down to 0 reaches that. If even
     * quality 0 is larger, the loop ends once options goes negative and the last, larger encoding
     * is returned.
     */
    public static byte[] compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > 32768 && options >= 0) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // The first pass repeats quality 100, so the size only starts to drop from the second
            // pass; quality keeps falling each pass down to a floor of 0.
            options -= 2;// 每次都减少2

        }
        return baos.toByteArray();
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setFavClickListener(FavClickListener favClickListener) {
        if (favClickListener != null) {
            this.mFavClickListener = favClickListener;
        }
    }

    public interface FavClickListener {
        void favClick();
    }


    /**
     * 分享到朋友圈
     */
    public static void sharepenyou(String shareUrl, String title, String description, String imgFile) {
        if (!WeddingApplication.mWXApi.isWXAppInstalled()) {
            UIUtil.showShortMessage("未检测到微信客户端,请安装");
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        if (shareUrl.equals("") || shareUrl.equals("null")) {
            webpage.webpageUrl = ConfigManager.instance().getString("weddingBookUrl");
        } else {
            webpage.webpageUrl = shareUrl;
        }
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        Bitmap thumb = BitmapFactory.decodeFile(imgFile);
        if (thumb != null) {
            msg.thumbData = comp(thumb);// 注意最后要释放
            thumb.recycle();
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        WeddingApplication.mWXApi.sendReq(req);
    }
}
