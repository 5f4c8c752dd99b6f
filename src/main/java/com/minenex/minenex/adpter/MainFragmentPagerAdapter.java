/*
 * Serves the home ViewPager's pages straight from a fragment list owned by the caller. The
 * position indexes the list, and the page count is the list's size.
 */
package com.minenex.minenex.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页ViewPager的页面：首页加各个栏目的Fragment。保留调用方的列表，填充后notifyDataSetChanged即可
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListFragments;

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragments, Context context) {
        super(fm);
        this.mListFragments = listFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none exists yet for the position;
        // after that it reuses the one held by the FragmentManager.
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }
}
