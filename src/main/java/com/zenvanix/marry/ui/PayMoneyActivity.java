/*
 * Shows the order amounts passed in the launching intent and takes payment through one of two
 * gateways, with the Alipay row (index 1) selected at start. The pay button posts the order number
 * and payType to the backend endpoint for the selected row. A WeChat reply is turned into a PayReq
 * and sent through the IWXAPI. An Alipay reply is run by PayTask on a worker thread, and the
 * result comes back through mHandler, which on success posts two events, may open the order detail
 * screen, and finishes. For payType "3", a bond order is created first, and its number replaces
 * orderNumber, which the pay button reads at click time.
 */
package com.zenvanix.marry.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.CancleOrderEvent;
import com.zenvanix.marry.event.FinishEvent;
import com.zenvanix.marry.event.PingJiaOverEvent;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PayResult;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//选择支付方式
public class PayMoneyActivity extends BaseActivity {

    private BaseTitleView titleView;
    private TextView mYxjTextView;
    private TextView mwkTextView;
    private TextView mAllMoneyText;
    private TextView mPayTypeMoney;
    private TextView mPayTextBtn;
    /**
     * Selection marks for the two rows, in the same order as payWayLayout; a selected index 0
     * sends the pay button to the WeChat endpoint, and index 1 to Alipay.
     */
    private ImageView[] mChooseImags;
    /**
     * Tappable rows, each bound to its array index through ItemPayWayClickMethod.
     */
    private LinearLayout[] payWayLayout;

    /**
     * Created once in initView; used only to send the PayReq built from the WeChat endpoint's
     * reply.
     */
    private IWXAPI api;

    /**
     * Tags the Message that carries the Alipay result map, so handleMessage can tell it apart from
     * any other message.
     */
    private static final int SDK_PAY_FLAG = 1573;

    /**
     * Starts as the orderNum extra; for bond payments createBzjOrderMethod overwrites it, or sets
     * it to empty on failure, which makes the pay button refuse to proceed.
     */
    private String orderNumber;
    /**
     * Read once in initView; on a successful Alipay payment it decides whether OrderDetailActivity
     * is started before this screen finishes.
     */
    private boolean isJumpToDetail=false;//是否跳转到订单详情

