/*
 * Binds car goods to RecyclerView rows showing title, intention price, remaining payment, a
 * time-and-distance line and a logo, plus a choose marker in manager mode. Row taps go only to
 * ItemClickInterface with the row position. There is no built-in navigation, so the host decides
 * what a tap means, such as toggling isClickBool and refreshing in manager mode.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.CarGoodsModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class GoodCarAdapter extends BaseRecycleAdapter<CarGoodsModel>{
    private ItemClickInterface itemClickInterface;

    public GoodCarAdapter(Context context) {
        super(context);
    }

    @Override
    public View.OnClickListener itemClick(int postion) {
        return v -> {
            // With no listener set, taps are dropped.
            if(OtherUtil.isEmpty(itemClickInterface)){
                return;
            }
            itemClickInterface.clickMethod(postion);
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new GoodCarViewHolder(view);
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder viewHolder, CarGoodsModel model, int postion) {
        if(viewHolder instanceof GoodCarViewHolder){
            GoodCarViewHolder holder = (GoodCarViewHolder) viewHolder;
            try {
                holder.mGoodTitle.setText(model.title);
                holder.myxjText.setText("¥"+model.intention_price);
                // The remaining price uses a full-width yen sign after a label, while the
                // intention price uses the half-width ¥, so 300 and 700 read "¥300" and "尾款 ￥700".
                holder.mwkText.setText("尾款 ￥" + model.residue_price);
                // Time and distance join with unit words and no spaces: time 8 and kilometre 80
                // give "8小时80公里".
                holder.mTimeSpeedText.setText(model.time + "小时" + model.kilometre + "公里");
                // The marker appears only while model.isManager is true, and its selected state
                // mirrors isClickBool on each bind.
                holder.chooseImg.setVisibility(model.isManager ? View.VISIBLE : View.GONE);
                holder.chooseImg.setSelected(model.isClickBool);
                // The image loads last, so if it throws, the texts and marker are this row's.
                GlideUtil.showCircleRectangleImage(context,model.logo,holder.mGoodImg);
            }catch (Exception e){
                // The stack trace is printed, and binding of this row stops at the failing call.
                e.printStackTrace();
            }
        }
    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    @Override
    public int getLayout() {
        return R.layout.item_good_car;
    }

    /**
     * Like FindCarAdapter's holder, but a separate inner class bound to item_good_car.
     */
    class GoodCarViewHolder extends RecyclerView.ViewHolder{
        private ImageView mGoodImg;
        private ImageView mGenCheImg;
        private TextView mGoodTitle;
        private TextView mTimeSpeedText;
        private TextView myxjText;
        private TextView mwkText;
        private ImageView chooseImg;

        public GoodCarViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mGoodImg = ViewUtil.find(itemView,R.id.item_good_car_img);
            this.mGenCheImg = ViewUtil.find(itemView,R.id.img_genche);
            this.mGoodTitle = ViewUtil.find(itemView,R.id.item_good_car);
            this.mTimeSpeedText = ViewUtil.find(itemView,R.id.item_car_speed);
            this.myxjText = ViewUtil.find(itemView,R.id.item_ysj_price);
            this.mwkText = ViewUtil.find(itemView,R.id.item_wk_price);
            this.chooseImg = ViewUtil.find(itemView,R.id.item_choose_img);

        }
    }

    /**
     * Receives the adapter position of the tapped row, as captured when the click listener was
     * created.
     */
    public interface ItemClickInterface{
        void clickMethod(int position);
    }
}
