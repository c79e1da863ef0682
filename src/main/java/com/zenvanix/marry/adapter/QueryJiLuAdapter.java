/*
 * Lists plain strings, one row of item_query_jilu each, with the string set as the row's only
 * text. Taps do nothing.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.util.ViewUtil;

@Deprecated
public class QueryJiLuAdapter extends BaseRecycleAdapter<String> {
    public QueryJiLuAdapter(Context con) {
        super(con);
    }

    @Override
    public View.OnClickListener itemClick(int position) {
        // Returns an empty listener instead of null, so a tap on a row runs nothing.
        return view -> {
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new QueryViewHolder(view);
    }

    class QueryViewHolder extends RecyclerView.ViewHolder {
        private TextView queryText;

        public QueryViewHolder(View itemView) {
            super(itemView);
            queryText = ViewUtil.find(itemView, R.id.item_query_log);
        }
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder holder, String model, int postion) {
        // A holder of another type is left unchanged.
        if (holder instanceof QueryViewHolder) {
            QueryViewHolder mHolder = (QueryViewHolder) holder;
            // Any exception from setting the text is swallowed, and the row keeps its earlier
            // content.
            try {
                mHolder.queryText.setText(model);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.item_query_jilu;
    }
}
