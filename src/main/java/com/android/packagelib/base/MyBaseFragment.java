/*
 * Fragment base that stores the host Activity during onAttach in a protected field for subclasses
 * to use.
 */
package com.android.packagelib.base;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * 页面基类：保存根视图和宿主 Activity
 */
public class MyBaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
