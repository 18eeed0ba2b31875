/*
 * Static Android helpers shared across the app: reading a file or stream fully into a byte array,
 * showing messages through one reused Toast, showing and hiding the soft keyboard, styling parts
 * of a TextView's text, and inflating clickable list rows for hotels, stewards, cars and brands
 * that open their detail activities. Every message method ends in showToastMessage, which rewrites
 * the shared Toast and restarts a 5-second cancel timer on the shared Handler. The remaining
 * methods keep no state: they parse a day count, check a mobile number pattern, or estimate
 * whether text runs past four lines.
 */
package com.calritia.app.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.StewardSayInfo;
import com.calritia.app.ui.CooperationBrandDetailAvtivity;
import com.calritia.app.ui.HotelDetailActivity;
import com.calritia.app.ui.StewardDetailActivity;
import com.calritia.app.ui.WeddingCarDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Final class with a private constructor, so it is used only through its static members; the
 * Toast, Handler and Runnable fields are the only state it keeps.
 */
public final class UIUtil {

    private static final String TAG = UIUtil.class.getSimpleName();
    /**
     * The single Toast reused by every message call; it is created on the first message with the
     * context passed then, and later calls only change its text and duration, so a new message
     * replaces the one on screen instead of queueing behind it.
     */
    private static Toast mToast;
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so that
     * thread must have a Looper (normally the main thread), and the cancel timer runs there.
     */
    private static Handler mhandler = new Handler();
    /**
     * Posted only by showToastMessage after mToast has been assigned, so mToast is not null when
     * this runs.
     */
    private static Runnable hideToastRunnable = new Runnable() {

        @Override
        public void run() {
            mToast.cancel();
        }
    };

    private UIUtil() {

    }


    /**
     * 根据文件路径获得文件byte[]
     *
     * @param fileUrl 文件路径
     * @return 文件内容，失败时为null
     */
    public static byte[] getBytes(String fileUrl) {
        // Stays null unless the whole file is read, so a missing file or a read error returns
        // null; a 2500-byte file is read as chunks of 1000, 1000 and 500 bytes, then read returns
        // -1 and the loop ends.
        byte[] buffer = null;
        try {
            File file = new File(fileUrl);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return buffer;
    }


    /**
     * 读取输入流获得byte[]，读取后关闭输入流
     *
     * @param in 输入流
     * @return 读取的内容，失败时为null
     */
    public static byte[] getBytesByInput(InputStream in) {
        // Same chunked copy as getBytes; the stream is closed here only after a full read, and any
        // exception leaves the result null.
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = in.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            in.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return buffer;
    }

    /**
     * Calls are expected on the Handler's thread, because mToast is shared without locking.
     */
    private static void showToastMessage(Context context, String msg, int duration) {
        // 创建一个Toast提示消息
        mhandler.removeCallbacks(hideToastRunnable);

        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(duration);
            mToast.setGravity(Gravity.BOTTOM, 0, 100);
        } else {
            // The toast keeps the context from this first call, and later calls reuse it whatever
            // context they pass.
            mToast = Toast.makeText(context, msg, duration);
            mToast.setGravity(Gravity.BOTTOM, 0, 100);
        }

        // The cancel is scheduled 5000 ms out whatever the duration, so a LENGTH_LONG toast can be
        // closed by this timer.
        mhandler.postDelayed(hideToastRunnable, 5000L);
        // 设置Toast提示消息在屏幕上的位置
        mToast.setGravity(Gravity.BOTTOM, 0, 100);
        // 显示消息
        mToast.show();
    }

    /**
     * 短时间显示Toast消息
     *
     * @param msgStringId 消息资源ID
     */
    public static void showShortMessage(int msgStringId) {
        // Takes the application context, so this overload works from code that has no Activity.
        Context context = WeddingApplication.getContext();
        showShortMessage(context, context.getString(msgStringId));
    }

    /**
     * 网络错误消息提示
     */
    public static void showNetErrorMessage() {
        Context context = WeddingApplication.getContext();
        showShortMessage(context.getResources().getString(R.string.network_error));
    }

