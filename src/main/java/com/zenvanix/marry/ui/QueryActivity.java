/*
 * Searches car listings by keyword and pages through the results. The keyboard search action and
 * the search button both check the trimmed keyword, show progress, reset pageInt to 1 and call
 * carListMethod. Pull-to-load-more adds one to pageInt and reuses the current text. carListMethod
 * posts a filter map to the car list endpoint; on success it replaces the adapter's list for page
 * 1 and appends for later pages. pageInt is the shared paging cursor: when a later page fails with
 * an error code or a network error, it steps back so the next load-more asks for the same page
 * again. Receiving a WatchMoreEvent closes the screen.
 */
package com.zenvanix.marry.ui;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.QueryCarAdapter;
import com.zenvanix.marry.base.BaseWhiteActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.WatchMoreEvent;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QueryActivity extends BaseWhiteActivity {
    private BaseTitleView baseTitleView;
    /**
     * Number of the next page to request; 1 means a fresh search that replaces the list.
     */
    private int pageInt = 1;
    private RecyclerView carRecycleView;
    private QueryCarAdapter queryCarAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText mSearchKeyEdit;
    private TextView mTextSearchBtn;
    @Override
    public void initView() {
        baseTitleView = ViewUtil.find(this, R.id.title_view);
        baseTitleView.setTitleText("搜索页面");
        baseTitleView.setOnBackClickMethod(v -> finish());
        smartRefreshLayout=ViewUtil.find(this, R.id.smart_refush_layout);
        carRecycleView = ViewUtil.find(this, R.id.query_car_recycle);
        mSearchKeyEdit=ViewUtil.find(this, R.id.search_key_edit);
        mTextSearchBtn=ViewUtil.find(this, R.id.query_text_btn);
        mSearchKeyEdit.requestFocus();
        // Returning true consumes the search action; any other editor action returns false and
        // gets the default handling.
        mSearchKeyEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = mSearchKeyEdit.getText().toString().trim();
                if (OtherUtil.isEmpty(keyword)) {
                    toast("请输入搜索内容");
                    return true;
                }
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                pageInt = 1;
                //执行搜索页面代码
                hideInput();
                // Only this keyboard path hides the soft input; the button path leaves it as is.
                carListMethod(keyword);
                return true;
            }
            return false;
        });
        // Pull-to-refresh is turned off, so new results come only from a search or from loading
        // more.
        smartRefreshLayout.setEnableRefresh(false);
        // Reads the box's current text rather than the keyword of the last search, and does not
        // check it for emptiness.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageInt+=1;
            carListMethod(mSearchKeyEdit.getText().toString().trim());
        });
        mTextSearchBtn.setOnClickListener(v->{
            String keyword = mSearchKeyEdit.getText().toString().trim();
            if (OtherUtil.isEmpty(keyword)) {
                toast("请输入搜索内容");
                return;
            }
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            pageInt = 1;
            carListMethod(keyword);
        });
        queryCarAdapter = new QueryCarAdapter(QueryActivity.this);
        carRecycleView.setAdapter(queryCarAdapter);
    }
    /**
     * Runs on the main thread when a WatchMoreEvent is delivered and closes the search page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void watchMoreMethod(WatchMoreEvent event){
        finish();
    }
    //车源列表
    private void carListMethod(String keyword) {
        String userId = sharedPreferencesUtil.getUserIdStr(QueryActivity.this);
        String identity = sharedPreferencesUtil.getIdentityStr(QueryActivity.this);
        int cityIntId = sharedPreferencesUtil.getLastCityId(QueryActivity.this);
        Map<String, String> maps = new HashMap<>();
        // limit_user defaults to "11" and becomes "22" when the stored identity equals "11";
        // equals is called on the stored value, so it must not be null.
        String limitUser="11";
        if (identity.equals("11")) {
            limitUser="22";
        }
        maps.put("limit_user", limitUser);
        maps.put("user_id", userId);
        maps.put("limit_term", "33");
        maps.put("status", "publish");
        maps.put("keywords", keyword);
        maps.put("order", "11");
        // Pages hold 10 rows each; the page number comes from pageInt and city from the last
        // stored city id.
        maps.put("page", String.valueOf(pageInt));
        maps.put("limit", "10");
        maps.put("city", String.valueOf(cityIntId));
        HttpUtil.Post("https://api.app.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                getStatusTip().hideProgress();
                // Both finish calls run on every response so the load-more indicator stops whether
                // or not the page could be used.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject resultJson = new JSONObject(model);
                    int code = resultJson.optInt("code");
                    if (code == Constants.success_code) {
                        Gson gson = new Gson();
                        String data = resultJson.optString("data");
                        List<BaseCarModel> carModelList = gson.fromJson(data, new TypeToken<List<BaseCarModel>>() {
                        }.getType());
                        // Example: a search sets pageInt to 1 and setLists replaces the results;
                        // two load-mores raise it to 3, and each insertLists call appends 10 or
                        // fewer rows.
                        if (pageInt == 1) {
                            queryCarAdapter.setLists(carModelList);
                        } else {
                            queryCarAdapter.insertLists(carModelList);
                        }
                    } else if (pageInt > 1) {
                        //加载失败的页下次重新加载
                        pageInt -= 1;
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON or data that is not a car list; pageInt keeps its
                    // value, so the next load-more requests the page after it.
                    toast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                // Example: a failed load-more for page 3 sets pageInt back to 2, so the next
                // load-more asks for page 3 again; a failed first page stays at 1.
                if (pageInt > 1) {
                    pageInt -= 1;
                }
            }
        }, maps);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_query;
    }
}
