/*
 * Runs a load and retry cycle for one container. addLoadView stores the container and listener,
 * covers the content with a WzhLoadPagerView and starts the first load. Each load hides the
 * visible siblings, shows the loading state and calls loadData; the screen later calls
 * loadDataFinish to show whatever loadResult reports, and a retry click on the pager view repeats
 * the load. Hidden siblings are remembered, so only views hidden here are shown again.
 */
package com.galdedex.wzh_lib.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galdedex.wzh_lib.view.WzhLoadPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading frame of a screen: addLoadView puts a WzhLoadPagerView over the content of the container
 * (the content stays hidden until success) and calls loadData(); the screen ends each load with
 * loadDataFinish(), which shows the state from loadResult(). initSuccess() is called each time the
 * state turns to SUCCESS (the first success, or after an error / empty page).
 */
public class WzhLoadUi {

    private final Context mContext;
    private FrameLayout mContainer;
    private WzhLoadPagerView mLoadPagerView;
    private ILoadUiListener mListener;
    /**
     * Result last shown, null while a load runs; used to call initSuccess only when the state
     * changes to SUCCESS.
     */
    private WzhLoadPagerView.LoadTaskResult mShownResult;
    /**
     * Views this class made INVISIBLE; views the screen hid itself are left alone.
     */
    private final List<View> mHiddenViews = new ArrayList<>();

    public WzhLoadUi(Context context) {
        mContext = context;
    }

    public void addLoadView(FrameLayout container, ILoadUiListener listener) {
        mContainer = container;
        mListener = listener;
        // Without a context the container's own context is used.
        mLoadPagerView = new WzhLoadPagerView(mContext != null ? mContext : container.getContext());
        mLoadPagerView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        hideContent();
        container.addView(mLoadPagerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        load();
    }

    private void load() {
        // Cleared so a success after a retry counts as a new one and initSuccess runs again.
        mShownResult = null;
        hideContent();
        mLoadPagerView.showLoading();
        mListener.loadData();
    }

    /**
     * null -> ERROR, an empty List -> EMPTY, anything else -> SUCCESS.
     */
    public WzhLoadPagerView.LoadTaskResult checkLoadData(Object data) {
        if (data == null) {
            return WzhLoadPagerView.LoadTaskResult.ERROR;
        }
        // Only an empty List gives EMPTY; any other non-null object, even an empty string, gives
        // SUCCESS.
        if (data instanceof List && ((List<?>) data).isEmpty()) {
            return WzhLoadPagerView.LoadTaskResult.EMPTY;
        }
        return WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    public void loadDataFinish() {
        // Before addLoadView nothing is set up, so the call does nothing.
        if (mListener == null || mLoadPagerView == null) {
            return;
        }
        WzhLoadPagerView.LoadTaskResult result = mListener.loadResult();
        if (result == null) {
            result = WzhLoadPagerView.LoadTaskResult.ERROR;
        }
        WzhLoadPagerView.LoadTaskResult before = mShownResult;
        mShownResult = result;
        mLoadPagerView.showResult(result);
        if (result == WzhLoadPagerView.LoadTaskResult.SUCCESS) {
            showContent();
            // Example: ERROR then SUCCESS calls initSuccess; SUCCESS then SUCCESS, as after a
            // refresh, does not.
            if (before != WzhLoadPagerView.LoadTaskResult.SUCCESS) {
                mListener.initSuccess();
            }
        } else {
            hideContent();
        }
    }

    private void hideContent() {
        if (mContainer == null) {
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child != mLoadPagerView && child.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the content's size while the pager view covers
                // it.
                child.setVisibility(View.INVISIBLE);
                if (!mHiddenViews.contains(child)) {
                    mHiddenViews.add(child);
                }
            }
        }
    }

    private void showContent() {
        // Views the screen set to GONE or VISIBLE in the meantime are left as they are.
        for (View view : mHiddenViews) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        mHiddenViews.clear();
    }

    public interface ILoadUiListener {

        void loadData();

        WzhLoadPagerView.LoadTaskResult loadResult();

        void initSuccess();
    }
}
