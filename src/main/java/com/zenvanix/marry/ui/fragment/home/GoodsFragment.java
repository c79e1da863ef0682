/*
 * Shows a cart of rows fetched from a server and handles four actions on them: ticking single
 * rows, ticking all rows, deleting ticked rows in a manager mode, and checking out. carGoodsMethod
 * posts the user id, rebuilds the adapter's list and writes the two price totals. It runs at
 * startup, on swipe refresh, on a RefushCarEvent, from the public refushMethod and after a
 * successful delete. Every handler reads the adapter's list, changes flags on its models and hands
 * it back through setLists. The manager mode and the select-all state live only in the selected
 * state of mManager and mQuanXuanImg.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.GoodCarAdapter;
import com.zenvanix.marry.base.BaseFragment;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.RefushCarEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.CarGoodsModel;
import com.zenvanix.marry.ui.OrderOkActivity;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
    private LinearLayout mQuanXuanLayout;
    private ImageView mQuanXuanImg;
    private RecyclerView mRecycleView;
    private GoodCarAdapter goodCarAdapter;
    private TextView mWeiKuanAllText;
    private TextView mYxjTextView;
    private TextView mManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mManagerAllLayout;
    private ImageView mEmptyImg;
    private TextView mDeleteGoodsBtn;
    private TextView mJieSuanTextBtn;

    /**
     * Attaches an empty argument Bundle, so the fragment reads nothing from its arguments.
     */
    public static GoodsFragment newInstance() {
        Bundle args = new Bundle();
        GoodsFragment fragment = new GoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mWeiKuanAllText = ViewUtil.find(view, R.id.weikuan_all_text);
        mYxjTextView = ViewUtil.find(view, R.id.yxj_all_text_view);
        mRecycleView = ViewUtil.find(view, R.id.recycle_view);
        mQuanXuanImg = ViewUtil.find(view, R.id.quanxuan_img);//全选
        mManager = ViewUtil.find(view, R.id.good_car_manager);//购物车管理
        swipeRefreshLayout = ViewUtil.find(view, R.id.swipe_refush_layout);
        mQuanXuanLayout = ViewUtil.find(view, R.id.quanxuan_layout);
        mManagerAllLayout = ViewUtil.find(view, R.id.manager_all_layout);
        mEmptyImg = ViewUtil.find(view, R.id.empty_good_image);
        mDeleteGoodsBtn = ViewUtil.find(view, R.id.delete_car_goods);
        mJieSuanTextBtn = ViewUtil.find(view, R.id.jiesuan_text_btn);

        // The adapter's list is the one store of rows; the handlers below all read and rewrite it.
        goodCarAdapter = new GoodCarAdapter(getActivity());
        mRecycleView.setAdapter(goodCarAdapter);

        // Toggles only the row at position, then checks every row in the same pass so that
        // select-all follows the rows. For example, with three rows where the first two are
        // ticked, ticking the third sets allClicked to true and marks the select-all image.
        goodCarAdapter.setItemClickInterface(position -> {
            List<CarGoodsModel> lists = goodCarAdapter.getLists();
            boolean allClicked = true;
            for (int i = 0; i < lists.size(); i++) {
                CarGoodsModel carGoodsModel = lists.get(i);

                if (i == position) {
                    carGoodsModel.isClickBool = !carGoodsModel.isClickBool;
                }
                lists.set(i, carGoodsModel);

                if (!carGoodsModel.isClickBool) {
                    allClicked = false;
                }
            }

            goodCarAdapter.setLists(lists);
            mQuanXuanImg.setSelected(allClicked);
        });

        // Flipping the selected state is the mode switch itself: the delete bar's visibility, the
        // button label and each row's isManager flag are all derived from it. Copying the flag
        // onto the models lets the adapter draw the manager form of each row.
        mManager.setOnClickListener(v -> { //管理
            mManager.setSelected(!mManager.isSelected());
            boolean isManager = mManager.isSelected();
            mManagerAllLayout.setVisibility(isManager ? View.VISIBLE : View.GONE);
            mManager.setText(isManager ? "完成" : "管理");
            List<CarGoodsModel> lists = goodCarAdapter.getLists();
            for (int i = 0; i < lists.size(); i++) {
                CarGoodsModel goodsModel = lists.get(i);
                goodsModel.isManager = isManager;
                lists.set(i, goodsModel);
            }
            goodCarAdapter.setLists(lists);
        });

        // Sets every row to the new state of the image, whatever each row held before, so one tap
        // can tick all rows or untick all rows.
        mQuanXuanLayout.setOnClickListener(v -> {//全选
            mQuanXuanImg.setSelected(!mQuanXuanImg.isSelected());
            boolean allClicked = mQuanXuanImg.isSelected();
            List<CarGoodsModel> lists = goodCarAdapter.getLists();
            for (int i = 0; i < lists.size(); i++) {
                CarGoodsModel carGoodsModel = lists.get(i);
                carGoodsModel.isClickBool = allClicked;
                lists.set(i, carGoodsModel);
            }

            goodCarAdapter.setLists(lists);
        });


        // Joins the ids of the ticked rows with commas and trims the trailing comma. For example,
        // rows 4 and 9 ticked give "4,9," and then "4,9". With nothing ticked the string is empty,
        // so a toast is shown and no request is sent.
        mDeleteGoodsBtn.setOnClickListener(v -> {
            StringBuffer buffer = new StringBuffer();
            List<CarGoodsModel> lists = goodCarAdapter.getLists();
            for (int i = 0; i < lists.size(); i++) {
                CarGoodsModel goodsModel = lists.get(i);
                if (goodsModel.isClickBool) {
                    buffer.append(goodsModel.id);
                    buffer.append(",");
                }
            }
            String ids = buffer.toString();
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }

            if (OtherUtil.isEmpty(ids)) {
                toast("请选择需要删除的婚车");
                return;
            }

            // The progress view is opened only once here and is closed later by the callbacks of
            // carGoodDel or carGoodsMethod.
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            carGoodDel(ids);
        });

        // Checkout tests only the first row's marry_time against the current time. It then sends
        // the id of every row, ticked or not, as a JSON array string in the "data" extra.
        mJieSuanTextBtn.setOnClickListener(v -> {
            List<CarGoodsModel> lists = goodCarAdapter.getLists();
            if (!OtherUtil.isListNotEmpty(lists)) {
                toast("购物车未添加婚车");
                return;
            }

            int marry_time = lists.get(0).marry_time;
            // Dividing by 1000 turns milliseconds into epoch seconds, the unit marry_time is
            // compared in; a time equal to now is also refused.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime >= marry_time) {
                toast("接亲日期不能小于当前时间");
                return;
            }
            Log.i("eee", "----------->>" + marry_time);

            JSONArray array = new JSONArray();
            for (int i = 0; i < lists.size(); i++) {
                CarGoodsModel carGoodsModel = lists.get(i);
                array.put(carGoodsModel.id);
            }
            Intent intent = new Intent(getActivity(), OrderOkActivity.class);
            intent.putExtra("data", array.toString());
            startActivity(intent);
        });

        // The refresh spinner is stopped in both callbacks of carGoodsMethod.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            carGoodsMethod();
        });
        carGoodsMethod();
    }

    /**
     * Reloads the cart whenever a RefushCarEvent is posted; it runs on the main thread because the
     * reload's callbacks update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushMethod(RefushCarEvent event) {
        carGoodsMethod();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_goods_car;
    }

    /**
     * Builds each BigDecimal from Double.toString, so the sum uses the short decimal forms. For
     * example, 0.1 plus 0.2 gives 0.3 and not 0.30000000000000004; the result is then turned back
     * into a double.
     */
    private double add(double money1, double money2) {
        BigDecimal b1 = new BigDecimal(Double.toString(money1));
        BigDecimal b2 = new BigDecimal(Double.toString(money2));
        return b1.add(b2).doubleValue();
    }


    /**
     * Lets other code start the same reload without posting an event.
     */
    public void refushMethod() {
        carGoodsMethod();
    }

    /**
     * A reply whose code is not the success code returns early; the spinners stop, but the list
     * and the totals stay as they were. Any parse error is swallowed in the same way.
     */
    private void carGoodsMethod() {
        String userIdStr = sharedPreferencesUtil.getUserIdStr(getActivity());
        HttpUtil.Post("https://api.shop.example/api/cart/cartList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                swipeRefreshLayout.setRefreshing(false);
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(model);
                    int code = jsonObject.optInt("code");
                    if (code != Constants.success_code) {
                        return;
                    }

                    JSONArray array = jsonObject.optJSONArray("data");
                    List<CarGoodsModel> lists = new ArrayList<>();
                    double allyxjPrice = 0;
                    double alWeikPrice = 0;
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.optJSONObject(i);
                        CarGoodsModel carGoodsModel = new CarGoodsModel(jsonObject);
                        // A reload in manager mode keeps the rows in it, as the delete bar stays.
                        carGoodsModel.isManager = mManager.isSelected();
                        lists.add(carGoodsModel);
                        // A price that is missing or not numeric counts as 0 in the totals, so one
                        // bad row does not stop the sum.
                        double yxjPrice = 0;
                        try {
                            yxjPrice = Double.valueOf(carGoodsModel.intention_price);
                        } catch (Exception ignored) {
                        }
                        double weikuan = 0;
                        try {
                            weikuan = Double.valueOf(carGoodsModel.residue_price);
                        } catch (Exception ignored) {
                        }
                        allyxjPrice = add(allyxjPrice, yxjPrice);
                        alWeikPrice = add(alWeikPrice, weikuan);
                    }

                    // Totals always show two decimals, e.g. 1234.5 becomes "1234.50". The tag
                    // keeps that bare number without the unit text.
                    DecimalFormat df = new DecimalFormat("0.00");
                    String yxjmoneyPrice = df.format(allyxjPrice);
                    String weikuanMoneyPrice = df.format(alWeikPrice);
                    mYxjTextView.setText(yxjmoneyPrice + "元");
                    mYxjTextView.setTag(yxjmoneyPrice);
                    mWeiKuanAllText.setText("尾款合计：" + weikuanMoneyPrice + "元");
                    mWeiKuanAllText.setTag(weikuanMoneyPrice);
                    goodCarAdapter.setLists(lists);
                    // The new rows come unticked, so select-all is cleared with them.
                    mQuanXuanImg.setSelected(false);

                    // The empty image and the list are never shown together.
                    mEmptyImg.setVisibility(OtherUtil.isListNotEmpty(lists) ? View.GONE : View.VISIBLE);
                    mRecycleView.setVisibility(OtherUtil.isListNotEmpty(lists) ? View.VISIBLE : View.GONE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
                getStatusTip().hideProgress();
            }

        }, "user_id", userIdStr);
    }

    /**
     * Sends the comma-joined ids as "id". On success the reload closes the progress view; on a
     * server error the progress view is closed here and the server's msg is shown.
     */
    private void carGoodDel(String carIds) {
        HttpUtil.Post("https://api.shop.example/api/cart/cartDel", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(model, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        carGoodsMethod();
                    } else {
                        getStatusTip().hideProgress();
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed only closes the progress view, with no message
                    // to the user.
                    getStatusTip().hideProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }

        }, "id", carIds);
    }


}
