/*
 * Feeds the home screen's pager from a fragment list given at construction: each position returns
 * the fragment at that list index, and the page count is the list size.
 */
package com.zenvanix.marry.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各页（首页、客服、找车、购物车、我的）。
 */
public class MainHomeAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainHomeAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
