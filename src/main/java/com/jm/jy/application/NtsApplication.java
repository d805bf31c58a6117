/*
 * Process-wide application object. onCreate records the instance for the static getInstance and
 * initializes the ImageLoader singleton with defaults. It also caches the screen width in pixels
 * as phoneWidth. The parsed home data is kept in memory here for the pages to share.
 */
package com.jm.jy.application;

import android.app.Application;

import com.android.packagelib.shareprefrence.SharePreferceTool;
import com.jm.jy.bean.LoginStep1Code0;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NtsApplication extends Application {
    private static NtsApplication instance;
    private LoginStep1Code0 loginStep1Code0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialized before any activity runs, because ImageLoaderManager and banners display
        // through this singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 首页广告按屏幕宽度计算大小
        getSpUtil().setCache("phoneWidth", getResources().getDisplayMetrics().widthPixels);
    }

    public static NtsApplication getInstance() {
        return instance;
    }

    public SharePreferceTool getSpUtil() {
        // The wrapper is looked up on each call; SharePreferceTool returns the same one while the
        // preferences object is unchanged.
        return SharePreferceTool.getInstance(this);
    }

    public LoginStep1Code0 getLoginStep1Code0() {
        return loginStep1Code0;
    }

    public void setLoginStep1Code0(LoginStep1Code0 loginStep1Code0) {
        this.loginStep1Code0 = loginStep1Code0;
    }
}
