/*
 * Builds the home screen from six POST requests started at the end of initView: a banner carousel,
 * a message ticker, a brand grid and three car lists. Three of the lists use the same car-list
 * endpoint and differ only in the filter flags sent and the adapter that receives the parsed list.
 * The chosen city id is shared state: it is read from preferences on start, replaced through
 * cityText, and sent as a "city" parameter to the three car requests whenever it is not -1. Four
 * of the requests share one progress indicator: it is shown before they start and hidden by
 * whichever callback runs first. Brand and menu taps are passed on as EventBus events rather than
 * handled here.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CarTypeAdapter;
import com.zenvanix.marry.adapter.HcTaoCanAdapter;
import com.zenvanix.marry.adapter.JxCarAdapter;
import com.zenvanix.marry.adapter.MultiViewTypesAdapter;
import com.zenvanix.marry.base.BaseFragment;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.HcMenuEvent;
import com.zenvanix.marry.event.HcPinPaiEvent;
import com.zenvanix.marry.mode.BannerData;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.MessageModel;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.ui.CityQHActivity;
import com.zenvanix.marry.ui.DailiActivity;
import com.zenvanix.marry.ui.PinPaiActivity;
import com.zenvanix.marry.ui.QueryActivity;
import com.zenvanix.marry.ui.ZXHcActivity;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.NonScrollGridView;
import com.zenvanix.marry.view.NonScrollListView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from cityId, the screen's data lives only in the adapters and the banner, and each is
 * replaced whole when its response arrives.
 */
public class HomeFragment extends BaseFragment {

    private NonScrollListView huncheListView;
    private ImageView mNotifyImg;
    private TextView hctc_text_btn;
    private TextView yxtj_text_btn;
    private TextView mCityText;
    private BannerViewPager<BannerData> mViewPagerHorizontal;
    private TextView mMenu1;
    private TextView mMenu2;
    private TextView mMenu3;
    private TextView mMenu4;
    private TextView mMenu5;
    private HcTaoCanAdapter taoCanAdapter;
    private CarTypeAdapter carTypeAdapter;
    private JxCarAdapter jxCarAdapter;
    private JxCarAdapter tuiJianAdapter;
    private NonScrollGridView jxGridView;
    private NonScrollGridView tuijianGridView;
    private NonScrollGridView carTypeGridView;
    private TextView input_car_type;
    private TextView mJingXuanHcBtn;
    private ViewFlipper mViewFlipper;
    private LinearLayout mHomeCityLayout;

    /**
     * -1 means no city filter; jxhcListMethod, tjCarMethod and carTaoCanMethod then leave the
     * "city" parameter out of their requests.
     */
    private int cityId = -1;

    public HomeFragment() {
    }

