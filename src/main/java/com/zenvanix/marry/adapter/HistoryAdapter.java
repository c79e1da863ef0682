/*
 * Fills item_his_layout rows in a RecyclerView through the hooks of BaseRecycleAdapter. getLayout
 * gives the layout, baseViewHolder wraps the row view, setDataToViews writes each CollectModel's
 * logo and title, and itemClick supplies the per-position tap handler.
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
import com.zenvanix.marry.mode.CollectModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

/**
 * Lists viewed cars (CollectModel). Tapping a row opens CarDetailActivity for that car.
 */
public class HistoryAdapter extends BaseRecycleAdapter<CollectModel> {
    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_his_layout;
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new CollectViewHolder(view);
    }

    @Override
    public View.OnClickListener itemClick(int position) {
        // The model is fetched when the tap happens, using the position passed to itemClick. The
        // handler therefore reads whatever getLists() holds at that moment.
        return view -> {
            CollectModel mcollectModel = getLists().get(position);
            Intent mIntent = new Intent();
            // The car id travels under the extra key carId, the same key JxCarAdapter uses to open
            // CarDetailActivity.
            mIntent.putExtra("carId", mcollectModel.id);
            mIntent.setClass(context, CarDetailActivity.class);
            context.startActivity(mIntent);
        };
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder holder, CollectModel collectModel, int position) {
        // A holder not built by baseViewHolder is skipped, and its views keep their old content.
        if (holder instanceof CollectViewHolder) {
            CollectViewHolder mCollectViewHolder = (CollectViewHolder) holder;
            GlideUtil.showCircleRectangleImage(context, collectModel.logo, mCollectViewHolder.mCollectImg);
            mCollectViewHolder.collectText.setText(collectModel.title);
        }
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCollectImg;
        private ImageView mGenCheImg;
        private TextView collectText;
        private TextView mCollectDes;
        private TextView mCollectBtn;

        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);
            mCollectImg = ViewUtil.find(itemView, R.id.item_collect_img);
            mGenCheImg = ViewUtil.find(itemView, R.id.genche_img);
            collectText = ViewUtil.find(itemView, R.id.item_collect_title);
            mCollectDes = ViewUtil.find(itemView, R.id.item_collect_des);
            mCollectBtn = ViewUtil.find(itemView, R.id.item_collect_text);
        }
    }
}
