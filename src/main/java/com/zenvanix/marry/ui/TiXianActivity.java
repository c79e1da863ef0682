/*
 * Withdrawal screen that loads the user's balance, the withdrawal log and the bound bank card, and
 * sends withdrawal requests. initView shows a progress indicator and starts the balance and log
 * requests, and onResume reloads the bank card each time the screen comes back. The withdraw
 * button needs an amount and a known card id, then posts the request with the pending flag set. A
 * successful withdrawal clears the amount and reloads the log and the balance. The callbacks share
 * bankCardId, tixianPending and the one progress indicator from getStatusTip.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.TiXianAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.TiXianModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request is a POST carrying the user id from sharedPreferencesUtil, and every callback
 * writes straight into the views and fields of this activity.
 */
public class TiXianActivity extends BaseActivity {
    private RecyclerView mRecycleView;
    private BaseTitleView baseTitleView;
    private TextView mTiXianBtn;
    private EditText mMoneyInput;
    private TextView mBankInfoText;
    private TextView mYueeText;
    private TextView mtixianText;
    private TiXianAdapter tiXianAdapter;

    /**
     * -1 means no bank card is known yet. Only bankCardInfo sets a real id, and only when the
     * response data has an "id" field, so a later response without one keeps the previous id.
     */
    private int bankCardId=-1;
    /** True from a withdrawal request until its reply arrives. */
    private boolean tixianPending=false;

    @Override
    public int getLayout() {
        return R.layout.activity_tixian_layout;
    }

    /**
     * Finds and styles the views and wires both click handlers before it starts the first loads,
     * so any reply finds its views and adapter already in place.
     */
    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this,getResources().getColor(R.color.color_F83244));
        mRecycleView=ViewUtil.find(this,R.id.tx_jl_recycle);
        baseTitleView=ViewUtil.find(this,R.id.title_view);
        mTiXianBtn=ViewUtil.find(this,R.id.tixian_text_btn);
        mMoneyInput=ViewUtil.find(this,R.id.submit_money_edit);
        mBankInfoText=ViewUtil.find(this,R.id.bank_info_text);
        mYueeText=ViewUtil.find(this,R.id.yue_text_view);
        mtixianText=ViewUtil.find(this,R.id.tixian_money_text);
        baseTitleView.setTitleBgColor(getResources().getColor(R.color.color_F83244));
        baseTitleView.setTitleText("提现");
        baseTitleView.setOnBackClickMethod(v -> finish());
        baseTitleView.setTitleColor(Color.WHITE);
        baseTitleView.setBackImage(R.drawable.icon_white_back);

        tiXianAdapter=new TiXianAdapter(this);
        mRecycleView.setAdapter(tiXianAdapter);

        // Opening the add-card screen from here or from the withdraw button works because onResume
        // reloads the card, so bankCardId is set once the user comes back.
        mBankInfoText.setOnClickListener(v -> startActivity(new Intent(this,InsertBankActivity.class)));
        mTiXianBtn.setOnClickListener(v -> {
            // The amount is sent as the raw text of the field; only emptiness is checked here and
            // the server judges the value.
            String money=mMoneyInput.getText().toString();
            if (OtherUtil.isEmpty(money)){
                toast("请输入提现金额");
                return;
            }
            // no bank card bound yet: ask the user to add one first
            if (bankCardId==-1){
                startActivity(new Intent(this,InsertBankActivity.class));
                return;
            }
            // A second tap while a withdrawal is pending sends nothing, so the amount is not
            // withdrawn twice. The progress may still show from start-up, hence its own guard.
            if (tixianPending) {
                return;
            }
            tixianPending=true;
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            // The id is sent as text, so a card with id 12 goes out as "12".
            tixianMethod(money,String.valueOf(bankCardId));
        });
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        // The two requests run side by side, and only the log reply hides the progress, so it can
        // disappear before the balance arrives.
        userInfoMethod();
        balanceLogMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card is reloaded on every resume, so one added on InsertBankActivity shows up as
        // soon as the user returns.
        bankCardInfo();
    }

    /**
     * On a success code, the same balance string goes into both the balance text and the
     * withdrawable text; any other reply leaves them as they were.
     */
    private void userInfoMethod(){
        String uid=sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://service.example/api/personal/userInfo", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // optInt gives 0 when "code" is missing, so such a reply counts as success
                    // only if success_code is 0.
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        JSONObject object=jsonObject.optJSONObject("data");
                        mYueeText.setText(object.optString("balance"));
                        mtixianText.setText(object.optString("balance"));
                    }
                }catch (Exception e){

                }
            }

            // A failed request is ignored, so the balance texts keep their earlier values and no
            // message is shown.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }
        }, "user_id", uid);
    }

    /**
     * Posts user_id, price and card_id. Both reply paths clear the pending flag and hide the
     * progress, which the button handler set.
     */
    private void tixianMethod(String money,String cardId){
        String uid=sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://service.example/api/driver/upWithdrawal", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // These run before the parsing, so a reply that fails to parse still frees the
                // button and removes the progress.
                tixianPending=false;
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel baseGsonModel= GsonUtil.gsonToBean(s,BaseGsonModel.class);
                    // On success the input is cleared and the log and balance reloaded to show the
                    // new request; otherwise the server's msg is shown as a toast.
                    if (baseGsonModel.code==Constants.success_code){
                        mMoneyInput.setText("");
                        // The log reply hides the progress again, which does nothing while it is
                        // already hidden.
                        balanceLogMethod();
                        userInfoMethod();
                        toast("提现申请已提交!");
                    }else {
                        toast(baseGsonModel.msg);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                tixianPending=false;
                getStatusTip().hideProgress();
            }
        }, "user_id", uid, "price", money, "card_id", cardId);
    }

    /**
     * Turns each element of the data array into a TiXianModel and replaces the adapter's whole
     * list with the result. This reply is what hides the progress shown at start-up.
     */
    private void balanceLogMethod(){
        String uid=sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://service.example/api/driver/BalanceLog", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.optInt("code")==Constants.success_code){
                        JSONArray array=jsonObject.optJSONArray("data");
                        List<TiXianModel> tiXianModels=new ArrayList<>();
                        // An empty array gives an empty list, which clears any earlier records
                        // from the list view.
                        for (int i=0;i<array.length();i++){
                            JSONObject object=array.optJSONObject(i);
                            TiXianModel tiXianModel=new TiXianModel(object);
                            tiXianModels.add(tiXianModel);
                        }
                        // Only a reply with a success code replaces the list; other replies leave
                        // the current records in place.
                        tiXianAdapter.setLists(tiXianModels);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", uid);
    }

    /**
     * Reads the single data object of the card reply. Its id sets bankCardId and its bank_name
     * replaces the text of the card label.
     */
    private void bankCardInfo(){
        String uid=sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://service.example/api/bank/myBankList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.optInt("code")==Constants.success_code){
                        JSONObject object=jsonObject.optJSONObject("data");
                        if (OtherUtil.isNotEmpty(object) && object.has("id")){
                            bankCardId=object.optInt("id");
                        }
                        String cardNum=object.optString("card_num");
                        String bankName=object.optString("bank_name");

                        // The label is replaced on every success reply, even one that carries no
                        // id and so leaves bankCardId unchanged.
                        mBankInfoText.setText(bankName);
                    }
                }catch (Exception e){

                }
            }

            // Errors are ignored, so the card id and the label keep whatever an earlier reply gave
            // them.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }
        }, "user_id", uid);
    }
}
