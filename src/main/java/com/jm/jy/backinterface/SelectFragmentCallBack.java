/*
 * Lets a page hosted in LoginActivity return control to the login form.
 */
package com.jm.jy.backinterface;

public interface SelectFragmentCallBack {
    /**
     * 回到登录页并填入号码；mode 为 -1 时直接用该号码登录
     */
    void selectLoginFragment(String username, int mode);
}
