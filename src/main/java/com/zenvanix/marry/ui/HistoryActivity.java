/*
 * Shows a paged list of browse-history entries fetched from the server, with pull-to-refresh
 * restarting at page one and load-more asking for the next page. The first load and both gestures
 * go through historyListMethod, which reads the shared pageIndex to decide whether the response
 * replaces the adapter's list or is appended to it. A failed request steps pageIndex back, so the
 * same page is asked for again next time. The screen also closes itself when a WatchMoreEvent
 * arrives.
 */
package com.zenvanix.marry.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HistoryAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.WatchMoreEvent;
import com.zenvanix.marry.mode.CollectModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 浏览记录
 */
public class HistoryActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    private HistoryAdapter historyAdapter;

    private BaseTitleView titleView;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Page the next request asks for. It starts at 1, refresh resets it to 1, and each load-more
     * raises it by one.
     */
    private int pageIndex = 1;

    /**
     * Closes this screen whenever a WatchMoreEvent is posted. Delivery is on the main thread, so
     * finish() runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void watchMoreMethod(WatchMoreEvent event) {
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, 0XFFFFFFFF);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        mRecycleView = ViewUtil.find(this, R.id.collect_recycle_view);
        historyAdapter = new HistoryAdapter(this);
        mRecycleView.setAdapter(historyAdapter);
        titleView = ViewUtil.find(this, R.id.title_view);
        smartRefreshLayout = ViewUtil.find(this, R.id.smart_refush_layout);

        titleView.setTitleText("浏览记录");
        titleView.setOnBackClickMethod(view -> finish());

        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            //下拉刷新
            pageIndex = 1;
            historyListMethod();
        });

        //上啦加载
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            historyListMethod();
        });
        // Avoids showing the progress indicator a second time if it is already up.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        historyListMethod();
    }

    private void historyListMethod() {
        String userId = sharedPreferencesUtil.getUserIdStr(HistoryActivity.this);
        HttpUtil.Post("https://api.marry.example/api/index/browseHistoryList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Both finish calls are made because the callback cannot tell whether a refresh or
                // a load-more started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        String text = jsonObject.optString("data");
                        List<CollectModel> lists = new Gson().fromJson(text, new TypeToken<List<CollectModel>>() {
                        }.getType());
                        // Page 1 replaces the list, so a refresh drops earlier pages. Any later
                        // page is appended: for example, load-more from page 1 asks for page 2 and
                        // adds its rows below.
                        if (pageIndex == 1) {
                            historyAdapter.setLists(lists);
                        } else {
                            historyAdapter.insertLists(lists);
                        }
                    }
                } catch (Exception e) {
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                //加载失败的页下次重新加载
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }, "user_id", userId, "page_no", String.valueOf(pageIndex));
    }

}
