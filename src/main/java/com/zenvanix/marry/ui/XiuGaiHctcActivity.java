/*
 * Screen for editing an existing wedding-car package. It loads the package named by the "carId"
 * extra, lets the user change the text fields, the logo, up to three photos and the list of main
 * and following cars, then posts the whole package back. initView wires every view and listener
 * and starts the detail request, whose response fills the edits, hostMainStr, bannerImages and the
 * car adapter. Picked images go through a permission check, ImageSelector, Luban compression and a
 * background upload, and come back as LuBanTcFileEvent on the main thread, where lubantcFileMethod
 * updates the logo or the photo slots. The publish button validates the form, fills mapData and
 * calls hctcAddMethod.
 */
package com.zenvanix.marry.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HctcAdapter;
import com.zenvanix.marry.adapter.HctcImgAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.LuBanTcFileEvent;
import com.zenvanix.marry.event.RefushDlHcEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.HctcModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollGridView;
import com.zenvanix.marry.view.NonScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Overrides the getLayout and initView hooks of BaseActivity and uses its getStatusTip, toast and
 * sharedPreferencesUtil members.
 */
public class XiuGaiHctcActivity extends BaseActivity {
    private BaseTitleView titleView;
    private NonScrollGridView mCarImgGridView;
    private HctcImgAdapter hctcImgAdapter;
    private PermissionsUtils permissionsUtils;
    /**
     * Request codes that tell the two ImageSelector launches apart in onActivityResult: 104 for
     * the logo, 105 for package photos.
     */
    private final int REQUEST_CODE_CAR_LOGO = 104;
    private final int REQUEST_CODE_CAR_IMAGE = 105;
    private ImageView mCarLogoAddImg;
    private ImageView mCarLogoImg;
    private NonScrollListView nonScrollListView;
    private HctcAdapter hctcAdapter;
    private TextView mAddGenCheBtn;
    private EditText mTitleEdit;
    private EditText mBasePriceEdit;
    private EditText mCarDesEdit;
    private EditText mRemarkEdit;
    private TextView mFaBuTextBtn;
    /**
     * Photo slot being edited: -1 means new photos are appended, and any other value is the
     * adapter index of the photo to replace. The photo adapter's callbacks set it, and it is read
     * when the picker opens and when the upload result arrives; logo clicks leave it unchanged.
     */
    private int xiuGaiOrNewAdd = -1;

    @Override
    public int getLayout() {
        return R.layout.activity_tianjia_hctc;
    }

