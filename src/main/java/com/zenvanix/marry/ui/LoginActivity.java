/*
 * Password login screen. It shows the terms-and-privacy dialog on opening, checks that phone and
 * password are filled, and posts them to the server. On success it stores the returned user id and
 * hx credentials in shared preferences, opens MainActivity and closes itself; otherwise the
 * server's msg is shown. Two other buttons lead to registration or to the code-login screen.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.YinSiDialog;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import org.json.JSONObject;

/**
 * 密码登陆
 */
public class LoginActivity extends BaseActivity {

    private TextView mCodeLoginBtn;
    private TextView mLoginBtn;
    private TextView mReginBtn;

    //手机号码
    private EditText mMobile;
    //密码
    private EditText mPwdInput;

    //用户协议和隐私政策
    private YinSiDialog yinSiDialog;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The dialog is shown each time initView runs, before the views are wired.
        yinSiDialog = YinSiDialog.newInstance();
        yinSiDialog.showDialog(LoginActivity.this);
        mCodeLoginBtn = ViewUtil.find(this, R.id.code_login_btn);
        mLoginBtn = ViewUtil.find(this, R.id.login_text_btn);
        mReginBtn = ViewUtil.find(this, R.id.regin_text_btn);
        mMobile = ViewUtil.find(this, R.id.mobile_text_edit);
        mPwdInput = ViewUtil.find(this, R.id.password_text_edit);

        // Registration opens on top without finishing this screen, so this screen stays in the
        // back stack.
        mReginBtn.setOnClickListener(view -> {
            startActivity(ReginActivity.class);
        });
        mLoginBtn.setOnClickListener(view -> {
            String mobileText = mMobile.getText().toString();
            String pwdStr = mPwdInput.getText().toString();
            // Phone is checked before password, so with both empty only the phone prompt shows.
            if (OtherUtil.isEmpty(mobileText)) {
                toast("请输入手机号码");
                return;
            }
            if (OtherUtil.isEmpty(pwdStr)) {
                toast("请输入密码");
                return;
            }
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            loginMethod(mobileText, pwdStr);
        });

        // Switching to code login finishes this screen, so it leaves the back stack.
        mCodeLoginBtn.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, CodeLoginActivity.class));
            finish();
        });
    }


    /**
     * The caller shows progress before this runs; both callbacks hide it.
     */
    private void loginMethod(String mobile, String pwd) {
        HttpUtil.Post("https://api.marry.example/api/login/passwordLogin", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {

                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String id = dataJson.optString("id");
                        String hx_username = dataJson.optString("hx_username");
                        String hx_password = dataJson.optString("hx_password");
                        // The three values are saved before MainActivity is started, so they are
                        // already in shared preferences when it opens.
                        sharedPreferencesUtil.setUserIdStr(LoginActivity.this, id);
                        sharedPreferencesUtil.setHxUserNameStr(LoginActivity.this, hx_username);
                        sharedPreferencesUtil.setHxUserPasswordStr(LoginActivity.this, hx_password);
                        startActivity(MainActivity.class);
                        finish();
                    } else {
                        String publicMsg = jsonObject.optString("msg");
                        toast(publicMsg);
                    }
                } catch (Exception e) {
                    toast("登录失败");
                }
            }

            // A network failure only hides progress and shows no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "phone", mobile, "password", pwd);
    }
}
