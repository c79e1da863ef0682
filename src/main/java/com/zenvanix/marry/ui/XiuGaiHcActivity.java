/*
 * Edits an existing wedding-car listing. On start it loads the car's details by the carId extra
 * and fills the form fields and the three image grids. The user can then change brand and model,
 * color, city and area, seat count, condition and pictures, and post the whole form back. A
 * picture change runs through these steps: a tap, the permission check, ImageSelector,
 * onActivityResult, Luban compression, an upload on a background thread, and finally a
 * XiuGaiCarImage event on the main thread that updates an adapter. The fields clickImageIndex and
 * isNewAdd carry which slot is meant across those steps. Pickers and lookup screens put the
 * display name in a view's text and the id in its tag, and save reads the tags back.
 */
package com.zenvanix.marry.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.zenvanix.marry.event.RefushDlHcEvent;
import com.zenvanix.marry.event.XiuGaiCarImage;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.ViewUtil;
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

public class XiuGaiHcActivity extends BaseActivity {

    private BaseTitleView titleView;

    /**
     * The car and papers grids hold up to three URLs, with a trailing null as the add slot while
     * fewer than three. The main grid holds the main picture, and only its first entry is sent, as
     * logo.
     */
    private NonScrollGridView mCarImgGridView, zjGridView, carMainGrid;

    private CarImgAdapter carImgAdapter;

    private ZjImgAdapter zjImgAdapter;

    private CarMainAdapter carMainAdapter;

    /**
     * Brand, model and color keep the name as text and the server id as tag. Save refuses to post
     * while any of those tags is empty.
     */
    private TextView mColorText, mCarTypeText, fabuTextBtn, carPinPaiText, city_area_text;

    /**
     * These inputs are sent exactly as typed, empty strings included. Only the pickers, the city
     * and the pictures are checked before saving.
     */
    private EditText base_price_input, new_car_price_input, head_car_price_input,
            out_journey_price_input, out_time_price_input, car_des_edit, car_number_input;
    /**
     * The seat count shows a label such as 5人, but its tag holds the value that is sent. The
     * condition field is sent as its shown text, for example 8成新, and has no tag.
     */
    TextView vehicle_numText, degree_edit_input;

    /**
     * Read only after a successful save. When it is null or empty, a refresh event is posted. When
     * it is taocan, a result goes back to the caller. Any other value does neither, and the screen
     * just closes.
     */
    private String from;