    /**
     * Built without an explicit Looper during activity construction, so it runs on the main
     * thread; the Alipay worker thread hands its result here so toasts, events and navigation run
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                        // Both events go to EventBus subscribers before the optional jump and
                        // finish(), so they are posted whether or not the detail screen opens.
                        EventBus.getDefault().post(new PingJiaOverEvent());
                        EventBus.getDefault().post(new CancleOrderEvent());
                        if (isJumpToDetail){
                            Intent intent = new Intent();
                            intent.setClass(PayMoneyActivity.this, OrderDetailActivity.class);
                            // The detail screen is keyed by the static Constants.orderNum with an
                            // empty order_no, not by this activity's orderNumber field.
                            intent.putExtra("union_code", Constants.orderNum);
                            intent.putExtra("order_no", "");//订单编号
                            intent.putExtra("isUserBool", true);
                            startActivity(intent);
                        }

                        // Runs in both success branches, so this screen closes even when the
                        // detail screen is started.
                        finish();
                    } else {
                        // Any other status keeps the screen open, so the user can tap pay again or
                        // switch rows.
                        toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    public void initView() {
        //设置沉浸式状态栏
        StatusNavUtils.setStatusBarColor(PayMoneyActivity.this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);

        // Both values are also copied into static Constants fields, where they stay readable
        // process-wide after this activity is gone.
        isJumpToDetail=getIntent().getBooleanExtra("isJumpToDetail",false);
        orderNumber=getIntent().getStringExtra("orderNum");
        String payType=getIntent().getStringExtra("payType");
        Constants.isJumpToDetail=isJumpToDetail;
        Constants.payType=payType;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        String wxStr=getIntent().getStringExtra("wxStr");
        String yxjStr=getIntent().getStringExtra("yxjStr");
        String allStr=getIntent().getStringExtra("allStr");
        // Defaults to -1 when the extra is absent; it is used only as order_id when a bond order
        // is created.
        int orderId=getIntent().getIntExtra("orderid",-1);

        titleView = ViewUtil.find(this,R.id.title_view);
        mYxjTextView = ViewUtil.find(this,R.id.jxj_text_view);
        mwkTextView = ViewUtil.find(this,R.id.wx_text_view);
        mAllMoneyText = ViewUtil.find(this,R.id.all_money_text);
        mPayTypeMoney = ViewUtil.find(this,R.id.pay_type_money);

        mYxjTextView.setText(yxjStr+"元");
        mwkTextView.setText(wxStr+"元");

        mAllMoneyText.setText(allStr+"元");
        // The amount due follows payType: "1" shows yxjStr, "2" shows wxStr, and any other value
        // shows the boundMoney extra; for example, payType "2" with wxStr "300" shows 300元.
        mPayTypeMoney.setText(payType.equals("1")?(yxjStr+"元"):payType.equals("2")?(wxStr+"元"):(getIntent().getStringExtra("boundMoney")+"元"));

        mPayTextBtn = ViewUtil.find(this,R.id.pay_text_btn_text);

        payWayLayout = new LinearLayout[] {
            ViewUtil.find(this,R.id.wx_click_layout),
            ViewUtil.find(this,R.id.alipay_click_layout)
        };

        mChooseImags = new ImageView[] {
            ViewUtil.find(this,R.id.wx_img_choose),
            ViewUtil.find(this,R.id.alipay_img_choose)
        };

        titleView.setTitleText("支付确认");
        titleView.setOnBackClickMethod(view -> finish());

        // Index 1 selects the Alipay row, so tapping pay without choosing goes to
        // alipayPayOrderMethod.
        setStateMethod(1);

        // Each listener keeps its own index, so tapping row i marks only image i.
        for (int i = 0 ; i < payWayLayout.length ; i ++){
            payWayLayout[i].setOnClickListener(new ItemPayWayClickMethod(i));
        }

        mPayTextBtn.setOnClickListener(v -> {
            // Checked at click time, so a bond payment uses the number from createBzjOrderMethod's
            // reply, or stops here if that creation failed.
            if (OtherUtil.isEmpty(orderNumber)){
                toast("订单号异常");
                return;
            }
            // Progress is shown before dispatch and hidden in the HTTP callbacks; the
            // not-installed branch hides it itself because no request is made.
            if (!getStatusTip().isShowing()){
                getStatusTip().showProgress();
            }
            // The gateway comes from the selected flags set by setStateMethod rather than from a
            // separate field.
            if (mChooseImags[0].isSelected()){
                getWxPayInfoMethod(orderNumber,payType);
            } else if (mChooseImags[1].isSelected()) {
                if (!isAliPayInstalled()){
                    getStatusTip().hideProgress();
                    toast("请安装支付宝");
                    return;
                }
                alipayPayOrderMethod(orderNumber,payType);
            }
        });

        //如果是保证金支付/先调用创建保证金支付订单接口
        if (payType.equals("3")){
            // For bond payments the total line shows the bond amount, and a bond order is
            // requested right away, with progress shown until its reply arrives.
            String boundMoney=getIntent().getStringExtra("boundMoney");
            mAllMoneyText.setText(boundMoney+"元");
            if (!getStatusTip().isShowing()){
                getStatusTip().showProgress();
            }
            // orderId is sent as text, so a missing extra is sent as "-1".
            createBzjOrderMethod(String.valueOf(orderId),boundMoney);
        }

    }

    /**
     * Called on the main thread for each FinishEvent posted while this instance is registered with
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMethod(FinishEvent finishEvent) {
        finish();
    }

    /**
     * Click listener for one payment row; the index fixed at construction is passed to
     * setStateMethod.
     */
    class ItemPayWayClickMethod implements View.OnClickListener {
        int index ;

        public ItemPayWayClickMethod(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            setStateMethod(index);
        }
    }