    /**
     * 短时间显示Toast消息
     *
     * @param msg 消息内容
     */
    public static void showShortMessage(String msg) {
        Context context = WeddingApplication.getContext();
        showToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast消息
     *
     * @param msg 消息内容
     */
    public static void showShortMessage(Context context, String msg) {
        showToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast消息
     *
     * @param msg 消息内容
     */
    public static void showLongMessage(Context context, String msg) {
        showToastMessage(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 短时间显示Toast消息
     *
     * @param msgStringId 消息资源ID
     */
    public static void showShortMessage(Context context, int msgStringId) {
        // A null context is ignored without a message; the other overloads do not check for null.
        if (context != null) {
            showShortMessage(context, context.getString(msgStringId));
        }
    }

    /**
     * 获取一个加载提示框.
     *
     * @param context Activity Context
     * @param msg     提示消息
     * @return ProgressDialog
     */
    public static ProgressDialog getLoadingDialog(
            Context context,
            String msg) {

        // The dialog is only built, not shown; the caller must call show() and dismiss it later.
        ProgressDialog mWaitDialog = new ProgressDialog(context);
        mWaitDialog.setMessage(msg);

        return mWaitDialog;
    }

    /**
     * 设置textview多种颜色
     *
     * @param tv       textView对象
     * @param content  tv显示的内容
     * @param leftPos  变色后左端当前文字的起始位置
     * @param rightPos 变色后右端当前文字的终点位置
     * @param color    变色后显示的颜色值
     */
    public static void setTextViewMultiColor(TextView tv, String content,
                                             int leftPos, int rightPos, int color) {
        // An empty content or leftPos greater than rightPos leaves the TextView unchanged;
        // out-of-range ends are clamped below, so "abcdef" with leftPos -2 and rightPos 10 colors
        // the span 0..6, which is the whole text.
        if (!StringUtil.isEmpty(content) && leftPos <= rightPos) {
            if (leftPos < 0) {
                leftPos = 0;
            }
            if (rightPos >= content.length()) {
                rightPos = content.length();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(color), leftPos, rightPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param et 输入框
     */
    public static void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param et 输入框
     */
    public static void showKeyboard(EditText et) {

        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Returns null when info is null, so the caller must handle a missing view.
     */
    public static View getHotleItemView(final Context context, final HotelInfo info) {
        View v = null;
        if (info != null) {
            v = View.inflate(context, R.layout.item_recomm_hotel, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.hotel_img);
            TextView vName = (TextView) v.findViewById(R.id.hotel_name);
            TextView vPrice_Space = (TextView) v.findViewById(R.id.price_space);
            TextView vType_Area = (TextView) v.findViewById(R.id.type_area);

            WDImageLoader.getInstance().displayImage(info.getImageUrl(), vImg);
            vName.setText(info.getHotelName());
            final String format = "￥%s-%s/桌  | 容纳: %s桌";
            final String format2 = "容纳: %s桌";
            final String format3 = "￥%s/桌  | 容纳: %s桌";
            String price_space_str = null;
            // Plain string comparison picks the text: "0" and "0" shows only capacity, equal
            // prices show one price, and min "3000", max "5000", tables "20" gives "￥3000-5000/桌
            // | 容纳: 20桌"; a value such as "0.00" is not treated as zero.
            if (info.getMinPrice().equals("0") && info.getMaxPrice().equals("0")) {
                price_space_str = String.format(format2, info.getMaxTable());
            } else {
                if (info.getMinPrice().equals(info.getMaxPrice())) {
                    price_space_str = String.format(format3, info.getMaxPrice(), info.getMaxTable());
                } else {
                    price_space_str = String.format(format, info.getMinPrice(), info.getMaxPrice(),
                            info.getMaxTable());
                }
            }
            vPrice_Space.setText(price_space_str);
            vType_Area.setText(info.getLevelName() + " " + info.getAreaName());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotelDetailActivity.class);
                    intent.putExtra("hotelID", info.getId());
                    // NEW_TASK lets this start from a non-Activity context such as the application
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Returns null when info is null; with no linked hotel, the hotel name keeps the layout's
     * default text.
     */
    public static View getStewardItemView(final Context context, final StewardSayInfo info) {
        View v = null;
        if (info != null) {
            v = View.inflate(context, R.layout.item_search_steward, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.steward_img);
            TextView vName = (TextView) v.findViewById(R.id.steward_name);
            TextView vHotelName = (TextView) v.findViewById(R.id.hotel_name);

            WDImageLoader.getInstance().displayImage(info.getImageUrl(), vImg);
            vName.setText(info.getTitleName());
            HotelInfo hotelInfo = info.getHotelInfo();
            if (hotelInfo != null) {
                vHotelName.setText(hotelInfo.getHotelName());
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StewardDetailActivity.class);
                    intent.putExtra("stewardID", info.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Builds one row holding two cars side by side from the left and right entries of info;
     * returns null when info is null.
     */
    public static View getCarItemView(final Context context, final DoubleCarInfo info) {
        View v = null;
        if (info != null) {
            v = View.inflate(context, R.layout.item_cars, null);
            final RelativeLayout vLeftRel = (RelativeLayout) v.findViewById(R.id.layoutLeft);
            final ImageView vLeftImg = (ImageView) v.findViewById(R.id.imageLeft);
            final TextView vLeftPrice = (TextView) v.findViewById(R.id.priceLeft);
            final TextView vLeftName = (TextView) v.findViewById(R.id.nameLeft);
            final RelativeLayout vRightRel = (RelativeLayout) v.findViewById(R.id.layoutRight);
            final ImageView vRightImg = (ImageView) v.findViewById(R.id.imageRight);
            final TextView vRightPrice = (TextView) v.findViewById(R.id.priceRight);
            final TextView vRightName = (TextView) v.findViewById(R.id.nameRight);

            final CarInfo leftInfo = info.getLeftCar();
            if (leftInfo != null) {
                int totalPadding = cn.valsalor.SystemUtil.dip2px(context, 32.0F);
                // Each cell is square and half of the screen width minus 32dp; if SCREEN_W is 1080
                // and dip2px gives 96, the width is (1080-96)/2 = 492, and the image height is
                // 492/5*4 = 392 by integer division.
                int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
                int h_item = w_item;

                LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) vLeftRel.getLayoutParams();
                lpLeft.width = w_item;
                lpLeft.height = h_item;
                vLeftRel.setLayoutParams(lpLeft);
                vLeftRel.setVisibility(View.VISIBLE);

                android.widget.RelativeLayout.LayoutParams lpLeftImg = (android.widget.RelativeLayout.LayoutParams) vLeftImg
                        .getLayoutParams();
                lpLeftImg.width = w_item;
                lpLeftImg.height = w_item / 5 * 4;
                vLeftImg.setLayoutParams(lpLeftImg);

                WDImageLoader.getInstance().displayImage(leftInfo.getImageUrl(), vLeftImg,
                        R.drawable.ic_launcher);
                vLeftPrice.setText("￥" + leftInfo.getPrice());
                vLeftName.setText(leftInfo.getCarName());

            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone car still
                // takes half the row.
                vLeftRel.setVisibility(View.INVISIBLE);
            }

            final CarInfo rightInfo = info.getRightCar();
            if (rightInfo != null) {
                int totalPadding = cn.valsalor.SystemUtil.dip2px(context, 32.0F);
                int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
                int h_item = w_item;

                LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) vRightRel.getLayoutParams();
                lpRight.width = w_item;
                lpRight.height = h_item;
                vRightRel.setLayoutParams(lpRight);
                vRightRel.setVisibility(View.VISIBLE);

                android.widget.RelativeLayout.LayoutParams lpRightImg = (android.widget.RelativeLayout.LayoutParams) vRightImg
                        .getLayoutParams();
                lpRightImg.width = w_item;
                lpRightImg.height = w_item / 5 * 4;
                vRightImg.setLayoutParams(lpRightImg);

                WDImageLoader.getInstance().displayImage(rightInfo.getImageUrl(), vRightImg,
                        R.drawable.ic_launcher);
                vRightPrice.setText("￥" + rightInfo.getPrice());
                vRightName.setText(rightInfo.getCarName());

            } else {
                vRightRel.setVisibility(View.INVISIBLE);
            }

            vLeftRel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = leftInfo.getId();
                    // Unlike the hotel and steward rows, no FLAG_ACTIVITY_NEW_TASK is added, so
                    // context must be an Activity context here.
                    context.startActivity(new Intent().setClass(context,
                            WeddingCarDetailActivity.class).putExtra("id", id));
                }
            });

            vRightRel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = rightInfo.getId();
                    context.startActivity(new Intent().setClass(context,
                            WeddingCarDetailActivity.class).putExtra("id", id));
                }
            });
        }
        return v;
    }

    /**
     * Returns null for a null object; optString gives an empty string for a missing key, so a
     * missing field shows as empty text or an empty extra.
     */
    public static View getBrandItemView(final Context context, JSONObject jsonObject) {
        View v = null;
        if (jsonObject != null) {
            final String id = jsonObject.optString("id");
            final String titleName = jsonObject.optString("titleName");
            final String imageUrl = jsonObject.optString("imageUrl");
            final String brandType = jsonObject.optString("brandType");
            final String caseCount = jsonObject.optString("caseCount");
            final String message = jsonObject.optString("message");

            v = View.inflate(context, R.layout.item_search_brand, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.brand_img);
            TextView vName = (TextView) v.findViewById(R.id.brand_name);
            TextView vCount = (TextView) v.findViewById(R.id.brand_count);

            WDImageLoader.getInstance().displayImage(imageUrl, vImg);
            vName.setText(titleName);
            vCount.setText("案例  " + caseCount);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CooperationBrandDetailAvtivity.class);
                    intent.putExtra("brand_case_id", id);
                    intent.putExtra("brand_type_name", brandType);
                    context.startActivity(intent);
                }
            });
        }
        return v;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDays(String startDate, String endDate) {
        String daysString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date d1 = sdf.parse(startDate);
            Date d2 = sdf.parse(endDate);
            // The extra 1,000,000 ms keeps a span just under a whole day from dropping a day;
            // three days apart gives (259,200,000 + 1,000,000) / 86,400,000 = 3, while an end one
            // day before the start gives -85,400,000 / 86,400,000, which Java truncates to 0.
            long daysBetween = (d2.getTime() - d1.getTime() + 1000000) / (3600 * 24 * 1000);

            daysString = "" + daysBetween;
        } catch (Exception e) {
        }

        return daysString;
    }

    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是9位数字
        // Null or empty input is false; matches() must cover the whole string, so spaces or a
        // country prefix make it fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Styles text before the first occurrence of words with style0 and the rest with style1; for
     * text "价格100" and words "100" the index is 2, and if words is absent the whole text gets
     * style0 and the second span is empty.
     */
    public static void setTextViewUitl(Context context, TextView textView, String text,
                                       String words) {
        SpannableString styledText = new SpannableString(text);
        int index = text.indexOf(words);
        if (index < 0) {
            index = text.length();
        }
        styledText.setSpan(new TextAppearanceSpan(context, R.style.textview_style0), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.textview_style1), index,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * The first left_words.length() characters get style3 and the rest style4, so text must be at
     * least as long as left_words or setSpan throws.
     */
    public static void setTextViewGift(Context context, TextView textView, String left_words,
                                       String text) {
        SpannableString styledText = new SpannableString(text);
        int index = left_words.length();
        styledText.setSpan(new TextAppearanceSpan(context, R.style.textview_style3), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.textview_style4), index,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Treats each character as 14sp wide across the screen width less 15dp on both sides; at 1080
     * px and density 3 that is 990 / 42 = 23 characters a line, so 93 characters gives 4 lines
     * with 1 left over and returns true, while 92 gives exactly 4 and returns false.
     */
    public static boolean BoolenLines(Context context, TextView textView, String string) {
        // 文本的宽度
        int txtWidth = DisplayUtil.sp2px(context, 14);
        // 屏幕的宽度
        int winWidth = DisplayUtil.getScreenWidth(context);
        // 一行能放下的宽度（减去间距）
        int viewWidth = winWidth - DisplayUtil.dip2px(context, 15) * 2;
        // 一行能放下的文本个数
        int maxWords = viewWidth / txtWidth;
        // String的长度
        int stringLen = string.length();
        // 整行数
        int lines = stringLen / maxWords;

        // 超过4行时返回true
        return lines > 4 || (lines == 4 && stringLen % maxWords > 0) ? true : false;
    }
}
