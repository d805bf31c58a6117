/*
 * Server endpoints, each built by appending an API path to HOME_URL, a local address on port 8089.
 */
package com.jm.jy.utils;

public class AppConfig {
    public static final String HOME_URL = "http://localhost:8089/";
    public static final String QUICKREG = HOME_URL + "api/quickreg";
    public static final String REFRESHUSERINFO = HOME_URL + "api/refreshuserinfo";
    public static final String LOADADSIMG = HOME_URL + "api/loadadsimg";
    public static final String GETBALANCE = HOME_URL + "api/balance";
}
