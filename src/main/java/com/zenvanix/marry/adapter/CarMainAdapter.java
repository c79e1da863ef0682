/*
 * Uses the same layout and empty-versus-filled slot logic as CarImgAdapter. An empty path shows
 * the add button, and a non-empty one loads a rounded image. The two adapters differ in what taps
 * do. Here the add button posts AddCarImgEvent(2), and no listener is set on the image. There is
 * no callback interface, so the only output is the EventBus event.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.event.AddCarImgEvent;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class CarMainAdapter extends BaseListAdapter<String> {
    public CarMainAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new CarImgViewHolder(viewItem);
    }

    class CarImgViewHolder extends BaseListViewHolder {
        private ImageView mCarImgView;
        private ImageView mAddImg;
        public CarImgViewHolder(View view) {
            mCarImgView = ViewUtil.find(view , R.id.item_car_img);
            mAddImg = ViewUtil.find(view , R.id.item_add_car_img);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, String imgPath, int pos) {
        if (item instanceof CarImgViewHolder){
            CarImgViewHolder itemHolder = (CarImgViewHolder) item;
            // Visibility of both views is set on every bind, because holders are reused and would
            // otherwise keep the previous path's state.
            if (OtherUtil.isNotEmpty(imgPath)){
                itemHolder.mCarImgView.setVisibility(View.VISIBLE);
                itemHolder.mAddImg.setVisibility(View.GONE);
                GlideUtil.showCircleRectangleImage(context ,imgPath , itemHolder.mCarImgView);
            }else{
                itemHolder.mCarImgView.setVisibility(View.GONE);
                itemHolder.mAddImg.setVisibility(View.VISIBLE);
            }
            // Posted on the default EventBus without the row position, so subscribers learn only
            // that the add slot was tapped, not which one.
            itemHolder.mAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AddCarImgEvent(2));
                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_car_img;
    }
}
