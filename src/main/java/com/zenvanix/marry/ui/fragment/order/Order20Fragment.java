/*
 * Shows one tab of the user's order list, filtered by the status string given at creation, and
 * lets the user cancel an order from it. initView wires the adapter, the pull-to-refresh layout
 * and a cancel dialog, then asks for page 1. orderListMethod posts the user id, identity, status
 * and pageIndex, and the reply either replaces or extends the adapter's list. pageIndex is the
 * state these paths share: refresh, the cancel-order event and a successful cancel set it to 1,
 * load-more raises it, and a refused or failed load-more lowers it again. Cancelling runs from the
 * dialog to delOrderMethod and then to a fresh page-1 load.
 */
package com.zenvanix.marry.ui.fragment.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.Order2Adapter;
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

public class Order20Fragment extends BaseFragment {

    private RecyclerView mRecycleView;
    /**
     * Page number, starting at 1, sent as page_no; a reply for page 1 replaces the list and a
     * reply for any higher page is appended to it.
     */
    private int pageIndex = 1;
    /**
     * Read once in onCreate from the arguments and sent unchanged with every list request as the
     * status filter.
     */
    private String status;
    private SmartRefreshLayout smartRefreshLayout;

    private Order2Adapter orderAdapter;
    private OptrolDialog optrolDialog;

    /**
     * Supplies the two arguments that onCreate and initView read; a fragment built without them
     * gets null from getArguments() and fails there.
     */
    public static Order20Fragment newInstance(int index, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putInt("index", index);
        Order20Fragment fragment = new Order20Fragment();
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
        orderAdapter = new Order2Adapter(getActivity());
        mRecycleView.setAdapter(orderAdapter);

        // Receives the order's union_code from the dialog; the progress indicator is shown unless
        // it is already up, and it stays up through the cancel and the reload that follows it.
        OptrolDialog.ClickInterface cancelOrder = s -> {
            if (!getStatusTip().isShowing())
                getStatusTip().showProgress();
            delOrderMethod(s);
        };
        // The dialog is one instance shared by all tabs, so the tab that opens it sets its click.
        orderAdapter.setOrderOptrolInterface(id -> {
            optrolDialog.setClickInterface(cancelOrder);
            optrolDialog.showDialog(getActivity(), "确定要取消订单吗？", id);
        });
        // Only the tab created with index 0 shows the progress indicator before its first page
        // arrives; the others load quietly.
        if (index == 0)
            if (!getStatusTip().isShowing())
                getStatusTip().showProgress();
        smartRefreshLayout.setEnableLoadMore(true);
        // Pull-down starts over at page 1, so the reply replaces the whole list.
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            pageIndex = 1;
            orderListMethod();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Raised before the request so that page_no names the next page: with pages 1 and 2
            // shown this sends 3, and a failure sets it back to 2.
            pageIndex++;
            orderListMethod();
        });
        // The pager drops the view of a tab two steps away and builds it again on return; the new,
        // empty list starts from page 1.
        pageIndex = 1;
        orderListMethod();
    }

    /**
     * Runs on the main thread, so the adapter can be changed directly. It reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushOrderListMetod(CancleOrderEvent orderEvent) {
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
                        // Both the refresh and load-more indicators are ended here because this
                        // callback does not know which gesture started the request.
                        getStatusTip().hideProgress();
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // Only a reply whose code equals Constants.success_code changes the
                            // list.
                            if (code == Constants.success_code) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                List<OrderListModel> orderModels = new ArrayList<>();
                                // If the reply has no data array, array.length() throws into the
                                // empty catch, so the list and pageIndex stay as they were.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jObj = array.optJSONObject(i);
                                    orderModels.add(new OrderListModel(jObj));
                                }
                                // pageIndex is read when the reply arrives; an empty later page
                                // appends nothing and keeps the raised page number.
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
     * Asks the server to cancel the order named by union_code. On success it reloads page 1 and
     * that reply hides the progress indicator; a refusal hides it and shows the server's msg; an
     * unparsable reply or a transport error only hides it.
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
                                // The reload from page 1 replaces the list so the cancelled
                                // order's new state is shown, and the toast then confirms the
                                // cancellation.
                                pageIndex = 1;
                                orderListMethod();
                                toast("订单已取消");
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
