/*
 * Finds the image and two TextViews of a SignAdapter row by id and assigns them to the holder's
 * fields, then nulls them on unbind. If an id is missing from item_sign or has the wrong view
 * type, construction fails instead of leaving a null field.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class SignAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SignAdapter.ViewHolder target;

  @UiThread
  public SignAdapter$ViewHolder_ViewBinding(SignAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSignImg = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_img, "field 'ivItemSignImg'", ImageView.class);
    target.tvItemSignTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_sign_title, "field 'tvItemSignTitle'", TextView.class);
    target.tvItemSignContent = Utils.findRequiredViewAsType(source, R.id.tv_item_sign_content, "field 'tvItemSignContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSignImg = null;
    target.tvItemSignTitle = null;
    target.tvItemSignContent = null;
  }
}
