/*
 * Collects the details of a new wedding car, uploads its photos, and submits the car to the
 * server. Pickers fill text views and keep the chosen server ids in the view tags; brand, model,
 * city and area come back from other activities through onActivityResult. Each chosen photo is
 * compressed with Luban and uploaded on its own thread, and each result returns as a
 * LuBanFileEvent handled on the main thread. That handler adds the URL to the detail or
 * certificate list, or replaces the main picture. The publish button checks the required fields
 * and fills dataMaps, and hcAddCarMethod then either posts a refresh event or returns the new car
 * id to the caller, depending on the isTc extra.
 */
package com.zenvanix.marry.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CarImgAdapter;
import com.zenvanix.marry.adapter.CarMainAdapter;
import com.zenvanix.marry.adapter.ZjImgAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.AddCarImgEvent;
import com.zenvanix.marry.event.LuBanFileEvent;
import com.zenvanix.marry.event.RefushDlHcEvent;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollGridView;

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
 * 添加婚车
 */
public class TianJiaHcActivity extends BaseActivity {

    private BaseTitleView titleView;
    private NonScrollGridView mCarImgGridView;
    private NonScrollGridView zjGridView;
    private NonScrollGridView carMainGrid;//车主图

    private CarImgAdapter carImgAdapter;
    private ZjImgAdapter zjImgAdapter;
    private CarMainAdapter carMainAdapter;

    private TextView mColorText;
    private TextView fabuTextBtn;
    private TextView carPinPaiText;//车辆品牌
    private TextView mCarTypeText;//车辆型号


    private EditText base_price_input;
    private EditText new_car_price_input;
    private EditText head_car_price_input;
    private EditText out_journey_price_input;
    private EditText out_time_price_input;
    TextView vehicle_numText;//车辆载人数
    private EditText car_des_edit;
    private EditText car_number_input;
    TextView degree_edit_input;
    private TextView city_area_text;//省份

    private PermissionsUtils permissionsUtils;
    /**
     * Storage and camera permissions are checked together before any image picker opens; the
     * picker starts only from the grant callback of HcImgPermissionsResult.
     */
    private String[] writeAndReadArr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Both stay -1 until the city screen (request code 100) returns. Publishing is refused only
     * while cityParamsId is -1, so areaParamsId is sent as whatever value it holds.
     */
    private int cityParamsId = -1;
    private int areaParamsId = -1;

    /**
     * These request codes tell the three image pickers and the brand screen apart in
     * onActivityResult. The city screen uses the literal 100, so none of these may take that
     * value.
     */
    private final int REQUEST_CODE_CAR_IMAGE = 105;
    private final int REQUEST_CODE_ZHENGJIAN_IMAGE = 106;
    private final int REQUEST_CODE_CAR_MAIN_IMAGE = 107;
    private final int REQUEST_CODE_PINPAI = 108;

    /**
     * Parameters for the add-car request. They are kept in a field so the success callback can
     * read "title" back into the result intent, and they are cleared at the start of each publish
     * attempt.
     */
    private Map<String, String> dataMaps = new HashMap<>();

    /**
     * Read from the launching intent. When true, a successful add returns the car id and index to
     * the caller; when false, it posts a refresh event instead.
     */
    private boolean isTc = false;
    private int index = 0;

