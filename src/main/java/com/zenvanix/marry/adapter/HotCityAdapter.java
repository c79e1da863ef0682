/*
 * Shows CityAreaModel entries as tappable city names. A tap is broadcast as an ItemCityClickEvent
 * carrying that city's id and name on the default EventBus. Any subscriber registered for that
 * event receives it without holding a reference to this adapter. getLayout names item_hot_city,
 * and viewHolder supplies HotCityViewHolder.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.event.ItemCityClickEvent;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class HotCityAdapter extends BaseListAdapter<CityAreaModel> {
    public HotCityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_hot_city;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HotCityViewHolder(view);
    }

    class HotCityViewHolder extends BaseListViewHolder {
        private TextView mItemTitle;

        public HotCityViewHolder(View view) {
            mItemTitle = ViewUtil.find(view, R.id.item_hot_city);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, CityAreaModel localCityModel, int index) {
        try {
            // The cast expects the holder from viewHolder. Any other type throws, and the empty
            // catch leaves the row unbound.
            HotCityViewHolder mListViewHolder = (HotCityViewHolder) baseListViewHolder;
            mListViewHolder.mItemTitle.setText(localCityModel.name);
            mListViewHolder.mItemTitle.setOnClickListener(v -> {
                // The event is posted each time the name is tapped. With no subscriber registered
                // for ItemCityClickEvent, nothing receives it.
                EventBus.getDefault().post(new ItemCityClickEvent(localCityModel.id,localCityModel.name));
            });

        } catch (Exception ex) {
        }
    }

    private ItemHotCityInterface itemHotCityInterface;

    public interface ItemHotCityInterface {
        void itemHotCityClickMethod(int index, String title);
    }

    public void setItemHotCityInterface(ItemHotCityInterface itemHotCityInterface) {
        this.itemHotCityInterface = itemHotCityInterface;
    }
}
