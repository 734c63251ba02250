/*
 * ButterKnife view binding for RecommendStudentsActivity. The constructor resolves the tab layout,
 * both summary text views and the pager by id, and fails if any of them is missing or of the wrong
 * type. unbind sets those fields back to null and refuses to run twice.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;

public class RecommendStudentsActivity_ViewBinding implements Unbinder {
  private RecommendStudentsActivity target;

  @UiThread
  public RecommendStudentsActivity_ViewBinding(RecommendStudentsActivity target) {
    // Binds against the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendStudentsActivity_ViewBinding(RecommendStudentsActivity target, View source) {
    this.target = target;

    target.tlRecStu = Utils.findRequiredViewAsType(source, R.id.tl_rec_stu, "field 'tlRecStu'", TabLayout.class);
    target.tvRecStuAllTm = Utils.findRequiredViewAsType(source, R.id.tv_rec_stu_all_tm, "field 'tvRecStuAllTm'", TextView.class);
    target.tvRecStuAll = Utils.findRequiredViewAsType(source, R.id.tv_rec_stu_all, "field 'tvRecStuAll'", TextView.class);
    target.vpRecStudents = Utils.findRequiredViewAsType(source, R.id.vp_rec_students, "field 'vpRecStudents'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendStudentsActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlRecStu = null;
    target.tvRecStuAllTm = null;
    target.tvRecStuAll = null;
    target.vpRecStudents = null;
  }
}
