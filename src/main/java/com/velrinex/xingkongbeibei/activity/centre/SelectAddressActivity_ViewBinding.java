/*
 * Binds the activity's layout views to its fields and sends taps on the province row to the
 * activity's onClick. The constructor looks up each view by id, failing when a required view is
 * missing or has another type, and wraps the click in a debouncing listener. unbind clears every
 * field and the listener, and a second call throws. The search button is not wired here; the
 * activity registers itself on it in initData.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.velrinex.xingkongbeibei.R;

public class SelectAddressActivity_ViewBinding implements Unbinder {
    private SelectAddressActivity target;

    /**
     * Kept so unbind can remove the click listener from the province row.
     */
    private View view7f090220;

    @UiThread
    public SelectAddressActivity_ViewBinding(SelectAddressActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectAddressActivity_ViewBinding(SelectAddressActivity target, View source) {
        this.target = target;

        View view;
        target.mp = Utils.findRequiredViewAsType(source, R.id.mp, "field 'mp'", MapView.class);
        target.tv_map_province = Utils.findRequiredViewAsType(source, R.id.tv_map_province, "field 'tv_map_province'", TextView.class);
        target.et_map_address = Utils.findRequiredViewAsType(source, R.id.et_map_address, "field 'et_map_address'", EditText.class);
        target.tv_select_address_determine = Utils.findRequiredViewAsType(source, R.id.tv_select_address_determine, "field 'tv_select_address_determine'", TextView.class);
        target.ll_select_address = Utils.findRequiredViewAsType(source, R.id.ll_select_address, "field 'll_select_address'", LinearLayout.class);
        target.rv_select_address = Utils.findRequiredViewAsType(source, R.id.rv_select_address, "field 'rv_select_address'", RecyclerView.class);
        target.tv_select_address_null = Utils.findRequiredViewAsType(source, R.id.tv_select_address_null, "field 'tv_select_address_null'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_map_province, "method 'onClick'");
        view7f090220 = view;
        // The debouncing wrapper drops taps that come too quickly after another, then calls
        // onClick with the row view.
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
        SelectAddressActivity target = this.target;
        // target doubles as the bound flag and is nulled here, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mp = null;
        target.tv_map_province = null;
        target.et_map_address = null;
        target.tv_select_address_determine = null;
        target.ll_select_address = null;
        target.rv_select_address = null;
        target.tv_select_address_null = null;

        view7f090220.setOnClickListener(null);
        view7f090220 = null;
    }
}
