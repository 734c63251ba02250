/*
 * Connects ReceivedScoreActivity's four annotated view fields to views found by id and clears them
 * on unbind. The one-argument constructor searches the activity's decor view, so the content view
 * must already be set.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class ReceivedScoreActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; a second unbind finds it null and throws
   * IllegalStateException.
   */
  private ReceivedScoreActivity target;

  @UiThread
  public ReceivedScoreActivity_ViewBinding(ReceivedScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceivedScoreActivity_ViewBinding(ReceivedScoreActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another class,
    // naming the field in the message.
    target.img_received_score = Utils.findRequiredViewAsType(source, R.id.img_received_score, "field 'img_received_score'", ImageView.class);
    target.tv_received_score_name = Utils.findRequiredViewAsType(source, R.id.tv_received_score_name, "field 'tv_received_score_name'", TextView.class);
    target.tv_received_score = Utils.findRequiredViewAsType(source, R.id.tv_received_score, "field 'tv_received_score'", TextView.class);
    target.bt_received_score = Utils.findRequiredViewAsType(source, R.id.bt_received_score, "field 'bt_received_score'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivedScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_received_score = null;
    target.tv_received_score_name = null;
    target.tv_received_score = null;
    target.bt_received_score = null;
  }
}
