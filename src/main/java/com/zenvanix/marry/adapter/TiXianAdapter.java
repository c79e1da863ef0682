/*
 * Lists balance records in item_tixian_layout, each row showing the record's message, a signed
 * amount and a formatted time. The sign comes from action_id: 1 gives a plus and any other value
 * gives a minus. create_time is treated as seconds and scaled to milliseconds before TimeUtil
 * formats it. Rows do nothing when tapped.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.TiXianModel;
import com.zenvanix.marry.util.TimeUtil;
import com.zenvanix.marry.util.ViewUtil;

public class TiXianAdapter extends BaseRecycleAdapter<TiXianModel> {

    public TiXianAdapter(Context con) {
        super(con);
    }


    @Override
    public View.OnClickListener itemClick(int postion) {
        // A new no-op listener is made for each position, so taps have no effect.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new TiXianViewHolder(view);
    }

    class TiXianViewHolder extends RecyclerView.ViewHolder {
        private TextView mItemTitle;
        private TextView mItemTime;
        private TextView mItemMoney;

        public TiXianViewHolder(View itemView) {
            super(itemView);
            mItemTitle = ViewUtil.find(itemView, R.id.item_tx_title);
            mItemTime = ViewUtil.find(itemView, R.id.item_tx_time);
            mItemMoney = ViewUtil.find(itemView, R.id.item_tx_money);
        }
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder holder, TiXianModel model, int postion) {
        // This bind has no exception handling, so a failure such as a null model propagates to the
        // caller.
        if (holder instanceof TiXianViewHolder) {
            TiXianViewHolder mHolder = (TiXianViewHolder) holder;
            mHolder.mItemTitle.setText(model.msg);
            // With a consume of 50, action_id 1 shows "+50" and action_id 2 shows "-50".
            if (model.action_id == 1) {
                mHolder.mItemMoney.setText("+" + model.consume);
            } else {
                mHolder.mItemMoney.setText("-" + model.consume);
            }
            // The long literal makes the multiplication happen in long arithmetic, so large second
            // counts do not wrap. For example, 90 seconds becomes 90000 milliseconds.
            mHolder.mItemTime.setText(TimeUtil.getTimeSpaceMethod(model.create_time * 1000L));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_tixian_layout;
    }
}
