/*
 * Shows selectable colour chips in a list, one text per HcColorModel, styled white when the
 * model's isClick flag is set and grey otherwise. A tap reports the position, colour name and id
 * to HcColorInterface. The adapter never changes isClick itself, so the host updates the models
 * and refreshes to move the selection.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.HcColorModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class HcColorAdpater extends BaseListAdapter<HcColorModel>{
    private HcColorInterface hcColorInterface;

    public HcColorAdpater(Context context) {
        super(context);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HcColorViewHolder(view);
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, HcColorModel model, int postion) {
        try {
            if(holder instanceof HcColorViewHolder){
                HcColorViewHolder viewHolder = (HcColorViewHolder) holder;
                viewHolder.item_color_text.setText(model.name);
                viewHolder.item_color_text.setSelected(model.isClick);
                // Colour follows the flag on each bind, so a recycled chip never keeps the
                // previous item's selected look.
                viewHolder.item_color_text.setTextColor(model.isClick ? Color.WHITE : Color.parseColor("#818181"));
                viewHolder.item_color_text.setOnClickListener(v -> {
                    if(OtherUtil.isEmpty(hcColorInterface)){
                        return;
                    }
                    // The id is passed as a String, so id 5 becomes "5", along with the position
                    // captured when this row was bound.
                    hcColorInterface.hcColorMethod(postion,model.name,String.valueOf(model.id));
                });
            }
        }catch (Exception e){

        }

    }

    public void setHcColorInterface(HcColorInterface hcColorInterface) {
        this.hcColorInterface = hcColorInterface;
    }

    @Override
    public int getLayout() {
        return R.layout.item_hc_color;
    }

    class HcColorViewHolder extends BaseListViewHolder {
        private TextView item_color_text;
        public HcColorViewHolder(View view) {
            this.item_color_text = ViewUtil.find(view,R.id.item_color_text);

        }
    }

    public interface HcColorInterface{
        void hcColorMethod(int postion,String colorNameText,String id);
    }
}
