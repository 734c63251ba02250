// Stand-in for the campusfriends region picker library (not served): a three-column (province/city/district) picker dialog.
package campusfriends.xgh.com.selector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import campusfriends.xgh.com.selector.model.CitySelectModel;

import java.util.List;

/**
 * show() opens a dialog with three NumberPicker columns filled from setPicker (a CitySelectModel
 * shows its name, anything else its toString()); changing a column refills the columns to its right.
 * 确定 calls onOptionsSelect(i, j, k, button) and closes; 取消 only closes. The next show() starts
 * from the last confirmed choice (first time: setSelectOptions).
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final int mSubmitTextSize;
    private final float mLineSpacingMultiplier;
    private final int mDividerColor;
    private final int mTextColorCenter;
    private final int mContentTextSize;
    private final boolean mDialog;
    private int mOption1;
    private int mOption2;
    private int mOption3;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private Dialog mShownDialog;

    private OptionsPickerView(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mSubmitTextSize = builder.subCalSize;
        mLineSpacingMultiplier = builder.lineSpacingMultiplier;
        mDividerColor = builder.dividerColor;
        mTextColorCenter = builder.textColorCenter;
        mContentTextSize = builder.contentTextSize;
        mDialog = builder.dialog;
        mOption1 = builder.option1;
        mOption2 = builder.option2;
        mOption3 = builder.option3;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int subCalSize = 17;
        private float lineSpacingMultiplier = 1.6f;
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;
        private boolean dialog;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text size (sp) of the 确定 / 取消 buttons. */
        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        /** Kept for the call chain; NumberPicker rows have a fixed spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacingMultiplier = multiplier;
            return this;
        }

        /** Colour of the line between the buttons and the columns. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** Text colour of the columns (applied on Android 10 and later). */
        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** Text size (sp) of the columns (applied on Android 10 and later). */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        /** True: a centred dialog; false: the same dialog at the bottom of the screen. */
        public Builder isDialog(boolean isDialog) {
            dialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
    }

    public void show() {
        if (mShownDialog != null && mShownDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSubmitTextSize);
        Button submit = new Button(mContext);
        submit.setText("确定");
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSubmitTextSize);
        View gap = new View(mContext);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(mContext);
        divider.setBackgroundColor(mDividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(mContext);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker picker1 = newColumn();
        final NumberPicker picker2 = newColumn();
        final NumberPicker picker3 = newColumn();
        columns.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(picker3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fill(picker1, mOptions1, mOption1);
        fill(picker2, level2(picker1.getValue()), mOption2);
        fill(picker3, level3(picker1.getValue(), picker2.getValue()), mOption3);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(picker2, level2(newVal), 0);
                fill(picker3, level3(newVal, 0), 0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(picker3, level3(picker1.getValue(), newVal), 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption1 = picker1.getValue();
                mOption2 = picker2.getValue();
                mOption3 = picker3.getValue();
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(mOption1, mOption2, mOption3, v);
                }
            }
        });

        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mDialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        mShownDialog = dialog;
    }

    private NumberPicker newColumn() {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(mTextColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mContentTextSize, mContext.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private List<T> level2(int index1) {
        return mOptions2 != null && index1 >= 0 && index1 < mOptions2.size() ? mOptions2.get(index1) : null;
    }

    private List<T> level3(int index1, int index2) {
        if (mOptions3 == null || index1 < 0 || index1 >= mOptions3.size()) {
            return null;
        }
        List<List<T>> cities = mOptions3.get(index1);
        return cities != null && index2 >= 0 && index2 < cities.size() ? cities.get(index2) : null;
    }

    /**
     * Shows the items' names in the column and selects the given index (clamped); an empty list
     * shows one blank row.
     */
    private void fill(NumberPicker picker, List<T> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(1, count)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            names[i] = item instanceof CitySelectModel ? ((CitySelectModel) item).getName() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        picker.setEnabled(count > 0);
        picker.setWrapSelectorWheel(false);
    }
}
