/*
 * Shows one order, identified by the Intent extras "union_code" and "order_no", and offers actions
 * that depend on the order's state and on the viewer's side. initView binds the views, hides every
 * action layout and then calls orderDetailMethod. That response is split three ways: the first
 * "list" entry sets the state and which actions show, the whole list fills the adapter, and
 * "detail" fills the addresses and prices. The price strings are kept as view tags, and the pay
 * buttons later read them to start PayMoneyActivity. Cancel and refund go through a dialog, then
 * post CancleOrderEvent and finish.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.OrderDetailAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.OptrolDialog;
import com.zenvanix.marry.dialog.TuiKuanDialog;
import com.zenvanix.marry.event.CancleOrderEvent;
import com.zenvanix.marry.event.CreateOrderNextEvent;
import com.zenvanix.marry.event.PingJiaOverEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.OrderDetailCarModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    private TextView mOrderNumberText;
    private NonScrollListView mOrderDetailList;
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Order key sent with every request and every payment Intent; it is read once from the Intent
     * and never reassigned.
     */
    private String union_code;
    private String order_no;
    private BaseTitleView titleView;
    private TextView stateTextView;
    private LinearLayout first_date_place_layout, second_place_layout;
    private TextView first_place_time, second_place_time, second_adress_text, first_adress_text;
    private TextView order_total_price_text, order_intention_price_text, order_residue_price_text, create_at_text;//订单总金额，意向金金额，余款金额
    private View mSevenView;
    private LinearLayout optrolOneLayout, optrolTwoLayout, optrolThreeLayout, optrolFourLayout, optrolSixLayout, optrolFiveLayout;//订单操作

    private TextView mCreateOrderBtn;//再次下单
    private TextView mPayDingJinText;//未接单支付意向金
    private TextView mQuXiaoBtn;//取消订单
    private TextView mPayWkTextBtn,mLinkCusTextBtn;//确认接单支付尾款
    private TextView mDingJinAllText,bottomPriceText;//底部总支付意向金，底部总尾款
    private TextView mbzjTextBtn;//购买保证金
    private TextView mTuiDingJianBtn;//已接单可退意向金
    private TextView mBeiZhuText;//留言备注
    private TextView mJieQinText,mPingJiaBtn;
    private TextView mFirstPlaceText, mSecondPlaceText;
    private TextView lianxiText, mMobileText;
    private LinearLayout lianxiLayout, mMobileLayout;
    /**
     * Picks which group of action layouts setOtherInfo shows. When true, the viewer sees pay,
     * cancel and review actions; otherwise optrolFourLayout and optrolFiveLayout are used.
     */
    private boolean isUserBool;
    /**
     * Starts from the "orderid" extra, which defaults to -1, and is replaced by the server's "id"
     * once setOtherInfo runs. The bond payment sends whichever value is current.
     */
    private int orderId;
    private TuiKuanDialog tuiKuanDialog;
    private OptrolDialog optrolDialog;
    /**
     * Both are filled by setOtherInfo from the first list entry. Until the detail request succeeds
     * they are null, so the dial button shows its toast and the bond payment sends a null
     * "boundMoney".
     */
    private String boundMoney,contacts_phone;

    @Override
    public void initView() {
        optrolDialog = OptrolDialog.newInstance();
        tuiKuanDialog = TuiKuanDialog.newInstance();
        Intent intent = getIntent();
        union_code = intent.getStringExtra("union_code");
        order_no = intent.getStringExtra("order_no");
        isUserBool = intent.getBooleanExtra("isUserBool", false);
        this.orderId = intent.getIntExtra("orderid", -1);
        mPingJiaBtn = ViewUtil.find(this,R.id.pingjia_text_btn);
        titleView = ViewUtil.find(this,R.id.title_view);
        mDingJinAllText = ViewUtil.find(this,R.id.detail_dingjin_all);
        titleView.setTitleBgColor(Color.TRANSPARENT);
        mFirstPlaceText = ViewUtil.find(this,R.id.first_place_text);
        mSecondPlaceText = ViewUtil.find(this,R.id.second_place_text);
        lianxiText = ViewUtil.find(this,R.id.name_text_view);
        mMobileText = ViewUtil.find(this,R.id.mobile_text_view);
        lianxiLayout = ViewUtil.find(this,R.id.lianxiren_layout);
        mMobileLayout = ViewUtil.find(this,R.id.mobile_layout);
        mSevenView = ViewUtil.find(this,R.id.more_seven_view);
        String identityStr = sharedPreferencesUtil.getIdentityStr(this);
        // When the identity string stored in preferences is "11", the contact name and phone rows
        // are hidden; for any other value they are shown.
        lianxiLayout.setVisibility(identityStr.equals("11") ? View.GONE : View.VISIBLE);
        mMobileLayout.setVisibility(identityStr.equals("11") ? View.GONE : View.VISIBLE);

        optrolOneLayout = ViewUtil.find(this,R.id.detail_optrol_one_layout);
        optrolTwoLayout = ViewUtil.find(this,R.id.detail_optrol_two_layout);
        optrolThreeLayout = ViewUtil.find(this,R.id.detail_optrol_three_layout);
        optrolFourLayout = ViewUtil.find(this,R.id.detail_optrol_four_layout);
        optrolSixLayout = ViewUtil.find(this,R.id.detail_optrol_six_layout);
        optrolFiveLayout = ViewUtil.find(this,R.id.detail_optrol_five_layout);
        mPayDingJinText = ViewUtil.find(this,R.id.pay_dingjin_six_btn);
        // Every action layout starts hidden, so nothing can be tapped until setOtherInfo has read
        // the order state.
        optrolOneLayout.setVisibility(View.GONE);
        optrolTwoLayout.setVisibility(View.GONE);
        optrolThreeLayout.setVisibility(View.GONE);
        optrolSixLayout.setVisibility(View.GONE);
        optrolFourLayout.setVisibility(View.GONE);
        optrolFiveLayout.setVisibility(View.GONE);

        mbzjTextBtn = ViewUtil.find(this,R.id.baozhegnjin_text_btn);
        mCreateOrderBtn = ViewUtil.find(this,R.id.zaici_xiadan_btn);


        mLinkCusTextBtn = ViewUtil.find(this,R.id.link_custom_text);


        stateTextView = ViewUtil.find(this,R.id.order_state_text_view);
        first_date_place_layout = ViewUtil.find(this,R.id.first_date_place_layout);
        second_place_layout = ViewUtil.find(this,R.id.second_place_layout);
        first_place_time = ViewUtil.find(this,R.id.first_place_time);
        second_place_time = ViewUtil.find(this,R.id.second_place_time);
        second_adress_text = ViewUtil.find(this,R.id.second_adress_text);
        first_adress_text = ViewUtil.find(this,R.id.first_adress_text);

        mPayWkTextBtn = ViewUtil.find(this,R.id.sure_order_text);//确认下单支付尾款
        mQuXiaoBtn = ViewUtil.find(this,R.id.cancel_order_six_text);
        mTuiDingJianBtn = ViewUtil.find(this,R.id.tui_dingjin_text);
        mBeiZhuText = ViewUtil.find(this,R.id.beizhu_text);
        mJieQinText = ViewUtil.find(this,R.id.jieqin_time_text);
        mOrderDetailList = ViewUtil.find(this,R.id.order_detail_list);
        mOrderNumberText = ViewUtil.find(this,R.id.order_number_text);
        order_total_price_text = ViewUtil.find(this,R.id.order_total_price_text);
        order_intention_price_text = ViewUtil.find(this,R.id.order_intention_price_text);
        order_residue_price_text = ViewUtil.find(this,R.id.order_residue_price_text);
        mOrderNumberText.setText(order_no);
        create_at_text = ViewUtil.find(this,R.id.create_at_text);
        bottomPriceText = ViewUtil.find(this,R.id.wk_text_view);
        orderDetailAdapter = new OrderDetailAdapter(this);
        titleView.setTitleText("订单详情");
        titleView.setOnBackClickMethod(view -> finish());
        titleView.setBackImage(R.drawable.icon_white_back);
        titleView.setTitleColor(Color.WHITE);
        titleView.setTitleBgColor(Color.TRANSPARENT);
        mOrderDetailList.setAdapter(orderDetailAdapter);
        mPingJiaBtn.setOnClickListener(view -> {
            List<OrderDetailCarModel> data = orderDetailAdapter.getmDatas();
            // This cast lets the list go into the Intent as a Serializable extra. Gson builds List
            // fields as ArrayList, so data from setDataListMetod passes the cast; a null list
            // passes through as a null extra.
            ArrayList<OrderDetailCarModel> pingjiaDatas = (ArrayList<OrderDetailCarModel>) data;
            Intent intent1 = new Intent();
            intent1.setClass(this, PingJiaActivity.class);
            intent1.putExtra("data", pingjiaDatas);
            intent1.putExtra("union_code", union_code);
            startActivity(intent1);
        });
        //购买保证金
        mbzjTextBtn.setOnClickListener(view -> {
            // Bond payment, payType "3". It is the only pay button that also sends orderid and
            // boundMoney, and its "allStr" is the order total.
            Intent intent1 = new Intent();
            intent1.putExtra("orderNum", union_code);
            intent1.putExtra("payType","3");
            Object residueObj = order_residue_price_text.getTag();
            Object intentionObj = order_intention_price_text.getTag();
            Object allObjStr = order_total_price_text.getTag();
            intent1.putExtra("orderid",orderId);
            // The amounts come from tags that setDetailDataMethod stored. Before the detail
            // arrives the tags are unset, and an empty string is sent in place of each one.
            intent1.putExtra("wxStr", OtherUtil.isEmpty(residueObj) ? "" : residueObj.toString());
            intent1.putExtra("yxjStr", OtherUtil.isEmpty(intentionObj) ? "" : intentionObj.toString());
            intent1.putExtra("allStr", OtherUtil.isEmpty(allObjStr) ? "" : allObjStr.toString());
            intent1.putExtra("boundMoney", boundMoney);
            intent1.setClass(this, PayMoneyActivity.class);
            startActivity(intent1);
        });
        mCreateOrderBtn.setOnClickListener(view -> {
            // The activity finishes first and then posts CreateOrderNextEvent, so starting the new
            // order is left to whichever subscriber receives it.
            finish();
            EventBus.getDefault().post(new CreateOrderNextEvent());
        });
        mTuiDingJianBtn.setOnClickListener(view -> tuiKuanDialog.showDialog(this));
        tuiKuanDialog.setClickInterface(() -> {
            // The progress check stops a second indicator from opening if one is already showing.
            // tuiDingJinMethod and the other requests hide it in both callbacks.
            if(!getStatusTip().isShowing()){
                getStatusTip().showProgress();
            }
            tuiDingJinMethod(union_code);
        });
        mLinkCusTextBtn.setOnClickListener(view -> {
            if(OtherUtil.isEmpty(contacts_phone)){
                toast("乘客未填写联系电话");
                return;
            }
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call. The number is the list-level contacts_phone, not the one shown in
            // mMobileText.
            Intent intent2 = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + contacts_phone);
            intent2.setData(data);
            startActivity(intent2);
        });
        optrolDialog.setClickInterface(new OptrolDialog.ClickInterface() {
            @Override
            public void clickMethod(String union_code) {
                if(!getStatusTip().isShowing()){
                    getStatusTip().showProgress();
                }
                delOrderMethod(union_code);
            }
        });
        mQuXiaoBtn.setOnClickListener(view -> optrolDialog.showDialog(this,"确定要取消订单吗？",union_code));
        //未接单支付意向金
        mPayDingJinText.setOnClickListener(v -> {
            // Intention payment, payType "1". Here "allStr" is set from the intention tag, so the
            // amount to pay equals the intention price rather than the order total.
            Intent intent1 = new Intent();
            intent1.putExtra("orderNum", union_code);
            intent1.putExtra("payType","1");
            Object residueObj = order_residue_price_text.getTag();
            Object intentionObj = order_intention_price_text.getTag();
            Object allObjStr = order_total_price_text.getTag();
            intent1.putExtra("wxStr", OtherUtil.isEmpty(residueObj) ? "" : residueObj.toString());
            intent1.putExtra("yxjStr", OtherUtil.isEmpty(intentionObj) ? "" : intentionObj.toString());
            intent1.putExtra("allStr", OtherUtil.isEmpty(intentionObj) ? "" : intentionObj.toString());
            intent1.setClass(this, PayMoneyActivity.class);
            startActivity(intent1);
        });
        //已接单支付尾款
        mPayWkTextBtn.setOnClickListener(v -> {
            // Balance payment, payType "2". Here "allStr" is the residue tag, so the amount to pay
            // is the remaining balance.
            Intent intent1 = new Intent();
            intent1.putExtra("orderNum", union_code);
            intent1.putExtra("payType","2");
            Object residueObj = order_residue_price_text.getTag();
            Object intentionObj = order_intention_price_text.getTag();
            Object allObjStr = order_total_price_text.getTag();
            intent1.putExtra("wxStr", OtherUtil.isEmpty(residueObj) ? "" : residueObj.toString());
            intent1.putExtra("yxjStr", OtherUtil.isEmpty(intentionObj) ? "" : intentionObj.toString());
            intent1.putExtra("allStr", OtherUtil.isEmpty(residueObj) ? "" : residueObj.toString());
            intent1.setClass(this, PayMoneyActivity.class);
            startActivity(intent1);
        });
        // The first detail load runs only after every listener is attached, so a fast response
        // finds all views and handlers ready.
        if(!getStatusTip().isShowing()){
            getStatusTip().showProgress();
        }
        orderDetailMethod(union_code,order_no);
    }

    /**
     * Reloads the detail when a PingJiaOverEvent is delivered on the main thread, so the state
     * text and action buttons reflect the new review. No progress indicator is shown for this
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushDetailMethod(PingJiaOverEvent event) {
        orderDetailMethod(union_code,order_no);
    }

    /**
     * 获取订单详情
     *
     */
    private void orderDetailMethod(String union_code,String order_no) {
        // The user id and identity are read from preferences on each call, so a reload after a
        // login change sends the current values.
        String userId = sharedPreferencesUtil.getUserIdStr(this);
        String identity = sharedPreferencesUtil.getIdentityStr(this);
        // The trailing arguments are key, value pairs: user_id, union_code, user_type and
        // order_no.
        HttpUtil.Post("https://api.marry.example/api/order/OrderDetail", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The progress indicator is hidden before parsing, so it closes even when the body
                // is not valid JSON or its code is not Constants.success_code.
                getStatusTip().hideProgress();
                Log.i("tttt","-------订单详情:>>>>"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == Constants.success_code) {
                        JSONObject detailSetObj = object.optJSONObject("data");
                        // "list" is read twice. Its first object drives setOtherInfo; its raw text
                        // is parsed again with Gson for the adapter. An empty or missing array
                        // skips setOtherInfo and leaves the state text and actions as they were.
                        JSONArray mHeadArray = detailSetObj.optJSONArray("list");
                        if (OtherUtil.isNotEmpty(mHeadArray) && mHeadArray.length() > 0) {
                            JSONObject otherObj = mHeadArray.optJSONObject(0);
                            setOtherInfo(otherObj);
                        }
                        // On a JSONArray, optString returns the array's JSON text. When "list" is
                        // absent it returns an empty string, and Gson then yields a null list.
                        String listStr = detailSetObj.optString("list");
                        setDataListMetod(listStr);
                        // If "data" is missing, detailSetObj is null and the resulting exception
                        // is swallowed by the empty catch, so the screen keeps its earlier
                        // content.
                        JSONObject detailObj = detailSetObj.optJSONObject("detail");
                        setDetailDataMethod(detailObj);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userId, "union_code", union_code, "user_type",identity,"order_no",order_no);
    }

    /**
     * Reads the order state from the first list entry and sets the visibility of each action
     * layout. Status codes: 1 unpaid, 2 awaiting acceptance, 3 awaiting pickup, 4 finished, 5
     * reviewed, 6 cancelled. Missing numbers read as 0.
     */
    private void setOtherInfo(JSONObject object) {
        try {
            // The server id replaces the Intent's orderid here, so later bond payments use it.
            orderId = object.optInt("id");
            mOrderNumberText.setText(object.optString("union_code"));
            // Stored in the field for the dial button; setDetailDataMethod uses its own local copy
            // only for display.
            contacts_phone = object.optString("contacts_phone");
            int order_status = object.optInt("status");
            int intention_price_state = object.optInt("intention_price_state");
            int residue_price_state = object.optInt("residue_price_state");
            stateTextView.setText(getStrWithState(order_status));
            // On the user side only some layouts are set for each state. Any layout a branch does
            // not touch keeps its previous visibility, which is GONE after initView.
            if (isUserBool) {
                optrolFourLayout.setVisibility(View.GONE);
                optrolFiveLayout.setVisibility(View.GONE);
                optrolTwoLayout.setVisibility(order_status == 5 ? View.VISIBLE : View.GONE);
                optrolThreeLayout.setVisibility(order_status == 4 ? View.VISIBLE : View.GONE);
                // For status 1 with residue_price_state 0: intention_price_state 0 shows
                // optrolSixLayout and 1 shows optrolOneLayout. Any other residue state changes
                // nothing.
                if (order_status == 1) {//待支付
                    if (residue_price_state == 0) {
                        optrolSixLayout.setVisibility(intention_price_state == 0 ? View.VISIBLE : View.GONE);
                        optrolOneLayout.setVisibility(intention_price_state == 1 ? View.VISIBLE : View.GONE);
                    }
                } else if (order_status == 2 || order_status == 3) {//待接单 待接亲
                    // With status 3, optrolOneLayout and the balance-pay button show and
                    // mSevenView hides. With status 2 it is the reverse: the pay button hides and
                    // mSevenView shows.
                    optrolOneLayout.setVisibility(View.VISIBLE);
                    mPayWkTextBtn.setVisibility(order_status == 3 ? View.VISIBLE : View.GONE);
                    mSevenView.setVisibility(order_status == 2 ? View.VISIBLE : View.GONE);
                }
            } else {
                // On the other side the four user layouts are always hidden. optrolFourLayout
                // shows at status 2 and optrolFiveLayout at status 3; neither is hidden for other
                // states.
                optrolOneLayout.setVisibility(View.GONE);
                optrolTwoLayout.setVisibility(View.GONE);
                optrolThreeLayout.setVisibility(View.GONE);
                optrolSixLayout.setVisibility(View.GONE);
                if (order_status == 2) {//待接单
                    optrolFourLayout.setVisibility(View.VISIBLE);
                }
                if (order_status == 3) {//待接亲
                    optrolFiveLayout.setVisibility(View.VISIBLE);
                }
            }
            // This runs last, so if an exception is thrown earlier in the method, boundMoney keeps
            // its old value.
            boundMoney = object.optString("bond_money");
        } catch (Exception e) {
        }
    }

    private void setDataListMetod(String listStr) {
        Gson mGson = new Gson();
        // Gson creates a new list from the JSON text, and the adapter receives it as is, including
        // null.
        List<OrderDetailCarModel> list = mGson.fromJson(listStr,new TypeToken<List<OrderDetailCarModel>>(){}.getType());
        orderDetailAdapter.setmDatas(list);
        if(OtherUtil.isListNotEmpty(list)){
            OrderDetailCarModel model = list.get(0);
            mBeiZhuText.setText(model.remarks);
            // The remark and wedding time come from the first car entry only; the time is wrapped
            // in parentheses, for example "(2)" for a value of 2.
            mJieQinText.setText("("+model.marriage_time+")");
        }

    }


    /**
     * Fills the contacts, both addresses and the three amounts from the "detail" object. A null
     * detailObj throws on the first line, and the exception is caught with no view changed.
     */
    private void setDetailDataMethod(JSONObject detailObj) {
        try {
            String contacts_name = detailObj.optString("contacts_name");
            // This local shadows the field, so the displayed phone can differ from the one the
            // dial button uses.
            String contacts_phone = detailObj.optString("contacts_phone");
            lianxiText.setText(contacts_name);
            mMobileText.setText(contacts_phone);
            JSONObject marry_originObj = detailObj.optJSONObject("marry_origin");//出发地
            if (OtherUtil.isNotEmpty(marry_originObj)) {
                // The area and address are joined with no separator; a missing key adds an empty
                // string.
                String firstAdress = marry_originObj.optString("area") + marry_originObj.optString("address");
                first_adress_text.setText(firstAdress);
                first_place_time.setText(marry_originObj.optString("gather_time"));//集合时间
                mFirstPlaceText.setText(marry_originObj.optString("address_type"));
            }
            JSONObject marry_endObj = detailObj.optJSONObject("marry_end");
            if (OtherUtil.isNotEmpty(marry_endObj)) {
                String secondAdress = marry_endObj.optString("area") + marry_endObj.optString("address");
                second_adress_text.setText(secondAdress);
                second_place_time.setText(marry_endObj.optString("gather_time"));
                mSecondPlaceText.setText(marry_endObj.optString("address_type"));
            }

            // Each amount prefers its order_ key and falls back to the plain key when that is
            // empty. For example, if order_total_price is absent and total_price is "1000", the
            // text reads "1000元" and the tag holds "1000".
            String orderTotalStr = detailObj.optString("order_total_price");
            if (OtherUtil.isEmpty(orderTotalStr)) {
                orderTotalStr = detailObj.optString("total_price");
            }
            order_total_price_text.setText(orderTotalStr + "元");
            // The tag keeps the bare number for the payment Intents; the text adds the unit for
            // display.
            order_total_price_text.setTag(orderTotalStr);
            String intentionStr = detailObj.optString("order_intention_price");
            if (OtherUtil.isEmpty(intentionStr)) {
                intentionStr = detailObj.optString("intention_price");
            }
            order_intention_price_text.setText(intentionStr + "元");
            order_intention_price_text.setTag(intentionStr);
            mDingJinAllText.setText("¥"+intentionStr);
            String residue = detailObj.optString("order_residue_price");//订单剩余金额
            if (OtherUtil.isEmpty(residue)) {
                residue = detailObj.optString("residue_price");
            }
            order_residue_price_text.setText(residue + "元");
            order_residue_price_text.setTag(residue);
            String createAtStr = detailObj.optString("create_at");
            create_at_text.setText(createAtStr);
            bottomPriceText.setText("¥"+residue);

        } catch (Exception e) {

        }
    }

    /**
     * 退款
     *
     */
    private void tuiDingJinMethod(String union_code) {
        // Sends only union_code. On a success code it posts CancleOrderEvent so listeners can
        // refresh, then closes; otherwise it shows the server's message.
        HttpUtil.Post("https://api.marry.example/api/alirefund/zfb_refund", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel model = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (model.code == Constants.success_code) {
                        toast("退款申请已提交");
                        // The event is posted before finish, so subscribers hear about the change
                        // even though this screen is closing.
                        EventBus.getDefault().post(new CancleOrderEvent());
                        finish();
                    } else {
                        toast(model.msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "union_code", union_code);
    }

    private void delOrderMethod(String union_code) {
        String userId = sharedPreferencesUtil.getUserIdStr(this);
        // Cancels the order for the stored user id. It follows the same pattern as
        // tuiDingJinMethod: a success toast, CancleOrderEvent and finish, or the server message on
        // failure.
        HttpUtil.Post("https://api.marry.example/api/order/delOrder", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel model = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (model.code == Constants.success_code) {
                        toast("订单已取消");
                        EventBus.getDefault().post(new CancleOrderEvent());
                        finish();
                    } else {
                        toast(model.msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userId,"union_code", union_code);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_detail;
    }

    /**
     * Turns an order status into its label for stateTextView. Codes 1 to 6 each have a label; any
     * other code, including 0 from a missing field, gives an empty string.
     */
    public String getStrWithState(int order_status) {
        switch (order_status) {
            case 1:
                return "待支付";
            case 2:
                return "待接单";
            case 3:
                return "待接亲";
            case 4:
                return "已完成";
            case 5:
                return "已评价";
            case 6:
                return "已取消";
            default:
                return "";
        }
    }
}
