/*
 * Binds the three view fields of KnowLedgeActivity to views found by id in its layout, and sets
 * them back to null on unbind.
 */
package com.velrinex.xingkongbeibei.activity.home.knowledge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class KnowLedgeActivity_ViewBinding implements Unbinder {
    private KnowLedgeActivity target;

    @UiThread
    public KnowLedgeActivity_ViewBinding(KnowLedgeActivity target) {
        // Looks up views from the window's decor view, which exists only after the content view
        // has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowLedgeActivity_ViewBinding(KnowLedgeActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or has another view class, so the layout must
        // contain all three.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", SwipeMenuRecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", WzhSwipeRefreshLayout.class);
        target.flList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KnowLedgeActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.srlList = null;
        target.flList = null;
    }
}
