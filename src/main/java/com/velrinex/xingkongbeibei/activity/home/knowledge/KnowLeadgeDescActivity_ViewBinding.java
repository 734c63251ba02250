/*
 * Binds the six view fields of KnowLeadgeDescActivity to views found by id in its layout, and sets
 * them back to null on unbind.
 */
package com.velrinex.xingkongbeibei.activity.home.knowledge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;

public class KnowLeadgeDescActivity_ViewBinding implements Unbinder {
    private KnowLeadgeDescActivity target;

    @UiThread
    public KnowLeadgeDescActivity_ViewBinding(KnowLeadgeDescActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowLeadgeDescActivity_ViewBinding(KnowLeadgeDescActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so every id here must exist in the layout.
        target.avpHaContent = Utils.findRequiredViewAsType(source, R.id.avp_ha_content, "field 'avpHaContent'", WzhAutoScrollViewPager.class);
        target.llHaDot = Utils.findRequiredViewAsType(source, R.id.ll_ha_dot, "field 'llHaDot'", LinearLayout.class);
        target.tvKdTitle = Utils.findRequiredViewAsType(source, R.id.tv_kd_title, "field 'tvKdTitle'", TextView.class);
        target.tvKdDate = Utils.findRequiredViewAsType(source, R.id.tv_kd_date, "field 'tvKdDate'", TextView.class);
        target.tvKdContent = Utils.findRequiredViewAsType(source, R.id.tv_kd_content, "field 'tvKdContent'", TextView.class);
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KnowLeadgeDescActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, which is how a repeated unbind is detected.
        this.target = null;

        target.avpHaContent = null;
        target.llHaDot = null;
        target.tvKdTitle = null;
        target.tvKdDate = null;
        target.tvKdContent = null;
        target.flRoot = null;
    }
}
