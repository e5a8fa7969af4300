// Replacement for MagicIndicator (net.lucode.hackware.magicindicator): a row of tab titles with an indicator under the selected one, scrolling sideways unless in adjust mode (then the titles share the width equally).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mFollowTouch = true;
    private float mScrollPivotX = 0.5f;

    private HorizontalScrollView mScrollView;
    private final List<View> mTitleViews = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mSelectedIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** When true the strip scrolls along with the pager while it is dragged, else only on selection. */
    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    /** Where the selected title is kept when the strip scrolls: 0 left edge, 0.5 centre, 1 right edge. */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        mTitleViews.clear();
        mScrollView = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        // The indicator lies under the titles, both in one frame.
        FrameLayout frame = new FrameLayout(context);
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
            mTitleViews.add(title);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleViews);
            frame.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        frame.addView(titleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mSelectedIndex = Math.min(mSelectedIndex, Math.max(count - 1, 0));
        onPageSelected(mSelectedIndex);
    }

    /** While the pager is dragged, the titles, the indicator and the strip follow the finger. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleViews.size();
        if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING || position < 0 || position >= count) {
            return;
        }
        if (position + 1 < count && positionOffset > 0) {
            // The title at position holds (1 - offset) of the selection, the next one offset: the one holding
            // more of it is entering, the other leaving.
            boolean leftToRight = position == mSelectedIndex;
            if (positionOffset < 0.5f) {
                title(position).onEnter(position, count, 1f - positionOffset, leftToRight);
                title(position + 1).onLeave(position + 1, count, 1f - positionOffset, leftToRight);
            } else {
                title(position).onLeave(position, count, positionOffset, leftToRight);
                title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollView != null && mFollowTouch) {
            float from = scrollTargetOf(position);
            float to = position + 1 < count ? scrollTargetOf(position + 1) : from;
            mScrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    /** A selection moves everything to the selected tab at once; the pager's settling scroll is not followed. */
    @Override
    public void onPageSelected(int position) {
        int count = mTitleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        mSelectedIndex = position;
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        settle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        // A drag may end back on the same page, with no selection.
        if (state == ViewPager.SCROLL_STATE_IDLE && mSelectedIndex < mTitleViews.size()) {
            settle();
        }
    }

    private void settle() {
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == mSelectedIndex) {
                title(i).onEnter(i, count, 1f, false);
            } else {
                title(i).onLeave(i, count, 1f, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelectedIndex);
        }
        if (mScrollView != null) {
            mScrollView.smoothScrollTo((int) scrollTargetOf(mSelectedIndex), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title bounds are known only now: put the selected title at the pivot.
        if (changed && mScrollView != null && mSelectedIndex < mTitleViews.size()) {
            mScrollView.scrollTo((int) scrollTargetOf(mSelectedIndex), 0);
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleViews.get(index);
    }

    /** Scroll x that puts the title's centre at the pivot of the visible width. */
    private float scrollTargetOf(int index) {
        View title = mTitleViews.get(index);
        return (title.getLeft() + title.getRight()) / 2f - mScrollView.getWidth() * mScrollPivotX;
    }
}
