/*
 * Binds the withdrawal screen's views to fields of a WithdrawalActivity and sends clicks on the
 * send-code text and the commit button to the activity's single onClick. The constructor looks up
 * each view by id under the source view through the ButterKnife Utils helpers, which report an
 * error when a required view is absent or has the wrong type. The two clickable views are also
 * kept in this object so that unbind can detach their listeners. unbind may run only once;
 * afterwards every bound field of the activity is null.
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

public class WithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses a null value to detect a second call.
   */
  private WithdrawalActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View tvWalletSendCodeView;

  private View btnWalletCardCommitView;

  @UiThread
  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    this.target = target;

    target.etWalletWithdrawalCardNum = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdrawal_card_num, "field 'etWalletWithdrawalCardNum'", EditText.class);
    target.etWalletWithdrawalMoney = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdrawal_money, "field 'etWalletWithdrawalMoney'", EditText.class);
    target.etWalletWithdrawalCode = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdrawal_code, "field 'etWalletWithdrawalCode'", EditText.class);
    // Found as a plain View first because the same object is stored in a field, kept for unbinding
    // and given a listener.
    View view = Utils.findRequiredView(source, R.id.tv_wallet_send_code, "field 'tvWalletSendCode' and method 'onClick'");
    target.tvWalletSendCode = Utils.castView(view, R.id.tv_wallet_send_code, "field 'tvWalletSendCode'", TextView.class);
    tvWalletSendCodeView = view;
    // Both clickable views forward to the same onClick, so the activity must tell them apart by
    // the id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWalletTip = Utils.findRequiredViewAsType(source, R.id.tv_wallet_tip, "field 'tvWalletTip'", TextView.class);
    // Reuses the local variable for the second clickable view.
    view = Utils.findRequiredView(source, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit' and method 'onClick'");
    target.btnWalletCardCommit = Utils.castView(view, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit'", Button.class);
    btnWalletCardCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llWalletCn = Utils.findRequiredViewAsType(source, R.id.ll_wallet_cn, "field 'llWalletCn'", LinearLayout.class);
    target.llWalletCm = Utils.findRequiredViewAsType(source, R.id.ll_wallet_cm, "field 'llWalletCm'", LinearLayout.class);
    target.llWalletWithdrawalRoot = Utils.findRequiredViewAsType(source, R.id.ll_wallet_withdrawal_root, "field 'llWalletWithdrawalRoot'", LinearLayout.class);
    target.tvWalletCardNum = Utils.findRequiredViewAsType(source, R.id.tv_wallet_card_num, "field 'tvWalletCardNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawalActivity target = this.target;
    // A second unbind throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWalletWithdrawalCardNum = null;
    target.etWalletWithdrawalMoney = null;
    target.etWalletWithdrawalCode = null;
    target.tvWalletSendCode = null;
    target.tvWalletTip = null;
    target.btnWalletCardCommit = null;
    target.llWalletCn = null;
    target.llWalletCm = null;
    target.llWalletWithdrawalRoot = null;
    target.tvWalletCardNum = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity, which was
    // cleared above.
    tvWalletSendCodeView.setOnClickListener(null);
    tvWalletSendCodeView = null;
    btnWalletCardCommitView.setOnClickListener(null);
    btnWalletCardCommitView = null;
  }
}
