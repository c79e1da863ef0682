/*
 * Lists HctcModel slots as rows inviting the user to add a car, and reports a tap on a row's add
 * area by its position. getLayout names item_hctc_layout, viewHolder builds HctcViewHolder around
 * the type label, the add layout and the car title, and bindDataToView fills them. The listener
 * set through setHcTcItemInterface is read at tap time.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.HctcModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class HctcAdapter extends BaseListAdapter<HctcModel> {
    public HctcAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_hctc_layout;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HctcViewHolder(view);
    }

    class HctcViewHolder extends BaseListViewHolder {
        private TextView mhcTypeTitle;
        private LinearLayout itemtjHcLayout;
        private TextView mHcTitleText;

        public HctcViewHolder(View view) {
            mhcTypeTitle = ViewUtil.find(view, R.id.hc_type_title);
            itemtjHcLayout = ViewUtil.find(view, R.id.item_add_hc_layout);
            mHcTitleText = ViewUtil.find(view, R.id.item_hc_title_text);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, HctcModel localModel, int index) {
        if (baseListViewHolder instanceof HctcViewHolder) {
            HctcViewHolder hctcViewHolder = (HctcViewHolder) baseListViewHolder;
            try {
                // isMainHc picks one of two fixed labels: the first when true, the second when
                // false.
                hctcViewHolder.mhcTypeTitle.setText(localModel.isMainHc() ? "添加主婚车" :"添加跟车");
                hctcViewHolder.mHcTitleText.setText(localModel.getCarTitle());
                // Only the add layout is clickable here, not the whole row. The listener is
                // reattached on each bind, so it carries this row's index.
                hctcViewHolder.itemtjHcLayout.setOnClickListener(v -> {
                    // If OtherUtil.isEmpty reports no listener, the tap does nothing.
                    if (OtherUtil.isEmpty(hcTcItemInterface)) {
                        return;
                    }
                    // Only the position is passed, so the listener has to look up the HctcModel in
                    // its own copy of the list.
                    hcTcItemInterface.hctaoClickMethod(index);
                });
            } catch (Exception ex) {
            }
        }
    }

    private HcTcItemInterface hcTcItemInterface;

    public interface HcTcItemInterface {
        void hctaoClickMethod(int index);
    }

    public void setHcTcItemInterface(HcTcItemInterface hcTcItemInterface) {
        this.hcTcItemInterface = hcTcItemInterface;
    }
}
