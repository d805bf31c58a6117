/*
 * Image carousel built on ViewFlipper. setImageResources replaces all children with one full-size,
 * center-cropped ImageView per URL, in list order. It hands each view to the listener to load its
 * image and reports clicks back with that image's index. startImageCycle and pushImageCycle start
 * and stop automatic flipping.
 */
package com.android.packagelib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * 广告轮播：每个地址一张图片，轮流显示，点击时报告图片的位置
 */
public class JazzyViewPagerBanner extends ViewFlipper {

    public interface PagerBannersListener {
        void ShowImage(String url, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    public JazzyViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Once flipping is started, the next image shows every 4000 ms.
        setFlipInterval(4000);
    }

    public void setImageResources(ArrayList<String> imageUrls, final PagerBannersListener listener) {
        removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Each click needs its own copy of the index, e.g. the third image reports 2 rather
            // than the loop's final value.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> listener.onImageClick(position, v));
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The view is already attached when the listener receives it, so a loader can display
            // into it at once.
            listener.ShowImage(imageUrls.get(i), imageView);
        }
    }

    public void startImageCycle() {
        startFlipping();
    }

    public void pushImageCycle() {
        stopFlipping();
    }
}
