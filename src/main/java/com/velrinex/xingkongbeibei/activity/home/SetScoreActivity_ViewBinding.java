/*
 * Binds SetScoreActivity's edit field and commit button and routes button clicks to onViewClicked
 * through a DebouncingOnClickListener, which ignores a repeated click until the main thread has
 * moved on, so a quick double tap submits once.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class SetScoreActivity_ViewBinding implements Unbinder {
  private SetScoreActivity target;

  /**
   * Kept so unbind can remove the click listener, which holds a reference to the activity.
   */
  private View btnSetCommitClickView;

  @UiThread
  public SetScoreActivity_ViewBinding(SetScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetScoreActivity_ViewBinding(final SetScoreActivity target, View source) {
    this.target = target;

    target.etSetScore = Utils.findRequiredViewAsType(source, R.id.et_set_score, "field 'etSetScore'", EditText.class);
    // The raw view is kept for the listener and cast separately for the typed field; both calls
    // throw if the id is missing or the class does not match.
    View view = Utils.findRequiredView(source, R.id.btn_set_commit, "field 'btnSetCommit' and method 'onViewClicked'");
    target.btnSetCommit = Utils.castView(view, R.id.btn_set_commit, "field 'btnSetCommit'", Button.class);
    btnSetCommitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind throws instead of clearing again.
    this.target = null;

    target.etSetScore = null;
    target.btnSetCommit = null;

    btnSetCommitClickView.setOnClickListener(null);
    btnSetCommitClickView = null;
  }
}
