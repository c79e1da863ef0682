/*
 * Collects one stop of the pickup route and hands it back to the calling screen through setResult.
 * The stop is made of an address type from a grid of seven fixed choices, an area picked from a
 * server list, a typed street address, and a time picked from a string-array resource. The area
 * list is fetched silently on opening, using the intent's data extra as the parent. If the user
 * taps the area before that list has arrived, it is fetched again and the picker opens. Area names
 * and ids are kept in two parallel lists, and the picked id rides on the area TextView's tag until
 * submit reads it.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.AddressTypeAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.AddressTypeEvent;
import com.zenvanix.marry.mode.AddressTypeModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接亲路线
 */
public class JieQinLineActivity extends BaseActivity {

    private BaseTitleView titleView;

    private TextView mTiJiaoBtn;
    private NonScrollGridView gridView;

    private AddressTypeAdapter addressTypeAdapter;

    private TextView mTimeTextView;

    private TextView mCityAreaText;
    private EditText mJuTiAddressEdit;

    /**
     * Parent id sent as pid when fetching the area list, taken from the intent's data extra.
     */
    private String JieQinCityId;

    /**
     * Time choices shown by showTimeDialog, loaded from the time_arr resource.
     */
    private String[] timeArr;

    /**
     * Makes the grid single-choice: the tapped index is marked clicked and every other entry is
     * cleared. For example, index 2 selects 酒店 and unselects the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressTypeClick(AddressTypeEvent event) {
        List<AddressTypeModel> lists = addressTypeAdapter.getmDatas();
        for (int i = 0; i < lists.size(); i++) {
            AddressTypeModel model = lists.get(i);
            if (i == event.index) {
                model.setClick(true);
            } else {
                model.setClick(false);
            }
            lists.set(i, model);
        }
        addressTypeAdapter.setmDatas(lists);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_jieqin_line;
    }

    @Override
    public void initView() {
        JieQinCityId = getIntent().getStringExtra("data");
        timeArr = getResources().getStringArray(R.array.time_arr);
        titleView = ViewUtil.find(this, R.id.title_view);
        mTiJiaoBtn = ViewUtil.find(this, R.id.tijiao_text_btn);
        gridView = ViewUtil.find(this, R.id.address_type_grid);
        mTimeTextView = ViewUtil.find(this, R.id.time_text_view);
        mCityAreaText = ViewUtil.find(this, R.id.city_area_text);
        mJuTiAddressEdit = ViewUtil.find(this, R.id.juti_address_input);
        addressTypeAdapter = new AddressTypeAdapter(this);
        gridView.setAdapter(addressTypeAdapter);
        addressTypeAdapter.setmDatas(addressTypeModels());

        titleView.setTitleText("接亲路线");

        titleView.setOnBackClickMethod(view -> {
            finish();
        });
        mTiJiaoBtn.setOnClickListener(view -> {
            // The first clicked entry wins. With none clicked, addType stays empty and submit
            // stops.
            String addType = "";
            List<AddressTypeModel> lists = addressTypeAdapter.getmDatas();
            for (int i = 0; i < lists.size(); i++) {
                AddressTypeModel model = lists.get(i);
                if (model.isClick()) {
                    addType = model.getTitle();
                    break;
                }
            }
            if (OtherUtil.isEmpty(addType)) {
                toast("请选择地址类型");
                return;
            }
            String text = mCityAreaText.getText().toString();
            // The tag holds the Integer id set by the area picker. It is absent if no area was
            // picked, which leaves areaId empty.
            Object oaId = mCityAreaText.getTag();
            String areaId = "";
            if (!OtherUtil.isEmpty(oaId)) {
                areaId = oaId.toString();
            }
            // Checks run in the order type, area, detailed address, time, and only the first gap
            // is reported.
            if (OtherUtil.isEmpty(text)) {
                toast("请选择地址");
                return;
            }
            String juTiAddress = mJuTiAddressEdit.getText().toString();
            if (OtherUtil.isEmpty(juTiAddress)) {
                toast("请输入具体的地址");
                return;
            }
            String timeStr = mTimeTextView.getText().toString();
            if (OtherUtil.isEmpty(timeStr)) {
                toast("请选择时间");
                return;
            }
            // The result extras addType, areaStr, address, areaId and timeStr are all strings.
            // areaId is -1 when the cross-city entry was picked.
            Intent intent = new Intent();
            intent.putExtra("addType", addType);
            intent.putExtra("areaStr", text);
            intent.putExtra("address", juTiAddress);
            intent.putExtra("areaId", areaId);
            intent.putExtra("timeStr", timeStr);
            setResult(RESULT_OK, intent);
            finish();
        });
        mCityAreaText.setOnClickListener(view -> {
            // If both lists are loaded, the picker opens at once. Otherwise the list is fetched
            // again and the picker opens when it arrives.
            if (OtherUtil.isListNotEmpty(nameListArr) && OtherUtil.isListNotEmpty(areaIdArr)) {
                showAreaDialog();
            } else {
                selectAreaMethod(true);
            }
        });

        mTimeTextView.setOnClickListener(view -> {
            showTimeDialog();
        });
        // Preloads the area list without opening the picker.
        selectAreaMethod(false);
    }


    /**
     * Builds the seven address-type entries by index. No entry is marked clicked here.
     */
    private List<AddressTypeModel> addressTypeModels() {
        List<AddressTypeModel> lists = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            AddressTypeModel model = new AddressTypeModel();
            String title = "";
            switch (i) {
                case 0:
                    title = "男方";
                    break;
                case 1:
                    title = "女方";
                    break;
                case 2:
                    title = "酒店";
                    break;
                case 3:
                    title = "花店";
                    break;
                case 4:
                    title = "拍外景";
                    break;
                case 5:
                    title = "新房";
                    break;
                case 6:
                    title = "其他";
                    break;
            }
            model.setTitle(title);
            lists.add(model);
        }
        return lists;
    }


    /**
     * Area names shown in the picker, in the same length and order as areaIdArr.
     */
    private List<String> nameListArr;

    /**
     * Server ids matching nameListArr by index. The appended cross-city entry has id -1.
     */
    private List<Integer> areaIdArr;

    private void showAreaDialog() {

        //条目选择器
        SinglePicker<String> picker = new SinglePicker<>(this, nameListArr);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        picker.setDividerColor(0XFFCCCCCC);
        picker.setTextSize(16);
        picker.setContentPadding(15, 15);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The same index reads both lists, so the shown name and the stored id stay
                // paired.
                mCityAreaText.setText(nameListArr.get(index));
                mCityAreaText.setTag(areaIdArr.get(index));
            }
        });
        picker.show();
    }

    private void showTimeDialog() {

        //条目选择器
        SinglePicker<String> picker = new SinglePicker<>(this, timeArr);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        picker.setDividerColor(0XFFCCCCCC);
        picker.setTextSize(16);
        picker.setContentPadding(15, 15);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Only the text is kept; a time has no separate id.
                mTimeTextView.setText(timeArr[index]);
            }
        });
        picker.show();
    }

    /**
     * Fetches areas under JieQinCityId, rebuilds both lists from scratch, then appends the
     * cross-city entry. For example, areas A (id 5) and B (id 9) give names [A, B, -跨市-] and ids
     * [5, 9, -1]. isShowDialog opens the picker once the lists are ready. On a non-success code
     * the old lists are kept.
     */
    private void selectAreaMethod(boolean isShowDialog) {
        HttpUtil.Post("https://api.marry.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("ttt", "-------->>>>接亲城市列表：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        nameListArr = new ArrayList<>();
                        areaIdArr = new ArrayList<>();
                        // optInt turns a missing id into 0, so such an entry is submitted as
                        // areaId 0.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            String name = object.optString("name");
                            int id = object.optInt("id");
                            nameListArr.add(name);
                            areaIdArr.add(id);
                        }
                        nameListArr.add("-跨市-");
                        areaIdArr.add(-1);
                        if (isShowDialog) {
                            showAreaDialog();
                        }
                    }
                } catch (Exception e) {
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("加载失败");
            }
        }, "type", "area", "pid", JieQinCityId, "sort_limit", "22");
    }
}
