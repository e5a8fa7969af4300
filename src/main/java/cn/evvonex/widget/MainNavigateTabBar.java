/*
 * Bottom tab bar of equal-width tabs, each built from a TabParam and bound to a fragment class.
 * Clicking a tab or calling a setter leads to selectTab. selectTab recolours every tab and, in one
 * transaction on the hosting FragmentActivity, adds the chosen tab's fragment under its class-name
 * tag the first time and afterwards shows it, while hiding the others. The transaction commits
 * immediately, so the tag lookups in the next selection already see the fragments.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evvonex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of MainActivity. Each tab owns one fragment class; the fragment is created the
 * first time its tab is selected, added to the host's R.id.main_tab_container, and afterwards only
 * shown and hidden.
 */
public class MainNavigateTabBar extends LinearLayout {
    /**
     * Title colour of unselected tabs; COLOR_SELECTED is used for the chosen tab.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#E84D59");

    private final List<Tab> mTabs = new ArrayList<>();
    /**
     * -1 so the first selection is never taken for a repeat and always runs.
     */
    private int mCurrentIndex = -1;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public static class TabParam {
        public int iconNormalRes;
        public int iconPressedRes;
        public String title;
        /**
         * When true, addTab hides the title and shows only the icon.
         */
        public boolean isHideTitle;

        public TabParam(int iconNormalRes, int iconPressedRes, String title) {
            this.iconNormalRes = iconNormalRes;
            this.iconPressedRes = iconPressedRes;
            this.title = title;
        }
    }

    private static class Tab {
        Class<?> fragmentClass;
        TabParam param;
        ImageView icon;
        TextView title;
    }

    public void addTab(Class<?> fragmentClass, TabParam param) {
        // Not attached at inflate time; addView below adds it with tab layout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_tab, this, false);
        Tab tab = new Tab();
        tab.fragmentClass = fragmentClass;
        tab.param = param;
        tab.icon = view.findViewById(R.id.img_tab_icon);
        tab.title = view.findViewById(R.id.tv_tab_title);
        tab.icon.setImageResource(param.iconNormalRes);
        tab.title.setText(param.title);
        tab.title.setTextColor(COLOR_NORMAL);
        tab.title.setVisibility(param.isHideTitle ? View.GONE : View.VISIBLE);
        // The index is captured before the add, so tabs are numbered in the order addTab is
        // called, starting at 0.
        int index = mTabs.size();
        view.setOnClickListener(v -> selectTab(index));
        mTabs.add(tab);
        // Zero width and weight 1 split the bar's width equally among the tabs.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setDefaultSelectedTab(int index) {
        selectTab(index);
    }

    /**
     * Matches by class identity; a class with no tab leaves the selection unchanged.
     */
    public void setCurrentSelectedTab(Class fragmentClass) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).fragmentClass == fragmentClass) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * For what an RxbusEvent of type 6 carries: the tab's fragment class.
     */
    public void setCurrentSelectedTab(Object tab) {
        if (tab instanceof Class) {
            // Other object types are ignored.
            setCurrentSelectedTab((Class) tab);
        }
    }

    private void selectTab(int index) {
        // An out-of-range index or the current tab does nothing, so tapping the selected tab again
        // has no effect.
        if (index < 0 || index >= mTabs.size() || index == mCurrentIndex) {
            return;
        }
        // The bar must be hosted directly by a FragmentActivity; this cast depends on it.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == index;
            tab.icon.setImageResource(selected ? tab.param.iconPressedRes : tab.param.iconNormalRes);
            tab.title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // The tag lets a fragment restored by the FragmentManager be found again.
            String tag = tab.fragmentClass.getName();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (selected) {
                if (fragment == null) {
                    try {
                        // Needs a public no-argument constructor; otherwise the failure is
                        // rethrown with the tag.
                        fragment = (Fragment) tab.fragmentClass.newInstance();
                    } catch (IllegalAccessException | InstantiationException e) {
                        throw new IllegalStateException("Tab fragment needs a public no-arg constructor: " + tag, e);
                    }
                    ft.add(R.id.main_tab_container, fragment, tag);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // Recorded before the commit so a selection made during the commit sees the new tab as
        // current.
        mCurrentIndex = index;
        // Committed synchronously, so the next findFragmentByTag finds the fragment; allowing
        // state loss lets selection run after the activity's state is saved.
        ft.commitNowAllowingStateLoss();
    }
}
