/*
 * Feeds an ExpandableListView with two levels. Each PinPaiListModel is a group whose keyStr is its
 * header, and its childModels are the entries beneath it, each shown with a name and a logo. Group
 * and child views reuse convertView and keep their holder in the view's tag. Tapping a child row
 * passes its PinPaiChildModel to the ItemPinPaiClickInterface given through
 * setItemPinPaiClickInterface.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.mode.PinPaiListModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PinPaiAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Context context;

    /**
     * Starts empty so getGroupCount returns 0 before any data is set.
     */
    private List<PinPaiListModel> pinPaiListModels;

    public List<PinPaiListModel> getPinPaiListModels() {
        return pinPaiListModels;
    }

    /**
     * Stores the caller's list itself. Each group's childModels must be non-null, since
     * getChildrenCount and getChild read it without a check.
     */
    public void setPinPaiListModels(List<PinPaiListModel> pinPaiListModels) {
        this.pinPaiListModels = pinPaiListModels;
        notifyDataSetChanged();
    }

    public PinPaiAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

        this.pinPaiListModels = new ArrayList<>();

    }

    @Override
    public int getGroupCount() {
        return pinPaiListModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return pinPaiListModels.get(groupPosition).childModels.size();
    }

    @Override
    public PinPaiListModel getGroup(int groupPosition) {
        return pinPaiListModels.get(groupPosition);
    }

    @Override
    public PinPaiChildModel getChild(int groupPosition, int childPosition) {


        return pinPaiListModels.get(groupPosition).childModels.get(childPosition);
    }

    /**
     * Ids are plain positions, which shift whenever the list changes, and hasStableIds returns
     * false to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
        PinPaiHeadViewHolder holder;
        // With no view to reuse, a row is inflated and its holder is stored as the tag. Otherwise
        // the holder is read back from the tag, which saves repeating the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pinpai_head, null);
            holder = new PinPaiHeadViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PinPaiHeadViewHolder) convertView.getTag();
        }
        try{
            final PinPaiListModel model = getGroup(groupPosition);
            holder.mHeadTitle.setText(model.keyStr);
        }catch (Exception e){

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PinPaiChildViewHolder holder;
        if (convertView == null) {
            // Child rows use the same reuse scheme as group rows but their own layout and holder.
            convertView = mInflater.inflate(R.layout.item_child_pinpai, null);
            holder = new PinPaiChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PinPaiChildViewHolder) convertView.getTag();
        }

        try {
            final PinPaiChildModel childModel = getChild(groupPosition,childPosition);

            holder.mTitle.setText(childModel.name);
            GlideUtil.showCircleRectangleImage(context,childModel.logo,holder.mLogo);
            // A new listener is set on every bind so that a reused row reports the child it now
            // shows, not the one it was first created for.
            holder.mItemClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OtherUtil.isEmpty(itemPinPaiClickInterface)){
                        return;
                    }
                    itemPinPaiClickInterface.itemClickMethod(childModel);
                }
            });
        }catch (Exception e){

        }
        return convertView;
    }

    /**
     * Returning false keeps the list from treating children as selectable, so taps reach this code
     * only through the listener on mItemClickLayout.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public interface ItemPinPaiClickInterface{
        void itemClickMethod(PinPaiChildModel model);
    }

    private ItemPinPaiClickInterface itemPinPaiClickInterface;

    public void setItemPinPaiClickInterface(ItemPinPaiClickInterface itemPinPaiClickInterface) {
        this.itemPinPaiClickInterface = itemPinPaiClickInterface;
    }

    class PinPaiHeadViewHolder{
        private TextView mHeadTitle;

        public PinPaiHeadViewHolder(View view) {
            mHeadTitle = ViewUtil.find(view,R.id.item_pinpai_head);
        }
    }


    class PinPaiChildViewHolder{

        private TextView mTitle;
        private ImageView mLogo;
        private LinearLayout mItemClickLayout;

        public PinPaiChildViewHolder(View view) {
            mTitle = ViewUtil.find(view,R.id.item_pinpai_title);
            mLogo = ViewUtil.find(view,R.id.item_pinpai_img);
            mItemClickLayout = ViewUtil.find(view,R.id.item_child_layout);
        }
    }
}
