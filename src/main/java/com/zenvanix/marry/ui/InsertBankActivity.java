/*
 * Lets the user enter or edit one bank card: bank name, card number, holder name and phone. On
 * opening it fetches the user's saved card and fills the four fields with it. The submit button
 * then checks the fields and posts them to the server together with the stored user id. A
 * successful save closes the screen; otherwise the server's message is shown. The progress
 * indicator is shown before each request and hidden in both callbacks.
 */
package com.zenvanix.marry.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

import org.json.JSONObject;

public class InsertBankActivity extends BaseActivity {

    private EditText mKhInput;
    private EditText mBankCardNum;
    private EditText mNameInput;
    private EditText mMobileInput;
    private TextView mSubmitText;

    private BaseTitleView titleView;

    @Override
    public int getLayout() {
        return R.layout.activity_insert_bank;
    }

    @Override
    public void initView() {
        titleView = ViewUtil.find(this, R.id.title_view);
        mKhInput = ViewUtil.find(this, R.id.kaihu_input);
        // Gives the bank-name field focus when the screen opens.
        mKhInput.requestFocus();
        mBankCardNum = ViewUtil.find(this, R.id.bank_car_input);
        mNameInput = ViewUtil.find(this, R.id.name_input);
        mMobileInput = ViewUtil.find(this, R.id.mobile_text);
        mSubmitText = ViewUtil.find(this, R.id.submit_text_btn);

        mSubmitText.setOnClickListener(view -> {
            String khInput = mKhInput.getText().toString();
            String carNumInput = mBankCardNum.getText().toString();
            String nameInput = mNameInput.getText().toString();
            String mobileInput = mMobileInput.getText().toString();
            // Fields are checked in a fixed order and only the first empty one is reported. With
            // both card number and phone empty, the user sees only the card-number prompt.
            if (OtherUtil.isEmpty(khInput)) {
                toast("请输入开户行");
                return;
            }
            if (OtherUtil.isEmpty(carNumInput)) {
                toast("请输入银行卡号");
                return;
            }
            if (OtherUtil.isEmpty(nameInput)) {
                toast("请输入持卡人姓名");
                return;
            }
            if (OtherUtil.isEmpty(mobileInput)) {
                toast("请输入手机号码");
                return;
            }
            // Progress shown here is hidden by editBankCardInfo's callbacks.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            editBankCardInfo(khInput, carNumInput, nameInput, mobileInput);
        });

        titleView.setTitleText("添加银行卡");
        titleView.setOnBackClickMethod(view -> finish());
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        // Prefills the form. The submit listener is already set, so the user can submit before
        // this request returns.
        bankCardInfo();
    }

    /**
     * Loads the user's saved card and copies bank_name, card_num, truename and phone into the four
     * inputs. optString returns an empty string for a missing key, so the matching field is
     * cleared. If data is not an object, the exception is caught and the fields stay as they were.
     */
    private void bankCardInfo() {
        String userId = sharedPreferencesUtil.getUserIdStr(InsertBankActivity.this);
        HttpUtil.Post("https://api.marry.example/api/bank/myBankList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any other code leaves the inputs untouched.
                    if (code == Constants.success_code) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String id = dataJson.optString("id");
                        String bank_name = dataJson.optString("bank_name");
                        String card_num = dataJson.optString("card_num");
                        String truename = dataJson.optString("truename");
                        String phone = dataJson.optString("phone");
                        mKhInput.setText(bank_name);
                        mBankCardNum.setText(card_num);
                        mNameInput.setText(truename);
                        mMobileInput.setText(phone);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userId);
    }


    /**
     * Posts the four values under the server's keys. The same request is sent whether or not a
     * card was prefilled.
     */
    private void editBankCardInfo(String bankName, String cardNum, String trueName, String phone) {
        String userId = sharedPreferencesUtil.getUserIdStr(InsertBankActivity.this);
        HttpUtil.Post("https://api.marry.example/api/bank/bankUpdateAdd", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        toast("添加成功");
                        finish();
                    } else {
                        String text = jsonObject.optString("msg");
                        toast(text);
                    }
                } catch (Exception e) {
                    toast("添加失败");
                }
            }

            // A network failure only hides progress. The screen stays open with the typed values,
            // so the user can submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userId, "bank_name", bankName, "card_num", cardNum, "truename", trueName, "phone", phone);
    }
}
