/*
 * Shows the signed-in user's collected items and lets them remove entries. initView sets up the
 * list, then posts the user id to myCollectList once and fills the adapter with the parsed data.
 * When the adapter reports an un-collect tap, the item id is posted to collectAddCancel. On
 * success the row is dropped from the adapter's current list locally, with no reload. A progress
 * tip is shown before each request and hidden in both callbacks. A WatchMoreEvent closes the
 * screen.
 */
package com.zenvanix.marry.ui;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CollectAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.WatchMoreEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.CollectModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {
    private RecyclerView mRecycleView;
    private CollectAdapter collectAdapter;
    private BaseTitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private int pageIndex = 1;


    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        mRecycleView = ViewUtil.find(this, R.id.collect_recycle_view);
        // The adapter is built before the un-collect callback is set further down, so that
        // callback exists before the first data arrives.
        collectAdapter = new CollectAdapter(this);
        mRecycleView.setAdapter(collectAdapter);
        titleView = ViewUtil.find(this, R.id.title_view);
        smartRefreshLayout = ViewUtil.find(this, R.id.smart_refush_layout);
        titleView.setTitleText("我的收藏");
        titleView.setOnBackClickMethod(view -> finish());

        // The adapter passes the tapped item's id. The progress tip is shown only when it is not
        // already up, so a second tap does not open a second one.
        collectAdapter.setUnCollectInterface(id -> {
            if(!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            tianJiaShouCangMethod(id);
        });
        // Both pull gestures are turned off, so the list is loaded only by the call at the end of
        // initView.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> pageIndex = 1);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> pageIndex += 1);
        if(!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        myShouCangListMethod();
    }


    /**
     * Delivered on the main thread, so finish() is called from the UI thread whichever thread
     * posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void watchMoreMethod(WatchMoreEvent event) {
        finish();
    }


    private void myShouCangListMethod() {
        String userid = sharedPreferencesUtil.getUserIdStr(this);
        // HttpUtil.Post takes the request fields as alternating key and value strings after the
        // callback; here the only field is user_id.
        HttpUtil.Post("https://api.backend.example/api/personal/myCollectList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so the tip closes even when the body is not valid JSON.
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        // The TypeToken keeps the element type List<CollectModel>, which a plain
                        // Class argument cannot carry. A parse error is caught below and leaves
                        // the shown list as it was.
                        List<CollectModel> collectModels = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CollectModel>>() {
                        }.getType());
                        collectAdapter.setLists(collectModels);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        },"user_id",userid);
    }


    /**
     * The item id is sent as goods_id together with user_id. The list is updated only after the
     * server reports success.
     */
    private void tianJiaShouCangMethod(int id) {
        String userid = sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://api.backend.example/api/personal/collectAddCancel", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    // Keeps every current item whose id differs from the removed one. For example,
                    // ids [3, 7, 9] with id 7 become [3, 9], and any duplicate 7s go as well.
                    if (baseGsonModel.code == Constants.success_code) {
                        List<CollectModel> data = new ArrayList<>();
                        List<CollectModel> lists = collectAdapter.getLists();
                        for (int i = 0; i < lists.size(); i++) {
                            CollectModel collectModel = lists.get(i);
                            if (collectModel.id != id) {
                                data.add(collectModel);
                            }
                        }
                        collectAdapter.setLists(data);
                    } else {
                        // On a non-success code the server's msg is shown and the list is left
                        // unchanged.
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userid, "goods_id", String.valueOf(id));
    }


    @Override
    public int getLayout() {
        return R.layout.activity_collect;
    }
}
