/*
 * Lets the user pick a city, and in one mode an area inside it, from lists loaded from GetCityDis.
 * The "type" extra picks the mode. With -1, a city pick empties and shows an area overlay, fills
 * it from a second request, and an area pick returns both the city and the area through setResult.
 * With any other value, a hot-city header is loaded above the grouped list. A city pick is
 * re-posted on EventBus as ItemCityClickEvent, which this screen also receives and answers by
 * finishing. The current-location row posts the last saved city the same way.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.AreaAdapter;
import com.zenvanix.marry.adapter.CityAreaAdapter;
import com.zenvanix.marry.adapter.HotCityAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.ItemCityClickEvent;
import com.zenvanix.marry.event.CityGridClickEvent;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.CityModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.CustomLetterNavigationView;
import com.zenvanix.marry.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CityQHActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ExpandableListView mCityListView;
    private ListView mAreaList;
    private AreaAdapter areaAdapter;
    private CityAreaAdapter cityAreaAdapter;
    private CustomLetterNavigationView customLetterNavigationView;
    private HotCityAdapter hotCityAdapter;
    private LinearLayout car_type_layout, location_layout;
    private TextView location_text_view;
    /**
     * Read from the "type" extra, default 0. Only -1 is tested, both in initView and in
     * cityGridClickMethod.
     */
    private int type = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_cityqh;
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        titleView = ViewUtil.find(this, R.id.title_view);
        titleView.setTitleText("城市切换");

        areaAdapter = new AreaAdapter(this);
        mAreaList = ViewUtil.find(this, R.id.car_type_recycle);
        mAreaList.setAdapter(areaAdapter);

        car_type_layout = ViewUtil.find(this, R.id.car_type_layout);
        location_layout = ViewUtil.find(this, R.id.location_layout);
        location_text_view = ViewUtil.find(this, R.id.location_text_view);

        View clickBg = findViewById(R.id.click_bg);
        // Tapping the dim backdrop hides the area overlay without choosing anything.
        clickBg.setOnClickListener(v -> car_type_layout.setVisibility(View.GONE));

        // The location row shows the city name last saved in shared preferences.
        location_text_view.setText(sharedPreferencesUtil.getLastCityStr(this));
        // Picking the current location posts the saved city id and name as the same
        // ItemCityClickEvent a list pick produces, then closes.
        location_layout.setOnClickListener(v -> {
            int cityId = sharedPreferencesUtil.getLastCityId(this);
            String nameStr = sharedPreferencesUtil.getLastCityStr(this);
            ItemCityClickEvent itemSelectCityEvent = new ItemCityClickEvent(cityId, nameStr);
            EventBus.getDefault().post(itemSelectCityEvent);
            finish();
        });
        titleView.setOnBackClickMethod(v -> finish());
        mCityListView = ViewUtil.find(this, R.id.city_qh_list);
        cityAreaAdapter = new CityAreaAdapter(this);
        mCityListView.setAdapter(cityAreaAdapter);
        customLetterNavigationView = ViewUtil.find(this, R.id.letter_navigation_view);
        customLetterNavigationView.setOnNavigationScrollerListener(new CustomLetterNavigationView.OnNavigationScrollerListener() {
            @Override
            public void onScroll(String letter, int index) {
                // Jumps to the first group whose title contains the letter. When no title matches,
                // the list does not move.
                List<CityModel> cityModels = cityAreaAdapter.getCityModels();
                for (int i = 0; i < cityModels.size(); i++) {
                    if (cityModels.get(i).titleStr.contains(letter)) {
                        mCityListView.setSelectedGroup(i);
                        return;
                    }
                }

            }
        });
        // The adapter's callback values are mapped to extras: lastText and lastId become cityname
        // and cityId, and thisText and filterId become areaname and areaId. They go back to the
        // caller with RESULT_OK.
        areaAdapter.setItemTypeClickInterface((filterId, thisText, lastText, lastId) -> {
            Intent intent = new Intent();
            intent.putExtra("cityname", lastText);
            intent.putExtra("cityId", lastId);
            intent.putExtra("areaname", thisText);
            intent.putExtra("areaId", filterId);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Both list requests hide the indicator in success and in error, so it disappears as soon
        // as either one answers.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        cityListMethod();
        // In mode -1 the hot-city request is never sent, so the list gets no header.
        if (type == -1) return;
        hotCityListMethod();
    }

    private void hotLayoutMethod(List<CityAreaModel> cityAreaModels) {
        // The header is inflated with no parent and added to the city list, so the hot-city grid
        // scrolls with it.
        View headerViewBG = View.inflate(this, R.layout.layout_hot_city, null);
        NonScrollGridView hotCityGrid = ViewUtil.find(headerViewBG, R.id.hot_city_grid);
        hotCityAdapter = new HotCityAdapter(this);
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCityAdapter.setmDatas(cityAreaModels);
        mCityListView.addHeaderView(headerViewBG);
    }

    /**
     * Receives CityGridClickEvent on the main thread once this activity is registered on EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityGridClickMethod(CityGridClickEvent cityGridClickEvent) {
        // In mode -1 the overlay is emptied first, so a previous city's areas never show while the
        // new ones load. It is then made visible and filled by cityAreaMethod.
        if (type == -1) {
            areaAdapter.setmDatas(new ArrayList<>());
            car_type_layout.setVisibility(View.VISIBLE);
            cityAreaMethod(cityGridClickEvent.getName(), cityGridClickEvent.getCityId());
        } else {
            // Re-emitted as ItemCityClickEvent, which itemCityClickMethod answers by finishing
            // this screen.
            ItemCityClickEvent itemCityClickEvent = new ItemCityClickEvent(cityGridClickEvent.getCityId(), cityGridClickEvent.getName());
            EventBus.getDefault().post(itemCityClickEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemCityClickMethod(ItemCityClickEvent itemCityClickEvent) {
        // Any ItemCityClickEvent closes this screen, including the ones this screen posts itself.
        finish();
    }

    private void cityListMethod() {
        HttpUtil.Post("https://api.wedding-app.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success here is the string "10000" in code. data then maps each group title
                    // to a JSON array of cities, as in the grouped list above.
                    if (jsonObject.optString("code").equals("10000")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        Iterator<String> stringIterator = jsonObject1.keys();
                        List<CityModel> cityModels = new ArrayList<>();
                        while (stringIterator.hasNext()) {
                            String title = stringIterator.next();
                            CityModel cityModel = new CityModel();
                            cityModel.titleStr = title;
                            cityModel.cityAreaModels = new Gson().fromJson(jsonObject1.optString(title), new TypeToken<List<CityAreaModel>>() {
                            }.getType());
                            cityModels.add(cityModel);
                        }
                        cityAreaAdapter.setCityModels(cityModels);
                        for (int i = 0; i < cityModels.size(); i++) {
                            mCityListView.expandGroup(i);
                        }
                    }
                } catch (Exception e) {
                    // Only a parse or decoding failure shows this toast; a non-success code shows
                    // nothing.
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "type", "city", "pid", "", "sort_limit", "11");
    }

    private void hotCityListMethod() {
        // The request asks for type city with sort_limit "22" and hot_limit "1". The reply's data
        // is a flat array rather than grouped keys.
        HttpUtil.Post("https://api.wedding-app.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code").equals("10000")) {
                        List<CityAreaModel> cityModels = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CityAreaModel>>() {
                        }.getType());
                        // The decoded list becomes the grid inside the list header.
                        hotLayoutMethod(cityModels);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "type", "city", "pid", "", "sort_limit", "22", "hot_limit", "1");
    }

    /**
     * Requests type "area" with pid set to the chosen city's id, so the reply holds that city's
     * areas as a flat array.
     */
    private void cityAreaMethod(String cityName, int cityId) {
        HttpUtil.Post("https://api.wedding-app.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // This request compares code as an int with Constants.success_code; the two
                    // list requests match the string "10000".
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        List<CityAreaModel> areaModels = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CityAreaModel>>() {
                        }.getType());
                        // setCity stores the city name and id on the adapter before its area list
                        // is replaced.
                        areaAdapter.setCity(cityName, cityId);
                        areaAdapter.setmDatas(areaModels);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        }, "type", "area", "pid", String.valueOf(cityId), "sort_limit", "22");
    }
}
