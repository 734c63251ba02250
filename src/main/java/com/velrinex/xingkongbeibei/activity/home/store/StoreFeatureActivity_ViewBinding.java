/*
 * Binds the three views that StoreFeatureActivity uses to its @BindView fields, and clears them
 * again on unbind.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.lzy.ninegrid.NineGridView;

public class StoreFeatureActivity_ViewBinding implements Unbinder {
  private StoreFeatureActivity target;

  @UiThread
  public StoreFeatureActivity_ViewBinding(StoreFeatureActivity target) {
    // With no source view given, the lookups run against the window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreFeatureActivity_ViewBinding(StoreFeatureActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.nvgImgs = Utils.findRequiredViewAsType(source, R.id.nvg_imgs, "field 'nvgImgs'", NineGridView.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFeatureActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.nvgImgs = null;
    target.flRoot = null;
  }
}
