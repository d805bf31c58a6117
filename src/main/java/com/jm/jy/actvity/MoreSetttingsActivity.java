/*
 * Settings screen whose only view is a logout button.
 */
package com.jm.jy.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.android.packagelib.shareprefrence.SharePreferceTool;
import com.jm.jy.application.NtsApplication;

/**
 * 更多设置：退出登录
 */
public class MoreSetttingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多设置");
        Button logout = new Button(this);
        logout.setText("退出登录");
        setContentView(logout);
        logout.setOnClickListener(v -> {
            SharePreferceTool spUtil = NtsApplication.getInstance().getSpUtil();
            // Blank values read back exactly like keys that were never saved.
            spUtil.setCache("username", "");
            spUtil.setCache("LoginData", "");
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back from the login
            // page cannot return to the home page.
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
