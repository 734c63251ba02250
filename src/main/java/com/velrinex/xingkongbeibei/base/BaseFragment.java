/*
 * Base fragment whose subclasses supply a layout id and an initData step. onCreateView inflates
 * the layout only once, binds ButterKnife and runs initData. Later calls return the same cached
 * view after detaching it from its old parent. Permission results are forwarded to PermissionGen.
 * The binding is released in onDestroy rather than onDestroyView, because the view outlives each
 * view cycle.
 */
package com.velrinex.xingkongbeibei.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * onClick is empty by default, so subclasses can pass this as a listener and override it only when
 * needed.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private Unbinder unbinder;
    private View mRootView;

    /**
     * The view is made and initData() run once; a fragment shown again (e.g. a ViewPager page coming back)
     * gets the same view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(viewId(), container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            initData();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract int viewId();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionGen can deliver the result to this fragment.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null if the view was never created, so the check avoids unbinding
        // nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
