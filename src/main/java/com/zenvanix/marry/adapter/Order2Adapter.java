/*
 * Displays orders in a RecyclerView, one row per OrderListModel, with title, status label, deposit
 * and balance prices, marriage_time, an hours-and-kilometres requirement and a logo. Callers
 * replace the data with setOrderListModels or append a batch with insertOrderModels, and both
 * redraw every row. In onBindViewHolder the numeric status decides which action buttons show and
 * what they say, and getStrWithState turns the same status into the label. Tapping a row opens
 * OrderDetailActivity with isUserBool true, while the cancel/refund button either passes
 * union_code to the registered OrderOptrolInterface or opens that same screen.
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

public class Order2Adapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Starts as an empty ArrayList so getItemCount and insertOrderModels work before any data is
     * set.
     */
    private List<OrderListModel> orderListModels;

    /**
     * Keeps the passed list itself, not a copy, so later insertOrderModels calls append into the
     * caller's list.
     */
    public void setOrderListModels(List<OrderListModel> orderListModels) {
        this.orderListModels = orderListModels;
        notifyDataSetChanged();
    }

    /**
     * Adds the items after the current rows and then redraws all rows; an empty list only causes
     * the redraw.
     */
    public void insertOrderModels(List<OrderListModel> list){
        orderListModels.addAll(list);
        notifyDataSetChanged();
    }

    public List<OrderListModel> getOrderListModels() {
        return orderListModels;
    }

    public Order2Adapter(Context context) {
        this.context = context;
        this.orderListModels = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order2_layout,parent,false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder){
            final OrderViewHolder orderHolder = (OrderViewHolder) holder;
            // model is final so the click lambdas below capture this row's order rather than
            // whatever the holder shows later.
            final OrderListModel model = orderListModels.get(position);
            try{
                orderHolder.mTitleText.setText(model.title);
                orderHolder.orderState.setText(getStrWithState(model.status));
                orderHolder.yxjText.setText("¥"+model.deposit_pay_price);
                orderHolder.mWkText.setText("尾款 ¥"+model.balance_pay_price);
                orderHolder.jqText.setText(model.marriage_time);


                // Every visibility is set on each bind because holders are recycled, and a skipped
                // branch would leave the previous row's buttons showing. Status 4 shows only the
                // evaluation button, while 5, 6 or any unknown status hides all three.
                orderHolder.mPingJiaBtn.setVisibility(model.status == 4?View.VISIBLE:View.GONE);
                // Status 1 gives a pay button with the first-payment label and status 3 one with
                // the balance label; status 2 gets no pay button.
                orderHolder.mPayBtn.setVisibility(model.status == 1||model.status==3?View.VISIBLE:View.GONE);
                orderHolder.mPayBtn.setText(model.status==1?"待支付":"支付尾款");
                // Status 1 labels this button as cancel order and statuses 2 and 3 as refund, so a
                // status-2 row shows only this button, with the refund label.
                orderHolder.mCancleTextBtn.setVisibility(model.status == 1||model.status==2||model.status==3?View.VISIBLE:View.GONE);
                orderHolder.mCancleTextBtn.setText(model.status == 1?"取消订单":"退款");

                // Reads the pay button's visibility, which was set just above, so this line must
                // stay after that call. The divider shows only when there is no pay button, e.g.
                // for statuses 2 and 4 but not for 1 or 3.
                orderHolder.spliteView.setVisibility(orderHolder.mPayBtn.getVisibility()!=View.GONE?View.GONE:View.VISIBLE);

                orderHolder.mOrderPriceText.setText("¥"+model.deposit_pay_price);
                // Joins the two values with the unit texts, so a demandTime of 5 and a kilometre
                // of 50 give "5小时50公里".
                orderHolder.mYaoQiuText.setText(model.demandTime+"小时"+model.kilometre+"公里");


                // The status is checked when the tap happens, and only status 1 reaches the
                // callback, so setOrderOptrolInterface must be called before such a row can be
                // tapped.
                orderHolder.mCancleTextBtn.setOnClickListener(view -> {
                    if (model.status  == 1){
                        orderOptrolInterface.cancleOptrol(model.union_code);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetailActivity.class);
                        intent.putExtra("union_code",model.union_code);
                        intent.putExtra("order_no",model.order_no);
                        intent.putExtra("isUserBool",true);
                        context.startActivity(intent);
                    }
                });
                // The image loads last, so if it throws, this row's texts and cancel listener are
                // already its own.
                GlideUtil.showCircleRectangleImage(context,model.logo,orderHolder.mLogo);
            }catch (Exception e){
                // The exception is only printed, and binding stops at the failing step.
                e.printStackTrace();
            }


            // Attached outside the try so the row stays tappable even if a binding step above
            // threw.
            orderHolder.mItemClickLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("union_code",model.union_code);
                intent.putExtra("order_no",model.order_no);
                intent.putExtra("isUserBool",true);
                context.startActivity(intent);
            });


        }
    }

    @Override
    public int getItemCount() {
        return orderListModels.size();
    }


    /**
     * Receives the union_code of a status-1 order whose cancel button was tapped.
     */
    public interface OrderOptrolInterface{
        void cancleOptrol(String union_code);
    }

    private OrderOptrolInterface orderOptrolInterface;

    public void setOrderOptrolInterface(OrderOptrolInterface orderOptrolInterface) {
        this.orderOptrolInterface = orderOptrolInterface;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder{

        private TextView mOrderPriceText;
        private TextView mYaoQiuText;
        private TextView mCancleTextBtn;
        private TextView mPayBtn;
        private TextView mPingJiaBtn;
        private TextView jqText;
        private TextView mWkText;
        private TextView yxjText;
        private TextView orderState;
        private TextView mTitleText;
        private LinearLayout mItemClickLayout;
        private ImageView mLogo;
        private View spliteView;

        public OrderViewHolder(View view) {
            super(view);
            mOrderPriceText = ViewUtil.find(view,R.id.item_order_price);
            mYaoQiuText = ViewUtil.find(view,R.id.yaoqiu_text_view);
            mCancleTextBtn = ViewUtil.find(view,R.id.cancel_order_text);
            mPayBtn = ViewUtil.find(view,R.id.pay_order_btn);
            mPingJiaBtn = ViewUtil.find(view,R.id.pingjia_text_btn);
            jqText = ViewUtil.find(view,R.id.jq_time_text);
            mWkText = ViewUtil.find(view,R.id.weikuan_text);
            yxjText = ViewUtil.find(view,R.id.yxj_text);
            orderState = ViewUtil.find(view,R.id.order_state_text);
            mTitleText = ViewUtil.find(view,R.id.title_text);
            mLogo = ViewUtil.find(view,R.id.item_order_img);
            mItemClickLayout = ViewUtil.find(view,R.id.item_click_layout);
            spliteView = ViewUtil.find(view,R.id.splite_view);
        }
    }

    /**
     * Returns the label for statuses 1 to 6 and an empty string for any other value, e.g. 0 or 7.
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
