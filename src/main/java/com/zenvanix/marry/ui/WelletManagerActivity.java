/*
 * Sets up the wallet management screen by making the shared title bar transparent and showing a
 * white title.
 */
package com.zenvanix.marry.ui;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.util.ViewUtil;

public class WelletManagerActivity extends BaseActivity {

    @Override
    public void initView() {
        LinearLayout linearLayout = ViewUtil.find(this, R.id.base_title_layout);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout backImageLayout=  ViewUtil.find(this,R.id.back_image_layout);
        // Tapping anywhere in the back layout closes the screen, not only the icon.
        backImageLayout.setOnClickListener((v)->{
            finish();
        });
        ImageView backImage = ViewUtil.find(this,R.id.back_image);
        TextView baseTitle =ViewUtil.find(this,R.id.base_title_text);
        baseTitle.setText("钱包管理");
        baseTitle.setTextColor(Color.WHITE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_wallet;
    }
}
