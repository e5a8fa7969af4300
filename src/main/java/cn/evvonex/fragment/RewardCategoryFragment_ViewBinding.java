/*
 * ButterKnife binding for RewardCategoryFragment. The constructor finds rv_missionRewards and
 * tv_categoryDescription in the given view and stores them in the fragment, throwing if either id
 * is missing or has another type. unbind nulls both fields.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class RewardCategoryFragment_ViewBinding implements Unbinder {
  private RewardCategoryFragment target;

  public RewardCategoryFragment_ViewBinding(RewardCategoryFragment target, View source) {
    this.target = target;

    target.mRvMissionRewards = Utils.findRequiredViewAsType(source, R.id.rv_missionRewards, "field 'mRvMissionRewards'", RecyclerView.class);
    target.mCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tv_categoryDescription, "field 'mCategoryDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardCategoryFragment target = this.target;
    // The target is cleared first, so a repeated unbind fails at once rather than touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMissionRewards = null;
    target.mCategoryDescription = null;
  }
}
