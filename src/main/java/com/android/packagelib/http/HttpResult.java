package com.android.packagelib.http;

/**
 * 服务器应答 {"errcode": n, "errmsg": "...", "data": {...}}。
 * errcode 为 0 时 errmsg 是 data 的文本，data 是按请求的类解析的对象（未给类时为文本）；
 * 其他情况 errmsg 是服务器的提示，data 是 data 的文本。
 */
public class HttpResult {
    public int errcode;
    public String errmsg;
    public Object data;
}
