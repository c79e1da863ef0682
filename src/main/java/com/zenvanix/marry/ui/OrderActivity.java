/*
 * Shows a user's orders as four swipeable tabs, each holding an OrderFragment for one order
 * status. The Intent extra "data" picks which tab is open at start. initView sets a white status
 * bar with dark icons, builds the fragments, and wires the title bar, the tab strip and the pager
 * together.
 */
package com.zenvanix.marry.ui;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.TabLayoutFragmentAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.ui.fragment.order.OrderFragment;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.XTableLayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    /**
     * Pager that holds the four OrderFragment pages; its adapter is set in initView before the tab
     * strip is linked to it.
     */
    private ViewPager mViewPager;
    private TabLayoutFragmentAdapter tabLayoutFragmentAdapter;
    // 标题数组
    private String[] titles = {"全部", "待接单", "已接单", "已完成"};
    private XTabLayout xTabLayout;
    private BaseTitleView baseTitleView;

    @Override
    public void initView() {
        // Tab to open first, from 0 to 3; it defaults to 0, the "全部" tab, when the caller passes
        // nothing.
        int index = getIntent().getIntExtra("data", 0);
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        List<Fragment> mFragments = new ArrayList<>();
        // The order of this list must match titles, because the adapter pairs fragment i with
        // titles[i]; the second argument is the status code each page filters by.
        mFragments.add(OrderFragment.newInstance(0, "0"));
        mFragments.add(OrderFragment.newInstance(1, "2"));
        mFragments.add(OrderFragment.newInstance(2, "3"));
        mFragments.add(OrderFragment.newInstance(3, "4"));
        baseTitleView = ViewUtil.find(this,R.id.title_view);
        baseTitleView.setTitleText("全部订单");
        baseTitleView.setOnBackClickMethod(view -> finish());
        xTabLayout = ViewUtil.find(this,R.id.order_xtablayout);
        mViewPager = ViewUtil.find(this,R.id.order_list_vp);
        tabLayoutFragmentAdapter = new TabLayoutFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(tabLayoutFragmentAdapter);
        // The adapter must be set before this call, since setupWithViewPager builds its tabs from
        // the adapter's page titles.
        xTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(index);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_list;
    }
}
