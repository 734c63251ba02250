/*
 * Stacks three full-size children in a FrameLayout, a spinner with text, an error text and an
 * empty text, and shows at most one of them; a SUCCESS result hides the whole view so the content
 * beneath shows through. The view starts in the loading state, a click on the error text goes to
 * whatever retry listener is set at that moment, and showLoading makes the view visible again
 * after it was hidden.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * State page over a screen's content (used by WzhLoadUi): loading, error with retry, empty
 * ("暂无数据"); on success it is gone.
 */
public class WzhLoadPagerView extends FrameLayout {

    public enum LoadTaskResult {
        SUCCESS, ERROR, EMPTY
    }

    private View mLoadingView;
    private TextView mErrorView;
    private TextView mEmptyView;
    private OnClickListener mOnRetryListener;

    public WzhLoadPagerView(Context context) {
        this(context, null);
    }

    public WzhLoadPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                WzhUiUtil.dip2px(context, 36), WzhUiUtil.dip2px(context, 36)));
        TextView loadingText = createText(context, "正在加载...");
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLp.topMargin = WzhUiUtil.dip2px(context, 8);
        loading.addView(loadingText, textLp);
        mLoadingView = loading;

        mErrorView = createText(context, "加载失败，点击重试");
        // Clicks pass through this fixed listener, so setOnRetryListener can be called or replaced
        // at any time; with none set the click does nothing.
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryListener != null) {
                    mOnRetryListener.onClick(v);
                }
            }
        });

        mEmptyView = createText(context, "暂无数据");

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLoadingView, lp);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showLoading();
    }

    private static TextView createText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    /**
     * Called with the error page's retry click (WzhLoadUi loads again).
     */
    public void setOnRetryListener(OnClickListener listener) {
        mOnRetryListener = listener;
    }

    public void showLoading() {
        // The container's own visibility is restored too, since SUCCESS only hid the container and
        // left the children as they were.
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    /**
     * SUCCESS hides this view; ERROR / EMPTY show their page.
     */
    public void showResult(LoadTaskResult result) {
        // SUCCESS leaves the children untouched; any other value, including null, hides the
        // loading page, and null also hides both error and empty pages, leaving a blank visible
        // view.
        if (result == LoadTaskResult.SUCCESS) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(result == LoadTaskResult.ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(result == LoadTaskResult.EMPTY ? VISIBLE : GONE);
    }
}
