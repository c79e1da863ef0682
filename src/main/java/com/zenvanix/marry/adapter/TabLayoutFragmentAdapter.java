package com.zenvanix.marry.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pairs each fragment with the title at the same index. mTitles needs at least as many entries as
 * the fragment list, or getPageTitle throws.
 */
public class TabLayoutFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private List<Fragment> fragments;

    public TabLayoutFragmentAdapter(FragmentManager fm, List<Fragment> fgs, String[] mTitles) {
        super(fm);
        this.mTitles = mTitles;
        this.fragments = fgs;

    }

    /**
     * Replaces only the fragment list, while the titles stay as given to the constructor.
     */
    public void setList(List<Fragment> fgs) {
        this.fragments = fgs;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * A shown fragment that setList dropped gets POSITION_NONE, so the pager replaces its page.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    /**
     * Pages are keyed by their fragment, not their position, so a new fragment at a shown position
     * is added instead of the cached one being attached again.
     */
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }
}
