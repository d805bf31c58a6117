/*
 * Sends URL-encoded form POSTs and turns the JSON reply into an HttpResult. post starts a new
 * thread per call to run request, then posts the listener call to the main looper, so onBack runs
 * on the UI thread. request catches every Exception, including a reply that is not JSON, and
 * reports it as errcode -1 with 网络连接失败.
 */
package com.android.packagelib.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * 表单 POST 请求：在后台线程发出，在主线程回调
 */
public class NtsHttpRequest {
    /**
     * One shared instance; it keeps no per-request state, so concurrent posts do not interfere.
     */
    private static final NtsHttpRequest instance = new NtsHttpRequest();

    public static NtsHttpRequest getInstance() {
        return instance;
    }

    public void post(final String url, final Map<String, String> params,
                     final HttpCallBackListener listener, final Class<?> clazz) {
        new Thread(() -> {
            final HttpResult result = request(url, params, clazz);
            new Handler(Looper.getMainLooper()).post(() -> listener.onBack(result));
        }).start();
    }

    private HttpResult request(String url, Map<String, String> params, Class<?> clazz) {
        HttpResult result = new HttpResult();
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Builds k1=v1&k2=v2 with both sides UTF-8 encoded; String.valueOf turns a null
                // value into the text null.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream after the body is written sends the request before the
            // reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            JSONObject json;
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                // With the \\A delimiter, next() returns the whole body as one token.
                json = JSON.parseObject(scanner.useDelimiter("\\A").next());
            }
            result.errcode = json.getIntValue("errcode");
            String data = json.getString("data");
            // On success errmsg holds the raw data text, so callers that pass no class can still
            // parse it themselves.
            result.errmsg = result.errcode == 0 ? data : json.getString("errmsg");
            // With errcode 0 and a class given, data is parsed into that class; otherwise data
            // stays as text. A failing parse lands in the catch and becomes errcode -1.
            result.data = result.errcode == 0 && clazz != null ? JSON.parseObject(data, clazz) : data;
        } catch (Exception e) {
            result.errcode = -1;
            result.errmsg = "网络连接失败";
        }
        return result;
    }
}
