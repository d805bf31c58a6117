/*
 * Robolectric end-to-end tests that drive the real activities against a local HTTP server on port
 * 8089, started once for the class. Helpers build activities and click views, then poll with
 * waitFor. waitFor idles the main looper, so replies that NtsHttpRequest posts from background
 * threads get delivered. registered draws a new number from a static counter on every call,
 * because the server keeps running across all tests.
 */
package com.jm.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.packagelib.customview.JazzyViewPagerBanner;
import com.android.packagelib.dialog.CustomProgress;
import com.android.packagelib.shareprefrence.SharePreferceTool;
import com.jm.jy.actvity.AllWebViewActivity;
import com.jm.jy.actvity.BanlanceActivity;
import com.jm.jy.actvity.LoginActivity;
import com.jm.jy.actvity.MainActivity;
import com.jm.jy.actvity.MoreSetttingsActivity;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.bean.LoginStep1Code0;
import com.jm.jy.utils.AppConfig;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.LegacyStorageRequest.class)
public class AppTest {
    /**
     * Text of the dialog shown after a successful registration; the tests wait for it through
     * dialog.
     */
    private static final String REGISTERED = "恭喜你注册成功，是否直接登入";
    /**
     * Counter behind registered. It is static, so it keeps counting across tests: the first call
     * yields 13810000000 and the second 13810000001.
     */
    private static int numbers;

