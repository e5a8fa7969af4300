/*
 * A plain ViewPager subclass whose two constructors only pass their arguments on to ViewPager,
 * adding no behaviour.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab pager of BaseFragment.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
