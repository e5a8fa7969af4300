package cn.evvonex.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Sets AllGamesFragment's refresh layout and list from the given root view. Each lookup throws if
 * the id is missing or the view has a different type.
 */
public class AllGamesFragment_ViewBinding implements Unbinder {
  private AllGamesFragment target;

  public AllGamesFragment_ViewBinding(AllGamesFragment target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllGamesFragment target = this.target;
    // Unbinding is allowed only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer holds views after unbinding.
    target.mSmartRefreshLayout = null;
    target.mRvCommon = null;
  }
}
