/*
 * Draws 27 index letters in equal cells down the view and turns a vertical touch position into one
 * of them. Touch down and move set mTouchIndex, redraw with that letter highlighted and bold, and
 * call the listener only when the index changes; release or cancel clears the highlight without
 * calling the listener.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * Vertical A-Z (and #) index bar; touching a letter reports it to the listener.
 */
public class WzhQuickBarView extends View {

    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTouchIndex = -1;
    private OnWordChangerListener mOnWordChangerListener;

    public WzhQuickBarView(Context context) {
        this(context, null);
    }

    public WzhQuickBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(WzhUiUtil.sp2px(context, 11));
    }

    public void setOnWordChangerListener(OnWordChangerListener listener) {
        mOnWordChangerListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) WORDS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Each baseline is shifted so the text's ascent-to-descent box is centred in its cell;
        // ascent is negative, so the offset exceeds half a cell.
        float baselineOffset = cellHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < WORDS.length; i++) {
            mPaint.setColor(i == mTouchIndex ? Color.parseColor("#3F8EF7") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mTouchIndex);
            canvas.drawText(WORDS[i], getWidth() / 2f, i * cellHeight + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight();
                if (height > 0) {
                    // The y position is scaled to a cell index: at height 540, y = 100 gives 100 /
                    // 540 × 27 = 5, the letter "F".
                    int index = (int) (event.getY() / height * WORDS.length);
                    // Clamping keeps a finger dragged above or below the view on "A" or "#".
                    index = Math.max(0, Math.min(WORDS.length - 1, index));
                    if (index != mTouchIndex) {
                        mTouchIndex = index;
                        invalidate();
                        if (mOnWordChangerListener != null) {
                            mOnWordChangerListener.onWordChanger(WORDS[index]);
                        }
                    }
                }
                // Returning true keeps the view receiving the move and up events of this gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnWordChangerListener {
        void onWordChanger(String word);
    }
}
