package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen: page i is a new instance of fragmentArray[i] (which needs a public
 * no-argument constructor), created lazily, with the tab title mTabNames.get(i).
 */
public class HomePageAdapter extends LazyFragmentPagerAdapter {
    private Context mContext;
    private Class[] fragmentArray;
    private List<String> mTabNames;

    public HomePageAdapter(Context mContext, FragmentManager fm, Class[] fragmentArray, List<String> mTabNames) {
        super(fm);
        this.mContext = mContext;
        this.fragmentArray = fragmentArray;
        this.mTabNames = mTabNames;
    }

    @Override
    public int getCount() {
        return fragmentArray.length;
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        return Fragment.instantiate(mContext, fragmentArray[position].getName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames.get(position);
    }
}
