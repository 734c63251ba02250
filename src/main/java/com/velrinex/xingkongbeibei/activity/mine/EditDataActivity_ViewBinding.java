/*
 * Connects EditDataActivity's nine view fields to views looked up by id under a root view. It
 * gives five of them click listeners that forward to the activity's single onClick. It keeps those
 * five views so unbind can later detach the listeners and null every field. unbind may run only
 * once per binding.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class EditDataActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses null to detect a second call.
   */
  private EditDataActivity target;

  /**
   * These five fields hold the views that got click listeners, so unbind can remove the listeners
   * without looking the views up again.
   */
  private View view2131755273;

  private View view2131755276;

  private View view2131755280;

  private View view2131755282;

  private View view2131755283;

  @UiThread
  public EditDataActivity_ViewBinding(EditDataActivity target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDataActivity_ViewBinding(final EditDataActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, and the quoted text names the field in that
    // error.
    target.ivEdAvatar = Utils.findRequiredViewAsType(source, R.id.iv_ed_avatar, "field 'ivEdAvatar'", ImageView.class);
    // The view is fetched untyped first because it is needed both as the typed field and as the
    // listener host.
    view = Utils.findRequiredView(source, R.id.rl_ed_avatar, "field 'rlEdAvatar' and method 'onClick'");
    target.rlEdAvatar = Utils.castView(view, R.id.rl_ed_avatar, "field 'rlEdAvatar'", RelativeLayout.class);
    view2131755273 = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view itself, and onClick tells the rows apart by
        // view.getId().
        target.onClick(p0);
      }
    });
    target.tvEdName = Utils.findRequiredViewAsType(source, R.id.tv_ed_name, "field 'tvEdName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ed_name, "field 'rlEdName' and method 'onClick'");
    target.rlEdName = Utils.castView(view, R.id.rl_ed_name, "field 'rlEdName'", RelativeLayout.class);
    view2131755276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone and id texts only display data and get no listener.
    target.tvEdPhone = Utils.findRequiredViewAsType(source, R.id.tv_ed_phone, "field 'tvEdPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ed_baby_info, "field 'rlEdBabyInfo' and method 'onClick'");
    target.rlEdBabyInfo = Utils.castView(view, R.id.rl_ed_baby_info, "field 'rlEdBabyInfo'", RelativeLayout.class);
    view2131755280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEdId = Utils.findRequiredViewAsType(source, R.id.tv_ed_id, "field 'tvEdId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ed_baby_psw, "field 'rlEdBabyPsw' and method 'onClick'");
    target.rlEdBabyPsw = Utils.castView(view, R.id.rl_ed_baby_psw, "field 'rlEdBabyPsw'", RelativeLayout.class);
    view2131755282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout button is wired the same way as the rows and ends in onClick's confirm-dialog
    // branch.
    view = Utils.findRequiredView(source, R.id.btn_register_next, "field 'btnRegisterNext' and method 'onClick'");
    target.btnRegisterNext = Utils.castView(view, R.id.btn_register_next, "field 'btnRegisterNext'", Button.class);
    view2131755283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDataActivity target = this.target;
    // A second unbind finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a call that fails partway through counts as unbound.
    this.target = null;

    target.ivEdAvatar = null;
    target.rlEdAvatar = null;
    target.tvEdName = null;
    target.rlEdName = null;
    target.tvEdPhone = null;
    target.rlEdBabyInfo = null;
    target.tvEdId = null;
    target.rlEdBabyPsw = null;
    target.btnRegisterNext = null;

    // Removing each listener drops the last reference from the views to the activity through the
    // anonymous listeners.
    view2131755273.setOnClickListener(null);
    view2131755273 = null;
    view2131755276.setOnClickListener(null);
    view2131755276 = null;
    view2131755280.setOnClickListener(null);
    view2131755280 = null;
    view2131755282.setOnClickListener(null);
    view2131755282 = null;
    view2131755283.setOnClickListener(null);
    view2131755283 = null;
  }
}
