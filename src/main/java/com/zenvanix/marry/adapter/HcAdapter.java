/*
 * Lists the user's own car listings with a logo, a trimmed title and a review-status label, each
 * row carrying delete and edit controls. Delete posts an HcOptrolEvent with the car id and true on
 * the default EventBus, leaving removal to a subscriber. Edit opens one of two editing activities
 * depending on the isSign flag, passing the id as a String carId extra.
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
import com.zenvanix.marry.event.HcOptrolEvent;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.ui.XiuGaiHcActivity;
import com.zenvanix.marry.ui.XiuGaiHctcActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class HcAdapter extends BaseRecycleAdapter<BaseCarModel> {
    /**
     * Chooses the edit screen: true opens XiuGaiHcActivity, false opens XiuGaiHctcActivity. It is
     * false until setSign is called, and bound rows read the current value when their edit button
     * is tapped.
     */
    private boolean isSign;

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public HcAdapter(Context context) {
        super(context);
    }

    @Override
    public View.OnClickListener itemClick(int postion) {
        // Row taps do nothing; the only actions are the delete and edit controls bound in
        // setDataToViews.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder baseViewHolder(View view) {
        return new HcViewHolder(view);
    }

    @Override
    public void setDataToViews(RecyclerView.ViewHolder viewHolder, BaseCarModel model, int postion) {
        if(viewHolder instanceof HcViewHolder){
            HcViewHolder holder = (HcViewHolder) viewHolder;
            GlideUtil.showCircleRectangleImage(context,model.logo,holder.mImageLogo);
            // The title is trimmed, so leading or trailing spaces from the model are not shown.
            holder.mHcTitle.setText(model.title.trim());
            String status = model.status;
            // Three status keys map to labels: "publish", "pending" and "refused". Any other value
            // leaves the label empty, clearing text a recycled row showed before.
            String stateText = "";
            if(status.equals("publish")){
                stateText = "已审核";
            }else if(status.equals("pending")){
                stateText = "待审核";
            }else if(status.equals("refused")){
                stateText = "已拒绝";
            }
            holder.mHcStateText.setText(stateText);


            holder.mDeleteBtn.setOnClickListener(v -> {
                // The adapter does not remove the row itself; a subscriber to HcOptrolEvent must
                // handle deletion and update the list.
                EventBus.getDefault().post(new HcOptrolEvent(model.id,true));
            });
            holder.mHcEditText.setOnClickListener(v -> {
                if(isSign){
                    Intent intent = new Intent();
                    intent.setClass(context,XiuGaiHcActivity.class);
                    // The id is converted to a String, so the receiving activity must read carId
                    // as a String, not a number.
                    intent.putExtra("carId",String.valueOf(model.id));
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context,XiuGaiHctcActivity.class);
                    intent.putExtra("carId",String.valueOf(model.id));
                    context.startActivity(intent);
                }

            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_dlhc_layout;
    }

    class HcViewHolder extends RecyclerView.ViewHolder {
        private ImageView mDeleteBtn;

        private ImageView mImageLogo;
        private ImageView mGenCheImg;
        private TextView mHcTitle;
        private TextView mHcDesTitle;
        private TextView mHcStateText;
        private TextView mHcEditText;

        public HcViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mDeleteBtn = ViewUtil.find(itemView,R.id.item_hc_delete);
            this.mImageLogo = ViewUtil.find(itemView,R.id.hc_image_logo);
            this.mGenCheImg = ViewUtil.find(itemView,R.id.img_genche_pic);
            this.mHcTitle = ViewUtil.find(itemView,R.id.item_hc_title);
            this.mHcDesTitle = ViewUtil.find(itemView,R.id.item_hc_des_text);
            this.mHcStateText = ViewUtil.find(itemView,R.id.item_hc_state_text);
            this.mHcEditText = ViewUtil.find(itemView,R.id.item_hc_edit_text);
        }
    }
}
