/*
 * Binds CityAreaModel items to a one-text list row through BaseListAdapter, showing each model's
 * name and marking the row selected when its isClicked flag is set.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.ViewUtil;

public class CityOrAreaAdapter extends BaseListAdapter<CityAreaModel>{
    public CityOrAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new ItemCityViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, CityAreaModel model, int postion) {
        if(holder instanceof ItemCityViewHolder){
            try {
                ItemCityViewHolder viewHolder = (ItemCityViewHolder) holder;
                viewHolder.mTitle.setText(model.name);
                // Selected state follows the model on every bind, so a recycled row drops the
                // highlight of the item it showed before; toggling isClicked and refreshing is up
                // to the caller.
                viewHolder.mTitle.setSelected(model.isClicked);
            }catch (Exception e){

            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.item_city_area;
    }

    class ItemCityViewHolder extends BaseListViewHolder {
        private TextView mTitle;
        public ItemCityViewHolder(View view){
            this.mTitle = ViewUtil.find(view,R.id.item_city_area);

        }
    }


}
