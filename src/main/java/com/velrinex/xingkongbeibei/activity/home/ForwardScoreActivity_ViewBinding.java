/*
 * Connects ForwardScoreActivity's six annotated view fields to views found by id, and clears them
 * on unbind. The one-argument constructor searches the activity's decor view, so it can only find
 * the views after the content view has been set; the two-argument form takes any root view.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.view.WzhCircleImageView;

public class ForwardScoreActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind nulls it first and throws
   * IllegalStateException when it is already null, so a second unbind fails.
   */
  private ForwardScoreActivity target;

  @UiThread
  public ForwardScoreActivity_ViewBinding(ForwardScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardScoreActivity_ViewBinding(ForwardScoreActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the given
    // class; the quoted text names the field in that error.
    target.img_forward_integral_head = Utils.findRequiredViewAsType(source, R.id.img_forward_integral_head, "field 'img_forward_integral_head'", WzhCircleImageView.class);
    target.tv_forward_integral_name = Utils.findRequiredViewAsType(source, R.id.tv_forward_integral_name, "field 'tv_forward_integral_name'", TextView.class);
    target.tv_forward_integral_integral = Utils.findRequiredViewAsType(source, R.id.tv_forward_integral_integral, "field 'tv_forward_integral_integral'", TextView.class);
    target.et_forward_integral_integral = Utils.findRequiredViewAsType(source, R.id.et_forward_integral_integral, "field 'et_forward_integral_integral'", EditText.class);
    target.tv_forward_integral_tip = Utils.findRequiredViewAsType(source, R.id.tv_forward_integral_tip, "field 'tv_forward_integral_tip'", TextView.class);
    target.bt_forward_integral_submit = Utils.findRequiredViewAsType(source, R.id.bt_forward_integral_submit, "field 'bt_forward_integral_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.img_forward_integral_head = null;
    target.tv_forward_integral_name = null;
    target.tv_forward_integral_integral = null;
    target.et_forward_integral_integral = null;
    target.tv_forward_integral_tip = null;
    target.bt_forward_integral_submit = null;
  }
}
