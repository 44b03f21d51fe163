package com.zenvobex.mobile.agms.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the home screen: the main screen's pages, with the tab title mTabNames.get(i).
 */
public class HomePageAdapter extends MaintabAdapter {
    private List<String> mTabNames;

    /**
     * mTabNames needs at least one name for each entry of fragmentArray, or getPageTitle throws.
     */
    public HomePageAdapter(Context mContext, FragmentManager fm, Class[] fragmentArray, List<String> mTabNames) {
        super(mContext, fm, fragmentArray);
        this.mTabNames = mTabNames;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames.get(position);
    }
}
