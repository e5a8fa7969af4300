/*
 * Feeds a ViewPager from a fixed list of fragments, giving each page the title at the same index.
 * The fragment list and title array are stored as given, not copied, so changing them outside also
 * changes what the pager sees.
 */
package cn.evvonex.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index.
 */
public class CommonTabVpAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;
    private final CharSequence[] mTitles;

    public CommonTabVpAdapter(FragmentManager fm, List<BaseFragment> fragments, CharSequence[] titles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list. For example, 3 fragments with 2
        // titles leave page 2 with a null title instead of throwing.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
