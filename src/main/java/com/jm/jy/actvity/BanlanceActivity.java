/*
 * Balance screen: posts the cached username to GETBALANCE and shows the reply's balance in one
 * large TextView. On failure it toasts the message instead.
 */
package com.jm.jy.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.packagelib.http.NtsHttpRequest;
import com.android.packagelib.utils.MyToast;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询余额
 */
public class BanlanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查询余额");
        final TextView balanceText = new TextView(this);
        balanceText.setTextSize(24);
        setContentView(balanceText);
        Map<String, String> params = new HashMap<>();
        params.put("username", NtsApplication.getInstance().getSpUtil().getString("username"));
        // No class is passed, so on success errmsg carries the data text, parsed here for balance.
        // E.g. data {"balance":"0.00"} shows 余额：0.00.
        NtsHttpRequest.getInstance().post(AppConfig.GETBALANCE, params, result -> {
            if (result.errcode == 0) {
                balanceText.setText("余额：" + JSON.parseObject(result.errmsg).getString("balance"));
            } else {
                // errmsg here is either the server's message or 网络连接失败 from NtsHttpRequest.
                MyToast.showShort(this, result.errmsg);
            }
        }, null);
    }
}
