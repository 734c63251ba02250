/*
 * Butter Knife binding for GrowthRecordActivity. The constructor finds the tab layout and view
 * pager in the given view (by default the window's decor view) and assigns them to the activity's
 * fields. unbind() clears those fields and the stored target, so a second unbind throws.
 */
package com.velrinex.xingkongbeibei.activity.home.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class GrowthRecordActivity_ViewBinding implements Unbinder {
  private GrowthRecordActivity target;

  @UiThread
  public GrowthRecordActivity_ViewBinding(GrowthRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GrowthRecordActivity_ViewBinding(GrowthRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // field name goes into the message.
    target.tlGr = Utils.findRequiredViewAsType(source, R.id.tl_gr, "field 'tlGr'", TabLayout.class);
    target.vpGr = Utils.findRequiredViewAsType(source, R.id.vp_gr, "field 'vpGr'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrowthRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlGr = null;
    target.vpGr = null;
  }
}
