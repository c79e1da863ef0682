/*
 * Shows city districts in an expandable list grouped by title, loaded in one GetCityDis request. A
 * letter side bar jumps to the first group whose title contains the tapped letter. A progress
 * indicator shows during the request and both callbacks hide it. Only a response whose errcode is
 * "10000" fills the adapter, and then every group is expanded.
 */
package com.zenvanix.marry.ui;

import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CityAreaAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.CityModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.CustomLetterNavigationView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CityActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ExpandableListView mExpandListView;
    private CityAreaAdapter cityAreaAdapter;
    private CustomLetterNavigationView customLetterNavigationView;

    /**
     * Sent as the request's type parameter.
     */
    private String type = "city";

    @Override
    public int getLayout() {
        return R.layout.activity_city;
    }

    @Override
    public void initView() {
        titleView = ViewUtil.find(this, R.id.title_view);
        titleView.setTitleText("所在城区");
        mExpandListView = ViewUtil.find(this, R.id.ciry_area_list);
        cityAreaAdapter = new CityAreaAdapter(this);
        mExpandListView.setAdapter(cityAreaAdapter);
        customLetterNavigationView = ViewUtil.find(this, R.id.letter_navigation_view);
        customLetterNavigationView.setOnNavigationScrollerListener(new CustomLetterNavigationView.OnNavigationScrollerListener() {
            @Override
            public void onScroll(String letter, int index) {
                // This is a linear scan that stops at the first group whose title contains the
                // letter. For example, "B" selects the first title containing B. If no title
                // matches, the list stays where it is.
                List<CityModel> cityModels = cityAreaAdapter.getCityModels();
                for (int i = 0; i < cityModels.size(); i++) {
                    if (cityModels.get(i).titleStr.contains(letter)) {
                        mExpandListView.setSelectedGroup(i);
                        return;
                    }
                }

            }
        });
        titleView.setOnBackClickMethod(v -> finish());
        // The indicator is shown only if it is not already visible, and both request callbacks
        // hide it again.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        cityListMethod();
    }

    private void cityListMethod() {
        // Form fields are passed as trailing name/value pairs: type, an empty pid and a sort_limit
        // of "11".
        HttpUtil.Post("https://api.wedding-app.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any errcode other than "10000" leaves the adapter unchanged, with the
                    // indicator already hidden.
                    if (jsonObject.optString("errcode").equals("10000")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // Each key of data is one group title, and its value is a JSON array
                        // decoded into that group's CityAreaModel list. Groups appear in the order
                        // keys() yields them.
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
                        // Expanding runs after setCityModels, so every group the adapter now holds
                        // opens and all districts are visible at once.
                        for (int i = 0; i < cityModels.size(); i++) {
                            mExpandListView.expandGroup(i);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "type", type, "pid", "", "sort_limit", "11");
    }

}
