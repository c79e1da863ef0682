/*
 * Shows an order-confirmation screen for the cart data passed in the launching intent's "data"
 * extra. It first posts that data to a settlement endpoint and fills the car count, price and car
 * list views from the reply. The user then picks a start and an end route point in
 * JieQinLineActivity, and the choices come back through onActivityResult into the start and end
 * fields. submitOrderMethod checks those fields and the contact inputs, posts the order, and on
 * success posts RefushCarEvent and opens PayMoneyActivity with the order number and the amounts
 * kept in view tags. The route rows only open the picker after settlement has filled JieQinCityId;
 * before that they show a toast instead.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.OrderCarAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.RefushCarEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.SureOrderCarModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderOkActivity extends BaseActivity {
    private NonScrollListView mNoScrollListView;
    private TextView mGongHcCountText;
    private TextView mjqTimeText;
    private OrderCarAdapter orderCarAdapter;
    private BaseTitleView titleView;
    private TextView mHcCountText;
    private EditText mLinkPersonText, mLinkMobileText, beizhuText;
    private TextView mSubmitBtn;
    private LinearLayout first_date_place_layout, second_place_layout;
    private TextView first_place_time, second_place_time;
    private TextView second_adress_text, first_adress_text;
    /**
     * mWkTextOne, mYxjTextOne and mMoneyAllText also carry the raw amount strings as tags, without
     * the "元" suffix. The settlement reply sets them and submitOrderMethod reads them back.
     */
    private TextView mYxjTextOne, mYxjTextTwo, mWkTextOne, mMoneyAllText;

    /**
     * Filled from each settlement list item in turn, so it holds the city of the last item. While
     * it is empty, both route rows refuse to open the picker.
     */
    private String JieQinCityId;

    //选择时间相关
    private String startType, startArea, startAddress, startTime, startAreaId;
    /**
     * These are set only in onActivityResult, start* for request code 105 and end* for 106.
     * submitOrderMethod treats a null startArea or endArea as "route not chosen".
     */
    private String endType, endArea, endAddress, endTime, endAreaId;

    @Override
    public int getLayout() {
        return R.layout.activity_order_ok;
    }

    @Override
    public void initView() {
        // The same string is sent as cart_data by both the settlement request and the order
        // submission; the submit lambda captures it here.
        String infodata = getIntent().getStringExtra("data");
        orderCarAdapter = new OrderCarAdapter(this);
        mNoScrollListView = ViewUtil.find(OrderOkActivity.this, R.id.hc_list_view);
        mNoScrollListView.setAdapter(orderCarAdapter);
        mGongHcCountText = ViewUtil.find(OrderOkActivity.this, R.id.car_count_text);
        // Both count labels start at "0" and keep it unless a successful settlement reply replaces
        // them.
        mGongHcCountText.setText(String.format(getString(R.string.gong_hc_count_str), "0"));
        mjqTimeText = ViewUtil.find(OrderOkActivity.this, R.id.jieqin_time_text);
        titleView = ViewUtil.find(OrderOkActivity.this, R.id.title_view);
        mHcCountText = ViewUtil.find(OrderOkActivity.this, R.id.hc_count_text);
        mLinkPersonText = ViewUtil.find(OrderOkActivity.this, R.id.link_person_text);
        mLinkMobileText = ViewUtil.find(OrderOkActivity.this, R.id.link_mobile_text);
        beizhuText = ViewUtil.find(OrderOkActivity.this, R.id.beizhu_text_input);
        mSubmitBtn = ViewUtil.find(OrderOkActivity.this, R.id.tijiao_order_text_btn);
        mHcCountText.setText(String.format(getString(R.string.hc_ount_text), "0"));
        first_date_place_layout = ViewUtil.find(OrderOkActivity.this, R.id.first_date_place_layout);
        second_place_layout = ViewUtil.find(OrderOkActivity.this, R.id.second_place_layout);
        first_place_time = ViewUtil.find(OrderOkActivity.this, R.id.first_place_time);
        second_place_time = ViewUtil.find(OrderOkActivity.this, R.id.second_place_time);

        second_adress_text = ViewUtil.find(OrderOkActivity.this, R.id.second_adress_text);
        first_adress_text = ViewUtil.find(OrderOkActivity.this, R.id.first_adress_text);

        mYxjTextOne = ViewUtil.find(OrderOkActivity.this, R.id.yxj_text_one);
        mYxjTextTwo = ViewUtil.find(OrderOkActivity.this, R.id.yxj_text_two);
        mWkTextOne = ViewUtil.find(OrderOkActivity.this, R.id.wk_text_one);
        mMoneyAllText = ViewUtil.find(OrderOkActivity.this, R.id.money_text_all);


        titleView.setTitleText("订单确认");
        mSubmitBtn.setOnClickListener(v -> {
            submitOrderMethod(infodata);
        });
        titleView.setOnBackClickMethod(v -> finish());

        //选择时间
        first_date_place_layout.setOnClickListener(v -> {
            // Guards against opening the picker with no city, which is the case before settlement
            // succeeds or when its list was empty.
            if (OtherUtil.isEmpty(JieQinCityId)) {
                toast("接亲所在城市异常");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, JieQinLineActivity.class);
            intent.putExtra("data", JieQinCityId);
            // Request code 105 marks the start point and 106 the end point; onActivityResult
            // branches on these two values.
            startActivityForResult(intent, 105);
        });
        second_place_layout.setOnClickListener(v -> {
            if (OtherUtil.isEmpty(JieQinCityId)) {
                toast("接亲所在城市异常");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, JieQinLineActivity.class);
            intent.putExtra("data", JieQinCityId);
            startActivityForResult(intent, 106);
        });

        // Progress is shown before the request and hidden in both its onSuccess and onError
        // callbacks.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        getSureOrderInfoMethod(infodata);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves any earlier selection and its
        // labels unchanged.
        if (resultCode == RESULT_OK) {
            String addType = data.getStringExtra("addType");
            String areaStr = data.getStringExtra("areaStr");
            String address = data.getStringExtra("address");
            String areaId = data.getStringExtra("areaId");
            String timeStr = data.getStringExtra("timeStr");
            if (requestCode == 105) {
                startTime = timeStr;
                startType = addType;
                startArea = areaStr;
                startAreaId = areaId;
                startAddress = address;
                first_place_time.setText(timeStr);
                // Area and address are joined with no separator, e.g. "AreaX" + "Road 5" shows
                // "AreaXRoad 5".
                first_adress_text.setText(areaStr + address);
            } else if (requestCode == 106) {
                endTime = timeStr;
                endArea = areaStr;
                endType = addType;
                endAreaId = areaId;
                endAddress = address;
                second_place_time.setText(timeStr);
                second_adress_text.setText(areaStr + address);
            }
        }
    }


    //获取确认订单信息
    private void getSureOrderInfoMethod(String cartdata) {
        final String userId = sharedPreferencesUtil.getUserIdStr(this);
        // The trailing arguments are key/value pairs: user_id from preferences and cart_data as
        // received in the intent.
        HttpUtil.Post("https://api.wedding-app.example/api/order/settlementC", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("tttt", "------------_>>>>>确认订单信息：" + result);
                // Progress is hidden before the code check, so it goes away on both the success
                // and the failure branch.
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonO = new JSONObject(result);
                    int code = jsonO.optInt("code");
                    // On any other code, the server's msg is shown and the screen finishes after
                    // 2000 ms.
                    if (code == Constants.success_code) {
                        JSONObject jsObj = jsonO.optJSONObject("data");
                        String carCount = jsObj.optString("cart_car_num");
                        mHcCountText.setText(String.format(getString(R.string.hc_ount_text), carCount));
                        mGongHcCountText.setText(String.format(getString(R.string.gong_hc_count_str), carCount));
                        JSONObject carPriceInfo = jsObj.optJSONObject("cart_price");
                        String cartFy = carPriceInfo.optString("cart_total_price");
                        String cartWk = carPriceInfo.optString("cart_residue_price");
                        String cartYxj = carPriceInfo.optString("cart_intention_price");
                        mWkTextOne.setText(cartWk + "元");
                        // The tag keeps the bare amount for the payment screen, while the text
                        // adds the unit. mYxjTextTwo gets no tag because only mYxjTextOne's tag is
                        // read later.
                        mWkTextOne.setTag(cartWk);
                        mYxjTextOne.setText(cartYxj + "元");
                        mYxjTextOne.setTag(cartYxj);
                        mYxjTextTwo.setText(cartYxj + "元");
                        mMoneyAllText.setText(cartFy + "元");
                        mMoneyAllText.setTag(cartFy);
                        JSONArray jsArray = jsObj.optJSONArray("list");
                        List<SureOrderCarModel> orderCarModels = new ArrayList<>();
                        // The marriage time comes from item 0 only, while JieQinCityId is
                        // overwritten each pass. With three items, the label shows item 0's time
                        // and the city is item 2's.
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject tempObj = jsArray.optJSONObject(i);
                            JieQinCityId = tempObj.optString("city");
                            SureOrderCarModel sureOrderCarModel = new SureOrderCarModel(tempObj);
                            if (i == 0) {
                                mjqTimeText.setText(sureOrderCarModel.getMarry_time());
                            }
                            orderCarModels.add(sureOrderCarModel);
                        }
                        // The adapter's list is replaced as a whole by the parsed models.
                        orderCarAdapter.setmDatas(orderCarModels);
                    } else {
                        OrderOkActivity.this.toast(jsonO.optString("msg"));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OrderOkActivity.this.finish();
                            }
                        }, 2000);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the progress is hidden; the screen stays open with whatever values it
                // already shows.
                getStatusTip().hideProgress();
            }
        }, "user_id", userId, "cart_data", cartdata);
    }

    private void submitOrderMethod(String cartData) {
        // Both route objects use the last saved city from preferences, not JieQinCityId from the
        // settlement reply.
        String cityId = sharedPreferencesUtil.getLastCityStr(this);
        final String userId = sharedPreferencesUtil.getUserIdStr(this);
        // The marriage time is read back from the label filled from the first cart item; it is
        // empty if settlement never succeeded.
        String rhTime = mjqTimeText.getText().toString();
        String contactStr = mLinkPersonText.getText().toString();
        String mobileStr = mLinkMobileText.getText().toString();
        String remarkStr = beizhuText.getText().toString();
        // Checks run in this order and stop at the first failure. Remarks, route types and times
        // are not checked, so a picker result without timeStr still passes.
        if (OtherUtil.isEmpty(startArea) || OtherUtil.isEmpty(endArea)) {
            toast("请设置接亲路线");
            return;
        }
        if (OtherUtil.isEmpty(contactStr)) {
            toast("请输入联系人");
            return;
        }
        if (OtherUtil.isEmpty(mobileStr)) {
            toast("请输入联系人手机号");
            return;
        }
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        // With org.json, putting a null value leaves that key out of the object, so an unset type,
        // address or time is simply absent.
        JSONObject startObj = new JSONObject();
        try {
            startObj.put("address_type", startType);
            startObj.put("city", cityId);
            startObj.put("area", startArea);
            startObj.put("address", startAddress);
            startObj.put("gather_time", startTime);
        } catch (Exception e) {

        }

        JSONObject endObj = new JSONObject();
        try {
            endObj.put("address_type", endType);
            endObj.put("city", cityId);
            endObj.put("area", endArea);
            endObj.put("address", endAddress);
            endObj.put("gather_time", endTime);
        } catch (Exception e) {

        }
        // Every value is sent as a form string; the two route points are serialized JSON objects.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("marriage_time", rhTime);
        map.put("contacts_name", contactStr);
        map.put("contacts_phone", mobileStr);
        map.put("remarks", remarkStr);
        map.put("cart_data", cartData);
        map.put("marry_origin", startObj.toString());
        map.put("marry_end", endObj.toString());
        HttpUtil.Post("https://api.wedding-app.example/api/order/addOrder", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    // The Gson model is parsed before the code check but is used only for its msg
                    // on the failure branch.
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("eee", "---------------------确认订单结果：" + result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        toast("订单已提交");
                        // Posted before leaving so that any subscriber to RefushCarEvent can
                        // refresh its cart view after the order is created.
                        EventBus.getDefault().post(new RefushCarEvent());
                        String orderNumStr = jsonObject.optString("data");
                        Intent intent = new Intent();
                        // The order number is stored both in the static Constants.orderNum and as
                        // an intent extra.
                        Constants.orderNum = orderNumStr;
                        intent.putExtra("orderNum", orderNumStr);
                        intent.putExtra("payType", "1");
                        Object wkTag = mWkTextOne.getTag();
                        Object yxjTag = mYxjTextOne.getTag();
                        Object allTag = mMoneyAllText.getTag();
                        // Each amount falls back to an empty string when OtherUtil.isEmpty reports
                        // its tag empty, as happens when settlement did not succeed. The residue
                        // amount travels under the key "wxStr".
                        intent.putExtra("wxStr", OtherUtil.isEmpty(wkTag) ? "" : wkTag.toString());
                        intent.putExtra("yxjStr", OtherUtil.isEmpty(yxjTag) ? "" : yxjTag.toString());
                        // As in the order detail, allStr is the sum due in this payment (应付金额):
                        // for payType "1" the intention amount.
                        intent.putExtra("allStr", OtherUtil.isEmpty(yxjTag) ? "" : yxjTag.toString());
                        intent.putExtra("isJumpToDetail", true);
                        intent.setClass(OrderOkActivity.this, PayMoneyActivity.class);
                        startActivity(intent);
                        // Finishing after starting PayMoneyActivity removes this screen, so going
                        // back from payment does not return to the confirmed order.
                        finish();
                    } else {
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only the progress is hidden, so the inputs stay filled and
                // the user can tap submit again.
                getStatusTip().hideProgress();
            }
        }, map);
    }
}