    @Override
    public void initView() {
        // Package id from the launching intent. The detail request sends it as "id", and the
        // publish listener below captures it and sends it as "id" too.
        String carId = getIntent().getStringExtra("carId");
        permissionsUtils = PermissionsUtils.getInstance();
        titleView = ViewUtil.find(this, R.id.title_view);
        mCarImgGridView = ViewUtil.find(this, R.id.car_image_list);
        // 每个汽车图片
        hctcImgAdapter = new HctcImgAdapter(this);
        mCarImgGridView.setAdapter(hctcImgAdapter);
        mCarLogoAddImg = ViewUtil.find(this, R.id.logo_add_car_img);
        mCarLogoImg = ViewUtil.find(this, R.id.logo_car_img);
        nonScrollListView = ViewUtil.find(this, R.id.add_hc_list_view);
        mAddGenCheBtn = ViewUtil.find(this, R.id.tianjia_genche_btn);
        mFaBuTextBtn = ViewUtil.find(this, R.id.fabu_text_btn);
        mTitleEdit = ViewUtil.find(this, R.id.hctc_title_text);
        mBasePriceEdit = ViewUtil.find(this, R.id.base_price_edit);
        mCarDesEdit = ViewUtil.find(this, R.id.car_des_edit);
        mRemarkEdit = ViewUtil.find(this, R.id.beizhu_edit_text);
        hctcAdapter = new HctcAdapter(this);
        nonScrollListView.setAdapter(hctcAdapter);
        List<HctcModel> hctcModelList = new ArrayList<>();
        // Starts with a single empty main-car row so the list has a row before the detail response
        // arrives; the server's "cars" array can replace it later.
        hctcModelList.add(newHctcModel(true));
        hctcAdapter.setmDatas(hctcModelList);
        // A row without a car id opens the add-car screen for request 1963 and passes the row
        // index, so the result can be written back to that row. A row with an id opens the edit
        // screen for request 1486, and the result is matched back by car id.
        hctcAdapter.setHcTcItemInterface(index -> {
            HctcModel hctcModel = hctcAdapter.getItem(index);
            if (OtherUtil.isEmpty(hctcModel.getCarId())) {
                startActivityForResult(new Intent(XiuGaiHctcActivity.this, TianJiaHcActivity.class).putExtra("isTc", true).putExtra("index", index), 1963);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(XiuGaiHctcActivity.this, XiuGaiHcActivity.class);
            intent.putExtra("carId", hctcModel.getCarId());
            intent.putExtra("from", "taocan");
            startActivityForResult(intent, 1486);
        });

        // Both logo views pass from 0, so the picker allows one image and returns under
        // REQUEST_CODE_CAR_LOGO.
        mCarLogoAddImg.setOnClickListener(view -> {

            permissionsUtils.chekPermissions(XiuGaiHctcActivity.this, writeAndReadArr, new HcTcImgPermissionsResult(0));
        });

        mCarLogoImg.setOnClickListener(view -> {
            permissionsUtils.chekPermissions(XiuGaiHctcActivity.this, writeAndReadArr, new HcTcImgPermissionsResult(0));
        });

        hctcImgAdapter.setItemCarImageClickInterface(new HctcImgAdapter.ItemCarImageClickInterface() {
            @Override
            public void clickMethodIndex(int index) {
                // Tapping an existing photo records its index so the uploaded image replaces that
                // slot.
                xiuGaiOrNewAdd = index;
                permissionsUtils.chekPermissions(XiuGaiHctcActivity.this, writeAndReadArr, new HcTcImgPermissionsResult(1));
            }

            @Override
            public void tianJiaMethod() {
                // The add slot resets to append mode, which lets the picker offer the remaining
                // free slots.
                xiuGaiOrNewAdd = -1;
                permissionsUtils.chekPermissions(XiuGaiHctcActivity.this, writeAndReadArr, new HcTcImgPermissionsResult(1));
            }
        });

        // Adds an empty following-car row (main flag false); it only counts on publish once a car
        // id has been chosen for it.
        mAddGenCheBtn.setOnClickListener(view -> {
            List<HctcModel> hmodels = hctcAdapter.getmDatas();
            hmodels.add(newHctcModel(false));
            hctcAdapter.setmDatas(hmodels);
        });

        mFaBuTextBtn.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure with a toast: title, price,
            // description, logo, then cars, then photos.
            String titleApiStr = mTitleEdit.getText().toString();
            if (OtherUtil.isEmpty(titleApiStr)) {
                toast("请输入套餐名称");
                return;
            }
            String basePriceApiStr = mBasePriceEdit.getText().toString();
            if (OtherUtil.isEmpty(basePriceApiStr)) {
                toast("请输入套餐价格");
                return;
            }
            String carDesApiStr = mCarDesEdit.getText().toString();
            if (OtherUtil.isEmpty(carDesApiStr)) {
                toast("请输入描述信息");
                return;
            }
            if (OtherUtil.isEmpty(hostMainStr)) {
                toast("请选择婚车主图");
                return;
            }
            List<HctcModel> hmodels = hctcAdapter.getmDatas();
            JSONArray carJsonArray = new JSONArray();
            boolean isHaveZhu = false;
            boolean isHaveGen = false;
            // Only rows with a car id are sent, each as {car_id, car_type} with "1" for the main
            // car and "0" for a following car; rows without an id are skipped. For example, rows
            // [main with id 7, follow without id, follow with id 9] give two entries and set both
            // flags.
            for (int i = 0; i < hmodels.size(); i++) {
                HctcModel hctcModel = hmodels.get(i);
                boolean mainHc = hctcModel.isMainHc();
                String carIdTemp = hctcModel.getCarId();
                if (OtherUtil.isNotEmpty(carIdTemp)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("car_id", carIdTemp);
                        jsonObject.put("car_type", hctcModel.isMainHc() ? "1" : "0");
                        carJsonArray.put(jsonObject);

                    } catch (Exception exception) {

                    }
                }
                if (mainHc) {
                    if (OtherUtil.isNotEmpty(carIdTemp)) {
                        isHaveZhu = true;
                    }
                }
                if (!mainHc) {
                    if (OtherUtil.isNotEmpty(carIdTemp)) {
                        isHaveGen = true;
                    }
                }
            }
            if (!isHaveZhu) {
                toast("请添加主婚车");
                return;
            }
            if (!isHaveGen) {
                toast("请至少添加一辆跟车");
                return;
            }

            // mapData is a field reused between publish attempts, so it is emptied before the new
            // parameters go in.
            mapData.clear();
            List<String> car_images = hctcImgAdapter.getmDatas();
            // Null entries are the "add" placeholders, so they are dropped before checking that at
            // least one real photo exists.
            car_images.removeAll(Collections.singleton(null));
            if (OtherUtil.isListNotEmpty(car_images)) {

            } else {
                toast("请选择婚车照片");
                return;
            }
            String remarks = mRemarkEdit.getText().toString();
            // The progress indicator shown here is hidden in both callbacks of hctcAddMethod.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }

            String userIdApi = sharedPreferencesUtil.getUserIdStr(XiuGaiHctcActivity.this);
            mapData.put("id", carId);
            mapData.put("user_id", userIdApi);
            mapData.put("title", titleApiStr);
            mapData.put("base_price", basePriceApiStr);
            mapData.put("remarks", remarks);
            mapData.put("logo", hostMainStr);
            mapData.put("content", carDesApiStr);
            // Cars and photos are sent as JSON array strings inside the form map.
            mapData.put("list", carJsonArray.toString());
            JSONArray jsonArray = new JSONArray();
            // The photo parameter is built from bannerImages, skipping the null placeholder and
            // any empty URL.
            for (int i = 0; i < bannerImages.size(); i++) {
                String url = bannerImages.get(i);
                if (OtherUtil.isNotEmpty(url)) {
                    jsonArray.put(url);
                }
            }
            mapData.put("image", jsonArray.toString());
            hctcAddMethod();
        });

        titleView.setTitleText("修改婚车套餐");
        // The single null entry is the adapter's "add photo" slot until the detail response
        // supplies real photos.
        hctcImgAdapter.setmDatas(defaultImagesMethod());
        titleView.setOnBackClickMethod(view -> {
            finish();
        });
        // Progress stays visible until the success or error callback of getHcDetailMethod hides
        // it.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        getHcDetailMethod(carId);
    }

    /**
     * Returns a new list on each call, holding only the placeholder.
     */
    private List<String> defaultImagesMethod() {
        List<String> carList = new ArrayList<>();
        carList.add(null);
        return carList;
    }

    private HctcModel newHctcModel(boolean isMainHc) {
        HctcModel hctcModel = new HctcModel();
        hctcModel.setMainHc(isMainHc);
        return hctcModel;
    }

    /**
     * Storage and camera permissions, checked before every ImageSelector launch, since the picker
     * is opened with the camera enabled.
     */
    private String[] writeAndReadArr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Permission callback for one picker request. from is 0 for the logo and 1 for package photos,
     * and it decides both the selection limit and the request code.
     */
    class HcTcImgPermissionsResult implements PermissionsUtils.IPermissionsResult {
        int from;

        public HcTcImgPermissionsResult(int from) {
            this.from = from;
        }

        @Override
        public void passPermissons() {
            // Appending photos allows 3 minus the real photos already present: with [a, null] the
            // null is removed, one photo remains, so up to 2 may be picked. Replacing a photo or
            // choosing the logo allows one.
            if (xiuGaiOrNewAdd == -1 && from != 0) {
                List<String> cars = hctcImgAdapter.getmDatas();
                cars.removeAll(Collections.singleton(null));
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(3 - cars.size()).start(XiuGaiHctcActivity.this, from == 0 ? REQUEST_CODE_CAR_LOGO : REQUEST_CODE_CAR_IMAGE);
            } else {
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(1).start(XiuGaiHctcActivity.this, from == 0 ? REQUEST_CODE_CAR_LOGO : REQUEST_CODE_CAR_IMAGE);
            }
        }

        @Override
        public void forbitPermissons() {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission result to the PermissionsUtils helper that issued the
        // checks above.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Photo URLs shown by hctcImgAdapter: at most three real URLs, followed by a null "add" slot
     * while there are fewer than three.
     */
    private List<String> bannerImages = new ArrayList<>();
    /**
     * Logo URL from the detail response or from a successful upload; publish stops with a toast
     * while it is empty.
     */
    private String hostMainStr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // Returned from editing an existing car: each row whose car id equals the returned one
            // takes the new title.
            if (requestCode == 1486) {
                String carId = data.getStringExtra("carId");
                String title = data.getStringExtra("title");
                List<HctcModel> list = hctcAdapter.getmDatas();
                for (int i = 0; i < list.size(); i++) {
                    HctcModel hctcModel = list.get(i);
                    if (hctcModel.getCarId().equals(carId)) {
                        hctcModel.setCarTitle(title);
                    }
                    list.set(i, hctcModel);
                }
                hctcAdapter.setmDatas(list);
                return;
            } else if (requestCode == 1963) {
                int index = data.getIntExtra("index", 0);
                String carId = data.getStringExtra("carId");
                String title = data.getStringExtra("carTitle");
                List<HctcModel> list = hctcAdapter.getmDatas();
                if (OtherUtil.isListNotEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        HctcModel hctcModel = list.get(i);
                        if (index == i) {
                            hctcModel.setCarTitle(title);
                            hctcModel.setCarId(carId);
                        }
                        list.set(i, hctcModel);
                    }
                    hctcAdapter.setmDatas(list);
                }
                return;
            }
            // The remaining request codes come from ImageSelector; an empty or missing selection
            // does nothing.
            List<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT); //获取返回的图片列表
            if (!OtherUtil.isListNotEmpty(images)) {
                return;
            }
            if (requestCode == REQUEST_CODE_CAR_LOGO) {
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                // Each picked file is compressed and uploaded on its own. The second argument
                // becomes the event's from value, which routes the result to the logo or to the
                // photo slots.
                lubanMethod(images, 0);
            } else if (requestCode == REQUEST_CODE_CAR_IMAGE) {
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                lubanMethod(images, 1);
            }
        }
    }

    /**
     * Receives upload results on the main thread, so the background upload thread can post them
     * and views can still be touched here. Every result, success or failure, hides the progress
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lubantcFileMethod(LuBanTcFileEvent event) {
        String imageUrl = event.getImageUrl();
        int size = event.getSize();
        getStatusTip().hideProgress();
        // For photos, the placeholder is removed, the URL is stored, and the placeholder is
        // restored if room remains. For example, [a, null] in append mode with URL b becomes [a,
        // b, null], and [a, b, c] replacing index 1 with d becomes [a, d, c]. A null URL only
        // re-adds the placeholder.
        if (event.getFrom() == 1) {
            bannerImages.removeAll(Collections.singleton(null));
            if (OtherUtil.isNotEmpty(imageUrl)) {
                if (xiuGaiOrNewAdd != -1) {
                    bannerImages.set(xiuGaiOrNewAdd, event.getImageUrl());
                } else {
                    bannerImages.add(event.getImageUrl());
                }
            }
            if (bannerImages.size() < 3) {
                bannerImages.add(null);
            }
            hctcImgAdapter.setmDatas(bannerImages);
        } else if (OtherUtil.isNotEmpty(imageUrl)) {
            // Any non-car-photo event is the logo; an uploaded one replaces the "add logo" button
            // with the image, a failed one (null URL) keeps the earlier logo.
            hostMainStr = event.getImageUrl();
            mCarLogoAddImg.setVisibility(View.GONE);
            mCarLogoImg.setVisibility(View.VISIBLE);
            GlideUtil.showCircleRectangleImage(XiuGaiHctcActivity.this, hostMainStr, mCarLogoImg);
        }
    }

    /**
     * ignoreBy(85) has Luban pass small images (about 85 KB or less) through uncompressed.
     * onSuccess runs once per image and starts one upload for each.
     */
    private void lubanMethod(List<String> images, int from) {
        Luban.with(XiuGaiHctcActivity.this)
                .load(images)
                .ignoreBy(85)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadImageFileMethod(file, images.size(), from);

                        // 压缩成功后调用，返回压缩后的图片文件
                    }

                    // A compression failure produces the same null-URL event as a failed upload,
                    // so progress is hidden and no photo is stored.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        EventBus.getDefault().post(new LuBanTcFileEvent(null, images.size(), from));
                    }
                }).launch();
    }

    /**
     * Form parameters for the publish request; the publish button fills them and hctcAddMethod
     * reads them.
     */
    private Map<String, String> mapData = new HashMap<>();

    /**
     * Uploads one file as the multipart part "file" on a new thread, since the network call
     * blocks; the outcome reaches the UI only through EventBus.
     */
    private void upLoadImageFileMethod(File file, int size, int from) {
        new Thread(() -> {
            try {
                Map<String, File> fileMap = new HashMap<>();
                Map<String, String> stringMap = new HashMap<>();
                fileMap.put("file", file);
                String response = HttpUtil.postfile("https://api.shop.example/api/Osssave/uploadFiles", stringMap, fileMap);
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code");
                // On success, the server's data.url is the stored image address used for the logo
                // or for a photo slot.
                if (code == Constants.success_code) {
                    JSONObject data = object.optJSONObject("data");
                    String url = data.optString("url");
                    EventBus.getDefault().post(new LuBanTcFileEvent(url, size, from));
                } else {
                    // On failure (here or an exception below), the photo handler receives a null
                    // URL and a message is shown as a toast.
                    EventBus.getDefault().post(new LuBanTcFileEvent(null, size, from));
                    EventBus.getDefault().post(new ToastEvent(object.optString("msg")));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new LuBanTcFileEvent(null, size, from));
                EventBus.getDefault().post(new ToastEvent("图片上传失败"));
            }
        }).start();
    }

    private void hctcAddMethod() {
        // A success code posts RefushDlHcEvent("22") for other subscribers and closes the screen;
        // any other code shows the server message. Parse exceptions are swallowed, which leaves
        // the screen open with progress hidden.
        HttpUtil.Post("https://api.shop.example/api/goods/editCarTeam", new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        EventBus.getDefault().post(new RefushDlHcEvent("22"));
                        finish();
                    } else {
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        },
                mapData);
    }

    /**
     * Loads the package for editing. Parameters go as alternating key and value arguments, "id"
     * then "user_id".
     */
    private void getHcDetailMethod(String carId) {
        String userId = sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://api.shop.example/api/goods/carDetailOther", new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        getStatusTip().hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            // Any code other than the success code leaves the fields as they were.
                            if (code == Constants.success_code) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                String titleStr = dataObj.optString("title");
                                mTitleEdit.setText(titleStr);
                                String contentStr = dataObj.optString("content");
                                mCarDesEdit.setText(contentStr);
                                String remarksStr = dataObj.optString("remarks");
                                mRemarkEdit.setText(remarksStr);
                                String baseJiaStr = dataObj.optString("base_price");
                                mBasePriceEdit.setText(baseJiaStr);
                                hostMainStr = dataObj.optString("logo");
                                // Only one of the two logo views is visible: the image when a logo
                                // URL exists, otherwise the add button.
                                mCarLogoImg.setVisibility(OtherUtil.isEmpty(hostMainStr)?View.GONE:View.VISIBLE);
                                mCarLogoAddImg.setVisibility(OtherUtil.isEmpty(hostMainStr)?View.VISIBLE:View.GONE);
                                GlideUtil.showCircleRectangleImage(XiuGaiHctcActivity.this, hostMainStr, mCarLogoImg);
                                JSONArray imageJsonArray = dataObj.optJSONArray("image");
                                // The server list replaces the local photos, and each entry is
                                // read with optString.
                                bannerImages.clear();
                                if (OtherUtil.isNotEmpty(imageJsonArray)) {
                                    for (int i=0;i<imageJsonArray.length();i++) {
                                        bannerImages.add(imageJsonArray.optString(i));
                                    }
                                }
                                // With 0 to 2 server photos the "add" slot is appended; with 3 it
                                // is not.
                                if (bannerImages.size() < 3) {
                                    bannerImages.add(null);
                                }
                                hctcImgAdapter.setmDatas(bannerImages);
                                // Each car object becomes a row through HctcModel's JSON
                                // constructor. If OtherUtil judges the array empty, the rows built
                                // in initView stay.
                                JSONArray jsonArray = dataObj.optJSONArray("cars");
                                if (OtherUtil.isNotEmpty(jsonArray)) {
                                    List<HctcModel> list = new ArrayList<>();
                                    for (int j=0;j<jsonArray.length();j++) {
                                        JSONObject carObject = jsonArray.optJSONObject(j);
                                        HctcModel hctcModel = new HctcModel(carObject);
                                        list.add(hctcModel);
                                    }
                                    hctcAdapter.setmDatas(list);
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure only hides progress; the fields keep what initView put
                        // there.
                        getStatusTip().hideProgress();
                    }
                },
                "id", String.valueOf(carId), "user_id", userId);
    }
}
