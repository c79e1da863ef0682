/*
 * Lists ZxHcModel entries in item_layout_zxhc. Each row shows a brand, a color and a label that
 * reads 头车品牌 for the head entry and 跟车品牌 for any other. The brand and color areas of a row are
 * separate tap targets, and each forwards the row position to the ZxHcInterface given through
 * setZxHcInterface. The adapter changes no model itself, so new values appear only after the
 * caller updates the model and redraws the list.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.ZxHcModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class ZxHcAdapter extends BaseListAdapter<ZxHcModel> {
    /**
     * Optional: taps are ignored while it is unset, and the field is read at tap time, so setting
     * it after binding still takes effect.
     */
    private ZxHcInterface zxHcInterface;

    public interface ZxHcInterface {
        /**
         * Both methods receive the adapter position, not a type code.
         */
        void zxHcBrandInterface(int position);

        void zxHcColorInterface(int position);
    }

    public void setZxHcInterface(ZxHcInterface zxHcInterface) {
        this.zxHcInterface = zxHcInterface;
    }

    public ZxHcAdapter(Context con) {
        super(con);
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new ZxHcViewHolder(view);
    }

    /**
     * Caches the row's label, the two texts and the two tappable layouts.
     */
    class ZxHcViewHolder extends BaseListViewHolder {
        private TextView mTitle;
        private LinearLayout car_brand_layout;
        private LinearLayout car_color_layout;
        private TextView item_zx_text;
        private TextView mColorText;

        public ZxHcViewHolder(View itemView) {
            car_color_layout = ViewUtil.find(itemView, R.id.car_color_layout);
            car_brand_layout = ViewUtil.find(itemView, R.id.car_brand_layout);
            item_zx_text = ViewUtil.find(itemView, R.id.item_zx_text);
            mTitle = ViewUtil.find(itemView, R.id.item_zx_title);
            mColorText = ViewUtil.find(itemView, R.id.item_zx_color);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder holder, ZxHcModel model, int postion) {
        try {
            // The cast is unchecked. A holder of another type throws ClassCastException, which is
            // logged, and the row stays unbound.
            ZxHcViewHolder zxHcViewHolder = (ZxHcViewHolder) holder;
            zxHcViewHolder.mTitle.setText(model.getBrand());
            zxHcViewHolder.mColorText.setText(model.getColor());
            // isHead chooses the label: true gives 头车品牌 and false gives 跟车品牌.
            zxHcViewHolder.item_zx_text.setText(model.isHead() ? "头车品牌" : "跟车品牌");

            // The position is captured at bind time, so after items are inserted or removed a row
            // reports its old index until it is bound again.
            zxHcViewHolder.car_brand_layout.setOnClickListener(view -> {
                if (OtherUtil.isEmpty(zxHcInterface)) {
                    return;
                }
                zxHcInterface.zxHcBrandInterface(postion);
            });

            // Handled the same way as the brand area, but routed to zxHcColorInterface so the
            // listener can tell which field was tapped.
            zxHcViewHolder.car_color_layout.setOnClickListener(view -> {
                if (OtherUtil.isEmpty(zxHcInterface)) {
                    return;
                }
                zxHcInterface.zxHcColorInterface(postion);
            });
        } catch (Exception e) {
            // A failure is only logged under the tag "ttt" with its message, and whatever was
            // bound before it stays on the row.
            Log.i("ttt", "-----------------" + e.getMessage());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_layout_zxhc;
    }
}
