/*
 * Hosts the app's five-tab home screen: a non-swiping ViewPager of fragments, a bottom bar of five
 * parallel layout, text and icon arrays, and handlers for EventBus events that switch tabs or push
 * city, filter and refresh changes into the fragments. At start-up it asks for location
 * permission, then takes one AMap fix or the stored city, and resolves it to a city id through the
 * searchCity endpoint. It also checks the server version, offers an update dialog, and downloads
 * and installs the APK through a storage-permission step and a download service. It logs the
 * customer-service chat client in from stored credentials.
 */
package com.zenvanix.marry.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.MainHomeAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.VerisonUpdateDialog;
import com.zenvanix.marry.event.CheckVersionEvent;
import com.zenvanix.marry.event.CreateOrderNextEvent;
import com.zenvanix.marry.event.DownApkEvent;
import com.zenvanix.marry.event.HcMenuEvent;
import com.zenvanix.marry.event.HcPinPaiEvent;
import com.zenvanix.marry.event.ItemCityClickEvent;
import com.zenvanix.marry.event.RefushGoodCarEvent;
import com.zenvanix.marry.event.WatchMoreEvent;
import com.zenvanix.marry.ui.fragment.home.FindCarFragment;
import com.zenvanix.marry.ui.fragment.home.GoodsFragment;
import com.zenvanix.marry.ui.fragment.home.HomeFragment;
import com.zenvanix.marry.ui.fragment.home.KeFuFragment;
import com.zenvanix.marry.ui.fragment.home.Mine2Fragment;
import com.zenvanix.marry.ui.fragment.home.MineFragment;
import com.zenvanix.marry.util.DownloadVersionService;
import com.zenvanix.marry.util.FileUtil;
import com.zenvanix.marry.util.InstallApk;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.SharedPreferencesUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Bottom-bar views held as parallel arrays, so tab i is linearLayouts[i], textViews[i] and
     * imageViews[i]. The index matches the ViewPager page index 0..4.
     */
    private LinearLayout[] linearLayouts;
    private TextView[] textViews;
    private ImageView[] imageViews;
    private NoScrollViewPager mViewPager;
    private MainHomeAdapter mainHomeAdapter;

    //主要的fragment;
    private HomeFragment homeFragment;
    private FindCarFragment findCarFragment;
    private GoodsFragment goodsFragment;

    private PermissionsUtils permissionsUtils;
    /**
     * Stays null if the AMapLocationClient constructor throws in initView. The permission callback
     * checks for that before it starts location.
     */
    public AMapLocationClient mLocationClient = null;
    private String[] locationArr = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    //读、存储权限；
    private String[] readWriteArr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always lands in the hint branch.
     */
    private long mPressedTime;
    /**
     * Makes sure only the first location callback is turned into a city lookup, even if the client
     * reports more than once.
     */
    private boolean isLocationHandled = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void versionEventMethod(CheckVersionEvent versionEvent) {
        // The progress shown here is hidden in both version() callbacks. The silent start-up check
        // in initView never shows it.
        getStatusTip().showProgress();
        version(true);
    }

    //选择城市；
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityAreaMethod(ItemCityClickEvent selectCity) {
        // The city is saved before both fragments are updated, so the choice is what
        // getLastCityStr returns later, including in the location fallback.
        sharedPreferencesUtil.setLastCityId(this,selectCity.getCityId());
        sharedPreferencesUtil.setLastCityStr(this, selectCity.getCityName());
        homeFragment.cityText(selectCity.getCityName(), selectCity.getCityId());
        findCarFragment.initCityAndAreaMethod(String.valueOf(selectCity.getCityId()), selectCity.getCityName());
    }

    //查看更多；
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void watchMore(WatchMoreEvent watchMore) {
        // Page 2 is FindCarFragment in the list built by initView. The page and the tab highlight
        // are set separately and must stay in step.
        mViewPager.setCurrentItem(2);
        setStatemethod(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createOrderNext(CreateOrderNextEvent event) {
        // Goes back to the home tab (page 0). Order2Activity finishes on this same event.
        mViewPager.setCurrentItem(0);
        setStatemethod(0);
    }

    //车辆菜单条件查询；
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hcMenuEventMethod(HcMenuEvent menuEvent) {
        int index = menuEvent.index;
        //然后跳转车列表界面，然后才能刷新列表；
        mViewPager.setCurrentItem(2);
        setStatemethod(2);
        findCarFragment.hcMenuMethod(index);
    }

    //点击品牌刷新列表；
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hcPinPaiMethod(HcPinPaiEvent hcPinPaiEvent) {
        String brand_id = hcPinPaiEvent.brand_id;
        // Same sequence as the menu event: show the car list page, then hand the brand id and
        // label to FindCarFragment.
        setStatemethod(2);
        mViewPager.setCurrentItem(2);
        findCarFragment.hcPinPaiMethod(brand_id, hcPinPaiEvent.hcPinPaiStr);
    }

    @Override
    public void initView() {
        // The privacy consent flags are set before the location client is created below. The
        // constructor can throw, which is why it sits in a try.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        permissionsUtils = PermissionsUtils.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.instanseShareUtil();
        verisonUpdateDialog = VerisonUpdateDialog.newInstance();
        MainAMapLocationListener locationListener = new MainAMapLocationListener();
        //异步获取定位结果
        try {
            // The application context is used so the long-lived client does not hold this
            // activity.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.i("rr", "------------>>>>error: " + e.getMessage());
        }
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //激活定位缓存，默认true
        mLocationOption.setLocationCacheEnable(true);
        //设置定位参数；客户端创建失败时为空，此时不定位；
        if (OtherUtil.isNotEmpty(mLocationClient)) {
            // Option and listener are attached only when the client exists. Without a client,
            // passPermissons starts nothing, and city setup relies on the stored city, the denied
            // path or later city events.
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(locationListener);// 设置定位监听
        }
        //申请定位权限；
        permissionsUtils.chekPermissions(this, locationArr, new LocationPermissListener());

        // All three arrays must list the same five ids in the same tab order, because
        // setStatemethod walks them by one shared index.
        linearLayouts = new LinearLayout[]{
                ViewUtil.find(MainActivity.this, R.id.home_layout_1),
                ViewUtil.find(MainActivity.this, R.id.home_layout_2),
                ViewUtil.find(MainActivity.this, R.id.home_layout_3),
                ViewUtil.find(MainActivity.this, R.id.home_layout_4),
                ViewUtil.find(MainActivity.this, R.id.home_layout_5)};

        textViews = new TextView[]{
                ViewUtil.find(MainActivity.this, R.id.home_text1),
                ViewUtil.find(MainActivity.this, R.id.home_text2),
                ViewUtil.find(MainActivity.this, R.id.home_text3),
                ViewUtil.find(MainActivity.this, R.id.home_text4),
                ViewUtil.find(MainActivity.this, R.id.home_text5)};

        imageViews = new ImageView[]{
                ViewUtil.find(MainActivity.this, R.id.home_image1),
                ViewUtil.find(MainActivity.this, R.id.home_image2),
                ViewUtil.find(MainActivity.this, R.id.home_image3),
                ViewUtil.find(MainActivity.this, R.id.home_image4),
                ViewUtil.find(MainActivity.this, R.id.home_image5)};

        mViewPager = ViewUtil.find(MainActivity.this, R.id.home_view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        // Page order fixes the indices used across this class: 0 home, 1 customer service, 2 car
        // list, 3 goods, 4 mine. KeFuFragment still fills page 1, but tapping tab 1 opens the chat
        // screen instead of paging.
        fragmentList.add(homeFragment = HomeFragment.newInstance());
        fragmentList.add(KeFuFragment.newInstance());
        findCarFragment = FindCarFragment.newInstance();
        goodsFragment = GoodsFragment.newInstance();
        fragmentList.add(findCarFragment);
        fragmentList.add(goodsFragment);

        //判断身份；
        String identityStr = sharedPreferencesUtil.getIdentityStr(MainActivity.this);
        // A stored identity of "11" selects Mine2Fragment for page 4. Any other value gets
        // MineFragment.
        if (identityStr.equals("11")) {
            fragmentList.add(Mine2Fragment.newInstance());
        } else {
            fragmentList.add(MineFragment.newInstance());
        }

        mainHomeAdapter = new MainHomeAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mainHomeAdapter);
        // A limit of 4 with five pages keeps every fragment alive. Later calls such as
        // findCarFragment.hcMenuMethod then reach a fragment that still has its state.
        mViewPager.setOffscreenPageLimit(4);

        for (int i = 0; i < linearLayouts.length; ++i) {
            linearLayouts[i].setOnClickListener(new OnHomeClickMethod(i));
        }

        // Highlights tab 0 to match the ViewPager's initial page.
        setStatemethod(0);

        //根据addhxBool参数跳转；
        boolean addhxBool = getIntent().getBooleanExtra("addhxBool", false);
        // When launched with addhxBool set, the mine tab is shown underneath and HcActivity opens
        // on top with data 0 and the same flag.
        if (addhxBool) {
            mViewPager.setCurrentItem(4);
            setStatemethod(4);
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, HcActivity.class);
            intent.putExtra("data", 0);
            intent.putExtra("addhxBool", addhxBool);
            startActivity(intent);
        }

        // Silent check: with false, an up-to-date version shows no toast.
        version(false);

        //判断是否登录环信；
        boolean loggedInBefore = ChatClient.getInstance().isLoggedInBefore();
        if (!loggedInBefore) {
            String hxUserNameStr = sharedPreferencesUtil.getHxUserNameStr(MainActivity.this);
            String hxUserPasswordStr = sharedPreferencesUtil.getHxUserPasswordStr(MainActivity.this);
            // A login is tried only when there is no earlier chat session and both stored
            // credentials are non-empty. Its outcome is only logged, so a failure surfaces later
            // as the "log in again" toast on tab 1.
            if (!OtherUtil.isEmpty(hxUserNameStr)
                    && !OtherUtil.isEmpty(hxUserPasswordStr)) {
                ChatClient.getInstance().login(hxUserNameStr, hxUserPasswordStr, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("rrr", "---------onSuccess");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.i("rrr", "---------account error::" + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so PermissionsUtils can call the pending listener's passPermissons or
        // forbitPermissons.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The catch also absorbs the NullPointerException thrown when the client was never
        // created, so super.onDestroy still runs.
        try {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void setStatemethod(int index) {
        for (int i = 0; i < linearLayouts.length; ++i) {
            // The selected tab's text turns red and all others turn grey. setSelected flips the
            // icon's selected drawable state. An index outside 0..4, if passed, leaves every tab
            // grey.
            textViews[i].setTextColor(Color.parseColor(i == index ? "#F83244" : "#D8D8D8"));
            imageViews[i].setSelected(i == index);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Result of the location permission request made in initView.
     */
    class LocationPermissListener implements PermissionsUtils.IPermissionsResult {
        @Override
        public void passPermissons() {
            String lastCityStr = sharedPreferencesUtil.getLastCityStr(MainActivity.this);
            String userIdStr = sharedPreferencesUtil.getUserIdStr(MainActivity.this);
            // If a city and a user id are both already stored, no fix is taken and the stored city
            // stays in use.
            if (OtherUtil.isNotEmpty(lastCityStr)
                    && OtherUtil.isNotEmpty(userIdStr)) {
                return;
            }
            //开始定位
            if (OtherUtil.isNotEmpty(mLocationClient)) {
                mLocationClient.startLocation();
            }
        }

        @Override
        public void forbitPermissons() {
            //初始化默认北京；
            Log.i("rrrr", "---------权限被拒绝");
            // An empty name makes getCityIdWithCity fall back to its default city.
            getCityIdWithCity("");
        }
    }

    /**
     * Carries the update URL and the dot-stripped version string until the storage permission is
     * granted.
     */
    class ReadWritePermissListener implements PermissionsUtils.IPermissionsResult {
        private String downUrl;
        private String version;

        public ReadWritePermissListener(String downUrl, String version) {
            this.downUrl = downUrl;
            this.version = version;
        }

        @Override
        public void passPermissons() {
            try {
                // An empty URL means there is nothing to download, so no file or service is
                // created.
                if (OtherUtil.isEmpty(downUrl)) {
                    return;
                }
                //开始服务；
                Intent intent = new Intent();
                // The file name embeds the version. For example, "1.2.3" arrives here as "123" and
                // gives marry_123_apk.apk in the directory FileUtil returns.
                String path = FileUtil.createSdCarFileMethod() + "/" + String.format("marry_%s_apk.apk", version);
                File file = new File(path);
                // The target file is created empty before the service starts. The service gets
                // both the source URL and this local path.
                file.createNewFile();
                intent.putExtra("fileUrlPath", downUrl);
                intent.putExtra("filePathStr", path);
                intent.setClass(MainActivity.this, DownloadVersionService.class);
                startService(intent);
            } catch (Exception e) {
                Log.i("tttt", "-------------file_error:" + e.getMessage());
            }
        }

        @Override
        public void forbitPermissons() {

        }
    }

    class OnHomeClickMethod implements View.OnClickListener {
        private int index;

        public OnHomeClickMethod(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Tab 1 never changes the page. It opens ChatActivity only when a chat session exists,
            // and otherwise shows a toast.
            if (index == 1) {
                //进入客服系统，判断是否已经登录；
                boolean loggedInBefore = ChatClient.getInstance().isLoggedInBefore();
                if (!loggedInBefore) {
                    toast("请重新登录");
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new IntentBuilder(MainActivity.this)
                        .setTargetClass(ChatActivity.class)
                        .setServiceIMNumber("YOUR_IM_SERVICE_NUMBER")
                        .setTitleName("客服")
                        .setShowUserNick(false)
                        .setBundle(bundle)
                        .build();
                startActivity(intent);
            } else {
                // Any other tab pages directly and moves the highlight to match.
                mViewPager.setCurrentItem(index);
                setStatemethod(index);
            }
        }
    }

    class MainAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The error code and info are logged for every callback, including ones skipped by the
            // flag below.
            int errorCode = amapLocation.getErrorCode();
            Log.i("rrrr", "------------------------11>>>>" + errorCode);
            Log.i("rrrr", "------------------------22>>>>" + amapLocation.getErrorInfo());
            if (!isLocationHandled) {
                isLocationHandled = true;
                // An error code of 0 means success. The fixed city name is stored and then
                // resolved to an id. On any other code, the previously stored city name is
                // resolved instead, or the default city if none is stored.
                if (errorCode == 0) {
                    //请求成功,
                    String city = amapLocation.getCity();
                    Log.i("rrrr", "------------------------33>>>>" + city);
                    sharedPreferencesUtil.setLastCityStr(MainActivity.this, city);
                    getCityIdWithCity(city);
                } else {
                    String lastCityStr = sharedPreferencesUtil.getLastCityStr(MainActivity.this);
                    getCityIdWithCity(lastCityStr);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A second press within 800 ms exits. For example, a press at 10000 ms stores that time,
        // and a press at 10500 ms has a gap of 500, so finish and System.exit run. A press at
        // 11000 ms has a gap of 1000, so it shows the hint again and resets the time.
        if ((now - mPressedTime) > 800) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mPressedTime = now;
        } else {
            finish();
            System.exit(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downApkMethod(DownApkEvent downApkEvent) {
        int state = downApkEvent.getState();
        // State 0 starts a download and state 2 installs the finished file. Other states are
        // ignored here.
        if (state == 0) {
            toast("已开始下载...");
            String apkUrl = downApkEvent.getApkUrl();
            String version = downApkEvent.getUrlVersion();
            //申请读写权限后开始下载；
            permissionsUtils.chekPermissions(MainActivity.this, readWriteArr, new ReadWritePermissListener(apkUrl, version.replace(".", "")));
        } else if (state == 2) {
            //开始安装；
            InstallApk.installApk(MainActivity.this, downApkEvent.getFilePath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushGoodCar(RefushGoodCarEvent refushGoodCarEvent) {
        try {
            // Switches to the goods tab (page 3) only when the event asks for it. The refresh runs
            // either way.
            if (refushGoodCarEvent.needJumpIndex) {
                mViewPager.setCurrentItem(3);
                setStatemethod(3);
            }
            goodsFragment.refushMethod();
        } catch (Exception e) {

        }
    }

    //获取城市id;
    private void getCityIdWithCity(String cityStr) {
        // The default city is used when cityStr is null or empty, for example after a denied
        // permission or with no stored city.
        String city = "北京";
        if (!OtherUtil.isEmpty(cityStr)) {
            city = cityStr;
        }

        HttpUtil.Post("https://api.app-host.example/api/index/searchCity", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("rrr", "------getCityIdWithCity:" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only a success code updates the fragments and the stored city. Both the
                    // server's id and its returned name replace what was stored, so the saved name
                    // matches the server's spelling. A missing data object throws inside the try
                    // and ends in the same failure toast.
                    if (code == Constants.success_code) {
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        int id = dataJsonObj.optInt("id");
                        String name = dataJsonObj.optString("name");
                        findCarFragment.initCityAndAreaMethod(String.valueOf(id), name);
                        homeFragment.cityText(name, id);
                        sharedPreferencesUtil.setLastCityStr(MainActivity.this, name);
                        sharedPreferencesUtil.setLastCityId(MainActivity.this, id);
                    }
                } catch (Exception e) {
                    toast("城市获取失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("城市获取失败");
            }
        }, "city_name", city);
    }

    /**
     * Created once in initView and reused by every version check.
     */
    private VerisonUpdateDialog verisonUpdateDialog;

    //查询最新的版本号；
    private void version(boolean isHint) {
        HttpUtil.Post("https://api.app-host.example/api/personal/version", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("t", "------版本信息：" + result);
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        String android_version = dataJsonObj.optString("android_version");
                        String is_update = dataJsonObj.optString("is_update");
                        String download_url = dataJsonObj.optString("vision_path");
                        String update_content = dataJsonObj.optString("update_content");

                        String name = getVerName();
                        // The update dialog appears whenever the server version string differs
                        // from the installed versionName, by exact text comparison. A result of ""
                        // from getVerName therefore always differs.
                        if (android_version.equals(name)) {
                            // Only the manual check from CheckVersionEvent reports "already
                            // latest". The start-up check stays silent.
                            if (isHint) {
                                toast("已经是最新的版本了");
                            }
                            return;
                        }
                        // is_update and the download URL are passed to the dialog, which decides
                        // how the update is offered.
                        verisonUpdateDialog.showDialog(MainActivity.this, is_update, download_url, update_content, android_version);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only clears the progress indicator, with no message to the user.
                getStatusTip().hideProgress();
            }
        });
    }

    /**
     * Reads the installed versionName from PackageManager. It returns "" if the package lookup
     * fails.
     */
    private String getVerName() {
        String verName = "";
        try {
            verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
