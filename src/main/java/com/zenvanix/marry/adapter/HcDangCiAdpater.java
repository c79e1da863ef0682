/*
 * Shows HcDangCiModel entries as text chips and passes taps to one listener. getLayout names the
 * row layout item_hc_color, viewHolder wraps each row view in HcDangCiViewHolder, and
 * bindDataToView fills it from the model. The listener is read only when a chip is tapped, so
 * setDangCiClickInterface may be called before or after rows are bound.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.HcDangCiModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

/**
 * Lists HcDangCiModel entries as selectable text chips. Each row's look follows only its own
 * isClick flag; this adapter never changes that flag.
 */
public class HcDangCiAdpater extends BaseListAdapter<HcDangCiModel> {
    public HcDangCiAdpater(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_hc_color;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HcDangCiViewHolder(view);
    }

    class HcDangCiViewHolder extends BaseListViewHolder {
        private TextView item_color_text;

        public HcDangCiViewHolder(View view) {
            item_color_text = ViewUtil.find(view, R.id.item_color_text);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, HcDangCiModel localListBean, int index) {
        try {
            if (baseListViewHolder instanceof HcDangCiViewHolder) {
                HcDangCiViewHolder dangCiViewHolder = (HcDangCiViewHolder) baseListViewHolder;
                dangCiViewHolder.item_color_text.setText(localListBean.dangciStr);
                // Both the selected state and the text color follow isClick on every bind: white
                // text when true, grey #818181 when false. A recycled view therefore never keeps
                // the previous row's look.
                dangCiViewHolder.item_color_text.setSelected(localListBean.isClick ? true : false);
                dangCiViewHolder.item_color_text.setTextColor(localListBean.isClick ? Color.WHITE :Color.parseColor("#818181"));
                dangCiViewHolder.item_color_text.setOnClickListener(v -> {
                    // If OtherUtil.isEmpty reports no listener, the tap is dropped.
                    if (OtherUtil.isEmpty(dangCiClickInterface)) {
                        return;
                    }
                    // The index and dangciStr are the ones captured when this row was bound.
                    dangCiClickInterface.dangCiMethod(index, localListBean.dangciStr);
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * One listener shared by every row. It stays null until setDangCiClickInterface is called.
     */
    private DangCiClickInterface dangCiClickInterface;

    public interface DangCiClickInterface {
        void dangCiMethod(int index, String dangciStr);
    }

    public void setDangCiClickInterface(DangCiClickInterface dangCiClickInterface) {
        this.dangCiClickInterface = dangCiClickInterface;
    }
}
