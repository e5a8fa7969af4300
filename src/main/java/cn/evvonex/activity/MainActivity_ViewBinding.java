package cn.evvonex.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.widget.MainNavigateTabBar;

/**
 * ButterKnife binding for the main tab bar field.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws if mainTabBar is missing from the layout or is not a MainNavigateTabBar.
    target.mMainNavigateTabBar = Utils.findRequiredViewAsType(source, R.id.mainTabBar, "field 'mMainNavigateTabBar'", MainNavigateTabBar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainNavigateTabBar = null;
  }
}
