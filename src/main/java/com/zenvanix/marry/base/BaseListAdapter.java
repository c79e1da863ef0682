/*
 * Base for ListView adapters. It holds the item list and recycles row views through a holder kept
 * in the view tag. Subclasses provide the layout, holder creation and binding.
 */
package com.zenvanix.marry.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private LayoutInflater mInflater;
    protected List<T> mDatas = new ArrayList<>();
    public List<T> getmDatas() {
        return mDatas;
    }

    protected Context context;
    public BaseListAdapter(Context con) {
        mInflater = LayoutInflater.from(con);
        this.context = con;
    }

    public void setmDatas(List<T> mDatas) {
        // Keeps the caller's list object itself, so later insertDatas calls append to that same
        // list.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void insertDatas(List<T> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	BaseListViewHolder vh;
        // A row is inflated and its holder tagged only the first time. Recycled rows reuse the
        // tag, and every call rebinds, so data from the row's previous position is overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(getLayout(), null);
            vh = viewHolder(convertView);
            convertView.setTag(vh);
        }else{
        	vh=(BaseListViewHolder) convertView.getTag();
        }
        bindDataToView(vh,mDatas.get(position),position);
        return convertView;
    }

    public abstract BaseListViewHolder viewHolder(View convertView);

    public abstract int getLayout();

    public abstract void bindDataToView(BaseListViewHolder viewHolder, T data, int pos);
}
