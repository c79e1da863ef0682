/*
 * Shows paged user comments for one goods id, read from the "cadId" extra. The page counter
 * pageInt is shared by initView's listeners and the response handler. Refresh resets it to 1, load
 * more adds 1, and each then calls the same fetch. When a reply arrives, page 1 replaces the
 * adapter's data and any later page is appended.
 */
package com.zenvanix.marry.ui;

import android.view.View;
import android.widget.ListView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.DetailDianPingAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.DetailDianPingModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户点评
 */
public class DianPingActivity extends BaseActivity {
    private BaseTitleView titleView;
    /**
     * Read when the response arrives, not when the request is sent. A failed load more does not
     * lower it, so the next load more asks for the page after the failed one.
     */
    private int pageInt = 1;
    private ListView list_dianping;
    private DetailDianPingAdapter detailDianPingAdapter;
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    public void initView() {
        // If the extra is missing, carId is 0 and is still sent as goods_id.
        int carId = getIntent().getIntExtra("cadId", 0);
        list_dianping = ViewUtil.find(this, R.id.list_dianping);
        titleView = ViewUtil.find(this, R.id.title_view);
        titleView.setTitleText("用户点评");
        titleView.setOnBackClickMethod(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        detailDianPingAdapter = new DetailDianPingAdapter(this);
        list_dianping.setAdapter(detailDianPingAdapter);

        smartRefreshLayout = ViewUtil.find(this, R.id.swipe_refush_layout);
        // For example, after the first page a load more sets pageInt to 2, and the reply is
        // appended.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageInt += 1;
            getGoodsPingLunMethod(String.valueOf(carId));
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageInt = 1;
            getGoodsPingLunMethod(String.valueOf(carId));
        });
        getStatusTip().showProgress();
        getGoodsPingLunMethod(String.valueOf(carId));
    }


    /**
     * Fetches one page of comments for goods_id = goodsId, with a fixed page size of 10.
     */
    private void getGoodsPingLunMethod(String goodsId) {
        HttpUtil.Post("https://api.backend.example/api/goods/commentList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Both indicators are stopped before parsing, so the spinner ends even if the
                    // body fails to parse.
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                    getStatusTip().hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        // If "data" is missing, jsonArray is null. The loop then throws, the catch
                        // below absorbs it, and the adapter keeps its rows.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<DetailDianPingModel> detailDianPingModels = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dianPingObject = jsonArray.optJSONObject(i);
                            DetailDianPingModel dianPingModel = new DetailDianPingModel(dianPingObject);
                            detailDianPingModels.add(dianPingModel);
                        }
                        // Page 1 comes from the first load or a refresh, so it replaces the rows.
                        // Any higher page is appended to the rows already shown.
                        if (pageInt == 1) {
                            detailDianPingAdapter.setmDatas(detailDianPingModels);
                        } else {
                            detailDianPingAdapter.insertDatas(detailDianPingModels);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }
        }, "goods_id", goodsId, "page_no", String.valueOf(pageInt), "page_size", "10");
    }


    @Override
    public int getLayout() {
        return R.layout.activity_dianping;
    }
}
