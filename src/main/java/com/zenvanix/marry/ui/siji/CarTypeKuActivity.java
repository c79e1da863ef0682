/*
 * Lets the user pick a single car model from a list and returns it to the calling screen through
 * setResult. The isTc extra picks one of two modes: in package mode the list comes from carList
 * for the current user, and a choice already listed in the ids extra is refused; otherwise it
 * comes from brandModelList for the brand in idStr. Selection lives in each CarModelBean's click
 * flag inside the adapter's list. carTypeClickMethod, an EventBus subscriber, sets the flag and
 * getClickedModel reads it back when the confirm button is tapped. The result always carries id
 * and name, plus index in package mode or title and brandId otherwise.
 */
package com.zenvanix.marry.ui.siji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CarTypeKuAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.CarTypeClickEvent;
import com.zenvanix.marry.mode.CarModelBean;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarTypeKuActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_car_type;
    }

    private BaseTitleView titleView;
    private RecyclerView recyclerView;
    private CarTypeKuAdapter carTypeKuAdapter;
    private TextView add_car_type_btn;

    /**
     * Set only in brand mode, before the request; the confirm handler passes it back as brandId,
     * and in package mode it stays null.
     */
    private String idStr;

    @Override
    public void initView() {
        // Captured by the confirm listener, this flag also decides the title, which list is
        // requested and which extras go into the result.
        boolean isTaoCan = getIntent().getBooleanExtra("isTc", false);
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        titleView = ViewUtil.find(this, R.id.title_view);
        recyclerView = ViewUtil.find(this, R.id.car_type_recycle);
        carTypeKuAdapter = new CarTypeKuAdapter(this);
        recyclerView.setAdapter(carTypeKuAdapter);

        add_car_type_btn = ViewUtil.find(this, R.id.add_car_type_btn);

        titleView.setTitleText(isTaoCan ? "单量婚车" : "车型库");
        titleView.setOnBackClickMethod(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加到车辆库
        add_car_type_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the adapter's isClick flags, which
                // carTypeClickMethod keeps to at most one.
                CarModelBean carModelBean = getClickedModel();
                // getClickedModel gives null when no item is flagged; the user is asked to pick a
                // model and the screen stays open.
                if (OtherUtil.isEmpty(carModelBean)) {
                    toast("请选择车型");
                    return;
                }
                Intent intent = new Intent();
                if (isTaoCan) {// 套餐
                    // Ids are compared as strings, so a model with id 42 is refused when the ids
                    // extra contains "42".
                    if (hasDataMethod(String.valueOf(carModelBean.getId()))) {
                        toast("婚车不能重复添加");
                        return;
                    }
                    // The index extra is handed back unchanged, 0 if absent, so the caller can
                    // tell which slot the chosen car fills.
                    int index = getIntent().getIntExtra("index", 0);
                    intent.putExtra("index", index);
                } else {// 车辆
                    String title = getIntent().getStringExtra("title");
                    intent.putExtra("title", title);
                    intent.putExtra("brandId", idStr);
                }
                intent.putExtra("id", String.valueOf(carModelBean.getId()));
                intent.putExtra("name", carModelBean.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        if (!isTaoCan) { // 非套餐
            idStr = getIntent().getStringExtra("idStr");
            brandModelListMethod(idStr);
        } else {// 套餐
            carListMethod();
        }
    }

    /**
     * 套餐，已经添加的婚车不能再添加
     *
     * @param id
     * @return boolean
     */
    private boolean hasDataMethod(String id) {
        // Scans the ids extra with equals and returns true on the first match. In package mode the
        // launching intent must supply this extra as an ArrayList of strings; an empty list yields
        // false.
        ArrayList<String> ids = (ArrayList<String>) getIntent().getSerializableExtra("ids");
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取被选择的车型
     *
     * @return com.zenvanix.marry.mode.CarModelBean
     */
    public CarModelBean getClickedModel() {
        // Returns the first bean whose click flag is set, or null when the list is empty or
        // nothing is flagged.
        List<CarModelBean> lists = carTypeKuAdapter.getLists();
        for (int i = 0; i < lists.size(); i++) {
            CarModelBean carModelBean = lists.get(i);
            if (carModelBean.isClick()) {
                return carModelBean;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread for each tap event: every other item is cleared and the tapped one
     * is toggled, so tapping a selected row deselects it. Example: flags false,true,false with
     * index 0 become true,false,false; with index 1 they all become false. An index outside the
     * list clears every flag. setLists is then called with the same list so the adapter redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carTypeClickMethod(CarTypeClickEvent event) {
        int index = event.index;
        List<CarModelBean> lists = carTypeKuAdapter.getLists();
        for (int i = 0; i < lists.size(); i++) {
            CarModelBean carModelBean = lists.get(i);
            if (i != index) {
                carModelBean.setClick(false);
            } else {
                carModelBean.setClick(!carModelBean.isClick());
            }
            lists.set(i, carModelBean);
        }
        carTypeKuAdapter.setLists(lists);
    }

    /**
     * 车型列表
     *
     * @param idStr
     * @return void
     */
    private void brandModelListMethod(String idStr) {
        // Loads the models of one brand, sending idStr as brand_id, and fills the adapter from the
        // data array parsed with Gson.
        HttpUtil.Post("https://service.example/api/goods/brandModelList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                getStatusTip().hideProgress();
                try {
                    // A body that fails to parse is dropped by the empty catch below, and the list
                    // keeps what it showed before.
                    JSONObject object = new JSONObject(t);
                    int code = object.optInt("code");
                    if (Constants.success_code == code) {
                        Gson gson = new Gson();
                        List<CarModelBean> modelBeans =
                                gson.fromJson(object.optString("data"), new TypeToken<List<CarModelBean>>() {
                                }.getType());
                        carTypeKuAdapter.setLists(modelBeans);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "brand_id", idStr);
    }

    /**
     * 套餐车列表
     *
     * @return void
     */
    private void carListMethod() {
        // Loads the first page of the user's cars for package mode, with limit 10; the other
        // parameter values are sent verbatim.
        String userId = sharedPreferencesUtil.getUserIdStr(this);
        Map<String, String> params = new HashMap<>();
        params.put("limit_user", "11");
        params.put("user_id", userId);
        params.put("status", "all");
        params.put("order", "11");
        params.put("limit_term", "11");
        params.put("page", String.valueOf(1));
        params.put("limit", "10");
        HttpUtil.Post("https://service.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                getStatusTip().hideProgress();
                try {
                    JSONObject object = new JSONObject(t);
                    int code = object.optInt("code");
                    if (Constants.success_code == code) {
                        // Unlike the brand path, each element here is built through CarModelBean's
                        // JSONObject constructor. A missing or non-array data field gives null
                        // here, and the resulting exception is swallowed by the catch below.
                        JSONArray array = object.optJSONArray("data");
                        List<CarModelBean> modelBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            CarModelBean carModelBean = new CarModelBean(array.optJSONObject(i));
                            modelBeans.add(carModelBean);
                        }
                        carTypeKuAdapter.setLists(modelBeans);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, params);
    }


}
