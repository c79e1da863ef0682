/*
 * Drives a filterable, paged car list. Header tabs, a sort panel, an area grid, a slide-in filter
 * view and a brand picker each write shared query fields: limitTermStr, paiXuCode, price_range,
 * modelname, cityId, areaId, the brand id kept as mClassText2's tag, and the search text. Most of
 * them then reset pageInt to 1 and call carListMethod, which reads all of those fields at that
 * moment, posts them, and either replaces or appends the adapter's rows. Area data comes from a
 * second request, gets an extra entry with id 0 at its head, and is handed to both the grid
 * adapter and the filter view so their selections match. Opening a layer from its tab hides the
 * sort or area layer it does not own, and closing a layer clears its tab's selected state.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CityOrAreaAdapter;
import com.zenvanix.marry.adapter.FindCarAdapter;
import com.zenvanix.marry.base.BaseFragment;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.CarPinPaiEvent;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.HcColorModel;
import com.zenvanix.marry.ui.CityQHActivity;
import com.zenvanix.marry.ui.HistoryActivity;
import com.zenvanix.marry.ui.PinPaiActivity;
import com.zenvanix.marry.ui.QueryActivity;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.ShaiXuanView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the find-car screen; sharedPreferencesUtil and getStatusTip are inherited, and
 * initView and getLayoutResource are its overridden hooks.
 */
public class FindCarFragment extends BaseFragment {

    private View paiXuBgView;
    //筛选项目
    private LinearLayout mCarTypeLayout1;
    private LinearLayout mCarTypeLayout2;
    private LinearLayout mCarTypeLayout3;
    private LinearLayout mCarTypeLayout4;
    private TextView mClassText1;
    private TextView mClassText2;
    private TextView mClassText3;
    private TextView mClassText4;
    //每个项目的分割线
    private View[] viewLins;
    //筛选列表控件
    private TextView mQueryCar;
    private RecyclerView mRecycleView;
    //选择菜单
    private RelativeLayout[] carTabLayouts;
    //区域布局
    private RelativeLayout mAreaLayout;
    private GridView mAreaGridView;
    private RelativeLayout mPaiXuLayout;
    private CityOrAreaAdapter areaAdapter;
    private TextView[] paiXuTexts;
    private TextView city_qh_text;
    private ShaiXuanView shaiXuanView;
    private RelativeLayout mShaiXuanLayout;
    private View bgView;
    private FindCarAdapter findCarAdapter;
    /**
     * Used by both brand-picker launches, the brand tab and the event subscriber; onActivityResult
     * tells them apart by the inShaiXuan extra the picker sends back.
     */
    private final int REQUEST_CODE_PINPAI = 118;
    //下拉加载
    private SmartRefreshLayout smartRefreshLayout;
    //limit_term的值
    private String limitTermStr = "33";
    //参数
    private String price_range;
    private String modelname;
    /**
     * An empty value or "0" means no city parameter is sent.
     */
    private String cityId;
    /**
     * Null until an area is picked; empty or "0" (the extra first area entry) means no area
     * parameter is sent.
     */
    private String areaId;
    //排序
    private String paiXuCode = "11";
    /**
     * One-based page number; every filter change resets it to 1, and load more raises it before
     * requesting.
     */
    private int pageInt = 1;


