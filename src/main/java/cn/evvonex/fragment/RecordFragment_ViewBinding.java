/*
 * ButterKnife binding for RecordFragment. The constructor finds the srf_content view and stores it
 * in the fragment's refresh-layout field. unbind nulls that field and drops the target, so a
 * second unbind throws IllegalStateException instead of running twice.
 */
package cn.evvonex.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
  }
}
