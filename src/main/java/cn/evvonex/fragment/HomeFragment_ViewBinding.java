/*
 * Connects HomeFragment's five view fields to the views found by id in the given layout, and fails
 * if any required view is missing or has the wrong type. unbind sets those fields to null and
 * drops the fragment reference, so the binding can be cleared only once.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mEtSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearchContent'", EditText.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBar'", AppBarLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlSearch = null;
    target.mEtSearchContent = null;
    target.mBanner = null;
    target.mAppBar = null;
    target.mSmartRefreshLayout = null;
  }
}
