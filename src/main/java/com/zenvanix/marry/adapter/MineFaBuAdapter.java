/*
 * Connects MineFaBuModel entries to item_mine_fabu rows through the hooks of BaseRecycleAdapter.
 * getLayout names the layout, and baseViewHolder wraps each row view in FaBuViewHolder, which
 * keeps only the item view held by RecyclerView.ViewHolder.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.MineFaBuModel;

public class MineFaBuAdapter extends BaseRecycleAdapter<MineFaBuModel> {
    public MineFaBuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_mine_fabu;
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new FaBuViewHolder(view);
    }

    @Override
    public View.OnClickListener itemClick(int position) {
        return null;
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder holder, MineFaBuModel mineFaBuModel, int position) {

    }

    /**
     * Holds no view references of its own, only the item view passed to the
     * RecyclerView.ViewHolder constructor.
     */
    class FaBuViewHolder extends RecyclerView.ViewHolder {

        public FaBuViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
