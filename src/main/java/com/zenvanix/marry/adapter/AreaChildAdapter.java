/*
 * Shows area names as tappable cells with a divider line whose visibility depends on position. A
 * tap posts a CityGridClickEvent with the area's id and name on the default EventBus instead of
 * calling a callback, so every subscriber to that bus receives it. Visibility is set on every bind
 * because holders are reused, and a recycled cell would otherwise keep the previous state.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.event.CityGridClickEvent;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class AreaChildAdapter extends BaseListAdapter<CityAreaModel> {
    public AreaChildAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new ItemAreaChildViewHolder(viewItem);
    }

    class ItemAreaChildViewHolder extends BaseListViewHolder{
        private TextView mTitle;
        private View mLineView;
        public ItemAreaChildViewHolder(View view) {
            mTitle = ViewUtil.find(view,R.id.item_area_text);
            mLineView = ViewUtil.find(view , R.id.item_line_view);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, final CityAreaModel model, final int pos) {
        if (item instanceof ItemAreaChildViewHolder){
            ItemAreaChildViewHolder itemHolder = (ItemAreaChildViewHolder) item;
            itemHolder.mTitle.setText(model.name);
            // pos / 3 == 0 is true only for pos 0, 1 and 2, and pos 0 is excluded. So the divider is
            // hidden at positions 1 and 2 and shown at 0 and from 3 on.
            itemHolder.mLineView.setVisibility((pos / 3 == 0 && pos != 0) ?View.GONE : View.VISIBLE);
            // model is the final parameter captured at bind time, so the event carries the id and
            // name of the model this cell was last bound to.
            itemHolder.mTitle.setOnClickListener(v -> EventBus.getDefault().post(new CityGridClickEvent(model.id ,model.name)));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_child_area;
    }
}
