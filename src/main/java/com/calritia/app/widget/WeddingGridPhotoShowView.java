/*
 * Shows a list of image paths or URLs in ten square cells inflated from a layout in two rows of
 * five, and adds an "add" cell while there are fewer than nine items. init sizes and collects the
 * cells once, and setSource hides and refills them on every call. setSource also keeps a private
 * copy of the list, and that copy is what the delete, add and item clicks pass to the listener. A
 * delete removes the item from the copy and calls setSource again to redraw.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.utils.WDImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeddingGridPhotoShowView extends RelativeLayout {

    /**
     * Private copy of the last list given to setSource; null before the first call and after
     * clearData.
     */
    private List<String> mDataList = null;
    private LinearLayout vMultipleImg = null;
    private List<RelativeLayout> mImageList = null;
    private GridPhotoShowItemClickListener mItemClickListener = null;

    /**
     * Marker for the add cell in the display list; a real item equal to this text is also drawn as
     * the add cell.
     */
    private final String MORE_STRING = "MORE";

    public interface GridPhotoShowItemClickListener {
        void delClick(List<String> data, int pos);

        void videoPlayClick(String item);

        void moreClick(List<String> data, int pos);

        void itemClick(List<String> data, int pos);
    }

    public WeddingGridPhotoShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeddingGridPhotoShowView(Context context) {
        this(context, null);
    }

    private void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_photo_publish, this);

        // Five cells share the width left after 40dp of margins: with SCREEN_W 1080 and density 3,
        // bank is 120 and w is 192 pixels.
        int bank = SystemUtil.dip2px(context, 40);
        int w = (WeddingApplication.SCREEN_W - bank) / 5;

        vMultipleImg = (LinearLayout) findViewById(R.id.imgMultiple);

        // Init data
        mImageList = new ArrayList<RelativeLayout>();
        RelativeLayout lyout11 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout11);
        // This one LayoutParams object, set to w by w, is given to all ten cells, so every cell
        // gets the same square size.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lyout11.getLayoutParams();
        lp.height = w;
        lp.width = w;
        lyout11.setLayoutParams(lp);
        mImageList.add(lyout11);
        RelativeLayout lyout12 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout12);
        lyout12.setLayoutParams(lp);
        mImageList.add(lyout12);
        RelativeLayout lyout13 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout13);
        lyout13.setLayoutParams(lp);
        mImageList.add(lyout13);
        RelativeLayout lyout14 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout14);
        lyout14.setLayoutParams(lp);
        mImageList.add(lyout14);
        RelativeLayout lyout15 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout15);
        lyout15.setLayoutParams(lp);
        mImageList.add(lyout15);

        RelativeLayout lyout21 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout21);
        lyout21.setLayoutParams(lp);
        mImageList.add(lyout21);
        RelativeLayout lyout22 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout22);
        lyout22.setLayoutParams(lp);
        mImageList.add(lyout22);
        RelativeLayout lyout23 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout23);
        lyout23.setLayoutParams(lp);
        mImageList.add(lyout23);
        RelativeLayout lyout24 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout24);
        lyout24.setLayoutParams(lp);
        mImageList.add(lyout24);
        RelativeLayout lyout25 = (RelativeLayout) vMultipleImg.findViewById(R.id.layout25);
        lyout25.setLayoutParams(lp);
        mImageList.add(lyout25);

    }

    public void setItemOnClickListener(GridPhotoShowItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public List<String> getSource() {
        return mDataList;
    }

    /**
     * After this, delete clicks do nothing until setSource is called again, because they return
     * early on a null list.
     */
    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

    /**
     * Set data source.
     *
     * @param dataList
     *            data source list
     */
    public void setSource(List<String> dataList) {

        setVisibility(View.VISIBLE);

        // Every cell is hidden first, so cells left over from a longer earlier list stay hidden.
        for (int i = 0; i < mImageList.size(); i++) {
            RelativeLayout layout = mImageList.get(i);
            layout.setVisibility(View.GONE);
        }

        List<String> showList = null;
        if (dataList == null) {
            mDataList = new ArrayList<String>();
            showList = new ArrayList<String>();
        } else {
            // The lists are copied, so a delete never changes the caller's list, and the add
            // marker never enters mDataList.
            mDataList = new ArrayList<String>(dataList);
            showList = new ArrayList<String>(dataList);
        }

        // With 3 items, four cells show and the add cell is at index 3. With 9 items, no add cell
        // is shown.
        if (showList.size() < 9) {
            showList.add(MORE_STRING);
        }

        int size = showList.size();

        vMultipleImg.setVisibility(View.VISIBLE);

        for (int i = 0; i < size; i++) {
            // Each cell's click handlers keep their own index, captured here for that cell.
            final int pos = i;

            RelativeLayout layout = mImageList.get(i);
            final String imgUrl = showList.get(i);

            layout.setVisibility(View.VISIBLE);

            final ImageView imageView = (ImageView) layout.findViewById(R.id.img);
            if (MORE_STRING.equals(imgUrl)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.selector_img_add);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            // For the add cell, pos equals the number of real items.
                            mItemClickListener.moreClick(mDataList, pos);
                        }
                    }
                });
                final ImageButton delButton = (ImageButton) layout.findViewById(R.id.del);
                delButton.setVisibility(View.GONE);
            } else {
                final ImageButton delButton = (ImageButton) layout.findViewById(R.id.del);
                delButton.setVisibility(View.VISIBLE);
                delButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDataList == null) {
                            return;
                        }
                        // The item is removed from the copy and the grid is rebuilt from it, so
                        // the listener gets the shortened list and the index that was removed.
                        mDataList.remove(pos);
                        setSource(mDataList);
                        if (mItemClickListener != null) {
                            mItemClickListener.delClick(mDataList, pos);
                        }
                    }
                });
                setImageShow(imgUrl, imageView, i);
            }

        }
    }

    private void setImageShow(String imgUrl, ImageView imageView, final int pos) {

        // Cells are reused across setSource calls, so the old bitmap is cleared before the loader
        // fills in the new image.
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.VISIBLE);

        String url = imgUrl;
        if (null != imgUrl && !imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
            url = "file:///" + imgUrl;
        }

        WDImageLoader.getInstance().displayImage(url, imageView);
        // A tap on a real image reports that item's index together with the current copy of the
        // list.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(mDataList, pos);
                }
            }
        });
    }
}
