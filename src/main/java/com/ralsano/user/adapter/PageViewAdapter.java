/*
 * Feeds a ViewPager from a fixed list of fragments, one page for each element in list order, with
 * an optional list of titles that runs alongside it.
 */
package com.ralsano.user.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed fragment list, with optional tab titles read by SlidingTabLayout.
 * Uses BEHAVIOR_SET_USER_VISIBLE_HINT because BaseFragment loads lazily from setUserVisibleHint.
 */
@SuppressWarnings("deprecation")
public class PageViewAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy. Each call reads from it, so changes to that list
     * reach the pager only once it is told the data changed.
     */
    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public PageViewAdapter(@NonNull FragmentManager fm, @NonNull List<? extends Fragment> fragments,
                           @Nullable List<String> titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTitles = titles;
    }

    public PageViewAdapter(@NonNull FragmentManager fm, @NonNull List<? extends Fragment> fragments) {
        // A pager built this way reports a null title for every page.
        this(fm, fragments, null);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager asks for positions 0 to getCount() - 1, and the same Fragment instance comes
        // back for a given position each time.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list. For example, three fragments and
        // two titles give the third page a null title rather than an out-of-range error.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
