/*
 * Lists car series under one brand. Each row shows the model name, and a tap passes the id as a
 * string and the name to ItemTypeClickInterface. The brand id and name are only stored through
 * setBrandName and read back through the getters; binding never uses them. The interface is
 * checked when the row is bound, so it must be set first.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.CarModelBean;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class CarXiAdapter extends BaseListAdapter<CarModelBean> {

    private ItemTypeClickInterface itemTypeClickInterface;
    private String brandName;
    private String brandId;
    /**
     * The parameter order is brandId then brandName, the reverse of the field order, so callers
     * must pass the id first.
     */
    public void setBrandName(String brandId ,String brandName){
        this.brandName=brandName;
        this.brandId=brandId;
    }
    public String getBrandId(){
        return this.brandId;
    }
    public String getBrandName(){
        return this.brandName;
    }
    public CarXiAdapter(Context mCon) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new CarXiViewHolder(viewItem);
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, CarModelBean mModel, final int pos) {
        if (item instanceof CarXiViewHolder) {
            CarXiViewHolder itemHolder = (CarXiViewHolder) item;
            itemHolder.mtitle.setText(mModel.getName());
            // Without an interface at bind time no listener is attached, and the row stays
            // untappable until it is rebound.
            if (OtherUtil.isEmpty(itemTypeClickInterface)) return;
            itemHolder.mtitle.setOnClickListener(v -> {
                // String.valueOf turns the id into text, so an id of 12 reaches the callback as
                // "12".
                itemTypeClickInterface.itemClickMethod(String.valueOf(mModel.getId()) ,mModel.getName());
            });
        }
    }

    class CarXiViewHolder extends BaseListViewHolder {
        private TextView mtitle;
        public CarXiViewHolder(View view) {
            mtitle = ViewUtil.find(view , R.id.car_xi_title);
        }
    }
    public void setItemTypeClickInterface(ItemTypeClickInterface itemTypeClickInterface){
        this.itemTypeClickInterface=itemTypeClickInterface;
    }
    public interface ItemTypeClickInterface{
        void itemClickMethod(String id ,String name);
    }
    @Override
    public int getLayout() {
        return R.layout.item_chexi;
    }
}
