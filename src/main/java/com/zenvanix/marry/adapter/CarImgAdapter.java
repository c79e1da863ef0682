/*
 * Shows a list of image paths as image slots. A non-empty path loads a rounded image and hides the
 * add button. An empty path hides the image and shows the add button. Tapping the add button posts
 * AddCarImgEvent(0) on the default EventBus, whereas CarMainAdapter posts 2 for the same button.
 * Tapping a shown image passes its position to ItemCarImageClickInterface if one is set.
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

public class CarImgAdapter extends BaseListAdapter<String> {
    private ItemCarImageClickInterface itemCarImageClickInterface;
    public CarImgAdapter(Context mCon ) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new CarImgViewHolder(viewItem);
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, String imgPath, final int pos) {
        if (item instanceof  CarImgViewHolder){
            CarImgViewHolder itemHolder = (CarImgViewHolder) item;
            // Both views get an explicit visibility on every bind, because a reused holder would
            // otherwise keep the state of the path it showed before.
            if (OtherUtil.isNotEmpty(imgPath)){
                itemHolder.mCarImgView.setVisibility(View.VISIBLE);
                itemHolder.mAddImg.setVisibility(View.GONE);
                GlideUtil.showCircleRectangleImage(context, imgPath, itemHolder.mCarImgView);
            }else{
                itemHolder.mCarImgView.setVisibility(View.GONE);
                itemHolder.mAddImg.setVisibility(View.VISIBLE);
            }
            // Both listeners are attached regardless of the path, but only the view that is
            // visible can receive the tap.
            itemHolder.mAddImg.setOnClickListener(v-> EventBus.getDefault().post(new AddCarImgEvent(0)));
            itemHolder.mCarImgView.setOnClickListener(v -> {
                // The interface is checked when the tap happens, so setting it after rows are
                // bound still takes effect without rebinding.
                if (OtherUtil.isEmpty(itemCarImageClickInterface)) return;
                itemCarImageClickInterface.clickMethodIndex(pos);
            });
        }
    }
    class CarImgViewHolder extends BaseListViewHolder{
        private ImageView mCarImgView;
        private ImageView mAddImg;
        public CarImgViewHolder(View view) {
            mCarImgView = ViewUtil.find(view , R.id.item_car_img);
            mAddImg = ViewUtil.find(view , R.id.item_add_car_img);
        }
    }
    public void setItemCarImageClickInterface (ItemCarImageClickInterface itemCarImageClickInterface){
        this.itemCarImageClickInterface=itemCarImageClickInterface;
    }
    public interface ItemCarImageClickInterface{
        void clickMethodIndex(int index);
    }
    @Override
    public int getLayout() {
        return R.layout.item_car_img;
    }
}
