/*
 * Shows the "my posts" list: it sets up the title, the back button and a vertical RecyclerView,
 * then fills the adapter with two empty MineFaBuModel entries.
 */
package com.zenvanix.marry.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.MineFaBuAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.mode.MineFaBuModel;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFaBuActivity extends BaseActivity {

    private MineFaBuAdapter faBuAdapter;
    private RecyclerView recycle_view;

    @Override
    public void initView() {
        // The status bar is made white to match this screen's title bar.
        StatusNavUtils.setStatusBarColor(this, android.graphics.Color.WHITE);
        ((TextView) ViewUtil.find(MineFaBuActivity.this, R.id.base_title_text)).setText("我的发布");

        faBuAdapter = new MineFaBuAdapter(MineFaBuActivity.this);
        recycle_view = ViewUtil.find(MineFaBuActivity.this, R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(MineFaBuActivity.this));
        recycle_view.setAdapter(faBuAdapter);

        findViewById(R.id.back_image_layout).setOnClickListener(v -> finish());

        // The list holds two newly constructed models with no data. No request is made, so the
        // screen always shows exactly two rows.
        List<MineFaBuModel> mineFaBuModels = new ArrayList<>();
        mineFaBuModels.add(new MineFaBuModel());
        mineFaBuModels.add(new MineFaBuModel());
        faBuAdapter.setLists(mineFaBuModels);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mine_fabu;
    }
}
