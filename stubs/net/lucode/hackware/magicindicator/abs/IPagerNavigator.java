// Replacement for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator shows and feeds.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator is shown by a MagicIndicator. */
    void onAttachToMagicIndicator();
}
