/*
 * Binds BaseCarModel entries into item_hc_layout rows that show a logo image, the title and the
 * base price after a yen sign. viewHolder creates HcTcViewHolder, which looks up the three views
 * once per row view, and bindDataToView writes each model into them. No click handling is attached
 * to these rows.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

public class HcTaoCanAdapter extends BaseListAdapter<BaseCarModel> {
    public HcTaoCanAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_hc_layout;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HcTcViewHolder(view);
    }

    class HcTcViewHolder extends BaseListViewHolder {
        private ImageView mHcImg;
        private TextView mTitleText;
        private TextView mPriceText;

        public HcTcViewHolder(View view) {
            mHcImg = ViewUtil.find(view, R.id.item_hc_image);
            mTitleText = ViewUtil.find(view, R.id.car_title_text);
            mPriceText = ViewUtil.find(view, R.id.car_price_text);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, BaseCarModel localModel, int index) {
        // A holder of any other type is left untouched.
        if (baseListViewHolder instanceof HcTcViewHolder) {
            HcTcViewHolder mHctcViewHolder = (HcTcViewHolder) baseListViewHolder;
            // All three steps share one try. The image loads last, so if it throws, the title and
            // price are already this row's.
            try {
                mHctcViewHolder.mTitleText.setText(localModel.title);
                // base_price is appended as it is, with no formatting or rounding. For example,
                // 1200 is shown as ¥1200.
                mHctcViewHolder.mPriceText.setText("¥" + localModel.base_price);
                GlideUtil.showCircleRectangleImage(context, localModel.logo, mHctcViewHolder.mHcImg);
            } catch (Exception ex) {
                // The failure is only logged, and binding goes on with the next row.
                ex.printStackTrace();
            }
        }
    }
}
