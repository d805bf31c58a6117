/*
 * Home screen. MainFragMent fills main_content, and main_drawer is a TextView used as the side
 * panel. openDrawer refills the panel with the cached username and shows or hides it; tapping the
 * panel hides it.
 */
package com.jm.jy.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jm.jy.R;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.fragment.MainFragMent;

/**
 * 主界面：首页和侧边栏
 */
public class MainActivity extends Activity implements MainFragMent.IsOpenOrCloseDraw {
    private TextView main_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_drawer = findViewById(R.id.main_drawer);
        main_drawer.setOnClickListener(v -> openDrawer(false));
        // Only on a fresh start, because after recreation the FragmentManager restores
        // MainFragMent itself and adding again would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_content, new MainFragMent()).commit();
        }
    }

    @Override
    public void openDrawer(boolean isOpen) {
        main_drawer.setText(NtsApplication.getInstance().getSpUtil().getString("username"));
        main_drawer.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }
}
