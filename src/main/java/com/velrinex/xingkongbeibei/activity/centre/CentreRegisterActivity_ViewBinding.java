/*
 * Binds the registration screen's views into fields of CentreRegisterActivity and routes clicks on
 * its address row, service-type row, the three attachment rows and the commit button to that
 * activity's single onViewClicked(View). The constructor resolves each view by resource id from a
 * root view, assigns it to the activity, and attaches a debouncing listener to each clickable one.
 * unbind() reverses this by clearing every field and detaching every listener. The activity must
 * be bound once, after its layout is inflated, and unbound at most once, since a second unbind
 * throws.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class CentreRegisterActivity_ViewBinding implements Unbinder {
  private CentreRegisterActivity target;

  /**
   * Each clickable view is kept in its own field so unbind() can remove its listener after the
   * activity's field has already been set to null.
   */
  private View rlRegisterAddressView;

  private View llRegisterServiceTypeView;

  private View llRegisterAddBusinessLicenceView;

  private View llRegisterAddContractView;

  private View llRegisterAddEnvironmentalPicView;

  private View btnRegisterCommitView;

  /**
   * Uses the window's decor view as the lookup root, so it only works once the activity's content
   * view is set; an earlier call fails the required-view lookups.
   */
  @UiThread
  public CentreRegisterActivity_ViewBinding(CentreRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, with the quoted field description in its
   * message, when the id is missing from source or the view has the wrong type, so a layout change
   * that drops or retypes any of these ids fails here at bind time.
   */
  @UiThread
  public CentreRegisterActivity_ViewBinding(final CentreRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etRegisterName = Utils.findRequiredViewAsType(source, R.id.et_register_name, "field 'etRegisterName'", EditText.class);
    target.rbRegisterMan = Utils.findRequiredViewAsType(source, R.id.rb_register_man, "field 'rbRegisterMan'", RadioButton.class);
    target.rbRegisterWomen = Utils.findRequiredViewAsType(source, R.id.rb_register_women, "field 'rbRegisterWomen'", RadioButton.class);
    target.rgRegisterGender = Utils.findRequiredViewAsType(source, R.id.rg_register_gender, "field 'rgRegisterGender'", RadioGroup.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tvRegisterAddress = Utils.findRequiredViewAsType(source, R.id.tv_register_address, "field 'tvRegisterAddress'", TextView.class);
    // For clickable views the lookup and cast are split so the same View can be cast into the
    // activity field, kept in a local field for unbind, and given a listener; the message names
    // both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.rl_register_address, "field 'rlRegisterAddress' and method 'onViewClicked'");
    target.rlRegisterAddress = Utils.castView(view, R.id.rl_register_address, "field 'rlRegisterAddress'", RelativeLayout.class);
    rlRegisterAddressView = view;
    // The same handler receives all six clickable views, so onViewClicked must tell them apart by
    // view id; the debouncing listener drops a repeat click that arrives before it is re-enabled
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tvRegisterServiceType = Utils.findRequiredViewAsType(source, R.id.tv_register_service_type, "field 'tvRegisterServiceType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_register_service_type, "field 'llRegisterServiceType' and method 'onViewClicked'");
    target.llRegisterServiceType = Utils.castView(view, R.id.ll_register_service_type, "field 'llRegisterServiceType'", RelativeLayout.class);
    llRegisterServiceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRegisterStoreAcreage = Utils.findRequiredViewAsType(source, R.id.et_register_store_acreage, "field 'etRegisterStoreAcreage'", EditText.class);
    target.llRegisterStoreAcreage = Utils.findRequiredViewAsType(source, R.id.ll_register_store_acreage, "field 'llRegisterStoreAcreage'", LinearLayout.class);
    target.etRegisterTeacherTeam = Utils.findRequiredViewAsType(source, R.id.et_register_teacher_team, "field 'etRegisterTeacherTeam'", EditText.class);
    target.llRegisterTeacherTeam = Utils.findRequiredViewAsType(source, R.id.ll_register_teacher_team, "field 'llRegisterTeacherTeam'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_register_add_business_licence, "field 'llRegisterAddBusinessLicence' and method 'onViewClicked'");
    target.llRegisterAddBusinessLicence = Utils.castView(view, R.id.ll_register_add_business_licence, "field 'llRegisterAddBusinessLicence'", RelativeLayout.class);
    llRegisterAddBusinessLicenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_register_add_contract, "field 'llRegisterAddContract' and method 'onViewClicked'");
    target.llRegisterAddContract = Utils.castView(view, R.id.ll_register_add_contract, "field 'llRegisterAddContract'", RelativeLayout.class);
    llRegisterAddContractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_register_add_environmental_pic, "field 'llRegisterAddEnvironmentalPic' and method 'onViewClicked'");
    target.llRegisterAddEnvironmentalPic = Utils.castView(view, R.id.ll_register_add_environmental_pic, "field 'llRegisterAddEnvironmentalPic'", RelativeLayout.class);
    llRegisterAddEnvironmentalPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRegisterShareholderNum = Utils.findRequiredViewAsType(source, R.id.et_register_shareholder_num, "field 'etRegisterShareholderNum'", EditText.class);
    target.llRegisterShareholderNum = Utils.findRequiredViewAsType(source, R.id.ll_register_shareholder_num, "field 'llRegisterShareholderNum'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_register_commit, "field 'btnRegisterCommit' and method 'onViewClicked'");
    target.btnRegisterCommit = Utils.castView(view, R.id.btn_register_commit, "field 'btnRegisterCommit'", Button.class);
    btnRegisterCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_register_add_business_licence = Utils.findRequiredViewAsType(source, R.id.tv_register_add_business_licence, "field 'tv_register_add_business_licence'", TextView.class);
    target.tv_register_add_contract = Utils.findRequiredViewAsType(source, R.id.tv_register_add_contract, "field 'tv_register_add_contract'", TextView.class);
    target.tv_register_add_environmental_pic = Utils.findRequiredViewAsType(source, R.id.tv_register_add_environmental_pic, "field 'tv_register_add_environmental_pic'", TextView.class);
  }

  /**
   * Clears the activity's fields first, then the listeners, so nothing bound here keeps a
   * reference to the views or, through the anonymous listeners that capture target, to the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CentreRegisterActivity target = this.target;
    // Reading target into a local and nulling the field makes a second unbind() detectable: the
    // next call sees null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRegisterName = null;
    target.rbRegisterMan = null;
    target.rbRegisterWomen = null;
    target.rgRegisterGender = null;
    target.tv = null;
    target.tvRegisterAddress = null;
    target.rlRegisterAddress = null;
    target.tv1 = null;
    target.tvRegisterServiceType = null;
    target.llRegisterServiceType = null;
    target.etRegisterStoreAcreage = null;
    target.llRegisterStoreAcreage = null;
    target.etRegisterTeacherTeam = null;
    target.llRegisterTeacherTeam = null;
    target.llRegisterAddBusinessLicence = null;
    target.llRegisterAddContract = null;
    target.llRegisterAddEnvironmentalPic = null;
    target.etRegisterShareholderNum = null;
    target.llRegisterShareholderNum = null;
    target.btnRegisterCommit = null;
    target.tv_register_add_business_licence = null;
    target.tv_register_add_contract = null;
    target.tv_register_add_environmental_pic = null;

    // Removing the listener matters because each anonymous listener captured the final target
    // parameter; leaving it on the view would keep the activity reachable from the view tree.
    rlRegisterAddressView.setOnClickListener(null);
    rlRegisterAddressView = null;
    llRegisterServiceTypeView.setOnClickListener(null);
    llRegisterServiceTypeView = null;
    llRegisterAddBusinessLicenceView.setOnClickListener(null);
    llRegisterAddBusinessLicenceView = null;
    llRegisterAddContractView.setOnClickListener(null);
    llRegisterAddContractView = null;
    llRegisterAddEnvironmentalPicView.setOnClickListener(null);
    llRegisterAddEnvironmentalPicView = null;
    btnRegisterCommitView.setOnClickListener(null);
    btnRegisterCommitView = null;
  }
}
