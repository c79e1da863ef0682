/*
 * Signs a user in with a phone number and an SMS code. A user id already saved in preferences
 * sends the user straight to MainActivity. The send-code button is disabled while the code request
 * runs. On success a Handler counts down once per second through chained delayed messages before
 * the button is enabled again. A successful codeLogin stores the user id and the hx login pair in
 * preferences, then opens MainActivity.
 */
package com.zenvanix.marry.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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

public class CodeLoginActivity extends BaseActivity {
    private EditText mMobile;
    private EditText mCodeInput;
    private TextView sendCodeBtn;
    private TextView mAccountBtn;
    private TextView mLoginBtn;
    /**
     * The message what value that marks countdown ticks; handleMessage ignores every other value.
     */
    private final int CODE_WHAT = 1000;

    /**
     * Created in initView; its pending ticks are removed in clearHandler, both before a new
     * countdown and in onDestroy.
     */
    private CodeLoginHandler mHandler;

    @Override
    public int getLayout() {
        return R.layout.activity_code_login;
    }

    @Override
    public void initView() {
        // A saved user id sends the user to MainActivity and finishes this screen. The rest of
        // initView still runs on the finishing activity.
        if(OtherUtil.isNotEmpty(sharedPreferencesUtil.getUserIdStr(this))){
            startActivity(MainActivity.class);
            finish();
        }
        mHandler = new CodeLoginHandler(this);
        mMobile = ViewUtil.find(this, R.id.mobile_text_edit);
        sendCodeBtn = ViewUtil.find(this, R.id.send_mobile_code);
        mAccountBtn = ViewUtil.find(this, R.id.account_login_text);
        mLoginBtn = ViewUtil.find(this, R.id.login_text_btn);
        mCodeInput = ViewUtil.find(this, R.id.code_text_edit);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString();
                String code = mCodeInput.getText().toString();
                // Both fields are checked only for emptiness before the request; their format is
                // left to the server.
                if (OtherUtil.isEmpty(mobile)) {
                    toast("请输入手机号码");
                    return;
                }
                if (OtherUtil.isEmpty(code)) {
                    toast("请输入验证码");
                    return;
                }
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                codeLoginMethod(mobile, code);
            }
        });
        mAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString();
                if (OtherUtil.isEmpty(mobile)) {
                    toast("请输入手机号码");
                    return;
                }
                // The button is disabled before the request so repeated taps don't send more
                // codes. Every failure path in mGetCodeMsg enables it again, and on success the
                // countdown takes it over.
                sendCodeBtn.setEnabled(false);
                mGetCodeMsg(mobile);
            }
        });
    }

    private void codeLoginMethod(String mobile, String code) {
        HttpUtil.Post("https://api.wedding-app.example/api/login/codeLogin", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success, data holds the user id plus hx_username and hx_password. All
                    // three are saved before MainActivity opens.
                    if (jsonObject.optInt("code") == Constants.success_code) {

                        JSONObject body = jsonObject.optJSONObject("data");

                        String userId = body.optString("id");//用户id
                        String hxUserName = body.optString("hx_username");//环信id
                        String hxPassword = body.optString("hx_password");//环信密码
                        sharedPreferencesUtil.setUserIdStr(CodeLoginActivity.this, userId);
                        sharedPreferencesUtil.setHxUserNameStr(CodeLoginActivity.this, hxUserName);
                        sharedPreferencesUtil.setHxUserPasswordStr(CodeLoginActivity.this, hxPassword);
                        startActivity(MainActivity.class);
                        finish();
                    } else {
                        // For a non-success code the server's msg text is shown and the user stays
                        // on this screen.
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // A parse failure, including a missing data object, ends here with a generic
                    // toast.
                    toast("登录失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "phone", mobile, "code", code);
    }

    private void mGetCodeMsg(String phone) {
        // The request sends the phone number with type "2".
        HttpUtil.Post("https://api.wedding-app.example/api/login/sendSmsCode", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(s, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        // Any countdown still queued is removed first, so two chains of ticks
                        // never run at once.
                        clearHandler();
                        mSendHandler(60);
                    } else {
                        sendCodeBtn.setEnabled(true);
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {
                    sendCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendCodeBtn.setEnabled(true);
            }
        }, "phone", phone, "type", "2");
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped before destruction, because handleMessage updates sendCodeBtn.
        clearHandler();
        super.onDestroy();
    }

    private void mSendHandler(int count) {
        // Each tick is a new Message delivered one second later, carrying the remaining count in
        // arg1.
        Message message = new Message();
        message.what = CODE_WHAT;
        message.arg1 = count;
        mHandler.sendMessageDelayed(message, 1000);
    }

    private void clearHandler() {
        if (OtherUtil.isNotEmpty(mHandler)) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles the countdown ticks on the thread that created it. Each tick updates the send-code
     * button and schedules the next one until the count runs out.
     */
    class CodeLoginHandler extends Handler {
        WeakReference<CodeLoginActivity> weakReference;

        public CodeLoginHandler(CodeLoginActivity loginActivity) {
            weakReference = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CODE_WHAT) {
                int arg = msg.arg1;
                // Trace from mSendHandler(60): the first tick shows 59, and later ticks show 58
                // down to 0. The tick carrying 0 becomes -1 and enables the button, about 61
                // seconds after the code was sent.
                arg--;
                if (arg <= -1) {
                    sendCodeBtn.setEnabled(true);
                    // The button gets back its normal send-code label when the countdown ends.
                    sendCodeBtn.setText(getString(R.string.regin_text_3));
                } else {
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setText(String.format(getString(R.string.regin_text_6), arg));
                    mSendHandler(arg);
                }
            }

        }
    }
}