    /**
     * The arguments Bundle is empty, but setting it means getArguments() returns a Bundle instead
     * of null.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }


    /**
     * Finds the views, wires the listeners, creates the adapters and then starts the requests.
     * Order matters in two places: the banner is built before homeBannerMethod can refresh its
     * data, and every adapter field is assigned before the requests whose callbacks fill it are
     * started. Click lambdas registered before their adapter exists read the field only when
     * tapped, so they see the adapter assigned later in this method.
     */
    @Override
    protected void initView(View rootView) {
        mMenu1 = ViewUtil.find(rootView, R.id.menu_text_btn1);
        mMenu2 = ViewUtil.find(rootView, R.id.menu_text_btn2);
        mMenu3 = ViewUtil.find(rootView, R.id.menu_text_btn3);
        mMenu4 = ViewUtil.find(rootView, R.id.menu_text_btn4);
        mMenu5 = ViewUtil.find(rootView, R.id.menu_text_btn5);
        mViewPagerHorizontal = ViewUtil.find(rootView, R.id.banner_view);
        mJingXuanHcBtn = ViewUtil.find(rootView, R.id.watch_more_jingxuan);
        yxtj_text_btn = ViewUtil.find(rootView, R.id.yxtj_text_btn);
        hctc_text_btn = ViewUtil.find(rootView, R.id.hctc_text_btn);
        mViewFlipper = ViewUtil.find(rootView, R.id.view_flipper);
        mHomeCityLayout = ViewUtil.find(rootView, R.id.home_city_layout);
        mCityText = ViewUtil.find(rootView, R.id.city_text);


        input_car_type = ViewUtil.find(rootView, R.id.input_car_type);
        mNotifyImg = ViewUtil.find(rootView, R.id.notify_img);
        initHorizontalBanner();
        // Read before the requests below so that the first load is already filtered by the last
        // saved city.
        String cityName = sharedPreferencesUtil.getLastCityStr(getActivity());
        cityId = sharedPreferencesUtil.getLastCityId(getActivity());
        mCityText.setText(cityName);
        carTypeGridView = ViewUtil.find(rootView, R.id.car_type_grirview);
        jxGridView = ViewUtil.find(rootView, R.id.jx_grid_view);
        tuijianGridView = ViewUtil.find(rootView, R.id.tj_grid_view);
        huncheListView = ViewUtil.find(rootView, R.id.hc_list_view);
        carTypeAdapter = new CarTypeAdapter(getActivity());
        carTypeGridView.setAdapter(carTypeAdapter);
        // This grid is filled by hotPinPaiMethod; its callbacks either post the tapped brand
        // directly or open the full brand list and wait for a result.
        carTypeAdapter.setItemCarClickInterface(new CarTypeAdapter.ItemCarClickInterface() {
            @Override
            public void itemClickMethod(int id, String title) {
                // The adapter hands over the tapped brand's own id (PinPaiChildModel.id), not its
                // row, so receivers get a brand id here as from the "idStr" extra in
                // onActivityResult.
                EventBus.getDefault().post(new HcPinPaiEvent(String.valueOf(id), title));
            }

            @Override
            public void toPinPaiListMethod() {
                // 0X95 is the request code that onActivityResult checks; the picked brand comes
                // back there and is posted as the same event a grid tap would post.
                startActivityForResult(new Intent(getActivity(), PinPaiActivity.class), 0X95);
            }
        });

        input_car_type.setOnClickListener((View v) -> startActivity(new Intent(getActivity(), QueryActivity.class)));
        // Opens the city picker with "type" 0. No result is read from it here, so a new city
        // arrives only through cityText.
        mHomeCityLayout.setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.putExtra("type", 0);
            intent.setClass(getActivity(), CityQHActivity.class);
            startActivity(intent);
        });

        // All three car lists follow one pattern: the tapped row's model comes from that list's
        // adapter by position, and its id goes to the detail screen as "carId". For example, a tap
        // on row 2 opens the details for taoCanAdapter.getItem(2).id.
        huncheListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long l) -> {
            BaseCarModel baseCarModel = taoCanAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("carId", baseCarModel.id);
            intent.setClass(getActivity(), CarDetailActivity.class);
            startActivity(intent);
        });

        jxGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long l) -> {
            BaseCarModel baseCarModel = jxCarAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("carId", baseCarModel.id);
            intent.setClass(getActivity(), CarDetailActivity.class);
            startActivity(intent);
        });

        // Progress is shown before the request; linkKeFuMethod hides it in both its success and
        // error callbacks.
        mMenu4.setOnClickListener((View v) -> {
            getStatusTip().showProgress();
            linkKeFuMethod();
        });

        mMenu5.setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DailiActivity.class);
            startActivity(intent);
        });

        jxCarAdapter = new JxCarAdapter(getActivity());
        jxGridView.setAdapter(jxCarAdapter);
        tuiJianAdapter = new JxCarAdapter(getActivity());
        tuijianGridView.setAdapter(tuiJianAdapter);
        tuijianGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long l) -> {
            BaseCarModel baseCarModel = tuiJianAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("carId", baseCarModel.id);
            intent.setClass(getActivity(), CarDetailActivity.class);
            startActivity(intent);
        });

        // Buttons that lead to the same menu post the same number. This one and mMenu2 post 1;
        // mJingXuanHcBtn, yxtj_text_btn and mMenu3 post 2.
        hctc_text_btn.setOnClickListener((View v) -> EventBus.getDefault().post(new HcMenuEvent(1)));

        mJingXuanHcBtn.setOnClickListener((View v) -> EventBus.getDefault().post(new HcMenuEvent(2)));
        yxtj_text_btn.setOnClickListener((View v) -> EventBus.getDefault().post(new HcMenuEvent(2)));

        mMenu1.setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ZXHcActivity.class);
            startActivity(intent);
        });
        mMenu2.setOnClickListener((View v) -> EventBus.getDefault().post(new HcMenuEvent(1)));
        mMenu3.setOnClickListener((View v) -> EventBus.getDefault().post(new HcMenuEvent(2)));
        // The row click listener registered above reads this field at tap time, so assigning it
        // here still works for every tap.
        taoCanAdapter = new HcTaoCanAdapter(getActivity());
        huncheListView.setAdapter(taoCanAdapter);
        homeBannerMethod();
        // The guard avoids starting progress twice. Each of the four callbacks below calls
        // hideProgress, so the first one to answer hides it. The banner and message requests never
        // touch it.
        if (!getStatusTip().isShowing())
            getStatusTip().showProgress();
        jxhcListMethod();
        tjCarMethod();
        carTaoCanMethod();
        messageMethod();

        hotPinPaiMethod();
    }

    /**
     * Switches the city: updates the label and cityId, then reloads only the three car lists,
     * since they are the only requests that send the city. The banner, messages and brands stay as
     * they are. Any exception is caught and ignored, including the one raised when mCityText is
     * still null because initView has not run yet.
     */
    public void cityText(String text, int id) {
        try {
            mCityText.setText(text);
            cityId = id;
            getStatusTip().showProgress();
            jxhcListMethod();
            tjCarMethod();
            carTaoCanMethod();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a contact value and hands its "data" string to OtherUtil.callMobileMethod. A
     * non-success code shows the server's "msg" as a toast instead. Progress is hidden first in
     * every outcome, so the indicator started by the mMenu4 tap never stays on screen.
     */
    private void linkKeFuMethod() {
        HttpUtil.Post("https://api.backend.example/api/personal/systemPhone", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    getStatusTip().hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        String linkUrl = jsonObject.optString("data");
                        OtherUtil.callMobileMethod(getActivity(), linkUrl);
                    } else {
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        });
    }

    /**
     * Only a RESULT_OK answer to request 0X95 is handled. Its "title" and "idStr" extras are
     * posted again as an HcPinPaiEvent, so listeners cannot tell a brand picked from the list from
     * one tapped in the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 0X95) {
                String themeStr = data.getStringExtra("title");
                String themeIdStr = data.getStringExtra("idStr");
                EventBus.getDefault().post(new HcPinPaiEvent(themeIdStr, themeStr));
            }
        }
    }

    /**
     * Configures the banner and builds it with create(), which has to end the chain;
     * homeBannerMethod later only swaps its data through refreshData. Pages advance every 3000 ms
     * with a 600 ms scroll, and passing the fragment's lifecycle lets the library tie the loop to
     * it. Refusing the parent's down event keeps an enclosing scroll view from taking horizontal
     * swipes.
     */
    private void initHorizontalBanner() {
        mViewPagerHorizontal.setScrollDuration(600)
                .setOffScreenPageLimit(2)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorStyle(0)
                .setIndicatorSlideMode(3)
                .setInterval(3000)
                .setIndicatorGravity(0)
                .setIndicatorSliderRadius(getResources().getDimensionPixelSize(R.dimen.dp_3))
                .disallowParentInterceptDownEvent(true)
                .setAdapter(new MultiViewTypesAdapter(getActivity()))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        BannerData bean = mViewPagerHorizontal.getData().get(position);
                    }
                })
                .setOnPageClickListener((clickedView, position) -> {
                }).create();
    }

    /**
     * Turns each element of "data" into a BannerData that carries only its "img" value, then
     * replaces the banner pages with that list. A non-success code leaves the current pages
     * unchanged.
     */
    private void homeBannerMethod() {
        HttpUtil.Post("https://api.backend.example/api/index/bannerList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        // If "data" is missing, optJSONArray returns null and the length() call
                        // throws. The catch below absorbs this and the banner keeps its old pages.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<BannerData> bannerDataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject myObj = jsonArray.optJSONObject(i);
                            BannerData bannerModel = new BannerData();
                            bannerModel.setImagePath(myObj.optString("img"));
                            bannerDataList.add(bannerModel);
                        }
                        mViewPagerHorizontal.refreshData(bannerDataList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
            }
        });
    }

    /**
     * Fills jxGridView. The request carries is_selected=1 along with the shared filters, and it
     * adds the city only when cityId is not -1.
     */
    private void jxhcListMethod() {
        String userIdStr = sharedPreferencesUtil.getUserIdStr(getActivity());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("limit_user", "22");
        paramMap.put("user_id", userIdStr);
        paramMap.put("limit_term", "33");
        paramMap.put("status", "publish");
        paramMap.put("is_selected", "1");
        if (cityId != -1) {
            paramMap.put("city", String.valueOf(cityId));
        }
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            buffer.append(entry.getKey()).append("=").append(entry.getValue());
            buffer.append("&");
        }

        HttpUtil.Post("https://api.backend.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Progress is hidden before parsing, so a malformed body still clears it. On a
                // success code Gson maps the "data" array straight to BaseCarModel objects, and
                // that list replaces the adapter's contents.
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        List<BaseCarModel> baseCarModelList = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<BaseCarModel>>() {
                                }.getType());
                        jxCarAdapter.setmDatas(baseCarModelList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, paramMap);
    }

    /**
     * Uses the same endpoint and filters as jxhcListMethod, but sends is_recommend=1 instead of
     * is_selected=1 and fills the recommendation grid.
     */
    private void tjCarMethod() {
        String userIdStr = sharedPreferencesUtil.getUserIdStr(getActivity());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("limit_user", "22");
        paramMap.put("user_id", userIdStr);
        paramMap.put("limit_term", "33");
        paramMap.put("status", "publish");
        paramMap.put("is_recommend", "1");
        if (cityId != -1) {
            paramMap.put("city", String.valueOf(cityId));
        }
        HttpUtil.Post("https://api.backend.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        List<BaseCarModel> baseCarModelList = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<BaseCarModel>>() {
                                }.getType());
                        tuiJianAdapter.setmDatas(baseCarModelList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, paramMap);
    }

    /**
     * A third request to the car-list endpoint. It sends the same flags as tjCarMethod except
     * limit_term, which is "22" here instead of "33", and its result fills the list behind
     * huncheListView.
     */
    private void carTaoCanMethod() {
        String userIdStr = sharedPreferencesUtil.getUserIdStr(getActivity());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("limit_user", "22");
        paramMap.put("user_id", userIdStr);
        paramMap.put("limit_term", "22");
        paramMap.put("status", "publish");
        paramMap.put("is_recommend", "1");
        if (cityId != -1) {
            paramMap.put("city", String.valueOf(cityId));
        }
        HttpUtil.Post("https://api.backend.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        List<BaseCarModel> baseCarModelList = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<BaseCarModel>>() {
                                }.getType());
                        taoCanAdapter.setmDatas(baseCarModelList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, paramMap);
    }

    /**
     * Rebuilds the ticker from scratch. Removing the old children first means a repeated call
     * shows each message once instead of adding a second copy. One row layout is inflated per
     * message with its content as the text, so an empty list leaves the flipper with no children.
     */
    private void addViewToViewFlipper(List<MessageModel> messageModelList) {
        mViewFlipper.removeAllViews();
        mViewFlipper.clearFocus();
        for (int i = 0; i < messageModelList.size(); i++) {
            MessageModel messageModel = messageModelList.get(i);
            View childView = View.inflate(getActivity(), R.layout.item_message_layout, null);
            TextView messageText = ViewUtil.find(childView, R.id.item_message_text);
            messageText.setText(messageModel.getContent());
            mViewFlipper.addView(childView);
        }
    }

    /**
     * Builds one MessageModel per element of "data" and passes the list to addViewToViewFlipper.
     * This request runs only from initView, so a city change does not refresh the ticker.
     */
    private void messageMethod() {
        HttpUtil.Post("https://api.backend.example/api/index/message", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<MessageModel> messageModelList = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++) {
                            MessageModel messageModel = new MessageModel(jsonArray.optJSONObject(i));
                            messageModelList.add(messageModel);
                        }
                        addViewToViewFlipper(messageModelList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
            }
        });
    }

    /**
     * Loads the brand grid with the fixed parameters at the end of the call, including page "1"
     * and limit "7". One extra entry with id -1 is appended after the returned brands, so a
     * response of 7 brands gives the grid 8 cells.
     */
    private void hotPinPaiMethod() {
        HttpUtil.Post("https://api.backend.example/api/goods/brandList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<PinPaiChildModel> pinPaiChildModelList = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++) {
                            PinPaiChildModel childModel = new PinPaiChildModel(jsonArray.optJSONObject(i));
                            pinPaiChildModelList.add(childModel);
                        }
                        // trailing placeholder entry marked with id -1
                        PinPaiChildModel childModel = new PinPaiChildModel();
                        childModel.id = -1;
                        pinPaiChildModelList.add(childModel);
                        // setmDatas replaces the whole grid list, so running this again does not
                        // stack a second -1 entry on the old one.
                        carTypeAdapter.setmDatas(pinPaiChildModelList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "page", "1", "limit", "7", "limit_type", "22", "sort_limit", "22", "hot_limit", "1");
    }

}
