/*
 * Shows review entries in a list. Each row carries the reviewer's round avatar, a name line built
 * from nickname and phone, the creation time, a star score and the review text. All values come
 * from DetailDianPingModel getters through a BaseListAdapter holder.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.DetailDianPingModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.view.MerryRatingBar;

public class DetailDianPingAdapter extends BaseListAdapter<DetailDianPingModel>{


    public DetailDianPingAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new DetailPingJiaViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, DetailDianPingModel model, int postion) {
        if(holder instanceof DetailPingJiaViewHolder){
            DetailPingJiaViewHolder viewHolder = (DetailPingJiaViewHolder) holder;

            GlideUtil.showCircleImage(context,model.getHeadimg(),viewHolder.mAvatorImg);

            // The title puts the phone in brackets after the nickname, so nickname "user1" with
            // phone "123" reads "user1(123)".
            viewHolder.mTitleText.setText(model.getNickname() + "(" + model.getPhone() + ")");
            viewHolder.mItemTimeText.setText(model.getCreate_at());
            viewHolder.merryRatingBar.setSelectedNumber(model.getScore());
            viewHolder.mContentText.setText(model.getContent());

            // Marked non-selectable on every bind, so each recycled row is set the same way
            // regardless of its earlier state.
            viewHolder.merryRatingBar.setSelectable(false);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_detail_dianping;
    }

    class DetailPingJiaViewHolder extends BaseListViewHolder{
        private ImageView mAvatorImg;
        private TextView mTitleText;
        private TextView mItemTimeText;
        private MerryRatingBar merryRatingBar;
        private TextView mContentText;

        public DetailPingJiaViewHolder(View view){
            this.mAvatorImg = ViewUtil.find(view,R.id.item_avator_img);
            this.mTitleText = ViewUtil.find(view,R.id.item_title_text);
            this.mItemTimeText = ViewUtil.find(view,R.id.item_time_text);
            this.merryRatingBar = ViewUtil.find(view,R.id.pingfen_rating_bar);
            this.mContentText = ViewUtil.find(view,R.id.pj_content_text);
        }
    }
}
