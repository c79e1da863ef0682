/*
 * Real-name verification form that posts a name and ID number for the stored user id. Values
 * passed in the launching Intent prefill the fields, and a prefilled name changes the button text
 * to one meaning re-verification. Submit requires both fields to be non-empty, shows progress and
 * calls bindInfoInfo. A success code closes the screen; any other code shows the server's message.
 */
package com.zenvanix.marry.ui;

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
import com.zenvanix.marry.view.BaseTitleView;

//实名认证
public class RenZhengActivity extends BaseActivity {
    private EditText mNameEdit, idcarEdit;
    private TextView mSubmitBtn;
    private BaseTitleView titleView;

    @Override
    public void initView() {
        // Either extra may be absent; only non-empty values are written into the fields.
        String identityCard = getIntent().getStringExtra("identity_card");
        String truename = getIntent().getStringExtra("truename");
        titleView = ViewUtil.find(this, R.id.title_view);
        mNameEdit = ViewUtil.find(this, R.id.xingming_input);
        idcarEdit = ViewUtil.find(this, R.id.idcar_edit);
        if (OtherUtil.isNotEmpty(identityCard)) {
            idcarEdit.setText(identityCard);
        }
        mSubmitBtn = ViewUtil.find(this, R.id.submit_text_btn);
        if (OtherUtil.isNotEmpty(truename)) {
            mNameEdit.setText(truename);
            // Puts the cursor after the prefilled name so further typing appends to it.
            mNameEdit.setSelection(truename.length());
            mSubmitBtn.setText("重新认证");
        }
        mNameEdit.requestFocus();
        titleView.setTitleText("实名认证");
        titleView.setOnBackClickMethod(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSubmitBtn.setOnClickListener(view -> {
            String name = mNameEdit.getText().toString();
            String idcars = idcarEdit.getText().toString();
            if (OtherUtil.isEmpty(name)) {
                toast("请输入真实姓名");
                return;
            }
            if (OtherUtil.isEmpty(idcars)) {
                toast("请输入身份证号码");
                return;
            }
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            bindInfoInfo(name, idcars);
        });
    }

    private void bindInfoInfo(String realName, String cardCode) {
        String userId = sharedPreferencesUtil.getUserIdStr(RenZhengActivity.this);
        HttpUtil.Post("https://api.app.example/api/personal/realNameIdentification", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                // Progress is hidden inside the try, before parsing; a parse error is then caught
                // with no message, and the screen stays open.
                try{
                    getStatusTip().hideProgress();
                    BaseGsonModel resultModel = GsonUtil.gsonToBean(model, BaseGsonModel.class);
                    if (resultModel.code == Constants.success_code) {
                        toast("认证成功");
                        finish();
                    } else {
                        toast(resultModel.msg);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only hide progress, leaving the form filled in for a retry.
                getStatusTip().hideProgress();
            }
        }, "user_id", userId, "truename", realName, "identity_card", cardCode);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_renzheng;
    }
}
