package com.velrinex.xingkongbeibei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实心三角形（尖角朝上），用作气泡的小箭头
 */
public class TrigonView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TrigonView(Context context) {
        super(context);
        init();
    }

    public TrigonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#F5F5F4"));
    }

    /**
     * 设置三角形颜色
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (16 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        mPath.reset();
        mPath.moveTo((left + right) / 2f, top);
        mPath.lineTo(right, bottom);
        mPath.lineTo(left, bottom);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