    /**
     * The app targets SDK 28, so it has legacy external storage and a public folder of its own is
     * made with mkdirs, as on a device; Robolectric's request shadow refuses it on SDK 29 and later.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The framework Request this shadow wraps; it is returned so calls can chain as on the
         * real class.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Creates the public directory first, then passes the directory and subPath to the
            // parent shadow to record the destination that homePageOnline reads back.
            File directory = Environment.getExternalStoragePublicDirectory(dirType);
            directory.mkdirs();
            setDestinationFromBase(directory, subPath);
            return request;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on the port that AppConfig.HOME_URL uses, before any test sends a request.
        StandInServer.start(8089);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each
        // round so Handler posts run. The final assert fails the test if the condition never turns
        // true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SharePreferceTool sp() {
        return NtsApplication.getInstance().getSpUtil();
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the view the activity passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LoginActivity register(String number) {
        // Each call builds a new login page, so earlier pages in the same test keep their own
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        // Executes the committed fragment transaction, so the registration views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.regist_editname)).setText(number);
        login.findViewById(R.id.bt_regist).performClick();
        // Only submits; the caller waits for the reply itself.
        return login;
    }

    private static AlertDialog dialog(String message) throws InterruptedException {
        // Waits until the latest AlertDialog shows exactly this message, then returns it for
        // button clicks.
        waitFor(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String registered() throws InterruptedException {
        // Counter 0 gives 138 followed by 10000000, the 11-digit number 13810000000.
        String number = "138" + (10000000 + numbers++);
        register(number);
        dialog(REGISTERED);
        return number;
    }

    /** Logs in through the login page's field and button. */
    private static ActivityController<MainActivity> home(String number) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fills the same field the user types into, so login caches this number.
        login.setUsername(number);
        login.findViewById(R.id.bt_login).performClick();
        // Login starts MainActivity by Intent; building from that Intent runs the home page as the
        // app would.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static GridView grid(Activity main) throws InterruptedException {
        GridView grid = main.findViewById(R.id.gridview_main);
        // Polls until the home page has attached its adapter.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity pops the queued Intent, so each started page can be built only
        // once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String loadedUrl(Activity from, String title) {
        AllWebViewActivity web = started(from, AllWebViewActivity.class);
        // With a null title, null is compared to null and the title goes unchecked; otherwise the
        // page title must match.
        assertEquals(title, title == null ? null : web.getTitle());
        // The page's only view is the WebView, so content returns it.
        return shadowOf((WebView) content(web)).getLastLoadedUrl();
    }

    @Test
    public void registerNewNumberThenConfirmLogsIn() throws Exception {
        LoginActivity login = register("13900000000");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgress);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialog(REGISTERED).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13900000000", sp().getString("username"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerBranches() throws Exception {
        // An empty number toasts at once, with no reply to wait for.
        LoginActivity login = register("");
        assertEquals("请填写注册号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.regist_editname)).setText("13900000001");
        login.findViewById(R.id.bt_regist).performClick();
        // Cancel keeps the registration page: the form stays hidden and no activity starts.
        dialog(REGISTERED).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Submitting the already registered number again must return to the login form with it
        // filled in and stepmode 1 cached.
        login.findViewById(R.id.bt_regist).performClick();
        waitFor(() -> login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        assertEquals("13900000001", text(login, R.id.login_username));
        assertEquals("1", sp().getString("stepmode"));

        // A number the server refuses toasts the server's message. The back control then closes
        // registration with the username left empty.
        LoginActivity refused = register("123");
        waitFor(() -> "请输入11位手机号码".equals(ShadowToast.getTextOfLatestToast()));
        refused.findViewById(R.id.base_backfinsh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.login_form).getVisibility());
        assertEquals("", text(refused, R.id.login_username));
        // regist_editname is gone only once the registration fragment has been removed.
        assertNull(refused.findViewById(R.id.regist_editname));
    }

    @Test
    public void homePageOnline() throws Exception {
        String number = registered();
        ActivityController<MainActivity> controller = home(number);
        MainActivity main = controller.get();
        GridView grid = grid(main);
        waitFor(() -> !sp().getString("adsimg_url").isEmpty());
        assertEquals(AppConfig.HOME_URL + "img/ads.png", sp().getString("adsimg_url"));
        LoginStep1Code0 data = NtsApplication.getInstance().getLoginStep1Code0();
        assertTrue(data.app.bulletin.contains(number));
        assertEquals(data.app.bulletin, text(main, R.id.text_maquree));
        assertTrue(sp().getString("LoginData").contains(data.app.callback_tones));
        JazzyViewPagerBanner banner = main.findViewById(R.id.ad_view);
        // The banner is as wide as the screen in pixels, the value NtsApplication caches as
        // phoneWidth.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
        assertEquals(3, banner.getChildCount());
        assertTrue(banner.isFlipping());
        assertEquals(8, grid.getAdapter().getCount());
        // Position 7 is the last of the eight items and must carry an icon above its label.
        TextView item = (TextView) grid.getAdapter().getView(7, null, grid);
        assertEquals("更多设置", item.getText().toString());
        assertTrue(item.getCompoundDrawables()[1] != null);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request tone = shadowOf(downloads).getRequest(0);
        assertEquals(data.app.callback_tones, shadowOf(tone).getUri().toString());
        assertTrue(shadowOf(tone).getDestination().getPath().endsWith("/NtsDownloads/callback.wav"));
        // Pausing the home page must stop the banner flipping.
        controller.pause();
        assertFalse(banner.isFlipping());
    }

    @Test
    public void homePageUnknownNumberToasts() throws Exception {
        home("13999999999");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homePageOfflineUsesCachedData() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) NtsApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CommonUtils.isNetWorkConnected report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ActivityController<MainActivity> uncached = home("");
        uncached.get().sendBroadcast(complete);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        uncached.destroy();
        // Destroying the home page must unregister its download-complete receiver, leaving none
        // for that Intent.
        assertTrue(shadowOf(NtsApplication.getInstance()).getReceiversForIntent(complete).isEmpty());

        // Minimal cached home data: one banner gives the carousel exactly one child, and the
        // bulletin becomes the marquee text.
        sp().setCache("LoginData", "{\"banner\":[{\"ico\":\"x.png\"}],\"app\":{\"bulletin\":\"cached\"}}");
        MainActivity main = home("").get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_view)).getChildCount());
        assertEquals("cached", text(main, R.id.text_maquree));
        assertEquals(8, ((GridView) main.findViewById(R.id.gridview_main)).getAdapter().getCount());
    }

    @Test
    public void bannerAndWebGridEntriesOpenTheirPages() throws Exception {
        String number = registered();
        MainActivity main = home(number).get();
        GridView grid = grid(main);
        LoginStep1Code0 data = NtsApplication.getInstance().getLoginStep1Code0();
        ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(1).performClick();
        assertEquals(data.banner.get(1).url, loadedUrl(main, null));
        grid.performItemClick(null, 0, 0);
        assertEquals(data.app.client_pay_url, loadedUrl(main, "刮卡充值"));
        String[][] pages = {{"2", "shop_detail", "商家详情"}, {"3", "shop_top", "当地上榜"},
                {"5", "cooperation", "唯一合作"}, {"6", "service", "技术服务"}};
        for (String[] page : pages) {
            grid.performItemClick(null, Integer.parseInt(page[0]), 0);
            // E.g. position 2 for number 13810000000 expects HOME_URL +
            // wap/shop_detail?aid=1001&username=13810000000.
            assertEquals(AppConfig.HOME_URL + "wap/" + page[1] + "?aid=1001&username=" + number,
                    loadedUrl(main, page[2]));
        }
    }

    @Test
    public void balanceShowsServerAnswerOrToast() throws Exception {
        MainActivity main = home(registered()).get();
        grid(main).performItemClick(null, 1, 1);
        TextView balance = (TextView) content(started(main, BanlanceActivity.class));
        waitFor(() -> balance.getText().toString().equals("余额：0.00"));

        sp().setCache("username", "13999999999");
        // Built directly rather than through the grid, so it reads the username just cached.
        Robolectric.buildActivity(BanlanceActivity.class).setup();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerAndLogout() throws Exception {
        String number = registered();
        MainActivity main = home(number).get();
        grid(main).performItemClick(null, 4, 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_drawer).getVisibility());
        assertEquals(number, text(main, R.id.main_drawer));
        main.findViewById(R.id.main_drawer).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_drawer).getVisibility());

        grid(main).performItemClick(null, 7, 7);
        MoreSetttingsActivity settings = started(main, MoreSetttingsActivity.class);
        content(settings).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", sp().getString("username"));
        assertEquals("", sp().getString("LoginData"));
    }
}
