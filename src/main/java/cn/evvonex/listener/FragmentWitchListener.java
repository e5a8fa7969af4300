package cn.evvonex.listener;

/**
 * Lets a page ask its host to switch to another tab fragment.
 */
public interface FragmentWitchListener {

    void witchToMineFragment(Class fragmentClass);
}