    /**
     * URLs collected across upload events for detail images (type 0) and certificate images (type
     * 1). Each list may end with a null entry, which stands for the grid's empty add slot.
     */
    private List<String> carImages = new ArrayList<>();
    private List<String> zjImages = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_tianjia_hc;
    }

    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);

        // index is not used here except to echo it back in the result intent, so the caller can
        // tell which of its entries this car fills.
        isTc = getIntent().getBooleanExtra("isTc", false);
        index = getIntent().getIntExtra("index", 0);

        permissionsUtils = PermissionsUtils.getInstance();

        titleView = ViewUtil.find(this, R.id.title_view);

        mCarImgGridView = ViewUtil.find(this, R.id.car_image_list);
        carImgAdapter = new CarImgAdapter(this);
        mCarImgGridView.setAdapter(carImgAdapter);

        zjGridView = ViewUtil.find(this, R.id.zhengjian_image_list);
        zjImgAdapter = new ZjImgAdapter(this);
        zjGridView.setAdapter(zjImgAdapter);

        carMainGrid = ViewUtil.find(this, R.id.car_main_grid);
        carMainAdapter = new CarMainAdapter(this);
        carMainGrid.setAdapter(carMainAdapter);

        mColorText = ViewUtil.find(this, R.id.color_text);
        fabuTextBtn = ViewUtil.find(this, R.id.fabu_text_btn);
        base_price_input = ViewUtil.find(this, R.id.base_price);
        new_car_price_input = ViewUtil.find(this, R.id.new_car_price);
        head_car_price_input = ViewUtil.find(this, R.id.head_car_price);
        out_journey_price_input = ViewUtil.find(this, R.id.out_journey_price);
        out_time_price_input = ViewUtil.find(this, R.id.out_time_price);
        vehicle_numText = ViewUtil.find(this, R.id.vehicle_num);
        car_des_edit = ViewUtil.find(this, R.id.car_des_edit);
        car_number_input = ViewUtil.find(this, R.id.car_number);
        degree_edit_input = ViewUtil.find(this, R.id.degree_edit);
        mCarTypeText = ViewUtil.find(this, R.id.car_type_text);
        city_area_text = ViewUtil.find(this, R.id.city_area_text);
        carPinPaiText = ViewUtil.find(this, R.id.car_pinpai_text);

        titleView.setTitleText("添加婚车");

        // Each grid starts with a one-element list holding null. Null entries are empty slots, and
        // they are stripped with removeAll before any list is read or submitted.
        carImgAdapter.setmDatas(defaultImagesMethod());
        zjImgAdapter.setmDatas(defaultImagesMethod());
        carMainAdapter.setmDatas(defaultImagesMethod());

        titleView.setOnBackClickMethod(view -> finish());

        //车辆成色点击
        degree_edit_input.setOnClickListener(view -> {
            // The picker index maps straight into this array, and the label itself, for example
            // "8成新", is what gets submitted as degree.
            String[] degreeArr = {"1成新", "2成新", "3成新", "4成新", "5成新", "6成新", "7成新", "8成新", "9成新", "10成新"};
            SinglePicker singlePicker = new SinglePicker(this, degreeArr);
            singlePicker.setDividerVisible(true);
            singlePicker.setCycleDisable(true);
            singlePicker.setDividerColor(0xffcccccc);
            singlePicker.setTextSize(16);
            singlePicker.setContentPadding(15, 15);
            singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
                @Override
                public void onItemPicked(int index, Object item) {
                    degree_edit_input.setText(degreeArr[index]);
                }
            });
            singlePicker.show();

        });

        //车辆载人数
        vehicle_numText.setOnClickListener(view -> {
            // The two arrays run in parallel: the label is shown and the matching numIntArr entry
            // goes into the tag, which is what gets submitted. Picking "5人以上" (index 4) stores
            // "-1".
            String[] numStrArr = {"2人", "3人", "4人", "5人", "5人以上"};
            String[] numIntArr = {"2", "3", "4", "5", "-1"};
            SinglePicker singlePicker = new SinglePicker(this, numStrArr);
            singlePicker.setDividerVisible(true);
            singlePicker.setCycleDisable(true);
            singlePicker.setDividerColor(0xffcccccc);
            singlePicker.setTextSize(16);
            singlePicker.setContentPadding(15, 15);
            singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
                @Override
                public void onItemPicked(int index, Object item) {
                    vehicle_numText.setText(numStrArr[index]);
                    vehicle_numText.setTag(numIntArr[index]);
                }
            });
            singlePicker.show();

        });

        //车辆颜色选择
        mColorText.setOnClickListener(view -> {
            colorListMethod();
        });

        //车辆品牌
        carPinPaiText.setOnClickListener(view -> {
            // The brand and model views open the same screen with the same request code, because
            // its result carries both the brand and the model (see onActivityResult).
            Intent intent = new Intent();
            intent.setClass(this, PinPaiActivity.class);
            intent.putExtra("isAddOrXiuGaiHc", true);
            startActivityForResult(intent, REQUEST_CODE_PINPAI);
        });

        //车辆型号点击
        mCarTypeText.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(this, PinPaiActivity.class);
            intent.putExtra("isAddOrXiuGaiHc", true);
            startActivityForResult(intent, REQUEST_CODE_PINPAI);
        });

        //城市选择
        city_area_text.setOnClickListener(view -> {
            // Request code 100 is matched by its literal value in onActivityResult, which reads
            // cityId, areaId and their names.
            Intent intent = new Intent();
            intent.putExtra("type", -1);
            intent.setClass(this, CityQHActivity.class);
            startActivityForResult(intent, 100);
        });

        //发布婚车
        fabuTextBtn.setOnClickListener(view -> {
            // The checks below run in order, and the first one that fails shows a toast and
            // returns before any progress is shown. The prices, description, plate number and
            // degree are not checked and may be sent empty.
            dataMaps.clear();
            String user_id = sharedPreferencesUtil.getUserIdStr(this);
            String base_price = base_price_input.getText().toString();
            String new_car_price = new_car_price_input.getText().toString();
            String head_car_price = head_car_price_input.getText().toString();
            String out_journey_price = out_journey_price_input.getText().toString();
            String out_time_price = out_time_price_input.getText().toString();
            String vehicle_num = vehicle_numText.getText().toString();
            String car_des = car_des_edit.getText().toString();
            String car_number = car_number_input.getText().toString();
            String degree = degree_edit_input.getText().toString();
            Object brand_id = carPinPaiText.getTag();//品牌id
            String title_pinpai = carPinPaiText.getText().toString();

            // brand_id, model_id and color_id are view tags, so they are set only by the pickers
            // and the brand screen, never by typing.
            if (OtherUtil.isEmpty(brand_id)) {
                toast("请选择车辆品牌");
                return;
            }

            Object model_id = mCarTypeText.getTag();//型号id
            String title_model = mCarTypeText.getText().toString();

            if (OtherUtil.isEmpty(model_id)) {
                toast("请选择车型");
                return;
            }

            Object color_id = mColorText.getTag();//颜色id

            if (OtherUtil.isEmpty(color_id)) {
                toast("请选择颜色");
                return;
            }

            if (OtherUtil.isEmpty(vehicle_num)) {
                toast("请选择车载人数");
                return;
            }

            if (cityParamsId == -1) {
                toast("请选择城区");
                return;
            }

            // Null slots are removed before the emptiness check, so a grid that holds only its add
            // slot counts as empty and blocks publishing.
            List<String> carMainImageList = carMainAdapter.getmDatas();
            carMainImageList.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(carMainImageList)) {
                toast("请选择婚车主图");
                return;
            }

            List<String> carImageList = carImgAdapter.getmDatas();
            carImageList.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(carImageList)) {
                toast("请选择婚车详情图");
                return;
            }

            List<String> carCertificateImageList = zjImgAdapter.getmDatas();
            carCertificateImageList.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(carCertificateImageList)) {
                toast("请选择婚车证件图");
                return;
            }

            // The progress shown here is hidden by either callback of hcAddCarMethod.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }

            // The vehicle count is sent from the tag, not the label: a shown "3人" sends "3".
            String numParams = vehicle_numText.getTag().toString();

            dataMaps.put("user_id", user_id);
            dataMaps.put("brand_id", brand_id.toString());
            dataMaps.put("color_id", color_id.toString());
            dataMaps.put("model_id", model_id.toString());
            // The brand and model labels are joined with no separator, for example "奔驰" and "S级"
            // give "奔驰S级".
            dataMaps.put("title", title_pinpai + title_model);
            dataMaps.put("base_price", base_price);
            dataMaps.put("new_car_price", new_car_price);
            dataMaps.put("head_car_price", head_car_price);
            dataMaps.put("out_time_price", out_time_price);
            dataMaps.put("out_journey_price", out_journey_price);
            dataMaps.put("vehicle_num", numParams);
            dataMaps.put("content", car_des);
            dataMaps.put("remarks", "");
            dataMaps.put("degree", degree);
            dataMaps.put("car_number", car_number);
            dataMaps.put("city", String.valueOf(cityParamsId));
            dataMaps.put("area", String.valueOf(areaParamsId));
            // Only the first main image is sent as logo; the upload handler keeps at most one URL
            // in the main grid.
            dataMaps.put("logo", carMainImageList.get(0));
            // Detail and certificate URLs are sent as JSON array strings, for example ["u1","u2"].
            dataMaps.put("image", listToStr(carImageList));
            dataMaps.put("car_papers", listToStr(carCertificateImageList));

            hcAddCarMethod(dataMaps);
        });

    }

    /**
     * Returns "[]" when OtherUtil.isListNotEmpty rejects the list; otherwise it puts each string
     * into a JSONArray and serialises it.
     */
    private String listToStr(List<String> datas) {
        if (!OtherUtil.isListNotEmpty(datas)) {
            return "[]";
        }
        JSONArray jsonArray = new JSONArray();
        for (String allImg : datas) {
            jsonArray.put(allImg);
        }
        return jsonArray.toString();
    }

    /**
     * Compresses every selected path with Luban. Files at or under 85 KB are passed through
     * without compression. onSuccess fires once per file, so every file starts its own upload, and
     * cars.size() travels along as the batch size.
     */
    private void lubanMethod(List<String> cars, int type) {
        //压缩图片
        Luban.with(this)
                .load(cars)
                .ignoreBy(85)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadImageFileMethod(file, cars.size(), type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure still posts an event with an empty URL, so the
                        // subscriber hides the progress and rebuilds the grid without adding an
                        // image.
                        EventBus.getDefault().post(new LuBanFileEvent("", cars.size(), type));
                    }
                }).launch();
    }

    /**
     * Runs on a new thread because HttpUtil.postfile is called here as a blocking call. The result
     * goes back through EventBus, and the subscriber switches to the main thread. Code 10000 posts
     * the uploaded URL; any other code, and an exception, post an event with an empty URL (so the
     * subscriber hides the progress indicator) and a ToastEvent.
     */
    private void upLoadImageFileMethod(File file, int allCount, int type) {
        new Thread(() -> {
            // The upload sends the file under the form name "file" with no other form fields.
            Map<String, File> fileMap = new HashMap<>();
            fileMap.put("file", file);
            String result = null;
            try {
                result = HttpUtil.postfile("https://api.wedding.example/api/Osssave/uploadFiles", new HashMap<>(), fileMap);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == Constants.success_code) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String fileUrl = data.optString("url");
                    EventBus.getDefault().post(new LuBanFileEvent(fileUrl, allCount, type));
                } else {
                    EventBus.getDefault().post(new LuBanFileEvent("", allCount, type));
                    EventBus.getDefault().post(new ToastEvent(jsonObject.optString("msg")));
                }

            } catch (Exception e) {
                EventBus.getDefault().post(new LuBanFileEvent("", allCount, type));
                EventBus.getDefault().post(new ToastEvent("图片上传失败"));
            }
        }).start();
    }

    /**
     * Builds a fresh list holding one null entry, the empty-slot marker that every grid starts
     * with.
     */
    private List<String> defaultImagesMethod() {
        List<String> defaultImg = new ArrayList<>();
        defaultImg.add(null);
        return defaultImg;
    }

    //添加婚车图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tianjiaCarImgMethod(AddCarImgEvent event) {
        int type = event.type;//0车辆详情图  1证件图  2主图
        // 是否有相机权限
        permissionsUtils.chekPermissions(this, writeAndReadArr, new HcImgPermissionsResult(type));
    }

    //权限通过后选择图片
    public void photoPermissionTask(int type) {
        // For types 0 and 1 the current adapter entries are passed in as pre-selected; type 2
        // starts from an empty list. Type 2 allows one pick and the others allow three, and the
        // type also chooses the request code.
        ArrayList<String> selectStrs;
        if (type == 0) {
            selectStrs = (ArrayList<String>) carImgAdapter.getmDatas();
        } else if (type == 1) {
            selectStrs = (ArrayList<String>) zjImgAdapter.getmDatas();
        } else {
            selectStrs = new ArrayList<>();
        }
        selectStrs.removeAll(Collections.singleton(null));
        // A list left with a single empty string is treated as no selection, so the picker does
        // not pre-select a blank path.
        if (selectStrs.size() == 1 && OtherUtil.isEmpty(selectStrs.get(0))) {
            selectStrs = new ArrayList<>();
        }
        ImageSelector.builder().useCamera(false).setSingle(false).setMaxSelectCount(type == 2 ? 1 : 3).setSelected(selectStrs).start(this, type == 0 ? REQUEST_CODE_CAR_IMAGE : (type == 1 ? REQUEST_CODE_ZHENGJIAN_IMAGE : REQUEST_CODE_CAR_MAIN_IMAGE));
    }

    /**
     * Holds the image type across the permission request; on denial nothing happens and no message
     * is shown.
     */
    class HcImgPermissionsResult implements PermissionsUtils.IPermissionsResult {
        int type = 0;

        public HcImgPermissionsResult(int type) {
            this.type = type;
        }

        @Override
        public void passPermissons() {
            photoPermissionTask(type);
        }

        @Override
        public void forbitPermissons() {
        }
    }

    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionsUtils so its pending IPermissionsResult
        // callback is called.
        permissionsUtils.onRequestPermissionsResult(TianJiaHcActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or screen leaves the fields and lists as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            // A single result from the brand screen fills both the brand and model views, their
            // labels as text and their ids as tags.
            if (requestCode == REQUEST_CODE_PINPAI) {
                String pinPaiName = data.getStringExtra("title");
                String pinPaiId = data.getStringExtra("idStr");
                carPinPaiText.setText(pinPaiName);
                carPinPaiText.setTag(pinPaiId);

                String carTypeName = data.getStringExtra("typeName");
                String carTypeId = data.getStringExtra("typeId");
                mCarTypeText.setText(carTypeName);
                mCarTypeText.setTag(carTypeId);
                return;
            } else if (requestCode == 100) {
                String cityName = data.getStringExtra("cityname");
                // A missing extra yields 0, which passes the -1 check at publish time.
                cityParamsId = data.getIntExtra("cityId", 0);
                String areaName = data.getStringExtra("areaname");
                areaParamsId = data.getIntExtra("areaId", 0);
                city_area_text.setText(cityName + "-" + areaName);
                return;
            }
            // All three image request codes share the "select_result" path list, and an empty or
            // missing list ends the method.
            List<String> selectList = data.getStringArrayListExtra("select_result");
            if (!OtherUtil.isListNotEmpty(selectList)) {
                return;
            }

            if (requestCode == REQUEST_CODE_CAR_IMAGE) {
                //车身图片集合
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                // Removes the trailing null slot so new URLs are appended after real entries; the
                // handler adds the slot back.
                carImages.removeAll(Collections.singleton(null));
                lubanMethod(selectList, 0);
            }

            if (requestCode == REQUEST_CODE_ZHENGJIAN_IMAGE) {
                //证件图片集合
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                zjImages.removeAll(Collections.singleton(null));
                lubanMethod(selectList, 1);
            }

            if (requestCode == REQUEST_CODE_CAR_MAIN_IMAGE) {
                //车主图
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                lubanMethod(selectList, 2);
            }
        }
    }

    //图片上传结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lubanCarImageMethod(LuBanFileEvent event) {
        // Progress is hidden on every event, so for a batch of three files it goes away as soon as
        // the first upload reports back.
        getStatusTip().hideProgress();
        String fileStr = event.fileUrl;//单个填充
        int type = event.type;
        int allCount = event.allCount;//总数填充
        // An empty URL (failed compression or upload) adds no image; the placeholder slot is kept.
        if (type == 0) {
            if (OtherUtil.isNotEmpty(fileStr)) {
                carImages.add(fileStr);
            }
            carImages.removeAll(Collections.singleton(null));
            // An add slot is kept only while fewer than three URLs are held: two URLs give [u1,
            // u2, null], three give [u1, u2, u3].
            if (carImages.size() < 3) {
                carImages.add(null);
            }
            carImgAdapter.setmDatas(carImages);
        } else if (type == 1) {
            if (OtherUtil.isNotEmpty(fileStr)) {
                zjImages.add(fileStr);
            }
            zjImages.removeAll(Collections.singleton(null));
            if (zjImages.size() < 3) {
                zjImages.add(null);
            }
            zjImgAdapter.setmDatas(zjImages);
        } else if (type == 2) {
            // The main image is replaced by the latest URL with no add slot. An empty URL leaves
            // the previous main image in place.
            if (OtherUtil.isNotEmpty(event.fileUrl)) {
                List<String> arr = new ArrayList<>();
                arr.add(event.fileUrl);
                carMainAdapter.setmDatas(arr);
            }
        }
    }

    //颜色选择
    private void colorSelectMethod(String[] colorList, String[] colorIdList) {
        // Index i of colorList and colorIdList describe the same color; the name is shown and the
        // id is kept in the tag for publishing.
        SinglePicker singlePicker = new SinglePicker(this, colorList);
        singlePicker.setDividerVisible(true);
        singlePicker.setCycleDisable(true);
        singlePicker.setDividerColor(0xffcccccc);
        singlePicker.setTextSize(16);
        singlePicker.setContentPadding(15, 15);
        singlePicker.setOnItemPickListener((index, item) -> {
            mColorText.setText(colorList[index]);
            mColorText.setTag(colorIdList[index]);
        });
        singlePicker.show();

    }

    private void colorListMethod() {

        // The color list is fetched again on every tap. Any non-success code silently shows no
        // picker, while a parse error or a network error shows "加载失败".
        HttpUtil.Post("https://api.wedding.example/api/goods/carColorList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONArray arr = jsonObject.optJSONArray("data");

                        // Both arrays are sized from the response, so an empty data array opens a
                        // picker with no items.
                        String[] colorList = new String[arr.length()];
                        String[] colorIdList = new String[arr.length()];

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.optJSONObject(i);
                            colorList[i] = obj.optString("name");
                            colorIdList[i] = obj.optString("id");
                        }

                        colorSelectMethod(colorList, colorIdList);
                    }
                } catch (Exception e) {
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("加载失败");
            }
        });
    }

    //添加婚车
    private void hcAddCarMethod(Map<String, String> requestParams) {
        // Progress is hidden in both callbacks, so a failed request shows no toast. Only a success
        // code finishes the activity; any other code shows the server's msg.
        HttpUtil.Post("https://api.wedding.example/api/goods/addcar", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        toast("添加成功");
                        if (!isTc) {
                            EventBus.getDefault().post(new RefushDlHcEvent("11"));
                        } else {
                            // In isTc mode the new id comes from data.car_id, and the title is
                            // read back from dataMaps, which still holds the submitted values.
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            Intent intent = new Intent();
                            intent.putExtra("carId", dataObject.optString("car_id"));
                            intent.putExtra("carTitle", dataMaps.get("title"));
                            intent.putExtra("index", index);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();

                    } else {
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, requestParams);
    }
}
