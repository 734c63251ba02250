/*
 * Binds MyAliPayActivity's two input fields, commit button and Alipay root layout by id, and
 * routes commit-button clicks to onViewClicked.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class MyAliPayActivity_ViewBinding implements Unbinder {
  private MyAliPayActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View btnWalletCardCommitView;

  @UiThread
  public MyAliPayActivity_ViewBinding(MyAliPayActivity target) {
    // With no source given, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAliPayActivity_ViewBinding(final MyAliPayActivity target, View source) {
    this.target = target;

    target.etWalletAliNum = Utils.findRequiredViewAsType(source, R.id.et_wallet_ali_num, "field 'etWalletAliNum'", EditText.class);
    target.etWalletAliName = Utils.findRequiredViewAsType(source, R.id.et_wallet_ali_name, "field 'etWalletAliName'", EditText.class);
    // One lookup serves both the button field and the click method, so a missing id fails here.
    View view = Utils.findRequiredView(source, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit' and method 'onViewClicked'");
    target.btnWalletCardCommit = Utils.castView(view, R.id.btn_wallet_card_commit, "field 'btnWalletCardCommit'", Button.class);
    btnWalletCardCommitView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still being handled in the same frame, which limits repeated bind requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llWalletAliRoot = Utils.findRequiredViewAsType(source, R.id.ll_wallet_ali_root, "field 'llWalletAliRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAliPayActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWalletAliNum = null;
    target.etWalletAliName = null;
    target.btnWalletCardCommit = null;
    target.llWalletAliRoot = null;

    // Removing the listener stops the button from calling into the activity after unbind.
    btnWalletCardCommitView.setOnClickListener(null);
    btnWalletCardCommitView = null;
  }
}
