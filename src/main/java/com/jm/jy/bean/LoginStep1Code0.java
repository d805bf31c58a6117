/*
 * Fields are public and named as the JSON keys, because fastjson fills them by name.
 */
package com.jm.jy.bean;

import java.util.List;

/**
 * 首页数据（REFRESHUSERINFO 应答的 data）
 */
public class LoginStep1Code0 {
    public List<Banner> banner;
    public App app;

    public static class Banner {
        public String url;
        public String ico;
    }

    public static class App {
        public String client_pay_url;
        public String bulletin;
        public String callback_tones;
    }
}
