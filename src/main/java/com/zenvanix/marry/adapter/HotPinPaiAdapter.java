/*
 * Shows PinPaiChildModel entries as rows holding a logo image and a name. viewHolder supplies
 * HotPinPaiViewHolder, which finds both views once per row view, and bindDataToView loads the logo
 * through GlideUtil.show and sets the name. No click handler is attached in these rows.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

public class HotPinPaiAdapter extends BaseListAdapter<PinPaiChildModel> {
    public HotPinPaiAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_hot_pinpai;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new HotPinPaiViewHolder(view);
    }

    class HotPinPaiViewHolder extends BaseListViewHolder {
        private TextView mItemPinPaiTitle;
        private ImageView mPinPaiLogoImg;

        public HotPinPaiViewHolder(View view) {
            mItemPinPaiTitle = ViewUtil.find(view, R.id.item_pinpai_title);
            mPinPaiLogoImg = ViewUtil.find(view, R.id.item_pinpai_logo);
        }
    }

    @Override
    public void bindDataToView(BaseListViewHolder baseListViewHolder, PinPaiChildModel localPinPaiModel, int index) {
        try {
            // The cast expects the holder from viewHolder. Any other type throws, and the empty
            // catch skips the whole bind.
            HotPinPaiViewHolder mListViewHolder = (HotPinPaiViewHolder) baseListViewHolder;
            // The logo loads before the name is set. If loading throws, the name view keeps the
            // text from its previous bind.
            GlideUtil.show(context,localPinPaiModel.logo,mListViewHolder.mPinPaiLogoImg);
            mListViewHolder.mItemPinPaiTitle.setText(localPinPaiModel.name);

        } catch (Exception ex) {
        }
    }

    private ItemHotBrandInterface itemHotBrandInterface;

    public interface ItemHotBrandInterface {
        void itemHotBrandClickMethod(int index, String title);
    }

    public void setItemHotBrandInterface(ItemHotBrandInterface itemHotBrandInterface) {
        this.itemHotBrandInterface = itemHotBrandInterface;
    }
}
