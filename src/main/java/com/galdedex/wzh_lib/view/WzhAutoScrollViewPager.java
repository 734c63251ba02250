/*
 * Runs an image banner on a ViewPager: setImageIds fills the URL list, an inner adapter turns each
 * URL into a Glide-loaded page, and a Runnable on a main-Looper Handler advances one page every
 * INTERVAL ms while auto-scroll is on. A page-change listener keeps a row of dot ImageViews in
 * step with the current page, and the dots are rebuilt whenever the URLs, dot drawable or dot
 * container change, so those setters may be called in any order. Touches pause the timer and, if
 * auto-scroll is on, restart it on release.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of image URLs turning every 3 s: dePgId is the placeholder (and the only page when there are
 * no URLs), one dot per page (drawable from setChangeDotImgIds, the current one selected) in the given
 * LinearLayout.
 */
public class WzhAutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private final List<String> mImageUrls = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BannerAdapter mAdapter = new BannerAdapter();
    private int mDePgId;
    private int mDotResId;
    private LinearLayout mDotLayout;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            // The task reposts itself only while there are at least two pages; once the chain
            // ends, only startAutoScrollPager or a released touch restarts it.
            if (count > 1) {
                // The modulo wraps the last page back to the first: with 4 pages, item 3 moves to
                // (3 + 1) % 4 = 0, animated.
                setCurrentItem((getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public WzhAutoScrollViewPager(Context context) {
        this(context, null);
    }

    public WzhAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setDePgId(int resId) {
        mDePgId = resId;
        mAdapter.notifyDataSetChanged();
    }

    public void setImageIds(List<String> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        mAdapter.notifyDataSetChanged();
        // A shorter list can leave the current item past the end, so the pager jumps to page 0
        // without animation.
        if (getCurrentItem() >= mAdapter.getCount()) {
            setCurrentItem(0, false);
        }
        buildDots();
    }

    public void setChangeDotImgIds(int resId) {
        mDotResId = resId;
        buildDots();
    }

    public void setLinearLayout(LinearLayout dotLayout) {
        mDotLayout = dotLayout;
        buildDots();
    }

    public void startAutoScrollPager() {
        mAutoScroll = true;
        // Removing first keeps a single pending task, so repeated start calls don't speed up the
        // scrolling.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScrollPager() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * The banner holds still while a finger is on it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN cancels the pending step; the event still goes on to ViewPager so
            // swiping works.
            mHandler.removeCallbacks(mScrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildDots() {
        if (mDotLayout == null) {
            return;
        }
        mDotLayout.removeAllViews();
        // No dots are drawn without a drawable or with zero or one URL.
        if (mDotResId == 0 || mImageUrls.size() <= 1) {
            return;
        }
        Context context = getContext();
        Drawable sample = ContextCompat.getDrawable(context, mDotResId);
        int fallback = WzhUiUtil.dip2px(context, 8);
        // Dot size comes from the drawable's intrinsic size, or 8 dp when it has none; a plain
        // colour drawable reports -1.
        int width = sample != null && sample.getIntrinsicWidth() > 0 ? sample.getIntrinsicWidth() : fallback;
        int height = sample != null && sample.getIntrinsicHeight() > 0 ? sample.getIntrinsicHeight() : fallback;
        int margin = WzhUiUtil.dip2px(context, 4);
        for (int i = 0; i < mImageUrls.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setBackgroundResource(mDotResId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mDotLayout.addView(dot, lp);
        }
        selectDot(getCurrentItem());
    }

    private void selectDot(int position) {
        if (mDotLayout == null) {
            return;
        }
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            View dot = mDotLayout.getChildAt(i);
            // Both selected and enabled mark the current dot, so the dot drawable can be a
            // selector keyed on either state.
            dot.setSelected(i == position);
            dot.setEnabled(i == position);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // At least one page is reported so the placeholder still shows when the list is empty.
            return Math.max(mImageUrls.size(), 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageUrls.isEmpty()) {
                if (mDePgId != 0) {
                    imageView.setImageResource(mDePgId);
                }
            } else {
                // mDePgId also serves as Glide's placeholder while the URL loads.
                WzhUiUtil.loadImage(container.getContext(), mImageUrls.get(position), imageView, mDePgId);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is
            // how new URLs or a new placeholder reach pages already built.
            return POSITION_NONE;
        }
    }
}
