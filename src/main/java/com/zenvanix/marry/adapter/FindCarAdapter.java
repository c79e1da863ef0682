/*
 * Lists cars in a RecyclerView. Each row shows a title, a rounded logo, a price with a ¥ prefix, a
 * contact name, a city, a colour and a badge for team offers. Tapping a row first notifies the
 * optional ToNextPageInterface and then opens CarDetailActivity with the car's id as carId.
 * Contact and city lines collapse when empty, so the row shrinks instead of leaving blank space.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class FindCarAdapter extends BaseRecycleAdapter<BaseCarModel>{
    /**
     * Optional hook set by the host; when it is null, taps still open the detail screen.
     */
    private ToNextPageInterface toNextPageInterface;

    public FindCarAdapter(Context context) {
        super(context);
    }

    @Override
    public View.OnClickListener itemClick(int postion) {
        return v -> {
            // Runs before the activity starts, so the host can react to leaving the list; without
            // it, navigation still happens.
            if(OtherUtil.isNotEmpty(toNextPageInterface)){
                toNextPageInterface.toNextPageMethod();
            }
            BaseCarModel model = getLists().get(postion);
            Intent intent = new Intent();
            intent.setClass(context,CarDetailActivity.class);
            intent.putExtra("carId",model.id);
            context.startActivity(intent);
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new FindCarViewHolder(view);
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder viewHolder, BaseCarModel model, int postion) {
        if(viewHolder instanceof FindCarViewHolder){
            FindCarViewHolder holder = (FindCarViewHolder) viewHolder;
            // Exceptions while binding are caught: a failing field stops the remaining fields of
            // this row from being set but does not break the list.
            try {
                holder.mItemTitle.setText(model.title);
                GlideUtil.showCircleRectangleImage(context,model.logo,holder.mImg);
                // Price is the raw base_price after a yen sign, so a base_price of 2880 shows as
                // ¥2880.
                holder.mPriceText.setText("¥" + model.base_price);

                holder.mLinkPerson.setText(model.username);
                // Text is set before the visibility check, so a recycled row that becomes visible
                // again already holds this model's name.
                if(OtherUtil.isEmpty(model.username)){
                    holder.mLinkPerson.setVisibility(View.GONE);
                }else {
                    holder.mLinkPerson.setVisibility(View.VISIBLE);
                }

                holder.mAddressText.setText(model.city_name);
                if(OtherUtil.isEmpty(model.city_name)){
                    holder.mAddressText.setVisibility(View.GONE);
                }else {
                    holder.mAddressText.setVisibility(View.VISIBLE);
                }

                // Only is_team equal to 1 shows the badge; 0 or any other value, such as 2, gives
                // GONE.
                holder.mIsTaoCanImg.setVisibility(model.is_team == 1 ? View.VISIBLE : View.GONE);
                holder.mColorText.setText(model.color_name);
            }catch (Exception e){

            }
        }
    }

    public void setToNextPageInterface(ToNextPageInterface toNextPageInterface) {
        this.toNextPageInterface = toNextPageInterface;
    }

    @Override
    public int getLayout() {
        return R.layout.item_find_car_layout;
    }

    class FindCarViewHolder extends RecyclerView.ViewHolder{

        private ImageView mImg;
        private TextView mItemTitle;
        private TextView mPriceText;
        private TextView mDesText;
        private TextView mLinkPerson;
        private TextView mAddressText;
        private ImageView mIsTaoCanImg;
        private TextView mColorText;

        public FindCarViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mImg = ViewUtil.find(itemView,R.id.item_find_car_img);
            this.mItemTitle = ViewUtil.find(itemView,R.id.item_find_car_title);
            this.mPriceText = ViewUtil.find(itemView,R.id.car_price_text);
            this.mDesText = ViewUtil.find(itemView,R.id.des_text_view);
            this.mLinkPerson = ViewUtil.find(itemView,R.id.link_person_text);
            this.mAddressText = ViewUtil.find(itemView,R.id.address_text_view);
            this.mIsTaoCanImg = ViewUtil.find(itemView,R.id.istc_image);
            this.mColorText = ViewUtil.find(itemView,R.id.item_find_car_color);
        }
    }

    public interface ToNextPageInterface{
        void toNextPageMethod();
    }
}
