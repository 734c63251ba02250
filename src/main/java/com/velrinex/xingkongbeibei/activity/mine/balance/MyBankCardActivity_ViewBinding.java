/*
 * Wires MyBankCardActivity's annotated view fields and click handler to its layout, and clears
 * them again. The constructor looks up each view by id and throws if a required view is missing or
 * of the wrong type. It attaches debounced click listeners to the commit button and the agreement
 * text, and both forward to onViewClicked. Those two views are kept so unbind can detach their
 * listeners; unbind may run once, after which the activity's view fields are null.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class MyBankCardActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private MyBankCardActivity target;

  /**
   * Kept only so unbind can remove the listener from the same view.
   */
  private View btnWalletCardCommitView;
  private View tvAgreementView;

  @UiThread
  public MyBankCardActivity_ViewBinding(MyBankCardActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBankCardActivity_ViewBinding(final MyBankCardActivity target, View source) {
    this.target = target;

    View view;
    target.etWalletCardNum = Utils.findRequiredViewAsType(source, R.id.et_wallet_card_num, "field 'etWalletCardNum'", EditText.class);
    target.etWalletCardName = Utils.findRequiredViewAsType(source, R.id.et_wallet_card_name, "field 'etWalletCardName'", EditText.class);
    target.etWalletCardBank = Utils.findRequiredViewAsType(source, R.id.et_wallet_card_bank, "field 'etWalletCardBank'", EditText.class);
    target.cbWalletCardAgree = Utils.findRequiredViewAsType(source, R.id.cb_wallet_card_agree, "field 'cbWalletCardAgree'", CheckBox.class);
    // The raw view is fetched before casting because it is also needed to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit' and method 'onViewClicked'");
    target.btnWalletCardCommit = Utils.castView(view, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit'", Button.class);
    btnWalletCardCommitView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, which limits
    // duplicate bind requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWalletCardRoot = Utils.findRequiredViewAsType(source, R.id.ll_wallet_card_root, "field 'llWalletCardRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBankCardActivity target = this.target;
    // A second unbind call fails fast here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWalletCardNum = null;
    target.etWalletCardName = null;
    target.etWalletCardBank = null;
    target.cbWalletCardAgree = null;
    target.btnWalletCardCommit = null;
    target.llWalletCardRoot = null;
    target.tvAgreement = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    btnWalletCardCommitView.setOnClickListener(null);
    btnWalletCardCommitView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
