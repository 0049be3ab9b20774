/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment in list order.
 */
package com.symeno.note.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 一组Fragment的ViewPager适配器（首页世界观、标签详情的分页）
 */
public class TagDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public TagDetailFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is stored by reference, so the caller's later changes to it show up in getItem
        // and getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions are 0 to size − 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
