/*
 * Connects the publish screen's layout to fields of PublishCircleActivity and sends taps on the
 * picture area to its onClick. Each required view is found by id and cast, so a missing id or
 * wrong widget type fails during binding. unbind clears the fields and the stored listener view
 * once; a second call throws.
 */
package com.velrinex.xingkongbeibei.activity.home.circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class PublishCircleActivity_ViewBinding implements Unbinder {
  private PublishCircleActivity target;

  private View llPcImgView;

  @UiThread
  public PublishCircleActivity_ViewBinding(PublishCircleActivity target) {
    // Searches the whole window's decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishCircleActivity_ViewBinding(final PublishCircleActivity target, View source) {
    this.target = target;

    View view;
    target.etPcTitle = Utils.findRequiredViewAsType(source, R.id.et_pc_title, "field 'etPcTitle'", EditText.class);
    target.etPcContent = Utils.findRequiredViewAsType(source, R.id.et_pc_content, "field 'etPcContent'", EditText.class);
    target.ivPcDefaultImg = Utils.findRequiredViewAsType(source, R.id.iv_pc_default_img, "field 'ivPcDefaultImg'", ImageView.class);
    target.ivPcImg = Utils.findRequiredViewAsType(source, R.id.iv_pc_img, "field 'ivPcImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pc_img, "field 'llPcImg' and method 'onClick'");
    target.llPcImg = Utils.castView(view, R.id.ll_pc_img, "field 'llPcImg'", LinearLayout.class);
    // Kept here so unbind can remove the listener after the activity's llPcImg field is nulled.
    llPcImgView = view;
    // Rapid repeat taps are ignored, so the permission request is not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPcImgNum = Utils.findRequiredViewAsType(source, R.id.tv_pc_img_num, "field 'tvPcImgNum'", TextView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishCircleActivity target = this.target;
    // A null target means bindings were already cleared, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPcTitle = null;
    target.etPcContent = null;
    target.ivPcDefaultImg = null;
    target.ivPcImg = null;
    target.llPcImg = null;
    target.tvPcImgNum = null;
    target.tvLength = null;

    // Removing the listener releases the callback that holds a reference to the activity.
    llPcImgView.setOnClickListener(null);
    llPcImgView = null;
  }
}
