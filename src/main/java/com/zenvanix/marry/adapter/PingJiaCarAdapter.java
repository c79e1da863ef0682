/*
 * Binds OrderDetailCarModel items into the rows of a BaseListAdapter list that uses the
 * item_pingjia_car_layout layout. Each row shows a car's logo, its title and the model's username.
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

public class PingJiaCarAdapter extends BaseListAdapter<OrderDetailCarModel> {

    public PingJiaCarAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new PingJiaCarViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, OrderDetailCarModel model, int position) {
        // A holder of any other type is skipped. An exception inside the try is swallowed, and the
        // rest of that row's views keep their earlier content.
        if (holder instanceof PingJiaCarViewHolder){
            final PingJiaCarViewHolder orderHolder = (PingJiaCarViewHolder) holder;
            try{
                GlideUtil.showCircleRectangleImage(context,model.logo,orderHolder.mImgCar);
                orderHolder.mTitleText.setText(model.title);
                orderHolder.mlianxi.setText(model.username);
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getLayout() {
        // The ids used in PingJiaCarViewHolder must exist in this layout.
        return R.layout.item_pingjia_car_layout;
    }

    /**
     * Looks up the three row views once, when the holder is built for an inflated row.
     */
    class PingJiaCarViewHolder extends BaseListViewHolder{
        private ImageView mImgCar;
        private TextView mTitleText;
        private TextView mlianxi;

        public PingJiaCarViewHolder(View view) {
            mImgCar = ViewUtil.find(view,R.id.item_order_img);
            mTitleText = ViewUtil.find(view,R.id.item_pj_car_title);
            mlianxi = ViewUtil.find(view,R.id.item_pj_lianxi);
        }
    }
}
