/*
 * Fills a list of area rows. Each row shows the area name, and a tap hands the area id and name,
 * plus the city stored by setCity, to the click interface. The interface is checked when the row
 * is bound, so it must be set before binding for taps to do anything.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

/**
 * Areas of a single city. The city name and id given to setCity() travel with every click.
 */
public class AreaAdapter extends BaseListAdapter<CityAreaModel> {

    private ItemTypeClickInterface itemTypeClickInterface;
    private String cityStr;
    /**
     * Defaults to 0, and cityStr to null, until setCity is called.
     */
    private int cityId;
    public void setCity(String cityStr , int cityId){
        this.cityStr=cityStr;
        this.cityId=cityId;
    }
    public AreaAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new AreaViewHolder(viewItem);
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, CityAreaModel mModel, final int pos) {
        if (item instanceof AreaViewHolder) {
            AreaViewHolder itemHolder = (AreaViewHolder) item;
            itemHolder.mtitle.setText(mModel.name);
            // With no interface set at bind time, no listener is attached. Rows bound before
            // setItemTypeClickInterface stay without one until they are rebound.
            if (OtherUtil.isEmpty(itemTypeClickInterface)) return;
            itemHolder.mtitle.setOnClickListener(v -> {
                // cityStr and cityId are read when the tap happens, not when the row is bound, so
                // a later setCity changes what rows that were already bound report.
                itemTypeClickInterface.itemClickMethod(mModel.id ,mModel.name, cityStr,cityId);
            });
        }
    }

    class AreaViewHolder extends BaseListViewHolder {
        private TextView mtitle;
        public AreaViewHolder(View view) {
            mtitle = ViewUtil.find(view , R.id.car_xi_title);
        }
    }
    public void setItemTypeClickInterface(ItemTypeClickInterface itemTypeClickInterface){
        this.itemTypeClickInterface=itemTypeClickInterface;
    }
    public interface ItemTypeClickInterface{
        void itemClickMethod(int id ,String name,String cityStr,int cityId);
    }
    @Override
    public int getLayout() {
        return R.layout.item_chexi;
    }
}
