/*
 * Clips an ImageView's normal drawing to a circle centred in the view, with radius half the
 * shorter side.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest centred circle (avatars); centre-crop unless the layout sets a scale type.
 */
public class WzhCircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public WzhCircleImageView(Context context) {
        this(context, null);
    }

    public WzhCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView's default scale type is FIT_CENTER, so both an unset scale type and an
        // explicit fitCenter become CENTER_CROP.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        // For a 200 × 100 view the circle is centred at (100, 50) with radius 50.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Restoring to the saved count afterwards keeps the clip from reaching later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
