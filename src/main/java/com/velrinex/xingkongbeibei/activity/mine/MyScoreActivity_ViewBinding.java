/*
 * Binds MyScoreActivity's three @BindView fields to views found by id and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. unbind nulls the stored
 * target before clearing the fields, so a second call throws IllegalStateException.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.view.segmentcontrol.SegmentControl;

public class MyScoreActivity_ViewBinding implements Unbinder {
    private MyScoreActivity target;

    @UiThread
    public MyScoreActivity_ViewBinding(MyScoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyScoreActivity_ViewBinding(MyScoreActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is not found under source or the view is not of the given
        // class, naming the quoted field in the error.
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.segmentControl = Utils.findRequiredViewAsType(source, R.id.segment_control, "field 'segmentControl'", SegmentControl.class);
        target.vpScore = Utils.findRequiredViewAsType(source, R.id.vp_score, "field 'vpScore'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyScoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvScore = null;
        target.segmentControl = null;
        target.vpScore = null;
    }
}
