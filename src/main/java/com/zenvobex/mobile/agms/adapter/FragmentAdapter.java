/*
 * Feeds a lazy pager from a fixed list of fragments that are already built. The tab title for each
 * page comes from a parallel list at the same index.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.ViewGroup;

import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends LazyFragmentPagerAdapter{

    private Context mContext;
    private List<Fragment> fragments;
// 顶部的名字
    private List<String> mTabNames;

    public FragmentAdapter(Context mContext,FragmentManager fm, List<Fragment> fragments,List<String> mTabNames) {
        super(fm);
        this.mContext=mContext;
        this.fragments=fragments;
        this.mTabNames=mTabNames;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTabNames must hold at least as many entries as fragments, or getPageTitle throws for
        // the later pages.
        return mTabNames.get(position);
    }
}
