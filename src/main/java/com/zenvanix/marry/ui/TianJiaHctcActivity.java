/*
 * Builds a form for adding a wedding-car package: a title, a price, a description, remarks, a logo
 * image, up to three car photos, and a list of car rows. The first row is the main car and any
 * later rows are following cars. Each row gets its car from CarTypeKuActivity through
 * onActivityResult, and the logo and photos come from ImageSelector after a permission check.
 * Picked images are compressed with Luban and uploaded one by one on background threads, and each
 * result comes back as a LuBanTcFileEvent on the main thread. A logo result sets hostMainStr.
 * Photo results collect in bannerImages until all have arrived, and then the fields gathered in
 * mapData are posted.
 */
package com.zenvanix.marry.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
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
import com.zenvanix.marry.ui.siji.CarTypeKuActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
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
 * 添加婚车套餐
 */
public class TianJiaHctcActivity extends BaseActivity {

    private BaseTitleView titleView;
    private NonScrollGridView mCarImgGridView;
    private HctcImgAdapter hctcImgAdapter;
    private ImageView mCarLogoAddImg, mCarLogoImg;
    private NonScrollListView nonScrollListView;
    private HctcAdapter hctcAdapter;
    private TextView mAddGenCheBtn;

    /**
     * These codes tell the two ImageSelector results apart in onActivityResult; the car-picker
     * result uses the literal 1963 instead.
     */
    private final int REQUEST_CODE_CAR_LOGO = 104;
    private final int REQUEST_CODE_CAR_IMAGE = 105;
    private TextView mFaBuTextBtn;
    private EditText mTitleEdit, mBasePriceEdit, mCarDesEdit, mRemarkEdit;
    private PermissionsUtils permissionsUtils;
    /**
     * All three permissions are requested together because the image selector is opened with its
     * camera option on.
     */
    private String[] writeAndReadArr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    public void initView() {
        permissionsUtils = PermissionsUtils.getInstance();
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(this.getWindow(), true);
        titleView = ViewUtil.find(this, R.id.title_view);
        mCarImgGridView = ViewUtil.find(this, R.id.car_image_list);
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

        // The form starts with one main-car row; rows added later by the button are following
        // cars.
        hctcModelList.add(newHctcModel(true));

        hctcAdapter.setmDatas(hctcModelList);
        // Tapping a row opens the car library with the row index and the car ids already chosen in
        // any row; the index extra in the result decides which row is filled.
        hctcAdapter.setHcTcItemInterface((index) -> {
            List<HctcModel> hmodels = hctcAdapter.getmDatas();
            ArrayList<String> ids = new ArrayList<>();
            // Rows with no car chosen yet are skipped, so ids holds only real selections.
            for (int i = 0; i < hmodels.size(); i++) {
                HctcModel hModel = hmodels.get(i);
                if (OtherUtil.isNotEmpty(hModel.getCarId())) {
                    ids.add(hModel.getCarId());
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, CarTypeKuActivity.class);
            intent.putExtra("isTc", true);
            intent.putExtra("index", index);
            intent.putExtra("ids", ids);
            startActivityForResult(intent, 1963);
        });
        mCarLogoAddImg.setOnClickListener((v) -> {
            // Passing 0 makes the permission callback open a one-image logo pick with request code
            // 104.
            permissionsUtils.chekPermissions(this, writeAndReadArr, new HcTcImgPermissionsResult(0));

        });
        hctcImgAdapter.setItemCarImageClickInterface(new HctcImgAdapter.ItemCarImageClickInterface() {
            @Override
            public void clickMethodIndex(int index) {

            }

            @Override
            public void tianJiaMethod() {
                // Passing 1 opens a photo pick of up to three images, with the current photos
                // preselected.
                permissionsUtils.chekPermissions(TianJiaHctcActivity.this, writeAndReadArr, new HcTcImgPermissionsResult(1));

            }
        });
        mAddGenCheBtn.setOnClickListener((v) -> {
            List<HctcModel> hmodels = hctcAdapter.getmDatas();
            // Each press appends an empty following-car row.
            hmodels.add(newHctcModel(false));
            hctcAdapter.setmDatas(hmodels);
        });
        // The checks run in order and stop at the first failure with a toast: title, price,
        // description, logo, car rows, then photos. Remarks may be empty.
        mFaBuTextBtn.setOnClickListener((v) -> {
            String  title = mTitleEdit.getText().toString();
            if (OtherUtil.isEmpty(title)) {
                toast("请输入套餐名称");
                return;
            }
            String base_price = mBasePriceEdit.getText().toString();
            if (OtherUtil.isEmpty(base_price)) {
                toast("请输入套餐价格");
                return;
            }
            String content = mCarDesEdit.getText().toString();
            if (OtherUtil.isEmpty(content)) {
                toast("请输入描述信息");
                return;
            }

            // hostMainStr is set only after a logo upload returns a URL, so publishing is blocked
            // until one has succeeded.
            if (OtherUtil.isEmpty(hostMainStr)) {
                toast("请选择婚车主图");
                return;
            }
            List<HctcModel> hmodels = hctcAdapter.getmDatas();
            JSONArray array = new JSONArray();
            boolean isHaveZhu = false;
            boolean isHaveGen = false;
            // Rows with no car chosen are left out of the array and count as neither a main car
            // nor a following car.
            for (int i = 0; i < hmodels.size(); i++) {
                HctcModel hctcModel = hmodels.get(i);
                boolean mainHc = hctcModel.isMainHc();
                String carId = hctcModel.getCarId();
                if (OtherUtil.isNotEmpty(carId)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("car_id", carId);
                        // car_type is "1" for the main-car row and "0" for following cars.
                        object.put("car_type", hctcModel.isMainHc() ? "1" : "0");
                        array.put(object);
                    } catch (Exception e) {

                    }
                }
                if (mainHc && OtherUtil.isNotEmpty(carId)) {
                    isHaveZhu = true;
                }

                if (!mainHc && OtherUtil.isNotEmpty(carId)) {
                    isHaveGen = true;
                }
            }
            // For example, a main car plus one filled following row passes, while a main car with
            // only empty added rows fails the second check.
            if (!isHaveZhu) {
                toast("请添加主婚车");
                return;
            }

            if (!isHaveGen) {
                toast("请至少添加一辆跟车");
                return;
            }
            // Both are cleared before each publish so that fields and URLs from an earlier failed
            // attempt do not carry over; bannerImages must start empty for its count to match the
            // batch size.
            mapData.clear();
            bannerImages.clear();

            List<String> car_images = hctcImgAdapter.getmDatas();
            // Drops the null slot from the photo list before counting and uploading.
            car_images.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(car_images)) {
                toast("请选择婚车照片");
                return;
            }
            // The progress stays up through all photo uploads and is hidden only in
            // hctcAddMethod's callbacks.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            String user_id = this.sharedPreferencesUtil.getUserIdStr(this);
            mapData.put("user_id", user_id);
            mapData.put("title", title);
            mapData.put("base_price", base_price);
            String remarks = mRemarkEdit.getText().toString();
            mapData.put("remarks", remarks);
            mapData.put("logo", hostMainStr);
            mapData.put("content", content);
            // list carries the chosen cars as a JSON string; the image field is added only once
            // every upload has reported.
            mapData.put("list", array.toString());
            // Each photo reports back through lubantcFileMethod with from 1, and the form is sent
            // when the last one arrives.
            lubanMethod(car_images, 1);

        });
        titleView.setTitleText("添加婚车套餐");
        hctcImgAdapter.setmDatas(defaultImagesMethod());
        titleView.setOnBackClickMethod((v) -> {
            finish();
        });
    }

    private String hostMainStr;

    /**
     * A single null entry is the starting photo list before anything is picked.
     */
    private List<String> defaultImagesMethod() {
        List<String> defaultImg = new ArrayList<>();
        defaultImg.add(null);
        return defaultImg;

    }

    private HctcModel newHctcModel(boolean isMainHc) {
        HctcModel hModel = new HctcModel();
        hModel.setMainHc(isMainHc);
        return hModel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that PermissionsUtils can finish the check begun in chekPermissions and
        // call back the pending HcTcImgPermissionsResult.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * When permissions pass, from 0 opens a single logo pick; any other value opens a pick of up
     * to three car photos with the current ones preselected.
     */
    class HcTcImgPermissionsResult implements PermissionsUtils.IPermissionsResult {
        int from;

        public HcTcImgPermissionsResult(int from) {
            this.from = from;
        }

        @Override
        public void passPermissons() {
            ArrayList<String> cars = (ArrayList<String>) hctcImgAdapter.getmDatas();
            // The selector is given only real paths, so the null slot is removed first.
            cars.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(cars)) {
                cars = new ArrayList<>();
            }
            ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(from == 0 ? 1 : 3).setSelected(from != 0 ? cars : new ArrayList<>()).start(TianJiaHctcActivity.this, from == 0 ? REQUEST_CODE_CAR_LOGO : REQUEST_CODE_CAR_IMAGE);

        }

        @Override
        public void forbitPermissons() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // For a car-library result, the row whose position equals the returned index gets the
            // name and id. An absent index defaults to 0, which is the main-car row.
            if (requestCode == 1963) {
                int index = data.getIntExtra("index", 0);
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                List<HctcModel> hmodels = hctcAdapter.getmDatas();
                if (OtherUtil.isListNotEmpty(hmodels)) {
                    for (int i = 0; i < hmodels.size(); i++) {
                        HctcModel hctcModel = hmodels.get(i);
                        if (index == i) {
                            hctcModel.setCarTitle(name);
                            hctcModel.setCarId(id);
                        }
                        hmodels.set(i, hctcModel);
                    }
                    hctcAdapter.setmDatas(hmodels);
                }

                return;
            }
            // The remaining codes are image picks, and an empty selection changes nothing.
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            if (!OtherUtil.isListNotEmpty(images)) {
                return;
            }
            if (requestCode == REQUEST_CODE_CAR_LOGO) {
                if (!this.getStatusTip().isShowing()) {
                    this.getStatusTip().showProgress();
                }
                // The logo is compressed and uploaded with from 0, and the progress is hidden when
                // its event returns.
                lubanMethod(images, 0);

            } else if (requestCode == REQUEST_CODE_CAR_IMAGE) {
                // Below the three-photo limit a null slot is appended: two photos give [a, b,
                // null], while three photos get none.
                if (images.size() < 3) {
                    images.add(null);
                }
                hctcImgAdapter.setmDatas(images);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tianjia_hctc;
    }

    private void lubanMethod(List<String> cars, int from) {
        // Files under 85 KB are left uncompressed, and each output file is uploaded on its own.
        // cars.size() travels with every event as the number of results that completes the batch.
        Luban.with(this).load(cars).ignoreBy(85).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                upLoadImageFileMethod(file, cars.size(), from);

            }

            @Override
            public void onError(Throwable e) {
                // A compression failure still posts an event with a null URL, so the received
                // count can still reach the batch size.
                EventBus.getDefault().post(new LuBanTcFileEvent(null, cars.size(), from));

            }
        }).launch();
    }

    /**
     * Photo URLs are gathered in the order their upload events arrive.
     */
    private List<String> bannerImages = new ArrayList<>();
    private Map<String, String> mapData = new HashMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lubantcFileMethod(LuBanTcFileEvent event) {
        int size = event.getSize();
        // Photo uploads keep the progress shown until the publish request answers, so publish
        // cannot be tapped again while they run.
        if (event.getFrom() != 1) {
            this.getStatusTip().hideProgress();
        }
        int from = event.getFrom();
        if (from == 1) {
            bannerImages.add(event.getImageUrl());
            // The form is sent when the number of received events, failed ones included, equals
            // the batch size. For example, three photos with one failed upload send an image array
            // of two URLs.
            if (bannerImages.size() == size) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < bannerImages.size(); i++) {
                    String bImage = bannerImages.get(i);
                    if (OtherUtil.isNotEmpty(bImage)) {
                        array.put(bImage);
                    }
                }
                mapData.put("image", array.toString());
                hctcAddMethod();
            }
        } else if (OtherUtil.isNotEmpty(event.getImageUrl())) {
            // A failed logo upload (null URL) keeps the earlier logo and the add button, so the
            // logo can be picked again.
            hostMainStr = event.getImageUrl();
            mCarLogoAddImg.setVisibility(View.GONE);
            mCarLogoImg.setVisibility(View.VISIBLE);
            GlideUtil.showCircleRectangleImage(this, hostMainStr, mCarLogoImg);

        }

    }

    /**
     * The upload runs off the main thread and reports only through EventBus, because the
     * MAIN-thread subscriber handles the result.
     */
    private void upLoadImageFileMethod(File file, int size, int from) {
        new Thread(() -> {
            try {
                Map<String, File> fileMap = new HashMap<>();
                fileMap.put("file", file);
                String result = HttpUtil.postfile("https://backend.example/api/Osssave/uploadFiles", new HashMap<>(), fileMap);
                JSONObject object = new JSONObject(result);
                // Code 10000 means success. Any other code, and an exception, still post a
                // null-URL event so the photo count advances, and show a message.
                if (object.optInt("code") == Constants.success_code) {
                    JSONObject picObject = object.optJSONObject("data");
                    String url = picObject.optString("url");
                    //上传图片
                    EventBus.getDefault().post(new LuBanTcFileEvent(url, size, from));
                } else {
                    //上传过程出错
                    EventBus.getDefault().post(new LuBanTcFileEvent(null, size, from));
                    EventBus.getDefault().post(new ToastEvent(object.optString("msg")));
                }

            } catch (Exception e) {
                EventBus.getDefault().post(new LuBanTcFileEvent(null, size, from));
                EventBus.getDefault().post(new ToastEvent("图片上传失败"));
            }
        }).start();

    }

    /**
     * On a success code this posts RefushDlHcEvent and closes the screen. On any other code it
     * shows the server message and leaves the form open for another try. The progress is hidden in
     * both callbacks.
     */
    private void hctcAddMethod() {
        HttpUtil.Post("https://backend.example/api/goods/addCarTeam", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                TianJiaHctcActivity.this.getStatusTip().hideProgress();
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        EventBus.getDefault().post(new RefushDlHcEvent("22"));
                        finish();
                    } else {
                        TianJiaHctcActivity.this.toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TianJiaHctcActivity.this.getStatusTip().hideProgress();

            }
        }, mapData);

    }
}
