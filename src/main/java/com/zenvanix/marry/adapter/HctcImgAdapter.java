/*
 * Shows a list of image path strings in which each slot shows either the loaded picture or an add
 * button. Taps go to one listener: the add button calls tianJiaMethod, and a picture calls
 * clickMethodIndex with its position. bindDataToView switches the visibility of the two image
 * views and attaches both click handlers on every bind.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class HctcImgAdapter extends BaseListAdapter<String> {
    public HctcImgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_car_img;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new CarImgViewHolder(view);
    }

    class CarImgViewHolder extends BaseListViewHolder {
        private ImageView mCarImgView;
        private ImageView mAddImg;

        public CarImgViewHolder(View view) {
            mCarImgView = ViewUtil.find(view, R.id.item_car_img);
            mAddImg = ViewUtil.find(view, R.id.item_add_car_img);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, String imgPath, int index) {
        if (baseListViewHolder instanceof CarImgViewHolder) {
            CarImgViewHolder mCarViewHolder = (CarImgViewHolder) baseListViewHolder;
            // When OtherUtil.isNotEmpty accepts the path, the picture is shown and the add button
            // is gone. Otherwise the add button takes the slot and no image is loaded.
            if (OtherUtil.isNotEmpty(imgPath)) {
                mCarViewHolder.mCarImgView.setVisibility(View.VISIBLE);
                mCarViewHolder.mAddImg.setVisibility(View.GONE);
                GlideUtil.showCircleRectangleImage(context, imgPath, mCarViewHolder.mCarImgView);
            } else {
                mCarViewHolder.mCarImgView.setVisibility(View.GONE);
                mCarViewHolder.mAddImg.setVisibility(View.VISIBLE);
            }
            // Both handlers are set on each bind, whichever view is visible. A GONE view gets no
            // taps, so only the visible one can fire.
            mCarViewHolder.mAddImg.setOnClickListener(v -> {
                if (OtherUtil.isEmpty(itemCarImageClickInterface)) {
                    return;
                }
                itemCarImageClickInterface.tianJiaMethod();
            });
            mCarViewHolder.mCarImgView.setOnClickListener(v -> {
                if(OtherUtil.isEmpty(itemCarImageClickInterface))return;
                // index is the position captured when this row was bound.
                itemCarImageClickInterface.clickMethodIndex(index);
            });
        }
    }
    /**
     * Shared by all slots and read only when a tap happens.
     */
    private ItemCarImageClickInterface itemCarImageClickInterface;

    public interface  ItemCarImageClickInterface{
        void tianJiaMethod();
        void clickMethodIndex(int index);
    }
    public void setItemCarImageClickInterface(ItemCarImageClickInterface itemCarImageClickInterface){
        this.itemCarImageClickInterface = itemCarImageClickInterface;
    }
}
