/*
 * Shows a confirmation dialog, 90% of the screen wide, that displays a phone number. Tapping OK
 * closes the dialog and places the call through WeddingUtils.call; tapping cancel only closes it.
 */
package com.calritia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;

public class SystemCallUtil {
    public static void showConfirmDialog(final Context context, final String mobile) {
        final Dialog dialog = new Dialog(context, R.style.ShareDialog);
        dialog.setContentView(R.layout.item_public_dialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Example: with SCREEN_W 1080 the width is (int)(972.0) = 972 pixels.
        p.width = (int) (WeddingApplication.SCREEN_W * 0.9);// 窗口宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 窗口高度
        dialog.getWindow().setAttributes(p);


        TextView vContent = (TextView) dialog.findViewById(R.id.dialog_content);
        vContent.setText("免费预约电话：" + mobile);
        TextView vOK = (TextView) dialog.findViewById(R.id.dialog_ok);
        TextView vCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        vOK.setText("拨打");
        vCancel.setText("取消");

        vOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the call is started, so it does not remain on
                // screen behind the dialer.
                dialog.cancel();
                WeddingUtils.call(context, mobile);
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
