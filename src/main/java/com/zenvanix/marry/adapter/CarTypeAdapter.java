package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

/**
 * Renders a brand grid from PinPaiChildModel items. A regular item (id other than -1) loads its
 * logo and name, and a tap sends the id and name to ItemCarClickInterface. An item with id -1
 * becomes a fixed "更多" tile with a bundled icon, and a tap calls toPinPaiListMethod instead. The
 * interface is checked when the tap happens, so it can be set after binding.
 */
public class CarTypeAdapter extends BaseListAdapter<PinPaiChildModel> {
    private ItemCarClickInterface itemCarClickInterface;
    public CarTypeAdapter(Context mCon ) {
        super(mCon);
    }

    @Override
    public BaseListViewHolder viewHolder(View viewItem) {
        return new ViewHolder(viewItem);
    }

    @Override
    public void bindDataToView(BaseListViewHolder item, final PinPaiChildModel model, final int pos) {
        try {
            // This cast is not guarded by instanceof; a wrong holder type throws, and the catch
            // below swallows it, leaving the item unbound.
            ViewHolder itemHolder  = (ViewHolder) item;
            // A tile becomes the "更多" entry only if the list given to the adapter contains a model
            // whose id is -1; the adapter never adds one itself.
            if (model.id!=-1){
                GlideUtil.show(context , model.logo , itemHolder.mCarImg);
                itemHolder.mCarName.setText(model.name);
                itemHolder.mCarLayout.setOnClickListener(v -> {
                    if (OtherUtil.isEmpty(itemCarClickInterface))return;
                    itemCarClickInterface.itemClickMethod(model.id ,model.name );
                });
            }else{
                // Sets a bundled drawable and fixed text instead of model data, so this tile looks
                // the same whatever name or logo its model carries.
                itemHolder.mCarImg.setImageResource(R.mipmap.icon_car_8);
                itemHolder.mCarName.setText("更多");
                itemHolder.mCarLayout.setOnClickListener(v -> {
                    if (OtherUtil.isEmpty(itemCarClickInterface))return;
                    itemCarClickInterface.toPinPaiListMethod();
                });
            }
        }catch (Exception e){

        }
    }

    class ViewHolder extends BaseListViewHolder{
        private TextView  mCarName;
        private ImageView mCarImg;
        private LinearLayout mCarLayout;
        public ViewHolder(View view) {
            mCarName = ViewUtil.find(view ,R.id.item_car_name);
            mCarImg = ViewUtil.find(view , R.id.item_car_img);
            mCarLayout = ViewUtil.find(view ,R.id.item_car_layout);
        }
    }
    public void setItemCarClickInterface(ItemCarClickInterface itemCarClickInterface){
        this.itemCarClickInterface=itemCarClickInterface;
    }
    public interface ItemCarClickInterface{
        void itemClickMethod(int id ,String name);
        void toPinPaiListMethod();
    }
    @Override
    public int getLayout() {
        return R.layout.item_car_type;
    }
}
