/*
 * Displays orders in a RecyclerView without action buttons. Each row shows title, status label,
 * deposit and balance prices, logo and an hours-and-kilometres requirement, and, depending on
 * status, either an extra block or a bracketed marriage_time. Data is replaced with
 * setOrderListModels or appended with insertOrderModels, and each call redraws all rows. Tapping a
 * row opens OrderDetailActivity with isUserBool false and union_code, order_no and the order id
 * under "orderid".
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.OrderListModel;
import com.zenvanix.marry.ui.OrderDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Empty at construction, so getItemCount returns 0 and insertOrderModels has a list to append
     * to before any data arrives.
     */
    private List<OrderListModel> orderListModels;

    /**
     * Holds the caller's list itself, not a copy, so insertOrderModels appends into that same
     * list.
     */
    public void setOrderListModels(List<OrderListModel> orderListModels) {
        this.orderListModels = orderListModels;
        notifyDataSetChanged();
    }

    public void insertOrderModels(List<OrderListModel> list){
        orderListModels.addAll(list);
        notifyDataSetChanged();
    }

    public OrderAdapter(Context context) {
        this.context = context;
        this.orderListModels = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_layout,parent,false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder){
            final OrderViewHolder orderHolder = (OrderViewHolder) holder;
            // Final so the row click lambda below keeps this position's order after the holder is
            // recycled.
            final OrderListModel model = orderListModels.get(position);
            try{
                orderHolder.mTitleText.setText(model.title);
                orderHolder.orderState.setText(getStrWithState(model.status));
                orderHolder.yxjText.setText("¥"+model.deposit_pay_price);
                orderHolder.mWkText.setText("尾款 ¥"+model.balance_pay_price);

                // Both layouts get an explicit visibility on every bind so a recycled holder does
                // not keep the previous row's state. Status 2 shows only item_bzj_layout, status 3
                // only the marriage-time layout, and any other status neither.
                orderHolder.item_bzj_layout.setVisibility(model.status == 2?View.VISIBLE:View.GONE);
                orderHolder.mQinTimeLayout.setVisibility(model.status ==3?View.VISIBLE:View.GONE);
                GlideUtil.showCircleRectangleImage(context,model.logo,orderHolder.mLogo);
                // For example, a demandTime of 5 and a kilometre of 50 give "5小时50公里".
                orderHolder.mYaoQiuText.setText(model.demandTime+"小时"+model.kilometre+"公里");
                orderHolder.jieQinTimeText.setText("("+model.marriage_time+")");
            }catch (Exception e){

            }

            // Set outside the try so the row is tappable even when binding threw. Failures inside
            // the try are dropped silently, and views after the failing step keep the recycled
            // holder's old content.
            orderHolder.mItemClickLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("isUserBool",false);
                intent.putExtra("union_code",model.union_code);
                intent.putExtra("order_no",model.order_no);
                intent.putExtra("orderid",model.id);
                context.startActivity(intent);
            });

        }
    }

    @Override
    public int getItemCount() {
        return orderListModels.size();
    }


    public interface OrderOptrolInterface{
        void cancleOptrol(String union_code);
    }

    private OrderOptrolInterface orderOptrolInterface;

    public void setOrderOptrolInterface(OrderOptrolInterface orderOptrolInterface) {
        this.orderOptrolInterface = orderOptrolInterface;
    }

    /**
     * Looks up the row's views once, when the layout is inflated, and rebinding reuses these
     * references.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder{

        private TextView mYaoQiuText;
        private TextView mWkText;
        private TextView yxjText;
        private TextView orderState;
        private TextView mTitleText;
        private LinearLayout mItemClickLayout;
        private ImageView mLogo;
        private LinearLayout item_bzj_layout;

        private TextView mbzjMoneyText;
        private LinearLayout mQinTimeLayout;
        private TextView jieQinTimeText;

        public OrderViewHolder(View view) {
            super(view);
            mYaoQiuText = ViewUtil.find(view,R.id.yaoqiu_text_view);
            mWkText = ViewUtil.find(view,R.id.weikuan_text);
            yxjText = ViewUtil.find(view,R.id.yxj_text);
            orderState = ViewUtil.find(view,R.id.order_state_text);
            mTitleText = ViewUtil.find(view,R.id.title_text);
            mLogo = ViewUtil.find(view,R.id.item_order_img);
            mItemClickLayout = ViewUtil.find(view,R.id.item_click_layout);
            item_bzj_layout = ViewUtil.find(view,R.id.item_bzj_layout);
            mbzjMoneyText = ViewUtil.find(view,R.id.item_bzj_text);
            mQinTimeLayout = ViewUtil.find(view,R.id.jieqin_time_layout);
            jieQinTimeText = ViewUtil.find(view,R.id.jieqin_shijian_text);
        }
    }

    /**
     * Gives the label for statuses 1 to 6 and an empty string for any other value, such as 0 or 7.
     */
    public String getStrWithState(int state){
        String str = "";
        switch (state){
            case 1:
                str = "待支付";
                break;
            case 2:
                str = "待接单";
                break;
            case 3:
                str = "待接亲";
                break;
            case 4:
                str = "已完成";
                break;
            case 5:
                str = "已评价";
                break;
            case 6:
                str = "已取消";
                break;

        }
        return str;
    }
}
