/*
 * Receives WeChat SDK callbacks and reacts to the payment response. initView builds the title bar,
 * creates the API object and hands it the launching intent. onNewIntent repeats that hand-off when
 * the activity is reused, so the SDK calls onResp again. On a pay response it posts three events
 * over EventBus, opens the order detail screen if the static flag in Constants is set, and then
 * closes itself.
 */
package com.zenvanix.marry.wxapi;

import android.content.Intent;
import android.util.Log;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.CancleOrderEvent;
import com.zenvanix.marry.event.FinishEvent;
import com.zenvanix.marry.event.PingJiaOverEvent;
import com.zenvanix.marry.ui.OrderDetailActivity;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    private BaseTitleView title_view;

    @Override
    public void initView() {
        title_view = ViewUtil.find(this, R.id.title_view);
        title_view.setOnBackClickMethod(v -> finish());
        title_view.setTitleText("支付结果");
        // The API object must exist before either handleIntent call, so onNewIntent relies on
        // initView having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the intent just
        // delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("tttt", "-------------------------" + resp.getType());
        // 5 is the WeChat pay response type
        if (resp.getType() == 5) {
            // Only the response type is checked, so these events are posted whatever the payment's
            // result code is.
            EventBus.getDefault().post(new FinishEvent());
            EventBus.getDefault().post(new CancleOrderEvent());
            EventBus.getDefault().post(new PingJiaOverEvent());
            if (Constants.isJumpToDetail) {
                Intent intent = new Intent();
                intent.setClass(WXPayEntryActivity.this, OrderDetailActivity.class);
                intent.putExtra("union_code", Constants.orderNum);
                intent.putExtra("order_no","");
                intent.putExtra("isUserBool",true);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.pay_result;
    }
}
