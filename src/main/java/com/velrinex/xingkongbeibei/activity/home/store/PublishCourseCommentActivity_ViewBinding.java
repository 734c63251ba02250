/*
 * Binds the activity's annotated view fields by resource id and wires the commit button to
 * onViewClicked through a debouncing click listener. unbind clears those fields and the listener,
 * and a second unbind call throws, because the target is set to null on the first.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class PublishCourseCommentActivity_ViewBinding implements Unbinder {
  private PublishCourseCommentActivity target;

  private View viewBtnCommit;

  @UiThread
  public PublishCourseCommentActivity_ViewBinding(PublishCourseCommentActivity target) {
    // Uses the window's decor view as the root, so all ids are looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishCourseCommentActivity_ViewBinding(final PublishCourseCommentActivity target,
      View source) {
    this.target = target;

    View view;
    target.rbStarLevel = Utils.findRequiredViewAsType(source, R.id.rb_star_level, "field 'rbStarLevel'", RatingBar.class);
    target.etPcContent = Utils.findRequiredViewAsType(source, R.id.et_pc_content, "field 'etPcContent'", EditText.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    target.rvPcImgs = Utils.findRequiredViewAsType(source, R.id.rv_pc_imgs, "field 'rvPcImgs'", RecyclerView.class);
    // The button is kept in viewBtnCommit so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    viewBtnCommit = view;
    // The debouncing listener drops rapid repeat taps, so one press triggers a single
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llPcStar = Utils.findRequiredViewAsType(source, R.id.ll_pc_star, "field 'llPcStar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishCourseCommentActivity target = this.target;
    // A null target means unbind already ran; this guard makes a repeat call fail instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbStarLevel = null;
    target.etPcContent = null;
    target.tvLength = null;
    target.rvPcImgs = null;
    target.btnCommit = null;
    target.llPcStar = null;

    // Clearing the listener stops the button from calling into the activity after unbinding.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
