/*
 * Binds CircleActivity's annotated view fields by looking up each id under a source view, and
 * routes clicks on the back and edit buttons to its onClick. Both constructors assign every field
 * before use, and unbind reverses this by nulling the fields and removing the click listeners.
 */
package com.velrinex.xingkongbeibei.activity.home.circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CircleActivity_ViewBinding implements Unbinder {
  private CircleActivity target;

  /**
   * Keeps each clickable view so unbind can remove its listener after the activity's fields are
   * cleared.
   */
  private View view2131755259;

  private View view2131755261;

  @UiThread
  public CircleActivity_ViewBinding(CircleActivity target) {
    // With no source given, lookups run from the window's decor view, so they cover the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleActivity_ViewBinding(final CircleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_circle_back, "field 'ivCircleBack' and method 'onClick'");
    target.ivCircleBack = Utils.castView(view, R.id.iv_circle_back, "field 'ivCircleBack'", ImageView.class);
    view2131755259 = view;
    // The debouncing listener filters rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_circle_edit, "field 'ivCircleEdit' and method 'onClick'");
    target.ivCircleEdit = Utils.castView(view, R.id.iv_circle_edit, "field 'ivCircleEdit'", ImageView.class);
    view2131755261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", SwipeMenuRecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", WzhSwipeRefreshLayout.class);
    target.flList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
    target.tvCircleTitle = Utils.findRequiredViewAsType(source, R.id.tv_circle_title, "field 'tvCircleTitle'", TextView.class);
    target.ivCircleTitle = Utils.findRequiredViewAsType(source, R.id.iv_circle_title, "field 'ivCircleTitle'", ImageView.class);
    // viewStateBar is bound without a cast because its field is a plain View.
    target.viewStateBar = Utils.findRequiredView(source, R.id.view_state_bar, "field 'viewStateBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCircleBack = null;
    target.ivCircleEdit = null;
    target.rvList = null;
    target.srlList = null;
    target.flList = null;
    target.tvCircleTitle = null;
    target.ivCircleTitle = null;
    target.viewStateBar = null;

    // Clearing the listeners drops their references to the activity.
    view2131755259.setOnClickListener(null);
    view2131755259 = null;
    view2131755261.setOnClickListener(null);
    view2131755261 = null;
  }
}
