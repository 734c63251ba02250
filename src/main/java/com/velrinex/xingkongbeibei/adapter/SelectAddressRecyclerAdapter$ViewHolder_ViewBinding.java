/*
 * Finds the two TextViews of a SelectAddressRecyclerAdapter row by id and assigns them to the
 * holder's fields, then clears them on unbind. If either id is missing from the row layout or has
 * the wrong view type, construction fails instead of leaving a null field.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class SelectAddressRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAddressRecyclerAdapter.ViewHolder target;

  @UiThread
  public SelectAddressRecyclerAdapter$ViewHolder_ViewBinding(SelectAddressRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_recycler_select_address_title = Utils.findRequiredViewAsType(source, R.id.tv_recycler_select_address_title, "field 'tv_recycler_select_address_title'", TextView.class);
    target.tv_recycler_select_address_content = Utils.findRequiredViewAsType(source, R.id.tv_recycler_select_address_content, "field 'tv_recycler_select_address_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressRecyclerAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_recycler_select_address_title = null;
    target.tv_recycler_select_address_content = null;
  }
}
