/*
 * Plain subclass of the material TabLayout with only the layout-inflation constructor and no added
 * behavior.
 */
package com.zenvanix.marry.view.XTableLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * 订单页的标签栏，标题来自 ViewPager 的 getPageTitle（setupWithViewPager）。
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
