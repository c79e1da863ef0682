/*
 * Fills the rows of a BaseListAdapter list from SureOrderCarModel items. Each row shows the
 * remaining price, a logo, the title, an hours-and-kilometres requirement and the total price.
 * viewHolder, getLayout and bindDataToView override base-class methods and supply the row holder,
 * the item_order_car layout and the binding of one model.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.SureOrderCarModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

public class OrderCarAdapter extends BaseListAdapter<SureOrderCarModel> {

    public OrderCarAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new SureOrderCarViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, SureOrderCarModel model, int position) {
        // context is inherited from BaseListAdapter because this class declares none. Binding
        // stops at the first exception, which is swallowed, so the remaining views keep their
        // earlier text.
        if (holder instanceof  SureOrderCarViewHolder){
            try{
                final SureOrderCarViewHolder orderHolder = (SureOrderCarViewHolder) holder;
                orderHolder.mwkTextView.setText("¥"+model.getResidue_price());
                GlideUtil.showCircleRectangleImage(context,model.getLogo(),orderHolder.mCarLogoImg);
                orderHolder.mTitleText.setText(model.getTitle());
                // For example, a demand_time of 5 and a kilometre of 50 read "5小时50公里".
                orderHolder.mCarYaoQiu.setText(model.getDemand_time()+"小时"+model.getKilometre()+"公里");
                orderHolder.mAllMoneyText.setText("¥"+model.getTotal_price());
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getLayout() {
        // The ids looked up in SureOrderCarViewHolder must exist in this layout.
        return R.layout.item_order_car;
    }

    /**
     * Finds the five row views once, when the holder is created for an inflated row.
     */
    class SureOrderCarViewHolder extends BaseListViewHolder{

        private ImageView mCarLogoImg;

        private TextView mwkTextView;
        private TextView mTitleText;
        private TextView mCarYaoQiu;
        private TextView mAllMoneyText;
        public SureOrderCarViewHolder(View view) {
            mCarLogoImg = ViewUtil.find(view,R.id.item_order_img);
            mwkTextView = ViewUtil.find(view,R.id.wk_text_two);
            mTitleText = ViewUtil.find(view,R.id.title_text);
            mCarYaoQiu = ViewUtil.find(view,R.id.item_car_yaoqiu);
            mAllMoneyText = ViewUtil.find(view,R.id.item_zongjia_text);
        }
    }

}
