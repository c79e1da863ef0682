/*
 * Feeds an expandable list in which each group is a city heading and each group owns exactly one
 * child row holding a grid of that city's areas. Data enters through setCityModels, which replaces
 * the list and refreshes the view. Group views show CityModel.titleStr. The single child view
 * hands the city's cityAreaModels list to a fresh AreaChildAdapter attached to a
 * NonScrollGridView. Both views reuse convertView through a holder kept in the view tag.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.CityModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CityAreaAdapter extends BaseExpandableListAdapter{

    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so getGroupCount returns 0 before any data arrives; setCityModels
     * swaps in the caller's list reference.
     */
    private List<CityModel> cityModels;
    private Context context;

    public List<CityModel> getCityModels() {
        return cityModels;
    }

    public void setCityModels(List<CityModel> cityModels) {
        this.cityModels = cityModels;
        notifyDataSetChanged();
    }

    public CityAreaAdapter(Context con){
        this.context = con;
        this.mInflater = LayoutInflater.from(con);
        this.cityModels = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return cityModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, because a city's whole area list is drawn as one grid row,
        // not one row per area.
        return 1;
    }

    @Override
    public CityModel getGroup(int groupPosition) {
        return cityModels.get(groupPosition);
    }

    @Override
    public List<CityAreaModel> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: with one child per group, the child is the group's full
        // cityAreaModels list.
        return cityModels.get(groupPosition).cityAreaModels;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false; they shift whenever
        // setCityModels replaces or reorders the list.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CityAreaHeadViewHolder viewHolder = null;
        if(convertView == null){
            // Inflated without a parent, so the list does not apply the layout root's own layout
            // params.
            convertView = mInflater.inflate(R.layout.item_city_head,null);
            viewHolder = new CityAreaHeadViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CityAreaHeadViewHolder) convertView.getTag();
        }
        // An exception while binding the title is caught, leaving the recycled view's previous
        // text in place.
        try {
            CityModel model = getGroup(groupPosition);
            viewHolder.mTitle.setText(model.titleStr);
        }catch (Exception e){

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CityAreaChildViewHolder viewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_city_qh_child,null);
            viewHolder = new CityAreaChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CityAreaChildViewHolder) convertView.getTag();
        }

        try {
            List<CityAreaModel> areaModels = getChild(groupPosition,childPosition);
            // A new grid adapter is built on every bind, so a recycled child row never keeps the
            // previous city's areas; it is attached to the grid before its data is set.
            AreaChildAdapter adapter = new AreaChildAdapter(context);
            viewHolder.nonScrollGridView.setAdapter(adapter);
            adapter.setmDatas(areaModels);
        }catch (Exception e){

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class CityAreaHeadViewHolder{
        private TextView mTitle;
        public CityAreaHeadViewHolder(View view){
            this.mTitle = ViewUtil.find(view,R.id.item_city_head);
        }
    }

    class CityAreaChildViewHolder{
        private NonScrollGridView nonScrollGridView;

        public CityAreaChildViewHolder(View view){
            this.nonScrollGridView = ViewUtil.find(view,R.id.item_chid_gridview);

        }
    }
}