    @Override
    protected void initView(View view) {
        // The stored city id as text; carListMethod leaves it out when it reads "0".
        cityId = String.valueOf(sharedPreferencesUtil.getLastCityId(getActivity()));
        shaiXuanView = ViewUtil.find(view, R.id.shaixuan_view);
        mShaiXuanLayout = ViewUtil.find(view, R.id.shaixuan_all_layout);
        bgView = ViewUtil.find(view, R.id.shaixuan_bg);
        mAreaLayout = ViewUtil.find(view, R.id.area_grid_layout);
        // The filter container starts hidden and is only shown through carFilterVisibilityMethod.
        mShaiXuanLayout.setVisibility(View.GONE);
        smartRefreshLayout = ViewUtil.find(view, R.id.smart_refush_layout);
        //区域布局
        mAreaGridView = ViewUtil.find(view, R.id.area_grid);
        //筛选进入历史界面
        ImageView enterHistoryBtn = ViewUtil.find(view, R.id.enter_history_btn);
        enterHistoryBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);
        });
        //地区布局的适配器
        areaAdapter = new CityOrAreaAdapter(getActivity());
        mAreaGridView.setAdapter(areaAdapter);
        //点击背景隐藏排序布局
        paiXuBgView = ViewUtil.find(view, R.id.shaixuan_bg_view);
        // mPaiXuLayout and the tabs are assigned further down, but these listeners only run on a
        // tap, after initView has finished. Each closed layer clears its tab, so the next tap on
        // the tab opens it again.
        paiXuBgView.setOnClickListener(v -> {
            mCarTypeLayout1.setSelected(false);
            mPaiXuLayout.setVisibility(View.GONE);
        });
        //点击灰色背景消失
        view.findViewById(R.id.click_bg).setOnClickListener(v -> {
            mCarTypeLayout3.setSelected(false);
            mAreaLayout.setVisibility(View.GONE);
        });

        //地区的点击效果
        mAreaGridView.setOnItemClickListener((parent, v, position, id) -> {
            // Keeps single selection: only the tapped position is marked clicked and every other
            // row is cleared, and areaId and the tab label come from that row. Tapping position 0
            // picks the id-0 entry, so areaId becomes "0" and no area is sent.
            List<CityAreaModel> lists = areaAdapter.getmDatas();
            for (int i = 0; i < lists.size(); i++) {
                CityAreaModel cityAreaModel = lists.get(i);
                cityAreaModel.isClicked = (i == position);
                lists.set(i, cityAreaModel);
                if (cityAreaModel.isClicked) {
                    areaId = String.valueOf(cityAreaModel.id);
                    mClassText3.setText(cityAreaModel.name);
                }
            }
            areaAdapter.setmDatas(lists);
            //此处设置地区
            shaiXuanView.setAreaListData(lists);
            mCarTypeLayout3.setSelected(false);
            mAreaLayout.setVisibility(View.GONE);
            // The guard keeps a second progress display from being opened over one already
            // showing.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            // Page 1 makes the response replace the list instead of appending to it.
            pageInt = 1;
            carListMethod();
        });
        //排序布局
        mPaiXuLayout = ViewUtil.find(view, R.id.paixu_layout);
        city_qh_text = ViewUtil.find(view, R.id.city_qh_text);
        String address = sharedPreferencesUtil.getLastCityStr(getActivity());
        city_qh_text.setText(address);
        // The three tabs line up by index with viewLins and with the limit_term values chosen in
        // hcMenuMethod.
        carTabLayouts = new RelativeLayout[]{ViewUtil.find(view, R.id.find_car_tab_layout1),
                ViewUtil.find(view, R.id.find_car_tab_layout2),
                ViewUtil.find(view, R.id.find_car_tab_layout3)};
        //排序布局的操作项目
        paiXuTexts = new TextView[]{ViewUtil.find(view, R.id.paixu_text_one),
                ViewUtil.find(view, R.id.paixu_text_two),
                ViewUtil.find(view, R.id.paixu_text_three),
                ViewUtil.find(view, R.id.paixu_text_four)};
        //点击选择菜单显示对应的横线
        viewLins = new View[]{ViewUtil.find(view, R.id.line_tab_text1),
                ViewUtil.find(view, R.id.line_tab_text2),
                ViewUtil.find(view, R.id.line_tab_text3)};
        //顶部筛选项目
        mCarTypeLayout1 = ViewUtil.find(view, R.id.find_class_laout_1);
        mCarTypeLayout2 = ViewUtil.find(view, R.id.find_class_laout_2);
        mCarTypeLayout3 = ViewUtil.find(view, R.id.find_class_laout_3);
        mCarTypeLayout4 = ViewUtil.find(view, R.id.find_class_laout_4);
        mClassText1 = ViewUtil.find(view, R.id.find_class_text_1);
        mClassText2 = ViewUtil.find(view, R.id.find_class_text_2);
        mClassText3 = ViewUtil.find(view, R.id.find_class_text_3);
        mClassText4 = ViewUtil.find(view, R.id.find_class_text_4);
        //recycleview
        mRecycleView = ViewUtil.find(view, R.id.find_car_list_view);
        //定义布局形式，纵向还是横向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止横向滚动
                return false;
            }
        };
        //选品牌
        mCarTypeLayout2.setOnClickListener(v -> {
            // The brand tab does not toggle a selected state; it closes the other layers and
            // starts the picker with inShaiXuan false, so the result updates this tab and reloads
            // the list.
            mPaiXuLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PinPaiActivity.class);
            intent.putExtra("inShaiXuan", false);
            startActivityForResult(intent, REQUEST_CODE_PINPAI);
        });
        //所在城区
        mCarTypeLayout3.setOnClickListener(v -> {
            mPaiXuLayout.setVisibility(View.GONE);
            // Toggles on each tap, so a second tap on the area tab closes the grid.
            mCarTypeLayout3.setSelected(!mCarTypeLayout3.isSelected());
            mAreaLayout.setVisibility(mCarTypeLayout3.isSelected() ? View.VISIBLE : View.GONE);
        });

        //筛选选中确定参数回调
        shaiXuanView.setShaiXuanQueDingInterface(new ShaiXuanView.ShaiXuanQueDingInterface() {
            @Override
            public void shaiXuanMethod(int price_min, int price_max, String area, String area_name, String brand_id, String brand_name) {
                // The price confirm underlines tab 2 and uses "11", the same value hcMenuMethod
                // gives index 2.
                setLineStateMethod(2);
                pageInt = 1;
                limitTermStr = "11";
                carFilterVisibilityMethod(false);
                if (OtherUtil.isNotEmpty(brand_name)) {
                    mClassText2.setText(brand_name);
                    mClassText2.setTag(brand_id);
                }
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                // An upper price of 0 means no price range: (0,0) clears price_range, while
                // (50,200) gives "[50,200]". price_min alone is never sent.
                if (price_max != 0) {
                    JSONArray priceJson = new JSONArray();
                    priceJson.put(price_min);
                    priceJson.put(price_max);
                    price_range = priceJson.toString();
                } else {
                    price_range = "";
                }
                if (OtherUtil.isNotEmpty(area_name)) {
                    areaId = area;
                    mClassText3.setText(area_name);
                }
                List<CityAreaModel> cityAreaModels = areaAdapter.getmDatas();
                // Ids are compared as text, so an area value that matches no row leaves every row
                // unmarked.
                for (int i = 0; i < cityAreaModels.size(); i++) {
                    CityAreaModel model = cityAreaModels.get(i);
                    boolean isClicked = String.valueOf(model.id).equals(area);
                    model.isClicked = isClicked;
                    cityAreaModels.set(i, model);
                }
                areaAdapter.setmDatas(cityAreaModels);
                carListMethod();
            }

            @Override
            public void multiCarsMethod(String area, String area_name, String brand_id, String brand_name) {
                // The multi-car confirm underlines tab 1 with "22" and leaves any earlier
                // price_range in place.
                setLineStateMethod(1);
                pageInt = 1;
                limitTermStr = "22";
                carFilterVisibilityMethod(false);
                if (OtherUtil.isNotEmpty(brand_name)) {
                    mClassText2.setText(brand_name);
                    mClassText2.setTag(brand_id);
                }
                if (OtherUtil.isNotEmpty(area_name)) {
                    areaId = area;
                    mClassText3.setText(area_name);
                }
                List<CityAreaModel> cityAreaModels = areaAdapter.getmDatas();
                for (int i = 0; i < cityAreaModels.size(); i++) {
                    CityAreaModel model = cityAreaModels.get(i);
                    boolean isClicked = String.valueOf(model.id).equals(area);
                    model.isClicked = isClicked;
                    cityAreaModels.set(i, model);
                }
                areaAdapter.setmDatas(cityAreaModels);
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                carListMethod();
            }
        });
        //刷新
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull refresh always restarts from page 1.
            pageInt = 1;
            carListMethod();
        });
        //加载
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the request, so carListMethod sees a page above 1 and
            // appends.
            pageInt++;
            carListMethod();
        });
        //排序项目显示排序布局
        mCarTypeLayout1.setOnClickListener(v -> {
            mAreaLayout.setVisibility(View.GONE);
            // A second tap on the sort tab closes the panel again.
            mCarTypeLayout1.setSelected(!mCarTypeLayout1.isSelected());
            mPaiXuLayout.setVisibility(mCarTypeLayout1.isSelected() ? View.VISIBLE : View.GONE);
        });
        //设置布局方式
        mRecycleView.setLayoutManager(linearLayoutManager);
        //搜索框
        mQueryCar = ViewUtil.find(view, R.id.query_car_text);
        //车列表的适配器
        findCarAdapter = new FindCarAdapter(getActivity());
        mRecycleView.setAdapter(findCarAdapter);
        // Called by the adapter when moving on from a row; it closes the sort and area layers.
        findCarAdapter.setToNextPageInterface(() -> {
            mPaiXuLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        });
        //默认显示第一个菜单的分割线
        setLineStateMethod(0);
        //搜索框点击进入搜索页面
        mQueryCar.setOnClickListener(v -> {
            // The field is not edited here; carListMethod sends whatever text mQueryCar holds as
            // keywords.
            startActivity(QueryActivity.class);
        });
        //点击选择菜单显示对应的效果
        for (int i = 0; i < carTabLayouts.length; i++) {
            // Each listener keeps its own tab index.
            carTabLayouts[i].setOnClickListener(new OnItemTabLayoutClickMethod(i));
        }
        //点击进入获取城市
        city_qh_text.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.setClass(getActivity(), CityQHActivity.class);
            startActivity(intent);
        });
        //点击排序修改字色
        for (int i = 0; i < paiXuTexts.length; i++) {
            paiXuTexts[i].setOnClickListener(new ItemPaiXuClickMethod(i));
        }
        //条件筛选增加筛选布局
        mCarTypeLayout4.setOnClickListener(v -> {
            mPaiXuLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
            mCarTypeLayout4.setSelected(!mCarTypeLayout4.isSelected());
            // The selected state decides whether the panel opens or closes, so taps alternate.
            carFilterVisibilityMethod(mCarTypeLayout4.isSelected());
        });
        //点击背景进行相关隐藏
        bgView.setOnClickListener(v -> {
            carFilterVisibilityMethod(false);
        });
        //获取地区数据
        if (OtherUtil.isNotEmpty(cityId)) {
            cityAreaMethod(cityId);
        }
        //刷新列表
        carListMethod();
    }

    //选择区域信息后-刷新数据
    public void initCityAndAreaMethod(String cityId, String province) {
        // Switches city: the area label and areaId are reset so the previous city's area is not
        // sent, then the area list and car list are reloaded.
        try {
            mClassText3.setText("所在城区");
            city_qh_text.setText(province);
            this.cityId = cityId;
            areaId = "";
            // Unlike the other callers, this shows progress without checking isShowing.
            getStatusTip().showProgress();
            //刷新区域列表
            cityAreaMethod(cityId);
            pageInt = 1;
            carListMethod();
        } catch (Exception e) {

        }
    }

    protected void hideInput() {
        // peekDecorView can return null before the window's decor exists, so the token is read
        // only when a view is returned.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the main thread and starts the picker with inShaiXuan true, so onActivityResult only
     * passes the brand to the filter view and does not reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carPinPaiMethod(CarPinPaiEvent carPinPaiEvent) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PinPaiActivity.class);
        intent.putExtra("inShaiXuan", true);
        startActivityForResult(intent, REQUEST_CODE_PINPAI);
    }

    //车筛选条件的显示
    private void carFilterVisibilityMethod(boolean isVisibility) {
        // The filter tab follows the panel, so after a background tap or a confirm the next tap
        // on it opens the panel again.
        mCarTypeLayout4.setSelected(isVisibility);
        // The dimmed background and the panel share visibility, so a tap on bgView closes the
        // panel.
        mShaiXuanLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        bgView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        if (isVisibility) {
            shaiXuanView.setVisibility(View.VISIBLE);
            enterOrExitMethod(true);
        } else {
            shaiXuanView.setVisibility(View.GONE);
            enterOrExitMethod(false);
        }
    }

    //进入或退出动画
    private void enterOrExitMethod(boolean isEnter) {
        // A fresh animation is loaded on each call: enter when showing, exit when hiding.
        Animation animation = null;
        if (isEnter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_enter);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_exit);
        }
        shaiXuanView.startAnimation(animation);
    }

    //选品牌回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves the fields unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PINPAI://选择品牌
                        // The picker sends back the inShaiXuan flag it was started with.
                        boolean inShaiXuan = data.getBooleanExtra("inShaiXuan", false);
                        String brandName = data.getStringExtra("title");
                        String brandId = data.getStringExtra("idStr");
                        String modelname = data.getStringExtra("typeName");
                        data.getStringExtra("typeId");
                        // The picker's no-limit series label is turned into an empty string, so
                        // model_name is left out of the query.
                        this.modelname = (modelname.equals("不限车系") ? "" : modelname);
                        //选品牌后添加多选的品牌、
                        shaiXuanView.setPinPaiText(brandName, brandId);
                        if (inShaiXuan) {
                            return;
                        }
                        // The tab shows the series name, or the default label when there is none,
                        // while its tag holds the brand id that carListMethod reads.
                        if (OtherUtil.isNotEmpty(modelname)) {
                            mClassText2.setText(modelname);
                        } else {
                            mClassText2.setText("选品牌");
                        }
                        mClassText2.setTag(brandId);
                        if (!getStatusTip().isShowing()) {
                            getStatusTip().showProgress();
                        }
                        pageInt = 1;
                        carListMethod();
                        break;
                }
                break;
        }
    }

    //根据记号进行分割线显示
    private void setLineStateMethod(int index) {
        for (int i = 0; i < viewLins.length; i++) {
            // Exactly one line is visible for an index from 0 to 2; any other index hides all
            // three.
            viewLins[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    //点击搜索框请求焦点
    public void requestFocus() {
        mQueryCar.requestFocus();
    }

    //顶部菜单切换
    class OnItemTabLayoutClickMethod implements View.OnClickListener {
        /**
         * Fixed when the listener is created in initView.
         */
        private int index;

        public OnItemTabLayoutClickMethod(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            hcMenuMethod(index);
            //设置分割线
            setLineStateMethod(index);
        }
    }

    //切换菜单刷新列表
    public void hcMenuMethod(int index) {
        // Maps tab 0 to "33", tab 1 to "22", and any other index to "11".
        if (index == 0) {
            limitTermStr = "33";
        } else if (index == 1) {
            limitTermStr = "22";
        } else {
            limitTermStr = "11";
        }
        setLineStateMethod(index);
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        pageInt = 1;
        carListMethod();
    }

    //点击筛选品牌
    public void hcPinPaiMethod(String brandId, String brandName) {
        // The tag carries the brand id that carListMethod sends as brand_id.
        mClassText2.setTag(brandId);
        mClassText2.setText(brandName);
        //刷新列表
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        pageInt = 1;
        carListMethod();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_find_car;
    }

    public static FindCarFragment newInstance() {
        // The fragment gets an empty arguments bundle.
        Bundle args = new Bundle();
        FindCarFragment fragment = new FindCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Extra first area with id 0; picking it clears the area filter because carListMethod skips
     * "0".
     */
    private CityAreaModel firstModel() {
        CityAreaModel cityAreaModel = new CityAreaModel();
        cityAreaModel.id = 0;
        cityAreaModel.name = "不限区域";
        return cityAreaModel;
    }

    //获取城市下的区域列表
    private void cityAreaMethod(String pid) {
        HttpUtil.Post("https://car-service.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Progress is hidden on every success, before the response code is checked.
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a success code replaces the area list; any other response or a parse
                    // failure keeps the old one.
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        List<CityAreaModel> lists = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CityAreaModel>>() {
                        }.getType());
                        // The id-0 entry is placed first, so grid position 0 is always that entry.
                        lists.add(0, firstModel());
                        areaAdapter.setmDatas(lists);
                        //此处设置地区
                        shaiXuanView.setAreaListData(lists);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        }, "type", "area", "pid", pid, "sort_limit", "22");
    }

    //获取车列表
    private void carListMethod() {
        // Reads every shared field now, so callers must set their state before calling.
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        //获取颜色id
        HcColorModel hcColorModel = shaiXuanView.getHcColorMethod();
        String color_id = "";
        // With no color picked in the filter view, no color_id is sent.
        if (OtherUtil.isNotEmpty(hcColorModel)) {
            color_id = String.valueOf(hcColorModel.id);
        }
        //获取关键字
        String queryStr = mQueryCar.getText().toString().trim();
        //获取车标识
        String brandId = "";
        Object tag = mClassText2.getTag();
        // The tag is set by the brand flows; without one, no brand_id is sent.
        if (OtherUtil.isNotEmpty(tag)) {
            brandId = String.valueOf(tag);
        }
        sharedPreferencesUtil.getIdentityStr(getActivity());

        // limit_user, limit_term, user_id, status, order, page and limit are always sent; the rest
        // only when non-empty, and city and area also only when not "0".
        Map<String, String> params = new HashMap<>();
        params.put("limit_user", "22");
        params.put("limit_term", limitTermStr);
        params.put("user_id", user_id);
        params.put("status", "publish");
        if (OtherUtil.isNotEmpty(price_range)) {
            params.put("price_range", price_range);
        }
        if (OtherUtil.isNotEmpty(modelname)) {
            params.put("model_name", modelname);
        }
        if (OtherUtil.isNotEmpty(brandId)) {
            params.put("brand_id", brandId);
        }
        if (OtherUtil.isNotEmpty(color_id)) {
            params.put("color_id", color_id);
        }
        if (OtherUtil.isNotEmpty(cityId) && !cityId.equals("0")) {
            params.put("city", cityId);
        }
        if (OtherUtil.isNotEmpty(areaId) && !areaId.equals("0")) {
            params.put("area", areaId);
        }
        //搜索关键字
        if (OtherUtil.isNotEmpty(queryStr)) {
            params.put("keywords", queryStr);
        }
        //排序
        params.put("order", paiXuCode);
        params.put("page", String.valueOf(pageInt));
        // Each page holds up to 10 cars.
        params.put("limit", "10");
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
            stringBuffer.append("&");
        }
        HttpUtil.Post("https://car-service.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                getStatusTip().hideProgress();
                // Both indicators are finished, whichever one started the request.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                Log.i("tttt", "---------->>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        List<BaseCarModel> lists = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<BaseCarModel>>() {
                        }.getType());
                        // Page 1 replaces the rows; any later page is appended.
                        if (pageInt == 1) {
                            findCarAdapter.setLists(lists);
                        } else {
                            findCarAdapter.insertLists(lists);
                        }
                        // An empty page turns off load more: a page that returns [] stops further
                        // page increments.
                        smartRefreshLayout.setEnableLoadMore(OtherUtil.isListNotEmpty(lists) ? true : false);
                    } else if (pageInt > 1) {
                        // A refused load more gives its page back, so the next one asks for it again.
                        pageInt--;
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed also turns off load more.
                    smartRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
                // A failed request turns off load more and keeps the current page number.
                smartRefreshLayout.setEnableLoadMore(false);
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }
        }, params);

    }

    /**
     * Click handler for one sort item, holding its index.
     */
    class ItemPaiXuClickMethod implements View.OnClickListener {
        int index;

        public ItemPaiXuClickMethod(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < paiXuTexts.length; i++) {
                // Only the chosen item gets the highlight color; the others go black.
                paiXuTexts[i].setTextColor(index == i ? Color.parseColor("#F83244") : Color.BLACK);
            }
            String typeStr = paiXuTexts[index].getText().toString();
            // Maps item 0 to "11", 1 to "22", 2 to "33", and any other index to "44".
            paiXuCode = (index == 0 ? "11" : (index == 1 ? "22" : (index == 2 ? "33" : "44")));
            // The sort tab takes the chosen item's text, is deselected and closes its panel before
            // the list reloads from page 1.
            mClassText1.setText(typeStr);
            mCarTypeLayout1.setSelected(false);
            mPaiXuLayout.setVisibility(View.GONE);
            pageInt = 1;
            carListMethod();
        }
    }
}
