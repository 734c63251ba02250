// Stand-in for the lzy NineGridView library (not served): up to 9 thumbnails (Glide) in a 3-column grid, a single
// picture shown larger; a click goes to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.ColorDrawable;

import java.util.List;

public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private NineGridViewAdapter mAdapter;
    private int mSpacing;
    private int mCellSize;
    private int mColumns;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is fixed at 3dp here; the library reads it and its other settings from the ngv_
        // attributes in attrs, which this stub ignores.
        mSpacing = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        List<ImageInfo> list = adapter == null ? null : adapter.getImageInfo();
        if (list == null) {
            requestLayout();
            return;
        }
        int count = Math.min(list.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageInfo info = list.get(i);
            String url = info.getThumbnailUrl();
            if (url == null || url.length() == 0) {
                url = info.getBigImageUrl();
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onImageItemClick(index);
                }
            });
            addView(imageView);
            // a grey tile until the picture has loaded (as the library's image loaders do with a placeholder)
            imageView.setImageDrawable(new ColorDrawable(0xFFE0E0E0));
            // The library hands each URL to the static loader set with
            // NineGridView.setImageLoader; this stub always loads through Glide.
            Glide.with(getContext()).load(url).apply(new RequestOptions().placeholder(new ColorDrawable(0xFFE0E0E0)))
                    .into(imageView);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int cell = (contentWidth - mSpacing * (COLUMNS - 1)) / COLUMNS;
            if (count == 1) {
                mColumns = 1;
                // A single picture here spans two cells plus a spacing; the library sizes it by
                // its singleImageSize and singleImageRatio settings.
                mCellSize = cell * 2 + mSpacing;
            } else {
                mColumns = COLUMNS;
                mCellSize = cell;
            }
            int rows = (count + mColumns - 1) / mColumns;
            height += rows * mCellSize + (rows - 1) * mSpacing;
            int childSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % mColumns) * (mCellSize + mSpacing);
            int top = getPaddingTop() + (i / mColumns) * (mCellSize + mSpacing);
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
