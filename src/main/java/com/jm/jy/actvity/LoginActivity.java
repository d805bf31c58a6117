/*
 * Login screen that also hosts registration. The register button hides the form and adds
 * RegisterFragment into login_content; selectLoginFragment removes it and restores the form with
 * the number filled in. Logging in only caches the typed username and opens MainActivity; this
 * class makes no server check.
 */
package com.jm.jy.actvity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jm.jy.R;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.backinterface.SelectFragmentCallBack;
import com.jm.jy.fragment.RegisterFragment;

/**
 * 登录页，注册页显示在它上面
 */
public class LoginActivity extends Activity implements SelectFragmentCallBack {
    private View login_form;
    private EditText login_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_form = findViewById(R.id.login_form);
        // Named fields hold the views that selectLoginFragment and setUsername change later.
        login_username = findViewById(R.id.login_username);
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
        findViewById(R.id.bt_register).setOnClickListener(v -> {
            login_form.setVisibility(View.GONE);
            // The form is hidden first, so only the registration page shows in login_content.
            getFragmentManager().beginTransaction().add(R.id.login_content, new RegisterFragment()).commit();
        });
    }

    private void login() {
        // MainActivity reads this cached username, so it must be saved before that activity
        // starts.
        NtsApplication.getInstance().getSpUtil().setCache("username", login_username.getText().toString());
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login page, so back from the home page leaves the app.
        finish();
    }

    public void setUsername(String username) {
        login_username.setText(username);
    }

    @Override
    public void selectLoginFragment(String username, int mode) {
        // The fragment in login_content is the registration page added by the register button.
        Fragment registerFragment = getFragmentManager().findFragmentById(R.id.login_content);
        getFragmentManager().beginTransaction().remove(registerFragment).commit();
        login_form.setVisibility(View.VISIBLE);
        setUsername(username);
        if (mode == -1) {
            login();
        }
    }
}
