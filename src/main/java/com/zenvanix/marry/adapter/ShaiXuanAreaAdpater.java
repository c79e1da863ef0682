/*
 * Shows city areas as selectable chips in item_hc_color and reports taps through
 * AreaClickInterface. bindDataToView sets each area's name and uses its isClicked flag for both
 * the selected state and the text color. A tap passes the row position, the area's ext_name and
 * its id as a string to areaMethod. Nothing here changes isClicked, so a tap moves the highlight
 * only once the caller updates the models and redraws.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.ViewUtil;

public class ShaiXuanAreaAdpater extends BaseListAdapter<CityAreaModel> {
    /**
     * Must be set before any chip is tapped, because the click handler calls it without a check
     * and runs outside the try block of the bind.
     */
    private AreaClickInterface areaClickInterface;

    public interface AreaClickInterface {
        void areaMethod(int postion, String name, String id);
    }

    public void setAreaClickInterface(AreaClickInterface areaClickInterface) {
        this.areaClickInterface = areaClickInterface;
    }

    public ShaiXuanAreaAdpater(Context con) {
        super(con);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new AreaViewHolder(view);
    }

    class AreaViewHolder extends BaseListViewHolder {
        private TextView item_color_text;

        public AreaViewHolder(View itemView) {
            item_color_text = ViewUtil.find(itemView, R.id.item_color_text);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, CityAreaModel model, int postion) {
        try {
            if (holder instanceof AreaViewHolder) {
                AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
                // The chip shows name, but the callback receives ext_name, so the two values can
                // differ.
                areaViewHolder.item_color_text.setText(model.name);
                areaViewHolder.item_color_text.setSelected(model.isClicked);
                // A clicked area gets white text and every other area gets grey #818181. Both
                // cases are set because the views are reused.
                areaViewHolder.item_color_text.setTextColor(model.isClicked ? Color.WHITE : Color.parseColor("#818181"));
                areaViewHolder.item_color_text.setOnClickListener(view -> {
                    // The numeric id is sent as text, so an id of 12 arrives as "12".
                    areaClickInterface.areaMethod(postion, model.ext_name, String.valueOf(model.id));
                });
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int getLayout() {
        return R.layout.item_hc_color;
    }
}
