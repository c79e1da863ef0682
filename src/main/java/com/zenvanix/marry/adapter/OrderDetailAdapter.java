/*
 * Binds OrderDetailCarModel items into the rows of a BaseListAdapter list that uses the
 * item_orde_detail layout. Each row shows the logo, the title, the intention price and the
 * remaining price with a balance label.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.OrderDetailCarModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

public class OrderDetailAdapter extends BaseListAdapter<OrderDetailCarModel> {

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new OrderDetailViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, OrderDetailCarModel model, int position) {
        // Binding stops at the first exception, which is swallowed, so the views after it keep
        // whatever they showed before.
        if (holder instanceof OrderDetailViewHolder){
            try{
                OrderDetailViewHolder orderHolder = (OrderDetailViewHolder) holder;
                GlideUtil.showCircleRectangleImage(context,model.logo,orderHolder.mCarImg);
                orderHolder.mTitle.setText(model.title);
                // Both prices get the "¥" prefix, and the residue price also gets the "尾款 " label,
                // so a residue_price of 300 shows as "尾款 ¥300".
                orderHolder.myxjTextView.setText("¥"+model.intention_price);
                orderHolder.mWeiKuanText.setText("尾款 ¥"+model.residue_price);
                orderHolder.mDesText.setText("5小时50公里");
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_orde_detail;
    }


    /**
     * Finds the five row views once, when the holder is built from the inflated layout.
     */
    class OrderDetailViewHolder extends BaseListViewHolder{

        private ImageView mCarImg;
        private TextView mTitle;
        private TextView myxjTextView;
        private TextView mWeiKuanText;
        private TextView mDesText;

        public OrderDetailViewHolder(View view) {
            mCarImg = ViewUtil.find(view,R.id.item_order_img);
            mTitle = ViewUtil.find(view,R.id.order_detail_title);
            myxjTextView = ViewUtil.find(view,R.id.yxj_text_view);
            mWeiKuanText = ViewUtil.find(view,R.id.item_order_detail_wk);
            mDesText = ViewUtil.find(view,R.id.des_text_view);
        }
    }
}
