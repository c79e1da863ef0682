/*
 * Shows one status-filtered tab of the order list with paging and order cancelling, and works the
 * same way as Order20Fragment. It differs in the adapter class and in setting the dialog's click
 * once in initView rather than each time the dialog opens. Paging state is the single pageIndex
 * field, which refresh, the cancel-order event and a successful cancel reset to 1. Load-more
 * raises it, and a refused or failed load rolls it back. A confirmed cancel goes through
 * delOrderMethod, which reloads page 1 on success.
 */
package com.zenvanix.marry.ui.fragment.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.OrderAdapter;
import com.zenvanix.marry.base.BaseFragment;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.OptrolDialog;
import com.zenvanix.marry.event.CancleOrderEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.OrderListModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    private RecyclerView mRecycleView;
    /**
     * Page number, starting at 1, sent as page_no; page 1 replaces the adapter's list and any
     * higher page is appended.
     */
    private int pageIndex = 1;
    /**
     * Status filter read once from the arguments in onCreate and sent with every list request.
     */
    private String status;
    private SmartRefreshLayout smartRefreshLayout;
    private OrderAdapter orderAdapter;
    private OptrolDialog optrolDialog;

    /**
     * Supplies the status and index arguments; onCreate and initView call getArguments() without a
     * null check, so the fragment must be built here.
     */
    public static OrderFragment newInstance(int index, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putInt("index", index);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getString("status");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_recycle_view;
    }

    @Override
    protected void initView(View view) {
        int index = getArguments().getInt("index");
        optrolDialog = OptrolDialog.newInstance();
        smartRefreshLayout = ViewUtil.find(view, R.id.swipe_refush_layout);
        mRecycleView = ViewUtil.find(view, R.id.recycle_view);
        orderAdapter = new OrderAdapter(getActivity());
        mRecycleView.setAdapter(orderAdapter);

        // Set once here, so every confirmation from this fragment's dialog cancels through this
        // fragment's delOrderMethod; the progress indicator is shown unless already up and is left
        // for the cancel or its reload to hide.
        optrolDialog.setClickInterface(s -> {
            if (!getStatusTip().isShowing())
                getStatusTip().showProgress();
            delOrderMethod(s);
        });
        smartRefreshLayout.setEnableLoadMore(true);
        // Pull-down resets to page 1 so the reply replaces the list.
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            pageIndex = 1;
            orderListMethod();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Raised before the request: after page 4 is shown this sends 5, and if that fails
            // onError sets it back to 4.
            pageIndex++;
            orderListMethod();
        });
        // Each row's cancel action opens the confirmation prompt, passing that row's id to the
        // dialog.
        orderAdapter.setOrderOptrolInterface(id -> optrolDialog.showDialog(getActivity(), "确定要取消订单吗？", id));
        // Only the tab created with index 0 shows the progress indicator while its first page
        // loads.
        if (index == 0)
            if (!getStatusTip().isShowing())
                getStatusTip().showProgress();
        // The pager drops the view of a tab two steps away and builds it again on return; the new,
        // empty list starts from page 1.
        pageIndex = 1;
        orderListMethod();
    }

    /**
     * Delivered on the main thread, so the adapter can be updated here. It reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushOrderStateMethod(CancleOrderEvent orderEvent) {
        pageIndex = 1;
        orderListMethod();
    }

    private void orderListMethod() {
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        String userIdentity = sharedPreferencesUtil.getIdentityStr(getActivity());
        HttpUtil.Post("https://backend.example/api/order/ordersList",
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Both indicators are ended because the callback cannot tell whether a
                        // refresh or a load-more started this request.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        getStatusTip().hideProgress();
                        try {
                            Log.i("tttt", "--------------->>>" + s);
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // Any code other than Constants.success_code leaves the list
                            // untouched.
                            if (code == Constants.success_code) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                List<OrderListModel> orderModels = new ArrayList<>();
                                // A missing data array throws here into the empty catch, leaving
                                // the list and pageIndex unchanged.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jObj = array.optJSONObject(i);
                                    orderModels.add(new OrderListModel(jObj));
                                }
                                // Decided by pageIndex as it stands when the reply arrives; an
                                // empty later page appends nothing and keeps the raised number.
                                if (pageIndex == 1) {
                                    orderAdapter.setOrderListModels(orderModels);
                                } else {
                                    orderAdapter.insertOrderModels(orderModels);
                                }
                            } else if (pageIndex > 1) {
                                // A refused load-more gives its page back, so the next one asks
                                // for it again.
                                pageIndex--;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        getStatusTip().hideProgress();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (pageIndex > 1) pageIndex--;
                    }
                },
                "user_id", user_id,
                "status", status,
                "page_no", String.valueOf(pageIndex),
                "user_type", userIdentity);
    }

    /**
     * Cancels the order named by union_code. Here the success toast comes before the page-1
     * reload, and the reload's reply hides the progress indicator. A refusal hides it and shows
     * the server's msg, and a parse failure or transport error only hides it.
     */
    private void delOrderMethod(String union_code) {
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        HttpUtil.Post("https://backend.example/api/order/delOrder",
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            BaseGsonModel gsonModel = GsonUtil.gsonToBean(s, BaseGsonModel.class);
                            if (gsonModel.code == Constants.success_code) {
                                toast("订单已取消");
                                pageIndex = 1;
                                orderListMethod();
                            } else {
                                getStatusTip().hideProgress();
                                toast(gsonModel.msg);
                            }
                        } catch (Exception e) {
                            getStatusTip().hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        getStatusTip().hideProgress();
                    }
                },
                "user_id", user_id,
                "union_code", union_code);
    }
}
