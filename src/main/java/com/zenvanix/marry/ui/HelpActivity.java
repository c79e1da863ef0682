/*
 * Lists help-centre questions fetched from helpList, which takes no request fields. Tapping a row
 * opens HelpDetailActivity with that item's title and content in the "title" and "answer" extras.
 * A reply that cannot be parsed shows a load-failure toast. A non-success code leaves the list
 * empty and shows nothing.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HelpCenterAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.HelpCenterModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

import java.util.List;

import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ListView helpListView;
    private HelpCenterAdapter centerAdapter;

    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        titleView = ViewUtil.find(this, R.id.title_view);
        helpListView = ViewUtil.find(this, R.id.expand_list_view);
        centerAdapter = new HelpCenterAdapter(this);
        helpListView.setAdapter(centerAdapter);
        titleView.setTitleText("帮助中心");
        titleView.setOnBackClickMethod(view -> finish());
        // The position index goes straight to the adapter, so it must match the order in the
        // adapter's data.
        helpListView.setOnItemClickListener((adapterView, v, i, l) -> {
            HelpCenterModel item = centerAdapter.getItem(i);
            Intent intent = new Intent();
            intent.putExtra("title", item.title);
            // The content is sent under the key "answer", which HelpDetailActivity reads.
            intent.putExtra("answer", item.content);
            intent.setClass(HelpActivity.this, HelpDetailActivity.class);
            startActivity(intent);
        });

        if(!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        helpInfoMethod();

    }


    private void helpInfoMethod() {
        HttpUtil.Post("https://api.backend.example/api/personal/helpList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        // The TypeToken keeps the List<HelpCenterModel> element type for Gson.
                        List<HelpCenterModel> centerModels = new Gson().fromJson(jsonObject.optString("data"),new TypeToken<List<HelpCenterModel>>(){}.getType());
                        centerAdapter.setmDatas(centerModels);
                    }


                } catch (Exception e) {
                    // Only parse errors reach this toast. A network failure goes to onError and
                    // just closes the progress tip.
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_help_center;
    }
}
