/*
 * Butter Knife binding for PublishBabyRecordActivity. The constructor finds the text box, image
 * count label, photo grid and length label in the given view (by default the window's decor view)
 * and stores them in the activity's fields. unbind() sets those fields and the target to null.
 */
package com.velrinex.xingkongbeibei.activity.home.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class PublishBabyRecordActivity_ViewBinding implements Unbinder {
  private PublishBabyRecordActivity target;

  @UiThread
  public PublishBabyRecordActivity_ViewBinding(PublishBabyRecordActivity target) {
    // The activity's layout must already be inflated, because a required view that cannot be found
    // makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishBabyRecordActivity_ViewBinding(PublishBabyRecordActivity target, View source) {
    this.target = target;

    // Each lookup fails with the named field in its message if the id is absent or the view has a
    // different type.
    target.etPcContent = Utils.findRequiredViewAsType(source, R.id.et_pc_content, "field 'etPcContent'", EditText.class);
    target.tvPcImgNum = Utils.findRequiredViewAsType(source, R.id.tv_pc_img_num, "field 'tvPcImgNum'", TextView.class);
    target.rvPcImgs = Utils.findRequiredViewAsType(source, R.id.rv_pc_imgs, "field 'rvPcImgs'", RecyclerView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishBabyRecordActivity target = this.target;
    // The first unbind cleared the target, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPcContent = null;
    target.tvPcImgNum = null;
    target.rvPcImgs = null;
    target.tvLength = null;
  }
}
