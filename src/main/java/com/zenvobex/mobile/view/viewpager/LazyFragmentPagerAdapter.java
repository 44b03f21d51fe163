package com.zenvobex.mobile.view.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter over a FragmentManager that, like FragmentPagerAdapter, keeps the fragments of
 * pages that leave the window detached rather than removed. Fragments marked Laziable are not
 * added while they are only neighbours of the current page: they are added once their page
 * becomes the current one.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    /**
     * Marks a fragment that is created only when its page is shown.
     */
    public interface Laziable {
    }

    /**
     * Pending changes for the current update pass; null between passes.
     */
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;
    /**
     * Laziable fragments handed out but not yet added, by position.
     */
    private final SparseArray<Fragment> mLazyItems = new SparseArray<>();

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    /**
     * One transaction gathers every change of an update pass, and finishUpdate commits it.
     */
    private FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    /**
     * Example: pager id 5 and position 2 give "android:switcher:5:2", so findFragmentByTag finds
     * the page's fragment again later.
     */
    private static String makeName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Tags and add both use the container id. Without one, pagers' fragments could not be told
        // apart or placed.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String name = makeName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment detached earlier is reattached rather than created again.
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(container, position);
            if (fragment instanceof Laziable) {
                // Kept aside rather than added. setPrimaryItem adds it the first time its page
                // becomes current.
                mLazyItems.put(position, fragment);
            } else {
                transaction().add(container.getId(), fragment, name);
            }
        }
        // Non-current pages get their menu and visibility hint off, so only the current page shows
        // its menu.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Compared by identity: only the exact fragment held for this position counts as never
        // added.
        if (mLazyItems.get(position) == object) {
            // Never added, so there is nothing to detach.
            mLazyItems.remove(position);
            return;
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can reattach
        // it.
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Once added here the tag is registered, so later visits take the attach path in
        // instantiateItem.
        if (mLazyItems.get(position) == fragment) {
            transaction().add(container.getId(), fragment, makeName(container.getId(), position));
            mLazyItems.remove(position);
        }
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Committed now, so the fragments' views exist before the pager calls
            // isViewFromObject. Allowing state loss avoids an exception when an update comes after
            // the state was saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A lazy fragment not yet added has no view, so it matches no page until it becomes the
        // current one.
        return ((Fragment) object).getView() == view;
    }
}
