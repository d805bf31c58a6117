/*
 * Displays a URL in an ImageView through the global ImageLoader singleton, which must already be
 * initialized, as NtsApplication.onCreate does.
 */
package com.android.packagelib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示，图片由应用启动时初始化的 ImageLoader 加载和缓存
 */
public class ImageLoaderManager {

    public ImageLoaderManager(Context context) {
    }

    public void setViewImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
