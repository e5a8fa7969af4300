// Replacement for MagicIndicator (net.lucode.hackware.magicindicator): the mark drawn under the current tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** Follows a drag: between the titles at position and position + 1. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Stands under the title at position. */
    void onPageSelected(int position);

    /** The title views, in order; the indicator reads their bounds when it draws. */
    void onPositionDataProvide(List<View> titleViews);
}
