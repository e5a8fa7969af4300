package cn.evvonex.listener;

/**
 * Lets a page ask its host to switch to another tab fragment.
 */
public interface FragmentSwitchListener {

    void switchToFragment(Class fragmentClass);
}
