/*
 * Lists the user's collected items in a RecyclerView, each row showing a logo and a title. Tapping
 * a row opens CarDetailActivity with the item's id as the carId extra. The row's button reports
 * that id through UnCollectInterface so the host can act on it; the adapter itself does not change
 * its list.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.CollectModel;
import com.zenvanix.marry.ui.CarDetailActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;

public class CollectAdapter extends BaseRecycleAdapter<CollectModel>{
    /**
     * Stays null until setUnCollectInterface is called; button taps before then are ignored.
     */
    private UnCollectInterface unCollectInterface;


    public CollectAdapter(Context context) {
        super(context);
    }

    @Override
    public View.OnClickListener itemClick(int postion) {
        return view -> {
            // The model is looked up when the tap happens, using the position this listener was
            // created for.
            CollectModel model = getLists().get(postion);
            Intent intent = new Intent();
            intent.putExtra("carId",model.id);
            intent.setClass(context, CarDetailActivity.class);
            context.startActivity(intent);
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new CollectViewHolder(view);
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder viewHolder, CollectModel model, int postion) {
        if(viewHolder instanceof CollectViewHolder){
            CollectViewHolder collectViewHolder = (CollectViewHolder) viewHolder;

            GlideUtil.showCircleRectangleImage(context,model.logo,collectViewHolder.mCollectImg);
            collectViewHolder.collectText.setText(model.title);

            // A new listener is set on each bind, so a recycled row's button carries the id of the
            // model it now shows.
            collectViewHolder.mCollectBtn.setOnClickListener(v -> {
                if(OtherUtil.isEmpty(unCollectInterface)){
                    return;
                }
                unCollectInterface.unCollectMethod(model.id);
            });
        }
    }

    public void setUnCollectInterface(UnCollectInterface unCollectInterface) {
        this.unCollectInterface = unCollectInterface;
    }

    @Override
    public int getLayout() {
        return R.layout.item_collect_layout;
    }

    class CollectViewHolder extends RecyclerView.ViewHolder{
        private ImageView mCollectImg;
        private ImageView mGenCheImg;
        private TextView collectText;
        private TextView mCollectDes;
        private TextView mCollectBtn;


        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);

            this.mCollectImg = ViewUtil.find(itemView,R.id.item_collect_img);
            this.mGenCheImg = ViewUtil.find(itemView,R.id.genche_img);
            this.collectText = ViewUtil.find(itemView,R.id.item_collect_title);
            this.mCollectDes = ViewUtil.find(itemView,R.id.item_collect_des);
            this.mCollectBtn = ViewUtil.find(itemView,R.id.item_collect_text);
        }
    }

    /**
     * Implemented by the host screen; receives the id of the item whose un-collect button was
     * tapped.
     */
    public interface UnCollectInterface{
        void unCollectMethod(int id);
    }
}
