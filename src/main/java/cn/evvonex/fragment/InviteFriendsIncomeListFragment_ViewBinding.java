/*
 * Binds InviteFriendsIncomeListFragment's RecyclerView field to the view with id rv_common in the
 * given layout. unbind sets the field back to null and throws IllegalStateException if it is
 * called a second time.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class InviteFriendsIncomeListFragment_ViewBinding implements Unbinder {
  private InviteFriendsIncomeListFragment target;

  public InviteFriendsIncomeListFragment_ViewBinding(InviteFriendsIncomeListFragment target,
      View source) {
    this.target = target;

    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InviteFriendsIncomeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCommon = null;
  }
}
