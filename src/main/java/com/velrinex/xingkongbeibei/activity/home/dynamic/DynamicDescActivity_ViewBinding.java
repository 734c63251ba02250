/*
 * Butter Knife view binding for DynamicDescActivity. The constructor finds each required view by
 * id in the source view, casts it and assigns it to the activity's field. The send icon also gets
 * a debounced click listener that forwards to the activity's onClick. unbind nulls every field and
 * removes that listener, and a second unbind throws.
 */
package com.velrinex.xingkongbeibei.activity.home.dynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DynamicDescActivity_ViewBinding implements Unbinder {
  private DynamicDescActivity target;

  /**
   * Kept apart from the target field so unbind can detach the click listener after the field is
   * nulled.
   */
  private View ivFdSendView;

  @UiThread
  public DynamicDescActivity_ViewBinding(DynamicDescActivity target) {
    // With no source view given, ids are looked up from the window's decor view, which covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicDescActivity_ViewBinding(final DynamicDescActivity target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", SwipeMenuRecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", WzhSwipeRefreshLayout.class);
    target.flList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
    target.tvFdPraise = Utils.findRequiredViewAsType(source, R.id.tv_fd_praise, "field 'tvFdPraise'", TextView.class);
    // Looked up and cast in two steps because the raw view is also needed to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_fd_send, "field 'ivFdSend' and method 'onClick'");
    target.ivFdSend = Utils.castView(view, R.id.iv_fd_send, "field 'ivFdSend'", ImageView.class);
    ivFdSendView = view;
    // The debouncing listener ignores a click that comes right after another, so a fast double tap
    // triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etFdContent = Utils.findRequiredViewAsType(source, R.id.et_fd_content, "field 'etFdContent'", EditText.class);
    target.rlFdBottom = Utils.findRequiredViewAsType(source, R.id.rl_fd_bottom, "field 'rlFdBottom'", RelativeLayout.class);
    target.flCdContent = Utils.findRequiredViewAsType(source, R.id.fl_cd_content, "field 'flCdContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicDescActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlList = null;
    target.flList = null;
    target.tvFdPraise = null;
    target.ivFdSend = null;
    target.etFdContent = null;
    target.rlFdBottom = null;
    target.flCdContent = null;

    // Removing the listener drops its reference to the activity through the anonymous class.
    ivFdSendView.setOnClickListener(null);
    ivFdSendView = null;
  }
}
