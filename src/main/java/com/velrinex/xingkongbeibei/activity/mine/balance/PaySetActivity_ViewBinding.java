/*
 * Binds PaySetActivity's five annotated view fields to its layout and routes clicks on the
 * send-code text and the commit button to onViewClicked. Views are looked up by id under the given
 * root, and a missing or mistyped view throws. The two clickable views are kept so unbind can
 * detach their debounced listeners. unbind nulls every bound field and may be called only once.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class PaySetActivity_ViewBinding implements Unbinder {
  private PaySetActivity target;

  /**
   * Stored only so unbind can detach the listener from the same view.
   */
  private View tvWalletSendCodeView;
  private View btnWalletCardCommitView;

  @UiThread
  public PaySetActivity_ViewBinding(PaySetActivity target) {
    // The search root is the window decor view, so binding must come after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaySetActivity_ViewBinding(final PaySetActivity target, View source) {
    this.target = target;

    View view;
    target.etWalletWithdrawalCode = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdrawal_code, "field 'etWalletWithdrawalCode'", EditText.class);
    // The raw view is fetched first because it is both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_wallet_send_code, "field 'tvWalletSendCode' and method 'onViewClicked'");
    target.tvWalletSendCode = Utils.castView(view, R.id.tv_wallet_send_code, "field 'tvWalletSendCode'", TextView.class);
    tvWalletSendCodeView = view;
    // The debounced listener ignores taps that arrive in quick succession, which limits repeated
    // code sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWalletTip = Utils.findRequiredViewAsType(source, R.id.tv_wallet_tip, "field 'tvWalletTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit' and method 'onViewClicked'");
    target.btnWalletCardCommit = Utils.castView(view, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit'", Button.class);
    btnWalletCardCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWalletWithdrawalRoot = Utils.findRequiredViewAsType(source, R.id.ll_wallet_withdrawal_root, "field 'llWalletWithdrawalRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySetActivity target = this.target;
    // Repeated unbind calls fail here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWalletWithdrawalCode = null;
    target.tvWalletSendCode = null;
    target.tvWalletTip = null;
    target.btnWalletCardCommit = null;
    target.llWalletWithdrawalRoot = null;

    // Detaching the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    tvWalletSendCodeView.setOnClickListener(null);
    tvWalletSendCodeView = null;
    btnWalletCardCommitView.setOnClickListener(null);
    btnWalletCardCommitView = null;
  }
}
