/*
 * Shows a screen with an amount handed in by the launching intent and a list of records fetched
 * from the server for the signed-in user. initView fills the header, attaches an empty BzjAdapter,
 * shows the progress tip and then starts bzjMoneyListMethod. The request's callbacks hide the tip
 * and, on a success code, parse the data array with Gson and hand it to the same adapter.
 */
package com.zenvanix.marry.ui.siji;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.BzjAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.BZJModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

import java.util.List;

import org.json.JSONObject;

public class BZJinActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_bzjin_layout;
    }

    private BaseTitleView titleView;
    private TextView msdText;
    private RecyclerView mRecycleView;
    private BzjAdapter bzjAdapter;

    @Override
    public void initView() {
        // The amount text arrives ready-made in the bzjstr extra and is shown as is, without
        // parsing or formatting.
        String bzjmoney = getIntent().getStringExtra("bzjstr");
        StatusNavUtils.setStatusBarColor(this, getResources().getColor(R.color.color_F83244));
        titleView = ViewUtil.find(this,R.id.title_view);
        msdText = ViewUtil.find(this,R.id.suoding_money);
        msdText.setText(bzjmoney);

        mRecycleView = ViewUtil.find(this,R.id.bzj_list_recycle);
        bzjAdapter = new BzjAdapter(this);
        mRecycleView.setAdapter(bzjAdapter);

        titleView.setTitleText("保证金");
        titleView.setTitleColor(Color.WHITE);
        titleView.setBackImage(R.drawable.icon_white_back);
        titleView.setTitleBgColor(getResources().getColor(R.color.color_F83244));
        titleView.setOnBackClickMethod(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tip is shown only if it is not already showing; both request callbacks hide it, so
        // it closes whether the request succeeds or fails.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        bzjMoneyListMethod();
    }

    private void bzjMoneyListMethod(){
        // The signed-in user's id from preferences is the only form field sent.
        String userId = sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://service.example/api/driver/BondList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Hiding comes before parsing so that a malformed body, caught below, cannot leave
                // the tip on screen.
                getStatusTip().hideProgress();
                try {

                    Log.i("ttt", "-------------->>>保证金："+t);
                    JSONObject object = new JSONObject(t);
                    int code = object.optInt("code");
                    // Any other code leaves the adapter untouched.
                    if (Constants.success_code == code) {
                        Gson gson = new Gson();
                        List<BZJModel> bzjModelList =
                                gson.fromJson(object.optString("data"), new TypeToken<List<BZJModel>>() {
                                }.getType());

                        bzjAdapter.setLists(bzjModelList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        },
                "user_id", userId);
    }
}
