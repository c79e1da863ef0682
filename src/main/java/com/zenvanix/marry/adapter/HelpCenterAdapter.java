/*
 * Shows HelpCenterModel entries as rows holding only their title text. viewHolder supplies
 * TitleViewHolder around item_question_title, and bindDataToView writes the model's title into it.
 */
package com.zenvanix.marry.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseListViewHolder;
import com.zenvanix.marry.mode.HelpCenterModel;
import com.zenvanix.marry.util.ViewUtil;

public class HelpCenterAdapter extends BaseListAdapter<HelpCenterModel> {

    public HelpCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_help_title;
    }

    @Override
    public BaseListViewHolder viewHolder(View view) {
        return new TitleViewHolder(view);
    }

    class TitleViewHolder extends BaseListViewHolder {
        private TextView title;

        public TitleViewHolder(View view) {
            title = ViewUtil.find(view, R.id.item_question_title);
        }

    }

    @Override
    public void bindDataToView(BaseListViewHolder mListViewHolder,HelpCenterModel helpCenterModel,int index) {
        try{
            // The cast expects the holder that viewHolder built. A holder of any other type throws
            // ClassCastException, and the empty catch leaves that row unchanged.
            TitleViewHolder titleViewHolder = (TitleViewHolder) mListViewHolder;
            titleViewHolder.title.setText(helpCenterModel.title);

        }catch (Exception e){

        }

    }
}
