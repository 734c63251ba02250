/*
 * Shows a block of text clipped to a maximum number of lines, with a tappable expand row beneath
 * it that animates the text view's height between the clipped height and the full content height.
 * The constructor inflates the layout, applies the styled attributes, posts the first sizing pass
 * and attaches the click listener. Sizing needs a laid-out text view, because the height is
 * derived from its line count. The click listener and setDef share the isExpand flag. setDef
 * re-applies the collapsed sizing and clears that flag.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class WzhMoreTextView extends LinearLayout {

    /**
     * Line limit for the collapsed state, read from the maxLine attribute.
     */
    private int mMaxLine;
    private TextView mTv_mt_content;
    private TextView mTv_mt_expand;
    private LinearLayout mLl_mt_expand;
    private ImageView mIv_mt_expand;

    public WzhMoreTextView(Context context) {
        this(context, null);
    }

    public WzhMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WzhMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        View view = WzhUiUtil.getContentView(context, R.layout.wzh_more_text_view);
        mTv_mt_content = (TextView) view.findViewById(R.id.tv_mt_content);
        mTv_mt_expand = (TextView) view.findViewById(R.id.tv_mt_expand);
        mLl_mt_expand = (LinearLayout) view.findViewById(R.id.ll_mt_expand);
        mIv_mt_expand = (ImageView) view.findViewById(R.id.iv_mt_expand);
        addView(view);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WzhMoreTextView);
        int textColor = arr.getColor(R.styleable.WzhMoreTextView_textColor, 0XFF000000);
        int textSize = arr.getDimensionPixelSize(R.styleable.WzhMoreTextView_textSize,
                WzhUiUtil.sp2px(context, 14.0F));
        // Falls back to 3 lines when the attribute is not set in XML.
        mMaxLine = arr.getInt(R.styleable.WzhMoreTextView_maxLine, 3);

        String text = arr.getString(R.styleable.WzhMoreTextView_text);

        int wzhExpandTextColor = arr.getColor(R.styleable.WzhMoreTextView_wzhExpandTextColor, 0XFF000000);
        int wzhExpandImg = arr.getResourceId(R.styleable.WzhMoreTextView_wzhExpandImg, R.drawable.icon_expand);

        arr.recycle();

        mTv_mt_content.setText(text);
        mTv_mt_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTv_mt_content.setTextColor(textColor);

        mTv_mt_expand.setTextColor(wzhExpandTextColor);
        mIv_mt_expand.setImageResource(wzhExpandImg);

        // Deferred with post because a TextView reports a line count of 0 until it has been laid
        // out. For example, 5 lines at a 40px line height with mMaxLine 3 gives a height of 120px
        // and shows the expand row.
        post(new Runnable() {
            @Override
            public void run() {
                if (mTv_mt_content.getLineCount() > mMaxLine) {
                    // Forces the height to exactly mMaxLine lines, which hides the lines after
                    // them.
                    mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mMaxLine);
                    mLl_mt_expand.setVisibility(VISIBLE);
                } else {
                    // The text fits, so the view is sized to its own lines and the expand row is
                    // hidden.
                    mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mTv_mt_content.getLineCount());
                    mLl_mt_expand.setVisibility(GONE);
                }
            }
        });

        expandClick();
    }

    public void setText(String text) {
        mTv_mt_content.setText(text);
    }

    public TextView getContentView() {
        return mTv_mt_content;
    }

    /**
     * Repeats the posted sizing logic immediately instead of after layout, so it only gives a
     * correct result once the current text has been laid out. It also resets the flag so that the
     * next click expands.
     */
    public void setDef(){
        if (mTv_mt_content.getLineCount() > mMaxLine) {
            mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mMaxLine);
            mLl_mt_expand.setVisibility(VISIBLE);
        } else {
            mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mTv_mt_content.getLineCount());
            mLl_mt_expand.setVisibility(GONE);
        }
        isExpand = false;
    }

    private void expandClick() {
        mLl_mt_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled before branching, so the branch below describes the state
                // being entered.
                isExpand = !isExpand;
                // Stops any running height animation first, so startValue is the current height
                // even when the user clicks mid-animation.
                mTv_mt_content.clearAnimation();
                final int startValue = mTv_mt_content.getHeight();
                int tempEndValue;
                if (isExpand) {
                    mTv_mt_expand.setText("收起");
                    // The delta runs up to the full content height. For example, 6 lines at 40px
                    // is 240px, so from 120px the delta is +120.
                    tempEndValue = (mTv_mt_content.getLineHeight() * mTv_mt_content.getLineCount()) - startValue;
                    WzhAppUtil.startRotate180(mIv_mt_expand);
                } else {
                    mTv_mt_expand.setText("全文");
                    // A negative delta back down to the clipped height. For example, 120 − 240
                    // gives −120.
                    tempEndValue = (mTv_mt_content.getLineHeight() * mMaxLine) - startValue;
                    WzhAppUtil.endRotate180(mIv_mt_expand);
                }
                final int delta = tempEndValue;

                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Sets the height on each frame. With start 120 and delta 120, an
                        // interpolatedTime of 0.5 gives 180px.
                        mTv_mt_content.setHeight((int) (startValue + delta * interpolatedTime));
                    }
                };

                animation.setDuration(250);
                mTv_mt_content.startAnimation(animation);
            }
        });
    }

    /**
     * Package-private state shared by the click listener and setDef; false means collapsed.
     */
    boolean isExpand = false;

}
