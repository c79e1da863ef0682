/*
 * Lists BaseCarModel entries as car rows with an image, the title and a yen price, and opens
 * CarDetailActivity for the tapped car. bindDataToView attaches the click handler to the row's
 * item_hc_layout container and captures the model bound there. Each rebind of a recycled view
 * replaces the handler with one for the current car.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

public class JxCarAdapter extends BaseListAdapter<BaseCarModel> {

    public JxCarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_jx_car_layout;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new JxViewHolder(view);
    }

    class JxViewHolder extends BaseListViewHolder {
        private ImageView mImgCar;
        private TextView mTitleText;
        private RelativeLayout mItemHcLayout;
        private TextView car_price_text;

        public JxViewHolder(View view) {
            mImgCar = ViewUtil.find(view, R.id.image_car);
            mTitleText = ViewUtil.find(view, R.id.car_title_text);
            car_price_text = ViewUtil.find(view, R.id.car_price_text);
            mItemHcLayout = ViewUtil.find(view, R.id.item_hc_layout);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, BaseCarModel localBaseCarModel, int index) {
        // A holder of any other type is left untouched.
        if (baseListViewHolder instanceof JxViewHolder) {
            JxViewHolder jxHolder = (JxViewHolder) baseListViewHolder;
            // One try covers the texts, the listener and the image. The image loads last, so if it
            // throws, this row's texts and click handler are already set.
            try {
                jxHolder.mTitleText.setText(localBaseCarModel.title);
                // base_price is appended as it is. For example, 5000 is shown as ¥5000.
                jxHolder.car_price_text.setText("¥" + localBaseCarModel.base_price);
                jxHolder.mItemHcLayout.setOnClickListener(v -> {
                    Intent mIntent = new Intent();
                    // The detail screen reads the car id from the extra key carId, the same key
                    // HistoryAdapter sends.
                    mIntent.putExtra("carId", localBaseCarModel.id);
                    mIntent.setClass(context, CarDetailActivity.class);
                    context.startActivity(mIntent);
                });
                GlideUtil.showCircleRectangleImage(context, localBaseCarModel.logo, jxHolder.mImgCar);
            } catch (Exception ex) {
                // The failure is only logged. Steps that ran before it stay applied to the row.
                ex.printStackTrace();
            }
        }
    }
}