    /**
     * Selects image index and clears the other; 0 or 1 selects exactly one, and any other value
     * clears both.
     */
    private void setStateMethod (int index) {
        mChooseImags[0].setSelected(index == 0);
        mChooseImags[1].setSelected(index == 1);
    }

    // 调取微信支付
    private void getWxPayInfoMethod(String orderNumber,String payType) {
        // On code success_code, the fields of the data object fill a PayReq that api.sendReq hands
        // to WeChat; mHandler never sees this outcome, because it handles only the Alipay result.
        HttpUtil.Post("https://backend.example/api/wxpay/wx_pay", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("tttt","------------->>>>"+result);
                    // Hidden before parsing, so the progress indicator closes even when the reply
                    // is not valid JSON.
                    getStatusTip().hideProgress();
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == Constants.success_code) {
                        JSONObject data = json.optJSONObject("data");
                        PayReq request = new PayReq();
                        // getString throws on a missing field, and a missing data object throws
                        // too. The catch below shows 支付失败, and no payment request is sent.
                        request.appId = data.getString("appid");
                        request.partnerId = data.getString("partnerid");
                        request.prepayId= data.getString("prepayid");
                        request.nonceStr= data.getString("noncestr");
                        request.timeStamp= data.getString("timestamp");
                        request.packageValue = data.getString("package");
                        request.sign= data.getString("sign");
                        request.extData= "微信支付";
                        api.sendReq(request);

                    } else {
                        // A non-success code shows the server's msg text, and no payment request
                        // is sent.
                        toast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    /// 数据异常
                    toast("支付失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only hides progress; the user gets no toast and can tap pay
                // again.
                getStatusTip().hideProgress();
            }
        },"order_no",orderNumber,"type",payType);
    }
    //创建保证金支付订单接口
    private void createBzjOrderMethod(String orderId,String sumMoney) {
        // Asks the server to create a bond order for the current user, order_id and sum_money; the
        // reply's data string becomes the order number that the payment endpoints receive.
        String userId=sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://backend.example/api/personal/bondOrder", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    getStatusTip().hideProgress();
                    // A reply that cannot be parsed leaves orderNumber at its intent value and
                    // shows no toast.
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == Constants.success_code) {
                        // Replaces the intent's order number; an empty data value leaves
                        // orderNumber empty, which the pay button rejects.
                        orderNumber=json.optString("data");
                    } else {
                        orderNumber="";
                        toast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    /// 数据异常
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clearing the number makes any later pay tap stop at the 订单号异常 check.
                orderNumber="";
                getStatusTip().hideProgress();
            }
        },"user_id",userId,"order_id",orderId,"sum_money",sumMoney);
    }
    // 调取支付宝支付
    private void alipayPayOrderMethod(String orderNumber,String payType) {
        // On code success_code, the data string is the order information passed as is to
        // PayTask.payV2.
        HttpUtil.Post("https://backend.example/api/alipay/zfb_pay", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // As in the WeChat callback, progress closes before parsing, so a malformed
                    // reply cannot leave it showing.
                    getStatusTip().hideProgress();
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == Constants.success_code) {
                        final String orderInfo = json.optString("data");   // 订单信息

                        // payV2 waits until the Alipay flow ends and must not run on the main
                        // thread, so it runs on a new Thread started just below.
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(PayMoneyActivity.this);
                            Map<String, String> alipayResult = alipay.payV2(orderInfo, true);
                            Log.i("msp", alipayResult.toString());

                            // The result map goes back in a Message tagged SDK_PAY_FLAG, so
                            // handleMessage processes it on the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = alipayResult;
                            mHandler.sendMessage(msg);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                } catch (Exception e) {
                    /// 数据异常
                    toast("支付失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only hides progress; no Alipay flow starts.
                getStatusTip().hideProgress();
            }
        },"order_no",orderNumber,"type",payType);
    }



    //销毁的时候清空Handler里面的消息对象
    @Override
    protected void onDestroy() {
        // Removes every pending message, including an Alipay result not yet handled, so
        // handleMessage cannot toast, post events or navigate after the activity is destroyed.
        if (OtherUtil.isNotEmpty(mHandler)){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay;
    }
}
