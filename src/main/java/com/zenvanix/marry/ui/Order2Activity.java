/*
 * Shows the user's orders as six tabs, one Order20Fragment per status in the same order as titles,
 * with an XTabLayout bound to the ViewPager. The caller picks the starting tab with the int extra
 * "data". The screen closes when a CreateOrderNextEvent arrives; MainActivity handles that same
 * event by returning to its home tab.
 */
package com.zenvanix.marry.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.TabLayoutFragmentAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.event.CreateOrderNextEvent;
import com.zenvanix.marry.ui.fragment.order.Order20Fragment;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.XTableLayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Order2Activity extends BaseActivity {

    private TabLayoutFragmentAdapter tabLayoutFragmentAdapter;

    //顶部标签栏
    private XTabLayout xTabLayout;
    private ViewPager mViewPager;
    //标题
    private String[] titles = {"全部", "待支付", "待接单", "待接亲", "已完成", "已关闭"};
    private BaseTitleView baseTitleView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createOrderNext(CreateOrderNextEvent createOrderNextEvent) {
        // Closing here lets the order flow return to MainActivity, which switches to page 0 on the
        // same event.
        finish();
    }

    @Override
    public void initView() {
        // Starting tab index, 0 ("all") by default. The value is passed straight to
        // setCurrentItem, so it should lie within 0..5.
        int index = getIntent().getIntExtra("data", 0);

        StatusNavUtils.setStatusBarColor(Order2Activity.this, android.graphics.Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Each fragment gets its position and the same number as a string. For example, position 2
        // carries "2" and sits under the third title.
        fragmentList.add(Order20Fragment.newInstance(0, "0"));
        fragmentList.add(Order20Fragment.newInstance(1, "1"));
        fragmentList.add(Order20Fragment.newInstance(2, "2"));
        fragmentList.add(Order20Fragment.newInstance(3, "3"));
        fragmentList.add(Order20Fragment.newInstance(4, "4"));
        fragmentList.add(Order20Fragment.newInstance(5, "5"));

        baseTitleView = ViewUtil.find(Order2Activity.this, R.id.title_view);
        baseTitleView.setTitleText("全部订单");
        baseTitleView.setOnBackClickMethod(v -> finish());

        xTabLayout = ViewUtil.find(Order2Activity.this, R.id.order_xtablayout);
        mViewPager = ViewUtil.find(Order2Activity.this, R.id.order_list_vp);
        tabLayoutFragmentAdapter = new TabLayoutFragmentAdapter(getSupportFragmentManager(), fragmentList, titles);
        mViewPager.setAdapter(tabLayoutFragmentAdapter);
        //标签栏绑定ViewPager
        xTabLayout.setupWithViewPager(mViewPager);
        // The starting page is selected after binding, so the tab strip highlights the same tab.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_list;
    }
}