    @Override
    public void initView() {
        // Captured by the save lambda below. It is both the id for the detail query and the id
        // field of the edit request.
        String carId = getIntent().getStringExtra("carId");
        from = getIntent().getStringExtra("from");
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

        titleView.setTitleText("编辑婚车");

        // A tap on an existing car picture means replace. isNewAdd is cleared and the tapped
        // position is kept. Type 0 then routes the chosen file back to the car-picture grid.
        carImgAdapter.setItemCarImageClickInterface(clickImageIndex -> {
            isNewAdd = false;
            this.clickImageIndex = clickImageIndex;
            permissionsUtils.chekPermissions(XiuGaiHcActivity.this, writeAndReadArr, new HcImgPermissionsResult(0));
        });

        // Index 0 to 9 gives 1成新 to 10成新. Only the label is stored, and save sends it unchanged as
        // degree.
        degree_edit_input.setOnClickListener(v -> {
            String[] degreeArr = {"1成新", "2成新", "3成新", "4成新", "5成新", "6成新", "7成新", "8成新", "9成新", "10成新"};
            SinglePicker<String> picker = new SinglePicker<String>(XiuGaiHcActivity.this, degreeArr);
            picker.setDividerVisible(true);
            picker.setCycleDisable(true);
            picker.setDividerColor(0xFFcccccc);
            picker.setTextSize(16);
            picker.setContentPadding(15, 15);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    degree_edit_input.setText(degreeArr[index]);
                }
            });
            picker.show();
        });

        titleView.setOnBackClickMethod(v -> finish());

        // The picker writes both the label and the matching tag from the parallel arrays. For
        // example, index 4 shows 5人以上 and sets the tag -1, which save sends as vehicle_num.
        vehicle_numText.setOnClickListener(v -> {
            String[] vehicle_numArr = {"2人", "3人", "4人", "5人", "5人以上"};
            String[] vehicle_numArrTag = {"2", "3", "4", "5", "-1"};

            SinglePicker<String> picker = new SinglePicker<String>(XiuGaiHcActivity.this, vehicle_numArr);
            picker.setDividerVisible(true);
            picker.setCycleDisable(true);
            picker.setDividerColor(0xFFcccccc);
            picker.setTextSize(16);
            picker.setContentPadding(15, 15);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    vehicle_numText.setText(vehicle_numArr[index]);
                    vehicle_numText.setTag(vehicle_numArrTag[index]);
                }
            });
            picker.show();
        });

        mColorText.setOnClickListener(v -> {
            colorListMethod();
        });

        // Brand and model open the same screen with the same request code. Its one result sets
        // both texts and both tags, so either label leads to the same update.
        carPinPaiText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(XiuGaiHcActivity.this, PinPaiActivity.class);
            intent.putExtra("isAddOrXiuGaiHc", true);
            startActivityForResult(intent, REQUEST_CODE_PINPAI);
        });

        mCarTypeText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(XiuGaiHcActivity.this, PinPaiActivity.class);
            intent.putExtra("isAddOrXiuGaiHc", true);
            startActivityForResult(intent, REQUEST_CODE_PINPAI);
        });

        // Request code 100 is matched as a literal in onActivityResult. The type extra -1 is
        // passed to the lookup screen unchanged.
        city_area_text.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", -1);
            intent.setClass(XiuGaiHcActivity.this, CityQHActivity.class);
            startActivityForResult(intent, 100);
        });

        // Checks run in a fixed order: main picture, car pictures, papers, brand, model, color,
        // seat count, city. The first failure shows its toast and stops. Progress is shown and the
        // request is posted only after every check passes.
        fabuTextBtn.setOnClickListener(v -> {
            // dataMaps is a field reused by every tap, so clearing it drops keys left from an
            // earlier attempt.
            dataMaps.clear();
            String userId = sharedPreferencesUtil.getUserIdStr(XiuGaiHcActivity.this);
            String base_price = base_price_input.getText().toString();
            String new_car_price = new_car_price_input.getText().toString();
            String head_car_price = head_car_price_input.getText().toString();
            String out_journey_price = out_journey_price_input.getText().toString();
            String out_time_price = out_time_price_input.getText().toString();
            String vehicleText = vehicle_numText.getText().toString();
            String car_des_text = car_des_edit.getText().toString();
            String car_number = car_number_input.getText().toString();
            String degree = degree_edit_input.getText().toString();

            List<String> mainCarList = carMainAdapter.getmDatas();

            if (!OtherUtil.isListNotEmpty(mainCarList)) {
                toast("请选择婚车主图");
                return;
            }
            // Copies without the trailing null placeholder, so it is neither counted nor sent; the
            // grids keep their add slots.
            List<String> carImgDatas = new ArrayList<>(carImgAdapter.getmDatas());
            carImgDatas.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(carImgDatas)) {
                toast("请选择婚车美图");
                return;
            }

            List<String> zjDatas = new ArrayList<>(zjImgAdapter.getmDatas());
            zjDatas.removeAll(Collections.singleton(null));
            if (!OtherUtil.isListNotEmpty(zjDatas)) {
                toast("请上传证件");
                return;
            }


            // The tag holds the brand id that is sent. The text is kept only to build the title.
            Object brand_id = carPinPaiText.getTag();
            String pinpaiStr = carPinPaiText.getText().toString();
            if (OtherUtil.isEmpty(brand_id)) {
                toast("请选择车辆品牌");
                return;
            }

            Object model_id = mCarTypeText.getTag();
            String carTypeText = mCarTypeText.getText().toString();

            if (OtherUtil.isEmpty(model_id)) {
                toast("请选择车型");
                return;
            }

            Object color_id = mColorText.getTag();
            if (OtherUtil.isEmpty(color_id)) {
                toast("请选择颜色");
                return;
            }
            if (OtherUtil.isEmpty(vehicleText)) {
                toast("请选择车载人数");
                return;
            }
            // cityParamsId starts at -1. It changes only after a successful detail load or a city
            // result, so -1 means no city has been set yet.
            if (cityParamsId == -1) {
                toast("请选择城区");
                return;
            }
            // The progress stays on until either callback in xiugaiCarMethod hides it.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }

            // The tag is set either by the seat picker or by the detail load. The value sent is
            // the tag, not the label with 人.
            String vehicle_num = vehicle_numText.getTag().toString();

            dataMaps.put("id", carId);
            dataMaps.put("user_id", userId);
            dataMaps.put("brand_id", brand_id.toString());
            dataMaps.put("color_id", color_id.toString());
            dataMaps.put("model_id", model_id.toString());
            // Brand and model names are joined with no separator. For example, brand X and model Y
            // give XY. The same title is handed back to the caller when from is taocan.
            dataMaps.put("title", pinpaiStr + carTypeText);
            dataMaps.put("base_price", base_price);
            dataMaps.put("new_car_price", new_car_price);
            dataMaps.put("head_car_price", head_car_price);
            dataMaps.put("out_time_price", out_time_price);
            dataMaps.put("out_journey_price", out_journey_price);
            dataMaps.put("vehicle_num", vehicle_num);
            dataMaps.put("content", car_des_text);
            dataMaps.put("remarks", "");
            dataMaps.put("degree", degree);
            dataMaps.put("car_number", car_number);
            dataMaps.put("city", String.valueOf(cityParamsId));
            dataMaps.put("area", String.valueOf(areaParamsId));

            // Only the first main picture is sent, even if later additions made mainList longer.
            dataMaps.put("logo", mainCarList.get(0));
            // The null-free copies made above are turned into JSON array text, so the add slots
            // are never sent.
            dataMaps.put("image", getStringWithList(carImgDatas));
            dataMaps.put("car_papers", getStringWithList(zjDatas));

            xiugaiCarMethod(dataMaps);
        });

        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }

        // This request fills the form in the background. Both of its callbacks hide the progress
        // shown just above.
        getHcDetailMethod(carId);
    }

    /**
     * Builds JSON array text in list order. For example, u1 and u2 give ["u1","u2"], and an empty
     * list gives [].
     */
    private String getStringWithList(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * 获取婚车详情并回填
     *
     * @param carId
     */
    private void getHcDetailMethod(String carId) {
        // Posts id and user_id. On success_code it fills each view from data and stores the ids as
        // tags, the same way the pickers do. An untouched form can therefore be saved straight
        // back.
        String userId = sharedPreferencesUtil.getUserIdStr(XiuGaiHcActivity.this);
        HttpUtil.Post("https://api.weddingcar.example/api/goods/carDetailOther", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                getStatusTip().hideProgress();
                try {
                    JSONObject rootObject = new JSONObject(t);
                    // Any other code only hides the progress and leaves the form empty.
                    int code = rootObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONObject dataObj = rootObject.optJSONObject("data");
                        //获取品牌
                        String brandName = dataObj.optString("brand_name");
                        String brandId = dataObj.optString("brand_id");
                        carPinPaiText.setText(brandName);
                        carPinPaiText.setTag(brandId);

                        String model_name = dataObj.optString("model_name");
                        String model_id = dataObj.optString("model_id");
                        mCarTypeText.setText(model_name);
                        mCarTypeText.setTag(model_id);

                        String color_name = dataObj.optString("color_name");
                        String color_id = dataObj.optString("color_id");
                        mColorText.setText(color_name);
                        mColorText.setTag(color_id);

                        String vehicle_num = dataObj.optString("vehicle_num");
                        // The text gets 人 appended so it matches the picker labels. The tag keeps
                        // the raw number that save sends.
                        vehicle_numText.setText(vehicle_num + "人");
                        vehicle_numText.setTag(vehicle_num);

                        // optInt returns 0 for a missing key. So after any successful load,
                        // cityParamsId is no longer -1 and the city check passes.
                        cityParamsId = dataObj.optInt("city");
                        areaParamsId = dataObj.optInt("area");

                        String city_name = dataObj.optString("city_name");
                        String area_name = dataObj.optString("area_name");

                        city_area_text.setText(city_name + "-" + area_name);

                        String base_price = dataObj.optString("base_price");
                        base_price_input.setText(base_price);

                        String new_car_price = dataObj.optString("new_car_price");
                        new_car_price_input.setText(new_car_price);

                        String head_car_price = dataObj.optString("head_car_price");
                        head_car_price_input.setText(head_car_price);

                        String out_time_price = dataObj.optString("out_time_price");
                        out_time_price_input.setText(out_time_price);


                        String out_journey_price = dataObj.optString("out_journey_price");
                        out_journey_price_input.setText(out_journey_price);

                        String content = dataObj.optString("content");
                        car_des_edit.setText(content);

                        String degree = dataObj.optString("degree");
                        degree_edit_input.setText(degree);

                        String car_number = dataObj.optString("car_number");
                        car_number_input.setText(car_number);

                        String logo = dataObj.optString("logo");

                        List<String> carList = new ArrayList<>();
                        carList.add(logo);

                        // The main grid gets exactly one entry, the logo. No add slot is placed
                        // here, unlike the other two grids.
                        carMainAdapter.setmDatas(carList);

                        //设置婚车美图
                        List<String> carImgList = new ArrayList<>();

                        // Keeps the non-empty URLs among the first three entries and adds a null
                        // slot when fewer than three remain. For example, two URLs give [u1, u2,
                        // null], and five URLs give [u1, u2, u3].
                        JSONArray carImgJson = dataObj.optJSONArray("image");
                        // When image is absent, the car grid keeps whatever the adapter already
                        // held.
                        if (OtherUtil.isNotEmpty(carImgJson)) {
                            for (int i = 0; i < carImgJson.length(); i++) {
                                String carImgUrlItem = carImgJson.optString(i);
                                if (i < 3) {
                                    if (OtherUtil.isNotEmpty(carImgUrlItem)) {
                                        carImgList.add(carImgUrlItem);
                                    }
                                }
                            }
                            if (carImgList.size() < 3) {
                                carImgList.add(null);
                            }
                            carImgAdapter.setmDatas(carImgList);
                        }


                        //设置证件图片
                        List<String> zjList = new ArrayList<>();
                        // Papers follow the same rule as car pictures: the first three at most,
                        // plus a null add slot while fewer than three.
                        JSONArray zjJson = dataObj.optJSONArray("car_papers");
                        if (OtherUtil.isNotEmpty(zjJson)) {
                            for (int j = 0; j < zjJson.length(); j++) {
                                String zjItem = zjJson.optString(j);
                                if (j < 3) {
                                    if (OtherUtil.isNotEmpty(zjItem)) {
                                        zjList.add(zjItem);
                                    }
                                }
                            }
                            if (zjList.size() < 3) {
                                zjList.add(null);
                            }
                            zjImgAdapter.setmDatas(zjList);
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed request leaves the form unfilled. Only the progress is hidden.
                getStatusTip().hideProgress();
            }
        }, "id", String.valueOf(carId), "user_id", userId);

    }


    @Override
    public int getLayout() {
        return R.layout.activity_tianjia_hc;
    }


    private PermissionsUtils permissionsUtils;

    /**
     * All three permissions are requested together before every image pick.
     */
    private String[] writeAndReadArr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    //图片上传
    class HcImgPermissionsResult implements PermissionsUtils.IPermissionsResult {
        /**
         * type selects the grid: 0 is car pictures, 1 is papers, and any other value is the main
         * picture. It flows unchanged into photoPermissionTask.
         */
        int type = 0;

        public HcImgPermissionsResult(int type) {
            this.type = type;
        }

        @Override
        public void passPermissons() {
            // Called back by PermissionsUtils when the check passes. It opens the selector with
            // the request code for this type.
            photoPermissionTask(type);
        }

        @Override
        public void forbitPermissons() {

        }
    }

    /**
     * -1 means not chosen. Save checks only cityParamsId and sends areaParamsId as it is.
     */
    private int cityParamsId = -1, areaParamsId = -1;

    /**
     * These codes are routed in onActivityResult. 100 is matched there as a literal.
     */
    private final int REQUEST_CODE_CAR_IMAGE = 105;
    /**
     * 105, 106 and 107 correspond to types 0, 1 and 2 in lubanMethod and XiuGaiCarImage.
     */
    private final int REQUEST_CODE_ZHENGJIAN_IMAGE = 106;
    private final int REQUEST_CODE_CAR_MAIN_IMAGE = 107;
    /**
     * Shared by the brand and model labels, because both open the same selection screen.
     */
    private final int REQUEST_CODE_PINPAI = 108;

    /**
     * Reused by every save. xiugaiCarMethod reads id and title back from it after a successful
     * save.
     */
    private Map<String, String> dataMaps = new HashMap<>();

    /**
     * Position of the tapped car picture, or -1 for none. The car grid's tap sets it. It then
     * travels inside the compression call and the event, and is reset to -1 once the file is
     * handed to lubanMethod.
     */
    private int clickImageIndex = -1;

    public void photoPermissionTask(int type) {
        // The type picks the request code: 0 gives 105, 1 gives 106, and anything else gives 107.
        // onActivityResult turns the code back into the type. Only one picture can be chosen.
        ImageSelector.builder()
                .useCamera(false) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量
                .start(XiuGaiHcActivity.this, type == 0 ? REQUEST_CODE_CAR_IMAGE : (type == 1 ? REQUEST_CODE_ZHENGJIAN_IMAGE : REQUEST_CODE_CAR_MAIN_IMAGE));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsUtils can call the pending HcImgPermissionsResult.
        permissionsUtils.onRequestPermissionsResult(XiuGaiHcActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and lookups change nothing.
        if (resultCode == RESULT_OK) {
            // Brand and model arrive together. The return stops this result from being read as an
            // image result.
            if (requestCode == REQUEST_CODE_PINPAI) {
                String pinpai = data.getStringExtra("title");
                String pinpaiId = data.getStringExtra("idStr");
                carPinPaiText.setText(pinpai);
                carPinPaiText.setTag(pinpaiId);

                String carType = data.getStringExtra("typeName");
                String carTypeId = data.getStringExtra("typeId");

                mCarTypeText.setText(carType);
                mCarTypeText.setTag(carTypeId);

                return;
            }
            if (requestCode == 100) {
                String city_name = data.getStringExtra("cityname");
                // When the extras are missing, both ids fall back to 0, not -1.
                cityParamsId = data.getIntExtra("cityId", 0);

                String area_name = data.getStringExtra("areaname");
                areaParamsId = data.getIntExtra("areaId", 0);
                city_area_text.setText(city_name + "-" + area_name);
                return;
            }
            // Only image selector results get this far. Of the returned paths, only the first is
            // used.
            final ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);

            // An empty selection changes nothing and shows no progress.
            if (!OtherUtil.isListNotEmpty(images)) {
                return;
            }
            if (requestCode == REQUEST_CODE_CAR_IMAGE) {
                try {
                    if (!getStatusTip().isShowing()) {
                        getStatusTip().showProgress();
                    }
                    String path = images.get(0);
                    // clickImageIndex is passed into lubanMethod as a value before the reset. The
                    // compression and upload keep that slot even if the field changes later.
                    lubanMethod(path, 0, clickImageIndex);
                    clickImageIndex = -1;
                } catch (Exception e) {

                }

            }
            if (requestCode == REQUEST_CODE_CAR_MAIN_IMAGE) {
                try {
                    if (!getStatusTip().isShowing()) {
                        getStatusTip().showProgress();
                    }
                    String path = images.get(0);
                    // The main picture uses type 2. It passes the current clickImageIndex, which
                    // only the car grid's tap sets.
                    lubanMethod(path, 2, clickImageIndex);
                    clickImageIndex = -1;
                } catch (Exception e) {

                }

            }
            if (requestCode == REQUEST_CODE_ZHENGJIAN_IMAGE) {
                try {
                    if (!getStatusTip().isShowing()) {
                        getStatusTip().showProgress();
                    }
                    String path = images.get(0);
                    // Papers use type 1.
                    lubanMethod(path, 1, clickImageIndex);
                    clickImageIndex = -1;
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Files below the 85 threshold are passed through without compression. On success the file is
     * uploaded; on failure an event without a URL (it hides the progress) and a toast are posted.
     */
    private void lubanMethod(String imgPath, int type, int clickIndex) {
        Luban.with(XiuGaiHcActivity.this)
                .load(imgPath)                                   // 传入要压缩的图片
                .ignoreBy(85)                                  // 设置忽略大小
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onSuccess(File file) {
                        // The upload starts its own thread, so this callback returns at once.
                        upLoadImageFileMethod(file, clickIndex, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The type and clickIndex are echoed in the failure event as well, and
                        // onCarImageEvent hides the progress for it too.
                        EventBus.getDefault().post(new XiuGaiCarImage(null, type, clickIndex));
                        EventBus.getDefault().post(new ToastEvent("图片上传失败"));
                    }

                }).launch();    //启动压缩
    }

    /**
     * True when an image comes from AddCarImgEvent (append), false when an existing image is
     * tapped (replace at clickImageIndex). onCarImageEvent reads this to choose between add and
     * set; an event whose clickIndex is -1 names no slot and is always added.
     */
    private boolean isNewAdd = false;

    /**
     * Delivered on the main thread, whether it was posted from the upload thread or the
     * compression callback. The progress is hidden first, so every outcome clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarImageEvent(XiuGaiCarImage xiuGaiCarImage) {
        getStatusTip().hideProgress();
        // A failed compression or upload comes without a URL and leaves the images as they are.
        if (OtherUtil.isEmpty(xiuGaiCarImage.imgUrl)) {
            return;
        }
        // Type 0 is car pictures. In append mode the null slot is removed, the URL is added, and
        // the slot is re-added only while the list is under three. For example, [a, null] becomes
        // [a, url, null], and [a, b, null] becomes [a, b, url].
        if (xiuGaiCarImage.type == 0) {
            List<String> carList = carImgAdapter.getmDatas();
            if (isNewAdd || xiuGaiCarImage.clickIndex < 0) {
                carList.removeAll(Collections.singleton(null));
                carList.add(xiuGaiCarImage.imgUrl);
                if (carList.size() < 3) {
                    carList.add(null);
                }
            } else {
                // Replace keeps the size and any add slot. clickIndex has to lie within the list.
                carList.set(xiuGaiCarImage.clickIndex, xiuGaiCarImage.imgUrl);
            }
            carImgAdapter.setmDatas(carList);
        } else {
            if (xiuGaiCarImage.type == 1) {
                // Type 1 is papers, with the same append and replace rules as car pictures.
                List<String> zhengjianList = zjImgAdapter.getmDatas();
                if (isNewAdd || xiuGaiCarImage.clickIndex < 0) {
                    zhengjianList.removeAll(Collections.singleton(null));
                    zhengjianList.add(xiuGaiCarImage.imgUrl);
                    if (zhengjianList.size() < 3) {
                        zhengjianList.add(null);
                    }
                } else {
                    zhengjianList.set(xiuGaiCarImage.clickIndex, xiuGaiCarImage.imgUrl);
                }
                zjImgAdapter.setmDatas(zhengjianList);
                // The papers path clears clickImageIndex here as well.
                clickImageIndex = -1;
            }else {
                // Any other type is the main picture. It is appended with no null handling or
                // replaced at clickIndex, and only index 0 is sent on save.
                List<String> mainList = carMainAdapter.getmDatas();
                if (isNewAdd || xiuGaiCarImage.clickIndex < 0) {
                    mainList.add(xiuGaiCarImage.imgUrl);
                } else {
                    mainList.set(xiuGaiCarImage.clickIndex, xiuGaiCarImage.imgUrl);
                }
                carMainAdapter.setmDatas(mainList);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param imageFile
     */
    private void upLoadImageFileMethod(File imageFile, int index, int type) {
        // The upload runs on a plain background thread. The result comes back only through
        // EventBus: a XiuGaiCarImage, without a URL on failure (error code or exception), and a
        // ToastEvent on failure.
        new Thread(() -> {
            try {
                String url = "https://api.weddingcar.example/api/Osssave/uploadFiles";
                // An empty map of form fields. The only content sent is the file part named file.
                Map map = new HashMap();

                Map<String, File> params = new HashMap<String, File>();
                params.put("file", imageFile);

                String json = HttpUtil.postfile(url, map, params);
                JSONObject rootObj = new JSONObject(json);
                int code = rootObj.optInt("code");
                // On success only data.url is used, and it becomes the slot's new value.
                if (code == Constants.success_code) {
                    JSONObject dataObj = rootObj.optJSONObject("data");
                    //获取图片地址
                    String imgUrl = dataObj.optString("url");
                    EventBus.getDefault().post(new XiuGaiCarImage(imgUrl, type, index));
                } else {
                    // The server's msg becomes the toast text.
                    String msgStr = rootObj.optString("msg");
                    EventBus.getDefault().post(new XiuGaiCarImage(null, type, index));
                    EventBus.getDefault().post(new ToastEvent(msgStr));
                }
            } catch (Exception e) {
                // Network or parse failures post the same pair of events with a fixed message.
                EventBus.getDefault().post(new XiuGaiCarImage(null, type, index));
                EventBus.getDefault().post(new ToastEvent("图片上传失败"));
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tianjiaCarImgMethod(AddCarImgEvent addCarImgEvent) {
        int type = addCarImgEvent.type;
        isNewAdd = true;
        permissionsUtils.chekPermissions(XiuGaiHcActivity.this, writeAndReadArr, new HcImgPermissionsResult(type));
    }


    /**
     * 独立弹框
     */
    private void colorSelectMethod(String[] colorListStr, String[] colorListId) {
        // colorListStr and colorListId are parallel arrays. Picking index i shows name i and tags
        // id i, and save later sends that id as color_id.
        SinglePicker<String> picker = new SinglePicker<String>(this, colorListStr);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        picker.setDividerColor(0xFFcccccc);
        picker.setTextSize(16);
        picker.setContentPadding(15, 15);
        picker.setOnItemPickListener((index, item) -> {
            mColorText.setText(colorListStr[index]);
            mColorText.setTag(colorListId[index]);
        });
        picker.show();
    }


    /**
     * 车辆颜色列表
     */
    private void colorListMethod() {
        // The color list is fetched on every tap, not cached. The picker opens only on code 10000;
        // an unreadable reply or a failed request shows 加载失败.
        HttpUtil.Post("https://api.weddingcar.example/api/goods/carColorList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject rootObject = new JSONObject(t);
                    int code = rootObject.optInt("code");
                    // Any other code does nothing: no picker opens and no toast appears.
                    if (code == Constants.success_code) {
                        JSONArray dataArr = rootObject.optJSONArray("data");
                        // Names and ids go into parallel arrays in server order, which the picker
                        // relies on to match index to id.
                        String[] arrStr = new String[dataArr.length()];
                        String[] arrId = new String[dataArr.length()];
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject carColor = dataArr.optJSONObject(i);
                            String color = carColor.optString("name");
                            String color_id = carColor.optString("id");
                            arrStr[i] = color;
                            arrId[i] = color_id;
                        }

                        //加载展示
                        colorSelectMethod(arrStr, arrId);
                    }
                } catch (Exception e) {
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                toast("加载失败");
            }
        });
    }

    private void xiugaiCarMethod(Map<String, String> mapDatas) {
        // Posts the full form map. Both callbacks hide the progress that save showed.
        HttpUtil.Post("https://api.weddingcar.example/api/goods/editcar", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel gsonModel = GsonUtil.gsonToBean(t, BaseGsonModel.class);
                    // On success_code it shows a toast, notifies according to from, and finishes.
                    // Otherwise it shows the server's msg and the screen stays open.
                    if (gsonModel.code == Constants.success_code) {
                        toast("修改成功");
                        if (OtherUtil.isEmpty(from)) {
                            // Only for an empty from. The event carries the value "11".
                            EventBus.getDefault().post(new RefushDlHcEvent("11"));
                        }else {
                            if (from.equals("taocan")) {
                                Intent intent = new Intent();
                                // Returns the saved id and the brand-plus-model title to the
                                // screen that started this one.
                                intent.putExtra("carId", mapDatas.get("id"));
                                intent.putExtra("title", mapDatas.get("title"));
                                setResult(Activity.RESULT_OK, intent);
                            }
                        }
                        finish();
                    } else {
                        toast(gsonModel.msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed request leaves the form as it is, so the same values can be saved
                // again.
                getStatusTip().hideProgress();
            }
        }, mapDatas);
    }

}
