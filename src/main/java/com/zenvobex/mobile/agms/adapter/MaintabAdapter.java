package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

/**
 * Pages of the main screen's bottom tabs: page i is a new instance of fragmentArray[i] (which
 * needs a public no-argument constructor), created when the pager first needs it.
 */
public class MaintabAdapter extends LazyFragmentPagerAdapter {
    private Context mContext;
    private Class[] fragmentArray;

    public MaintabAdapter(Context mContext, FragmentManager fm, Class[] fragmentArray) {
        super(fm);
        this.mContext = mContext;
        this.fragmentArray = fragmentArray;
    }

    @Override
    public int getCount() {
        return fragmentArray.length;
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        // No arguments bundle is passed, so every page starts the same. A class that cannot be
        // created makes this throw.
        return Fragment.instantiate(mContext, fragmentArray[position].getName());
    }
}
