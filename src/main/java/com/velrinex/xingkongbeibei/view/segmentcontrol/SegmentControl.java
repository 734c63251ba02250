/*
 * Draws a horizontal row of equal-width segments, one for each piece of the segmentTexts attribute
 * split on "|", with a rounded border, dividers between segments and the selected segment filled.
 * Measuring makes every segment as wide as the widest text plus 24dp, and the height is one line
 * of text plus 12dp. Lifting a finger over a segment selects it, redraws and calls the listener.
 * setSelectedIndex changes the selection without calling the listener. Both paths share
 * mSelectedIndex, which onDraw reads.
 */
package com.velrinex.xingkongbeibei.view.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velrinex.xingkongbeibei.R;

/**
 * 分段选择控件，文字来自属性 segmentTexts（以“|”分隔）
 */
public class SegmentControl extends View {

    /**
     * One colour is used for the border, the selected fill and the text of unselected segments.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#3CA0F0");

    /**
     * Stays empty when there are no attributes or the attribute is empty; onDraw then draws
     * nothing and touches go to the default handling.
     */
    private String[] mTexts = new String[0];
    private int mSelectedIndex = 0;
    private OnSegmentControlClickListener mListener;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // String.split takes a regex, so the bar is escaped; trailing empty pieces are dropped
            // ("A|B|" gives two segments), while "A||B" keeps an empty middle one.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
            String texts = ta.getString(R.styleable.SegmentControl_segmentTexts);
            ta.recycle();
            if (!TextUtils.isEmpty(texts)) {
                mTexts = texts.split("\\|");
            }
        }
        // These pixel sizes need the resources, so they are set after super has run.
        mRadius = dp(4);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(1));
        mBorderPaint.setColor(COLOR_SELECTED);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(COLOR_SELECTED);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // A disabled view that is clickable still consumes touches through super.onTouchEvent,
        // which the disabled branch of onTouchEvent relies on.
        setClickable(true);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    /**
     * 选中某一段（不回调监听）
     */
    public void setSelectedIndex(int index) {
        // An index outside the texts is ignored silently, and so is the current index, which
        // avoids a needless redraw.
        if (index < 0 || index >= mTexts.length || index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        invalidate();
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, rounded up to whole
        // pixels.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        float maxTextWidth = 0;
        for (String text : mTexts) {
            maxTextWidth = Math.max(maxTextWidth, mTextPaint.measureText(text));
        }
        // Example at density 1: widest text 56px plus 24px gives 80px, times 3 segments gives
        // 240px plus padding; with no texts, Math.max still reserves one segment's width.
        int wantWidth = (int) ((maxTextWidth + dp(24)) * Math.max(1, mTexts.length)) + getPaddingLeft() + getPaddingRight();
        int wantHeight = textHeight + (int) dp(12) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and ignores
        // it under EXACTLY.
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTexts.length;
        if (count == 0) {
            return;
        }
        // Insets by half the stroke so the 1dp border is drawn fully inside the view instead of
        // being clipped at its edges.
        float half = mBorderPaint.getStrokeWidth() / 2f;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        // Example: width 300, no padding, stroke 1 → left 0.5, right 299.5, three segments each
        // 99.67px wide.
        float segWidth = (right - left) / count;

        // 选中段背景
        canvas.save();
        mRect.set(left, top, right, bottom);
        // The whole rounded rect is drawn but clipped to the selected segment, so only the first
        // and last segments get rounded corners and middle ones stay square.
        canvas.clipRect(left + segWidth * mSelectedIndex, top, left + segWidth * (mSelectedIndex + 1), bottom);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mFillPaint);
        // Removes the clip so the border and text below draw over the full view.
        canvas.restore();

        // 边框和分割线
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        for (int i = 1; i < count; i++) {
            float x = left + segWidth * i;
            canvas.drawLine(x, top, x, bottom, mBorderPaint);
        }

        // 文字
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres text vertically: with top 0, bottom 40, ascent -13 and descent 3, the baseline
        // is 20 - (-5) = 25.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < count; i++) {
            mTextPaint.setColor(i == mSelectedIndex ? Color.WHITE : COLOR_SELECTED);
            canvas.drawText(mTexts[i], left + segWidth * i + segWidth / 2f, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is what makes the later UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // A finger lifted outside the bar gives -1 and changes nothing.
                int index = indexAt(event.getX(), event.getY());
                if (index >= 0) {
                    // This path sets the field directly rather than through setSelectedIndex, so
                    // tapping the already-selected segment still calls the listener; any
                    // OnClickListener runs before the selection changes.
                    performClick();
                    mSelectedIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSegmentControlClick(index);
                    }
                }
                return true;
            default:
                // MOVE and CANCEL are consumed but do nothing.
                return true;
        }
    }

    private int indexAt(float x, float y) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // x is bounded by padding but y by the full height; right <= left rules out dividing by a
        // zero or negative width.
        if (x < left || x > right || y < 0 || y > getHeight() || right <= left) {
            return -1;
        }
        // Example: left 0, right 300, three texts, so each segment is 100 wide; x=250 gives 2, and
        // x=300 gives 3, which Math.min clamps to 2.
        int index = (int) ((x - left) / ((right - left) / mTexts.length));
        return Math.min(index, mTexts.length - 1);
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
