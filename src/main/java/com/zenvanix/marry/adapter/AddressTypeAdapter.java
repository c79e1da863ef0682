/*
 * Renders address-type labels. Each row shows the model's title, with white text and a selected
 * state when isClick is true and grey text otherwise. A tap posts an AddressTypeEvent with the row
 * position on the default EventBus. The adapter never changes isClick itself, so a subscriber must
 * update the models and refresh the list for the highlight to move.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.event.AddressTypeEvent;
import com.zenvanix.marry.mode.AddressTypeModel;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class AddressTypeAdapter extends BaseListAdapter<AddressTypeModel> {
    public AddressTypeAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem ) {
        return new AddressTypeViewHolder(viewItem);
    }

    class AddressTypeViewHolder extends BaseListViewHolder{
        private TextView address;
        public AddressTypeViewHolder(View view) {
            address = ViewUtil.find(view , R.id.item_address_type);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder item , final AddressTypeModel model , final int pos) {
        if (item instanceof AddressTypeViewHolder){
            AddressTypeViewHolder itemHolder = (AddressTypeViewHolder) item;
            // Any exception while binding is swallowed, which can leave a row with only some of
            // its views set.
            try {
                itemHolder.address.setText(model.getTitle());
                itemHolder.address.setTextColor(model.isClick()? Color.WHITE :Color.parseColor("#979797"));
                itemHolder.address.setSelected(model.isClick());
                itemHolder.address.setOnClickListener(v -> {
                    // pos is captured when the row is bound, so the list must be rebound after
                    // items shift or the event names the wrong entry.
                    EventBus.getDefault().post( new AddressTypeEvent(pos));
                });
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_adress_type_layout;
    }
}
