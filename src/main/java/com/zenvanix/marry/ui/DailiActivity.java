/*
 * Shows the agent-application form. It sets the title, looks up the name, mobile and city inputs,
 * and wires the back area to close the screen.
 */
package com.zenvanix.marry.ui;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.util.ViewUtil;

public class DailiActivity extends BaseActivity {

    private EditText mName;
    private EditText mMobile;
    private EditText mCity;
    private RelativeLayout mBackLayout;

    @Override
    public void initView() {
        // This layout uses a plain title TextView and back layout, not the BaseTitleView used by
        // the other screens.
        TextView titleText = ViewUtil.find(this, R.id.base_title_text);
        titleText.setText("申请代理");
        mName = ViewUtil.find(this, R.id.input_name);
        mMobile = ViewUtil.find(this, R.id.input_mobile);
        mCity = ViewUtil.find(this, R.id.input_city);
        mBackLayout = ViewUtil.find(this, R.id.back_image_layout);
        mBackLayout.setOnClickListener(view -> finish());
    }


    @Override
    public int getLayout() {
        return R.layout.activity_daili;
    }
}
