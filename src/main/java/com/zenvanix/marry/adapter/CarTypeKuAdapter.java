/*
 * RecyclerView adapter listing car models. Each row loads the model's logo as a rounded image,
 * shows its name and sets a choose icon whose selected state mirrors isClick. Tapping the choose
 * icon posts a CarTypeClickEvent with the row position on the default EventBus. Tapping elsewhere
 * on the row does nothing, because itemClick returns an empty listener. Any exception while
 * binding is swallowed.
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
import com.zenvanix.marry.event.CarTypeClickEvent;
import com.zenvanix.marry.mode.CarModelBean;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class CarTypeKuAdapter extends BaseRecycleAdapter<CarModelBean> {
    public CarTypeKuAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public View.OnClickListener itemClick(int pos) {
        // Created for every position, but onClick is empty, so only the choose icon reacts to
        // taps.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View viewItem) {
        return new CarTypeKuViewHolder(viewItem);
    }

    class CarTypeKuViewHolder extends RecyclerView.ViewHolder{
        private TextView mTitle,mJiChu,mGongli,mCcTime;
        private ImageView mCarImg,mChooseImg;
        public CarTypeKuViewHolder(@NonNull View itemView) {
            super(itemView);
            mChooseImg = ViewUtil.find(itemView , R.id.item_car_type_choose);
            mCarImg = ViewUtil.find(itemView ,R.id.item_car_type_ku_img );
            mTitle = ViewUtil.find(itemView , R.id.item_car_type_ku_title);
            mJiChu = ViewUtil.find(itemView , R.id.item_car_type_ku_jichu);
            mGongli = ViewUtil.find(itemView , R.id.item_car_type_ku_gongli);
            mCcTime = ViewUtil.find(itemView , R.id.item_car_type_ku_time);
        }
    }


    @Override
    public void setDataToViews(RecyclerView.ViewHolder item, final CarModelBean model, final int pos) {
        if (item instanceof CarTypeKuViewHolder){
            // Guards the whole bind. A failure, for example from a model getter, is ignored and
            // leaves the row partly set.
            try {
                CarTypeKuViewHolder itemHolder= (CarTypeKuViewHolder) item;
                // Loads the logo from the model's getLogo value into the image view.
                GlideUtil.showCircleRectangleImage(context ,model.getLogo() , itemHolder.mCarImg);
                itemHolder.mTitle.setText(model.getName());
                // The selected look comes only from the model. A tap does not flip it here, so the
                // subscriber must update isClick and refresh the list.
                itemHolder.mChooseImg.setSelected(model.isClick());
                itemHolder.mChooseImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is captured at bind time. After inserts or removals the rows must be
                        // rebound, or the posted index may point at another model.
                        EventBus.getDefault().post(new CarTypeClickEvent(pos));
                    }
                });
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_car_type_ku;
    }
}
