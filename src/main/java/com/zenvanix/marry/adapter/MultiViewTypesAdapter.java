/*
 * Feeds BannerData pages to a zhpan bannerview. Each page uses item_net_image, and bindData loads
 * the page's image path into banner_image through GlideUtil.showCircleRectangleImage.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.BannerData;
import com.zenvanix.marry.util.GlideUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MultiViewTypesAdapter extends BaseBannerAdapter<BannerData> {
    /**
     * Kept from the constructor for the image loads in bindData.
     */
    private Context context;

    public MultiViewTypesAdapter(Context mCon) {
        this.context = mCon;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerData> holder, BannerData data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        GlideUtil.showCircleRectangleImage(context, data.getImagePath(), imageView);
    }

    @Override
    public int getViewType(int position) {
        // The view type comes from each BannerData's getType. getLayoutId returns item_net_image
        // for every position, so all types share one layout.
        return mList.get(position).getType();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_net_image;
    }
}
