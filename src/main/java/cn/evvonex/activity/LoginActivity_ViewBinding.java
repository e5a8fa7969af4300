package cn.evvonex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

/**
 * Binds the login screen views into the activity fields.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type. The failure
    // message names the field.
    target.mTvMethodTitle = Utils.findRequiredViewAsType(source, R.id.tv_method_title, "field 'mTvMethodTitle'", TextView.class);
    target.mTvMethodSwitch = Utils.findRequiredViewAsType(source, R.id.tv_method_switch, "field 'mTvMethodSwitch'", TextView.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
    target.mImgWexin = Utils.findRequiredViewAsType(source, R.id.img_wexin, "field 'mImgWexin'", ImageView.class);
    target.mBtnPhoneLogin = Utils.findRequiredViewAsType(source, R.id.btn_phone_login, "field 'mBtnPhoneLogin'", Button.class);
    // The et_ ids are bound as TextView, so any TextView subclass at those ids passes the type
    // check.
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mTvUsername'", TextView.class);
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mTvPassword'", TextView.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_userAgreement, "field 'mTvUserAgreement'", TextView.class);
    // The agreement checkbox must be a CheckBox, not just a TextView.
    target.mCbUserAgreement = Utils.findRequiredViewAsType(source, R.id.cb_userAgreement, "field 'mCbUserAgreement'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound view so the activity holds no view references after unbind.
    target.mTvMethodTitle = null;
    target.mTvMethodSwitch = null;
    target.mLlPhone = null;
    target.mImgWexin = null;
    target.mBtnPhoneLogin = null;
    target.mTvUsername = null;
    target.mTvPassword = null;
    target.mTvCode = null;
    target.mTvUserAgreement = null;
    target.mCbUserAgreement = null;
  }
}
