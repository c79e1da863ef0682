/*
 * RecyclerView adapter over BZJModel records. Each row shows the order number, pay time and a
 * signed amount. is_withdraw == 0 gives a plus sign, red text and a selected lock icon. Any other
 * value gives a minus sign, yellow text and an unselected icon. Row taps get a listener that does
 * nothing, and bind errors are swallowed.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.BZJModel;
import com.zenvanix.marry.util.ViewUtil;

public class BzjAdapter extends BaseRecycleAdapter<BZJModel> {
    public BzjAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public View.OnClickListener itemClick(int pos) {
        // Returned for every position, but its onClick is empty, so a tap on a row has no effect.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View viewItem) {
        return new BzjViewHolder(viewItem);
    }

    @Override
    public int getLayout() {
        return R.layout.item_bzj_layout;
    }
    class BzjViewHolder extends RecyclerView.ViewHolder{
        private TextView mLockMoney,mTitle,mTimeText;
        private ImageView mLockImg;
        public BzjViewHolder(@NonNull View itemView) {
            super(itemView);
            mLockMoney = ViewUtil.find(itemView , R.id.lock_money_text);
            mLockImg = ViewUtil.find(itemView ,R.id.lock_lock_img );
            mTitle = ViewUtil.find(itemView , R.id.lock_title_text);
            mTimeText =ViewUtil.find(itemView , R.id.lock_time_text);
        }
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder item, BZJModel model, int pos) {
        // An exception while binding, for example from a model field, is caught and ignored, which
        // leaves that row partly filled.
        try {
            if (item instanceof BzjViewHolder){
                BzjViewHolder itemHolder = (BzjViewHolder) item;
                itemHolder.mTitle.setText(model.order_no);
                itemHolder.mTimeText.setText(model.pay_time);
                // Example: sum_money 50 with is_withdraw 0 gives "+50". The same amount with
                // is_withdraw 1, or any other non-zero value, gives "-50".
                String lockStr = model.is_withdraw == 0 ? "+"+model.sum_money : "-"+model.sum_money;
                itemHolder.mLockMoney.setText(lockStr);
                itemHolder.mLockMoney.setTextColor(Color.parseColor(model.is_withdraw == 0?"#F83244":"#FBC733"));
                // Uses the same is_withdraw test as the sign and color, so the icon state, text
                // color and sign always switch together.
                itemHolder.mLockImg.setSelected(model.is_withdraw == 0);
            }
        }catch (Exception e){

        }
    }
}
