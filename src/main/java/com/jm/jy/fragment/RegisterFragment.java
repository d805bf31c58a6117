/*
 * Shows a registration form with a single number field and posts a quick-register request when the
 * button is pressed. A non-empty number shows a non-cancelable progress dialog, then posts the
 * number with deletepassword "1". The callback dismisses the dialog and branches on errcode: 0
 * offers to go to login, 2 caches a step mode and switches to login at once, and anything else
 * shows the server message. The host activity must implement SelectFragmentCallBack, and the
 * errcode 2 branch also requires it to be a LoginActivity.
 */
package com.jm.jy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.packagelib.base.MyBaseFragment;
import com.android.packagelib.dialog.CustomProgress;
import com.android.packagelib.dialog.MyCustomDialog;
import com.android.packagelib.http.HttpCallBackListener;
import com.android.packagelib.http.HttpResult;
import com.android.packagelib.http.NtsHttpRequest;
import com.android.packagelib.utils.MyToast;
import com.jm.jy.R;
import com.jm.jy.actvity.LoginActivity;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.backinterface.SelectFragmentCallBack;
import com.jm.jy.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterFragment extends MyBaseFragment implements View.OnClickListener {

    private EditText regist_editname;
    private Button bt_regist;
    /**
     * Captured when the button is pressed, so the request and its callbacks use that value even if
     * the field is edited afterwards.
     */
    private String registerUsername = "";
    private SelectFragmentCallBack selectFragmentCallBack;
    /**
     * A new dialog is created on each valid click and dismissed in the request callback.
     */
    private CustomProgress customProgress;
    private RelativeLayout base_backfinsh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, null);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement SelectFragmentCallBack.
        selectFragmentCallBack = (SelectFragmentCallBack) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, after onCreateView has inflated rootView.
        base_backfinsh = rootView.findViewById(R.id.base_backfinsh);
        regist_editname = rootView.findViewById(R.id.regist_editname);
        bt_regist = rootView.findViewById(R.id.bt_regist);

        bt_regist.setOnClickListener(this);
        base_backfinsh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_backfinsh:
                // Going back passes an empty username and mode 0 to the login screen.
                selectFragmentCallBack.selectLoginFragment("", 0);
                break;
            case R.id.bt_regist:
                registerUsername = regist_editname.getText().toString();
                // Only an empty field is rejected; whitespace-only input is sent as is.
                if (TextUtils.isEmpty(registerUsername)) {
                    MyToast.showShort(activity, "请填写注册号码");
                    return;
                } else {
                    customProgress = new CustomProgress(activity, "注册中....");
                    // Back presses cannot dismiss the dialog, so it stays until onBack closes it.
                    customProgress.setCancelable(false);
                    customProgress.show();
                    requestQuickRegist();
                }
                break;
        }
    }

    /**
     * Request body: the captured number as username, plus deletepassword "1".
     */
    private Map<String, String> registerParams() {
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("username", registerUsername);
        stringMap.put("deletepassword", "1");
        return stringMap;
    }

    /**
     * 快速注册
     */
    private void requestQuickRegist() {
        NtsHttpRequest.getInstance().post(AppConfig.QUICKREG
                , registerParams(), new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult result) {
                        // The dialog is closed before the result is handled, whatever the errcode.
                        if (customProgress.isShowing() && customProgress != null) {
                            customProgress.dismiss();
                        }
                        if (result.errcode == 0) {
                            MyCustomDialog.showSelectDialog(getActivity()
                                    , "恭喜你注册成功，是否直接登入"
                                    , new MyCustomDialog.DialogClickListener() {
                                        @Override
                                        public void confirm() {
                                            // Confirming opens login with the new number and mode
                                            // -1; cancelling leaves the user on this screen.
                                            selectFragmentCallBack.selectLoginFragment(registerUsername, -1);
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    });
                        } else if (result.errcode == 2) {
                            try {
                                // Concatenating with "" turns result.data into its string form. A
                                // null becomes "null", which JSONObject rejects, and the catch
                                // lets the branch carry on.
                                JSONObject jsonObject = new JSONObject("" + result.data);
                                // Stores the response's "type" field under "stepmode" in shared
                                // preferences.
                                NtsApplication.getInstance().getSpUtil().setCache("stepmode", jsonObject.getString("type"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((LoginActivity) getActivity()).setUsername(registerUsername);
                            selectFragmentCallBack.selectLoginFragment(registerUsername, 1);
                        } else {
                            // Any other errcode shows the server's message.
                            MyToast.showShort(activity, result.errmsg);
                        }
                    }
                }, null);
    }
}
