/*
 * Builds the home screen: an ad banner pager, a scrolling bulletin line and an eight-item shortcut
 * grid, all filled from a LoginStep1Code0 object held on the application singleton. Each onResume
 * posts a refresh request. On success, the callback stores the object on the application, caches
 * the raw response under "LoginData", fills the views through setData and fetches the callback
 * tone with DownloadManager. The host activity must implement IsOpenOrCloseDraw, because onAttach
 * casts it. A download-complete receiver lives from onActivityCreated to onDestroy. The banner
 * cycle starts in onResume and stops in onPause and onDestroy.
 */
package com.jm.jy.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.packagelib.base.MyBaseFragment;
import com.android.packagelib.customview.JazzyViewPagerBanner;
import com.android.packagelib.customview.MyText;
import com.android.packagelib.http.HttpCallBackListener;
import com.android.packagelib.http.HttpResult;
import com.android.packagelib.http.NtsHttpRequest;
import com.android.packagelib.shareprefrence.SharePreferceTool;
import com.android.packagelib.utils.ImageLoaderManager;
import com.android.packagelib.utils.MyToast;
import com.android.packagelib.utils.SDCardUtils;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.jm.jy.R;
import com.jm.jy.actvity.AllWebViewActivity;
import com.jm.jy.actvity.BanlanceActivity;
import com.jm.jy.actvity.MoreSetttingsActivity;
import com.jm.jy.adapter.MyMainGridAdapter;
import com.jm.jy.application.NtsApplication;
import com.jm.jy.bean.LoginStep1Code0;
import com.jm.jy.bean.LotteryBean;
import com.jm.jy.utils.AppConfig;
import com.jm.jy.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainFragMent extends MyBaseFragment {
    private MyText myText;
    private GridView gridView;
    /**
     * Latest home data, set either by the offline path in onActivityCreated or by the refresh
     * callback, in both cases just before setData runs.
     */
    private LoginStep1Code0 loginStep1Code0;
    private NtsApplication ntsApplication;
    private JazzyViewPagerBanner myViewPagerBanners;
    /**
     * Rebuilt on every setData call; its size is the modulus that onImageClick uses to map a pager
     * position back to a banner.
     */
    private ArrayList<String> mImageUrl = null;// 广告图片
    private ImageLoaderManager imageLoaderManager;
    private MyMainGridAdapter myMainGridAdapter;
    /**
     * The host activity as cast in onAttach; grid position 4 asks it to open its drawer.
     */
    IsOpenOrCloseDraw isOpenOrCloseDraw;

    /**
     * Id of the most recent DownloadManager request from this fragment; the receiver looks up
     * status by this id.
     */
    private long enqueue;
    /**
     * Stays null until a download is enqueued, which is what the receiver's null check relies on.
     */
    private DownloadManager downloadManager;

    private String imageUrl1 = "http://img4.imgtn.bdimg.com/it/u=3808133074,3478236586&fm=23&gp=0.jpg";
    private String imageUrl2 = "http://imgs.xiuna.com/xiezhen/2013-3-20/1/12.jpg";
    private String imageUrl3 = "http://img0.imgtn.bdimg.com/it/u=3750030875,3807882533&fm=23&gp=0.jpg";
    private String imageUrl4 = "http://img5.imgtn.bdimg.com/it/u=210679978,3825645937&fm=23&gp=0.jpg";

    /**
     * Index-aligned with grid_icons and with the cases in the grid click switch, so reordering one
     * of the three means reordering all of them.
     */
    private String[] grid_strings = {"刮卡充值", "查询余额", "商家详情", "当地上榜",
            "个人服务", "唯一合作", "技术服务", "更多设置"};
    private int[] grid_icons = {R.drawable.main_recharge, R.drawable.main_balance,
            R.drawable.main_lottery, R.drawable.main_shop,
            R.drawable.main_find, R.drawable.main_ask,
            R.drawable.main_introduce, R.drawable.main_settings};
    private List<LotteryBean> lotteryBean;

    /**
     * Implemented by the host activity; openDrawer(true) is the only call made from this fragment.
     */
    public interface IsOpenOrCloseDraw {
        public void openDrawer(boolean isOpen);
    }

    /**
     * banner点击监听
     */
    JazzyViewPagerBanner.PagerBannersListener bannersListener = new JazzyViewPagerBanner.PagerBannersListener() {

        // The banner calls back here for each image, and the fragment loads the url through its
        // ImageLoaderManager.
        @Override
        public void ShowImage(String url, ImageView imageView) {
            imageLoaderManager.setViewImage(imageView, url);
        }

        @Override
        public void onImageClick(int position, View imageView) {
            // The position is reduced modulo the banner count, e.g. position 7 with 3 banners
            // opens banner 1. Indices line up because mImageUrl is built from the same banner list
            // in the same order.
            Intent intent = new Intent(activity, AllWebViewActivity.class);
            intent.putExtra("url_key", ntsApplication
                    .getLoginStep1Code0().banner.get(position
                            % mImageUrl.size()).url);
            activity.startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is the base-class field that initView reads the views from.
        rootView = inflater.inflate(R.layout.fragment_main, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IsOpenOrCloseDraw.
        isOpenOrCloseDraw = (IsOpenOrCloseDraw) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView and setData, which both read it.
        ntsApplication = NtsApplication.getInstance();
        // Paired with the unregisterReceiver call in onDestroy; the two must stay balanced.
        activity.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs before the offline setData below, because setData writes into the views found here.
        initView();
        // When offline, the page is built from the last login JSON cached under "LoginData"
        // (written by the refresh callback), if there is one. When online, refreshInfo in onResume
        // supplies the data.
        if (!CommonUtils.isNetWorkConnected(activity) && !TextUtils.isEmpty(ntsApplication.getSpUtil().getString("LoginData"))) {
            // The cached text is parsed with fastjson, and the result is also stored on the
            // application because setData reads the banner list from there.
            loginStep1Code0 = JSON.parseObject(ntsApplication.getSpUtil().getString("LoginData").toString(), LoginStep1Code0.class);
            ntsApplication.setLoginStep1Code0(loginStep1Code0);
            setData();
        }

    }

    /**
     * Only the stored username is sent for the ad lookup.
     */
    private Map<String, String> adsParams() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("username", ntsApplication.getSpUtil().getString("username"));
        return stringMap;
    }

    private Map<String, String> lottertParams() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("username", ntsApplication.getSpUtil().getString("username"));
        stringMap.put("deletepassword", "1");
        return stringMap;
    }

    /**
     * Refresh request body: mode "0" plus the stored username.
     */
    private Map GetRefreshParams() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("mode", "0");
        stringMap.put("username", ntsApplication.getSpUtil().getString("username"));

        return stringMap;
    }

    /**
     * Finds the views, sizes the banner and installs the grid click handler. The grid adapter is
     * only set in setData, so the grid shows nothing and takes no clicks until data has arrived.
     */
    private void initView() {
        imageLoaderManager = new ImageLoaderManager(activity);
        gridView = rootView.findViewById(R.id.gridview_main);
        myText = rootView.findViewById(R.id.text_maquree);
        myViewPagerBanners = rootView.findViewById(R.id.ad_view);

        ViewGroup.LayoutParams layoutParams = myViewPagerBanners.getLayoutParams();
        // The banner takes the stored screen width and a 320:198 aspect ratio. Multiplying before
        // dividing keeps integer precision, e.g. 1080 * 198 / 320 = 668.
        layoutParams.width = SharePreferceTool.getInstance(activity).getInt("phoneWidth");
        layoutParams.height = SharePreferceTool.getInstance(activity).getInt("phoneWidth") * 198 / 320;
        myViewPagerBanners.setLayoutParams(layoutParams);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Cases follow the grid_strings order: 0 recharge page, 1 balance, 2 shop detail,
                // 3 local ranking, 4 drawer, 5 cooperation, 6 service, 7 settings.
                switch (position) {
                    case 0:
                        intent = new Intent(activity, AllWebViewActivity.class);
                        intent.putExtra("url_title", "刮卡充值");
                        // Clicks can only happen after setData has set the adapter, so login data
                        // is already on the application by then.
                        intent.putExtra("url_key", ntsApplication
                                .getLoginStep1Code0().app.client_pay_url);
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(activity, BanlanceActivity.class));
                        break;
                    case 2:
                        // Web pages get the aid from the packageid string resource and the stored
                        // username, e.g. HOME_URL +
                        // "wap/shop_detail?aid=<packageid>&username=<name>".
                        String url = AppConfig.HOME_URL + "wap/shop_detail?aid=" + ntsApplication.getString(R.string.packageid) +
                                "&username=" + ntsApplication.getSpUtil().getString("username");
                        intent = new Intent(activity, AllWebViewActivity.class);
                        intent.putExtra("url_title", "商家详情");
                        intent.putExtra("url_key", url);
                        startActivity(intent);
                        break;
                    case 3:
                        String url1 = AppConfig.HOME_URL + "wap/shop_top?aid=" + ntsApplication.getString(R.string.packageid) +
                                "&username=" + ntsApplication.getSpUtil().getString("username");
                        intent = new Intent(activity, AllWebViewActivity.class);
                        intent.putExtra("url_title", "当地上榜");
                        intent.putExtra("url_key", url1);
                        startActivity(intent);
                        break;
                    case 4:
                        // Position 4 opens no page; it asks the host activity to open its drawer.
                        isOpenOrCloseDraw.openDrawer(true);
                        break;
                    case 5:
                        String url2 = AppConfig.HOME_URL + "wap/cooperation?aid=" + ntsApplication.getString(R.string.packageid) +
                                "&username=" + ntsApplication.getSpUtil().getString("username");
                        intent = new Intent(activity, AllWebViewActivity.class);
                        intent.putExtra("url_title", "唯一合作");
                        intent.putExtra("url_key", url2);
                        startActivity(intent);
                        break;
                    case 6:
                        String url3 = AppConfig.HOME_URL + "wap/service?aid=" + ntsApplication.getString(R.string.packageid) +
                                "&username=" + ntsApplication.getSpUtil().getString("username");
                        intent = new Intent(activity, AllWebViewActivity.class);
                        intent.putExtra("url_title", "技术服务");
                        intent.putExtra("url_key", url3);
                        startActivity(intent);
                        break;
                    case 7:
                        activity.startActivity(new Intent(activity, MoreSetttingsActivity.class));
                        break;
                }


            }
        });

    }

    /**
     * Fills the views from the current login data: banner image urls from each banner's ico, the
     * bulletin text, then a fresh grid adapter. Each refresh replaces the banner list and the
     * adapter rather than updating them.
     */
    private void setData() {
        mImageUrl = new ArrayList<>();
        int size = ntsApplication.getLoginStep1Code0().banner.size();
        for (int i = 0; i < size; i++) {
            mImageUrl.add(ntsApplication
                    .getLoginStep1Code0().banner.get(i).ico);
        }
        myViewPagerBanners.setImageResources(mImageUrl, bannersListener);
        // Reads the fragment's own field; both callers have just stored that same object on the
        // application.
        myText.setText(loginStep1Code0.app.bulletin);

        // The marquee is initialised with the window manager and then started, in that order, on
        // every call.
        myText.init(activity.getWindowManager());
        myText.startScroll();

        myMainGridAdapter = new MyMainGridAdapter(activity, grid_strings, grid_icons, gridView);
        gridView.setAdapter(myMainGridAdapter);

    }

    /**
     * On a completed download, queries DownloadManager for the row of the request stored in
     * enqueue.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // downloadManager is set only once this fragment has enqueued a download.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadManager != null) {
                long completeDownLoadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                // The filter uses the fragment's own last request id, not the id carried by the
                // broadcast.
                query.setFilterById(enqueue);
                Cursor c = downloadManager.query(query);
                // moveToFirst is false when no row exists for that id, and the status is then not
                // read.
                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c
                            .getInt(columnIndex)) {
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        }
    };

    /**
     * Ensures the NtsDownloads directory exists, then enqueues the image to public
     * NtsDownloads/ads.jpeg over mobile or Wi-Fi; enqueue and downloadManager are overwritten.
     */
    private void downAdsImg(String path) {
        SDCardUtils.checkAndCreateDirectory("/NtsDownloads");
        downloadManager = (DownloadManager) activity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir("NtsDownloads", "ads.jpeg");
        enqueue = downloadManager.enqueue(request);
    }

    /**
     * Downloads the callback tone named in the login data once. It returns early on an empty url,
     * and it skips the download when the file already exists.
     */
    private void downMusic() {
        String callback_tones = ntsApplication.getLoginStep1Code0().app.callback_tones;
        if (TextUtils.isEmpty(callback_tones)) return;
        // The file name is everything after the last '/', e.g. ".../tones/ring.mp3" gives
        // "ring.mp3". With no '/', lastIndexOf returns -1 and the whole string is used.
        String filename = callback_tones.substring(callback_tones.lastIndexOf("/") + 1, callback_tones.length());
        FileUtils fileUtils = new FileUtils();
        SDCardUtils.checkAndCreateDirectory("/NtsDownloads");
        // This existence check is why the repeated refreshes from onResume do not download the
        // same tone again.
        if (!fileUtils.isFileExist("/NtsDownloads/" + filename)) {
            downloadManager = (DownloadManager) activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(callback_tones));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setDestinationInExternalPublicDir("NtsDownloads", filename);
            // Records this request's id so the receiver can look it up.
            enqueue = downloadManager.enqueue(request);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myViewPagerBanners.pushImageCycle();
        activity.unregisterReceiver(receiver);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner cycle runs only while the fragment is resumed.
        myViewPagerBanners.pushImageCycle();
    }

    @Override
    public void onResume() {
        // Both requests are asynchronous, so the views update later, each time the fragment comes
        // back to the foreground.
        refreshInfo();
        myViewPagerBanners.startImageCycle();
        super.onResume();
    }

    /**
     * Sends two independent posts, ads and home data, with no ordering between their callbacks.
     */
    public void refreshInfo() {
        // 广告图片有变化时缓存新地址并预加载
        NtsHttpRequest.getInstance().post(AppConfig.LOADADSIMG, adsParams(), new HttpCallBackListener() {

            @Override
            public void onBack(HttpResult result) {
                // On success, errmsg carries a JSON body whose "adsimg" field holds the image
                // address. A missing key throws JSONException, which is caught below.
                if (result.errcode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.errmsg);
                        String adsImagUrl = jsonObject.getString("adsimg");
                        String adsurl = jsonObject.getString("adsimg_url");
                        if (!TextUtils.isEmpty(adsImagUrl)) {
                            // The cache key "adsimg_url" stores the image address, so the preload
                            // runs only when that address changes.
                            if (!ntsApplication.getSpUtil().getString("adsimg_url").equals(adsImagUrl)) {
                                ntsApplication.getSpUtil().setCache("adsimg_url", adsImagUrl);
                                // Passing a null listener just warms the image loader's cache for
                                // later display.
                                ImageLoader.getInstance().loadImage(adsImagUrl, null);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON ends here, and nothing is cached.
                        e.printStackTrace();
                    }
                }
            }
        }, null);

        //刷新首页
        NtsHttpRequest.getInstance().post(AppConfig.REFRESHUSERINFO, GetRefreshParams(), new HttpCallBackListener() {

            @Override
            public void onBack(HttpResult result) {
                if (result.errcode == 0) {
                    // result.data is cast to LoginStep1Code0, the class passed as the post's last
                    // argument.
                    loginStep1Code0 = (LoginStep1Code0) result.data;
                    ntsApplication.setLoginStep1Code0(loginStep1Code0);
                    // This raw response text is what onActivityCreated parses when the device is
                    // offline.
                    ntsApplication.getSpUtil().setCache("LoginData", result.errmsg);
                    setData();
                    // Runs after setData, using the tone url from the data just stored.
                    downMusic();
                } else {
                    // Any non-zero errcode shows the server's message.
                    MyToast.showShort(getActivity(), result.errmsg);
                }
            }
        }, LoginStep1Code0.class);
    }
}
