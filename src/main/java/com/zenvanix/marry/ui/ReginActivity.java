/*
 * Registration screen: the user enters a phone number, password and SMS code and must tick the
 * agreement before the form is posted to the register endpoint. Requesting a code disables the
 * send button and calls mGetCodeMsg. On a success code, a 60-second countdown starts: ReginHandler
 * posts itself a delayed message that carries the seconds left in arg1, and re-enables the button
 * when the count runs out. A failed code request re-enables the button at once. clearHandler drops
 * pending countdown messages before a new countdown starts and in onDestroy.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

//用户注册页面
public class ReginActivity extends BaseActivity {
    private EditText mMobile,mPwd,mCode;
    private TextView sendCodeBtn,mReginBtn;
    //验证码倒计时消息标识
    private final int CODE_WHAT=1000;
    /**
     * Created first in initView; it must exist before mSendHandler or clearHandler runs.
     */
    private ReginHandler mHandler;
    @Override
    public void initView() {
        mHandler=new ReginHandler(ReginActivity.this);
        mMobile=ViewUtil.find(this, R.id.mobile_text_edit);
        mPwd=ViewUtil.find(this, R.id.password_text_edit);
        mCode=ViewUtil.find(this, R.id.code_text_edit);
        sendCodeBtn=ViewUtil.find(this, R.id.send_mobile_code);
        mReginBtn=ViewUtil.find(this, R.id.regin_text_btn);
        // The agreement state lives only in the view's selected flag, which each tap toggles and
        // submit reads.
        ImageView agreeCheckView=ViewUtil.find(this, R.id.circle_view);
        agreeCheckView.setOnClickListener(view->{
            agreeCheckView.setSelected(!agreeCheckView.isSelected());
        });
        LinearLayout xieyiLayout=ViewUtil.find(this, R.id.xieyi_layout);
        xieyiLayout.setOnClickListener(view->{
            Intent intent=new Intent(ReginActivity.this,WebActivity.class);
            intent.putExtra("url","https://api.app.example/userAgreement.php");
            intent.putExtra("title","用户注册协议");
            startActivity(intent);
        });
        mReginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are not trimmed, so a value made only of spaces counts as filled in.
                String mobile = mMobile.getText().toString();
                String mPwds=mPwd.getText().toString();
                String mCodes=mCode.getText().toString();
                //判断
                if(OtherUtil.isEmpty(mobile)){
                    toast("请输入手机号码");
                    return;
                }
                if(OtherUtil.isEmpty(mPwds)){
                    toast("请输入密码");
                    return;
                }
                if(OtherUtil.isEmpty(mCodes)){
                    toast("请输入验证码");
                    return;
                }
                // Checked last, once phone, password and code are all non-empty.
                if(!agreeCheckView.isSelected()){
                    toast("请阅读并同意《用户注册协议》");
                    return;
                }
                //注册用户
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                reginMethod(mobile,mPwds,mCodes);
            }
        });
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mMobile.getText().toString();
                if(OtherUtil.isEmpty(mobile)){
                    toast("请输入手机号码");
                    return;
                }
                // Disabled before the request goes out, so repeated taps cannot start parallel
                // requests; each failure path in mGetCodeMsg enables it again.
                sendCodeBtn.setEnabled(false);
                mGetCodeMsg(mobile);
            }
        });
    }

    /**
     * 用户注册
     *
     * @param phoneMobile 手机号码
     * @param pwd         用户密码
     * @param codes       验证码
     */
    private void reginMethod(String phoneMobile, String pwd, String codes) {
        HttpUtil.Post("https://api.app.example/api/login/register", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                getStatusTip().hideProgress();
                try {
                    JSONObject resultJson = new JSONObject(model);
                    int code = resultJson.optInt("code");
                    // On a success code the screen closes; other codes show the server's msg. A
                    // parse failure leaves progress hidden and shows nothing.
                    if (code == Constants.success_code) {
                        toast("注册成功");
                        finish();
                    } else {
                        toast(resultJson.optString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "phone", phoneMobile, "password", pwd, "code", codes);
    }

    @Override
    public void onBackPressed() {
        // While progress is showing, Back only hides it and keeps the screen open; the pending
        // request's callback still runs.
        if (getStatusTip().isShowing()) {
            getStatusTip().hideProgress();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_regin;
    }

    @Override
    protected void onDestroy() {
        //清除 Handler
        clearHandler();
        // Pending countdown messages are removed before teardown so no tick touches the views
        // afterwards.
        super.onDestroy();
    }
    /**
     * Schedules one countdown tick one second later, with the seconds value in arg1; the handler
     * decrements that value when the tick arrives.
     */
    private void mSendHandler(int messageValue){
        Message message=new Message();
        message.what=CODE_WHAT;
        message.arg1=messageValue;
        mHandler.sendMessageDelayed(message,1000);
    }
    private void clearHandler(){
        if(OtherUtil.isNotEmpty(mHandler)){
            // Passing null removes every pending message and callback, which ends any running
            // countdown.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drives the countdown: each CODE_WHAT message carries the seconds left, which is decremented,
     * then either shown and rescheduled or, once it drops below zero, used to reset the button.
     */
    class ReginHandler extends Handler {
        WeakReference<ReginActivity> weakReference;

        public ReginHandler(ReginActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CODE_WHAT:
                    int codeNumber=msg.arg1;
                    codeNumber--;
                    // Example: mSendHandler(60) arrives as 60 and shows 59; the tick carrying 0
                    // becomes -1 and restores the button, so the label counts 59 down to 0 and the
                    // button returns about 61 seconds after the code request succeeded.
                    if(codeNumber<=-1){
                        sendCodeBtn.setEnabled(true);
                        sendCodeBtn.setText(getString(R.string.regin_text_3));
                    }else{
                        sendCodeBtn.setEnabled(false);
                        // regin_text_6 is used as a format string that takes the remaining seconds
                        // as an integer.
                        sendCodeBtn.setText(String.format(getString(R.string.regin_text_6), codeNumber));
                        mSendHandler(codeNumber);
                    }
                    break;
            }
        }
    }
    //获取验证码
    private void mGetCodeMsg(String mobile) {
        // Sends the phone number with type "1". The button is enabled again on a non-success code,
        // an unparsable response or a network error.
        HttpUtil.Post("https://api.app.example/api/login/sendSmsCode", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                try{
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(model, BaseGsonModel.class);
                    if(baseGsonModel.code==Constants.success_code){
                        // Clears any earlier countdown so only one chain of ticks runs, then
                        // starts again from 60.
                        clearHandler();
                        mSendHandler(60);
                    }else{
                        sendCodeBtn.setEnabled(true);
                        toast(baseGsonModel.msg);
                    }
                }catch (Exception e){
                    sendCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendCodeBtn.setEnabled(true);
            }
        }, "phone", mobile, "type", "1");
    }
}
