/*
 * Shows a grid of car image slots from a list of image strings. A non-empty string displays its
 * image with rounded corners, and an empty one shows an add button in its place. Tapping the add
 * button posts AddCarImgEvent(1) on the default EventBus for any subscriber of that event. The
 * adapter never changes its own list, so a new image appears only after the caller updates the
 * list.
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

public class ZjImgAdapter extends BaseListAdapter<String> {

    public ZjImgAdapter(Context con) {
        super(con);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new ZjImgViewHolder(view);
    }

    class ZjImgViewHolder extends BaseListViewHolder {
        private ImageView mCarImgView;
        private ImageView mAddImg;

        public ZjImgViewHolder(View itemView) {
            mCarImgView = ViewUtil.find(itemView, R.id.item_car_img);
            mAddImg = ViewUtil.find(itemView, R.id.item_add_car_img);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, String model, int postion) {
        // A holder of another type is left unchanged.
        if (holder instanceof ZjImgViewHolder) {
            ZjImgViewHolder zjImgViewHolder = (ZjImgViewHolder) holder;
            // Both branches set the visibility of both views, so a reused slot that showed an
            // image can turn back into an add button.
            if (OtherUtil.isNotEmpty(model)) {
                zjImgViewHolder.mCarImgView.setVisibility(View.VISIBLE);
                zjImgViewHolder.mAddImg.setVisibility(View.GONE);
                GlideUtil.showCircleRectangleImage(context, model, zjImgViewHolder.mCarImgView);
            } else {
                zjImgViewHolder.mCarImgView.setVisibility(View.GONE);
                zjImgViewHolder.mAddImg.setVisibility(View.VISIBLE);
            }
            // The listener is attached on every bind, even while the button is hidden. It posts
            // the same event whatever the position, so a subscriber cannot tell which slot was
            // tapped.
            zjImgViewHolder.mAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AddCarImgEvent(1));
                }
            });

        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_car_img;
    }
}
