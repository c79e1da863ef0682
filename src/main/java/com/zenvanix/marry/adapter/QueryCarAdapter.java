/*
 * Shows car search results as recycler rows and opens the detail screen for a tapped row. Each
 * QueryCarViewHolder looks up its row views from item_query_car once, and setDataToViews fills
 * them from a BaseCarModel. The contact and city texts are hidden when empty, and the package
 * image shows only when is_team is 1. itemClick gives each position a listener that reads that
 * row's model and starts CarDetailActivity with the model's id under the "carId" extra.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class QueryCarAdapter extends BaseRecycleAdapter<BaseCarModel> {
    public QueryCarAdapter(Context con) {
        super(con);
    }

    @Override
    public View.OnClickListener itemClick(final int position) {

        // The model is looked up when the tap happens, not when the listener is built, so the tap
        // uses whatever item sits at this position in the list at click time.
        return view -> {
            BaseCarModel baseCarModel = getLists().get(position);
            Intent intent = new Intent();
            intent.setClass(context, CarDetailActivity.class);
            intent.putExtra("carId", baseCarModel.id);
            context.startActivity(intent);
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new QueryCarViewHolder(view);
    }

    /**
     * Caches the row's views so that binding a recycled row needs no further lookups.
     */
    class QueryCarViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHcImg;
        private TextView mPriceText;
        private TextView mTitleText;
        private TextView itemLinkPerson;
        private TextView mItemDqText;
        private TextView itemCarSpeed;
        private ImageView mTcImg;
        private TextView mLikeCounts;
        private TextView mCarColorText;

        public QueryCarViewHolder(View itemView) {
            super(itemView);
            mHcImg = ViewUtil.find(itemView, R.id.item_hc_img);
            mTitleText = ViewUtil.find(itemView, R.id.item_car_title);
            mPriceText = ViewUtil.find(itemView, R.id.item_car_price);
            itemCarSpeed = ViewUtil.find(itemView, R.id.item_car_speed);
            itemLinkPerson = ViewUtil.find(itemView, R.id.item_lxr_text);
            mItemDqText = ViewUtil.find(itemView, R.id.item_dq_text);
            mLikeCounts = ViewUtil.find(itemView, R.id.like_counts_text);
            mTcImg = ViewUtil.find(itemView, R.id.img_taocan);
            mCarColorText = ViewUtil.find(itemView, R.id.item_car_color);
        }
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder holder, BaseCarModel model, int postion) {
        // A holder of any other type is left unchanged.
        if (holder instanceof QueryCarViewHolder) {
            QueryCarViewHolder mHolder = (QueryCarViewHolder) holder;
            // Any exception ends binding for this row without a trace. Fields after the failing
            // call then keep whatever the recycled holder showed before.
            try {
                GlideUtil.showCircleRectangleImage(context, model.logo, mHolder.mHcImg);
                mHolder.mTitleText.setText(model.title);
                // The price gets a yen sign in front, so a base_price of 1200 shows as "¥1200".
                mHolder.mPriceText.setText("¥" + model.base_price);
                mHolder.itemLinkPerson.setText(model.username);
                // GONE takes the empty contact out of the layout. Both outcomes are set on every
                // bind because holders are reused and may carry a previous row's visibility.
                mHolder.itemLinkPerson.setVisibility(OtherUtil.isEmpty(model.username) ? View.GONE : View.VISIBLE);
                mHolder.mItemDqText.setText(model.city_name);
                mHolder.mItemDqText.setVisibility(OtherUtil.isEmpty(model.city_name) ? View.GONE : View.VISIBLE);
                // A like_count of 5 shows as "5人喜欢".
                mHolder.mLikeCounts.setText(String.format("%d人喜欢", model.like_count));
                // Only an is_team of exactly 1 shows the package image; 0 or any other value hides
                // it.
                mHolder.mTcImg.setVisibility(model.is_team == 1 ? View.VISIBLE : View.GONE);
                mHolder.mCarColorText.setText(model.color_name);

            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.item_query_car;
    }
}
