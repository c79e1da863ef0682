/*
 * Lists the user's wedding cars, either single cars or packages, chosen by the int "data" extra.
 * Mode 0 means single cars and sends limit_term "11". Any other value, including the default -1,
 * means packages and sends "22". Refresh, load more and RefushDlHcEvent all run carListMethod,
 * which shares pageIndex with its reply handler. Deletion is a chain: an HcOptrolEvent opens
 * optrolDialog, the dialog's confirm calls delCarMethod, and success filters the row out of the
 * adapter locally.
 */
package com.zenvanix.marry.ui;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HcAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.OptrolDialog;
import com.zenvanix.marry.event.HcOptrolEvent;
import com.zenvanix.marry.event.RefushDlHcEvent;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 婚车页面
 */
public class HcActivity extends BaseActivity {
    private BaseTitleView titleView;
    private RecyclerView mRecycleView;
    private TextView mAddHcBtn;
    private HcAdapter hcAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page sent as "page". The reply handler reads it to choose replace or append, and onError
     * lowers it after a failed load more.
     */
    private int pageIndex = 1;
    private OptrolDialog optrolDialog;

    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(),true);
        // Created once so that showDialog and setClickInterface below act on the same dialog.
        optrolDialog = OptrolDialog.newInstance();
        titleView = ViewUtil.find(this, R.id.title_view);
        mRecycleView = ViewUtil.find(this, R.id.hc_recycle_view);
        smartRefreshLayout = ViewUtil.find(this, R.id.smart_refush_layout);
        mAddHcBtn = ViewUtil.find(this, R.id.add_hc_btn);
        // The extra is named "data" but holds the screen mode. Only 0 is treated as single cars.
        int mode = getIntent().getIntExtra("data", -1);
        titleView.setTitleText(mode == 0 ? "单辆婚车" : "婚车套餐");
        titleView.setOnBackClickMethod(view -> finish());
        hcAdapter = new HcAdapter(this);
        mRecycleView.setAdapter(hcAdapter);
        hcAdapter.setSign(mode == 0);
        mAddHcBtn.setOnClickListener(v -> {
            if (mode == 0) {
                startActivity(TianJiaHcActivity.class);
            } else {
                startActivity(TianJiaHctcActivity.class);
            }
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            carListMethod(mode == 0 ? "11" : "22");
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex += 1;
            carListMethod(mode == 0 ? "11" : "22");
        });
        // The dialog returns the id string it was given in hcOptrolMethod, and that id is passed
        // to the delete request.
        optrolDialog.setClickInterface(id -> {
            if(!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            delCarMethod(id);

        });

        // When the opener asks, the add-car screen is opened straight away while this list still
        // loads underneath. This always opens the single-car add screen, whatever the mode.
        boolean addhxBool = getIntent().getBooleanExtra("addhxBool", false);
        if(addhxBool) {
            startActivity(TianJiaHcActivity.class);
        }

        if(!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        carListMethod(mode == 0 ? "11" : "22");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hcOptrolMethod(HcOptrolEvent hcOptrolEvent) {
        // Events whose isDelete is false are ignored. The car id is turned into a string for the
        // dialog.
        if (hcOptrolEvent.isDelete) {
            optrolDialog.showDialog(this,"确定要删除该辆婚车？",String.valueOf(hcOptrolEvent.hcId));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushDlHcMethod(RefushDlHcEvent refushDlHcEvent) {
        // Reloads from page 1, so the reply replaces the list.
        pageIndex = 1;
        // The limit term comes from the event, not from this screen's mode.
        carListMethod(refushDlHcEvent.getLimit_term());
    }

    private void delCarMethod(String id) {
        String userid = sharedPreferencesUtil.getUserIdStr(this);
        HttpUtil.Post("https://api.backend.example/api/goods/DelCar", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                // Unlike the list reply, this parse is not inside a try block.
                BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                if (baseGsonModel.code == Constants.success_code) {
                    List<BaseCarModel> baseCarModels = new ArrayList<>();
                    List<BaseCarModel> lists = hcAdapter.getLists();
                    for (int i = 0; i < lists.size(); i++) {
                        BaseCarModel baseCarModel = lists.get(i);
                        // Ids are compared as strings because the dialog passes a String. For
                        // example, id "12" removes every model whose numeric id is 12.
                        if (!String.valueOf(baseCarModel.id).equals(id)) {
                            baseCarModels.add(baseCarModel);
                        }
                    }
                    hcAdapter.setLists(baseCarModels);

                } else {
                    // On failure the server's msg is shown and the list stays as it was.
                    toast(baseGsonModel.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userid, "id", id);
    }



    private void carListMethod(String limit_term) {
        String user_id = sharedPreferencesUtil.getUserIdStr(this);
        // The query is sent as a map. page follows pageIndex and limit fixes the page size at 10.
        // limit_user, status and order are constants.
        Map<String, String> data = new HashMap<>();
        data.put("limit_user", "11");
        data.put("user_id", user_id);
        data.put("status", "all");
        data.put("order", "11");
        data.put("limit_term", limit_term);
        data.put("page", String.valueOf(pageIndex));
        data.put("limit", "10");
        HttpUtil.Post("https://api.backend.example/api/goods/carList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so the progress tip and both indicators end even on a
                // malformed body.
                getStatusTip().hideProgress();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        // A reply for page 1 replaces the list and any other page appends. For
                        // example, a second load more appends page 3 to the first 20 rows.
                        List<BaseCarModel> hunLibaos = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<BaseCarModel>>() {
                        }.getType());
                        if (pageIndex == 1) {
                            hcAdapter.setLists(hunLibaos);
                        } else {
                            hcAdapter.insertLists(hunLibaos);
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
                // A failed load more is asked for again next time.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
            }
        }, data);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_hc_layout;
    }
}
