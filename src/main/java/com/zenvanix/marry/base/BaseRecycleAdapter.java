/*
 * Base for RecyclerView adapters built on a single item layout. It keeps the item list and
 * inflates that one layout whatever the view type. On each bind it passes the item to
 * setDataToViews and installs the listener returned by itemClick. Appends report only the inserted
 * range, while setLists redraws everything.
 */
package com.zenvanix.marry.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.util.OtherUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    protected List<T> lists;
    protected Context context;
    public List<T> getLists() {
        return lists;
    }

    public void insertLists(List<T> lists) {
        // With 3 items and 2 added, size becomes 5, so the range starts at 5 - 2 = 3 with a count
        // of 2.
        this.lists.addAll(lists);
        // the new items start where the old list ended
        notifyItemRangeInserted(this.lists.size() - lists.size(),lists.size());
    }
    public void insertOneModel(T model) {
        this.lists.add(model);
        // After the add, the new item sits at size - 1: 4 items become 5, and position 4 is
        // announced.
        notifyItemRangeInserted(this.lists.size() - 1,1);
    }
    public void setLists(List<T> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public BaseRecycleAdapter(Context con) {
        this.context = con;
        mInflater = LayoutInflater.from(con);
        lists = new ArrayList<T>();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row proper layout params and
        // leaves attaching it to RecyclerView.
        return baseViewHolder(mInflater.inflate(getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        setDataToViews(holder, lists.get(position), position);
        // The listener is replaced on every bind because holders are recycled across positions,
        // and a stale one would report the old position.
        holder.itemView.setOnClickListener(itemClick(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever OtherUtil.isListNotEmpty reports false.
        return OtherUtil.isListNotEmpty(lists) ? lists.size() : 0;
    }


    public abstract RecyclerView.ViewHolder baseViewHolder(View view);

    public abstract int getLayout();

    public abstract void setDataToViews(RecyclerView.ViewHolder holder, T t, int pos);

    public abstract View.OnClickListener itemClick(int pos);
}
