/*
 * Binds the service/address screen's views into fields of CentreRegisterServiceActivity and sends
 * clicks on the address row and the commit button to its onClick(View). The constructor looks each
 * view up by id from a root view and attaches debouncing listeners; unbind() clears the fields and
 * listeners once and throws if called again.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class CentreRegisterServiceActivity_ViewBinding implements Unbinder {
  private CentreRegisterServiceActivity target;

  /**
   * The two clickable views are kept here so unbind() can remove their listeners after the
   * activity fields are cleared.
   */
  private View llCrsAddressView;

  private View btnCrsCommitView;

  /**
   * Looks views up from the decor view, so the activity's layout must already be set when this is
   * called.
   */
  @UiThread
  public CentreRegisterServiceActivity_ViewBinding(CentreRegisterServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CentreRegisterServiceActivity_ViewBinding(final CentreRegisterServiceActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_crs_address = Utils.findRequiredViewAsType(source, R.id.tv_crs_address, "field 'tv_crs_address'", TextView.class);
    // The field description names both the field and onClick, and appears in the exception thrown
    // when this id is missing or is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_crs_address, "field 'llCrsAddress' and method 'onClick'");
    target.llCrsAddress = Utils.castView(view, R.id.ll_crs_address, "field 'llCrsAddress'", LinearLayout.class);
    llCrsAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCrsAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_crs_address_detail, "field 'etCrsAddressDetail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_crs_commit, "field 'btnCrsCommit' and method 'onClick'");
    target.btnCrsCommit = Utils.castView(view, R.id.btn_crs_commit, "field 'btnCrsCommit'", Button.class);
    btnCrsCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvCrsType = Utils.findRequiredViewAsType(source, R.id.rv_crs_type, "field 'rvCrsType'", RecyclerView.class);
    target.llCrsAddressDetail = Utils.findRequiredViewAsType(source, R.id.ll_crs_address_detail, "field 'llCrsAddressDetail'", LinearLayout.class);
  }

  /**
   * Nulling this.target first makes a repeated call throw; the listeners are then detached because
   * each one captured the activity as target.
   */
  @Override
  @CallSuper
  public void unbind() {
    CentreRegisterServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_crs_address = null;
    target.llCrsAddress = null;
    target.etCrsAddressDetail = null;
    target.btnCrsCommit = null;
    target.rvCrsType = null;
    target.llCrsAddressDetail = null;

    llCrsAddressView.setOnClickListener(null);
    llCrsAddressView = null;
    btnCrsCommitView.setOnClickListener(null);
    btnCrsCommitView = null;
  }
}
