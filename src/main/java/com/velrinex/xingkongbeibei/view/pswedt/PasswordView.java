package com.velrinex.xingkongbeibei.view.pswedt;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 六位数字支付密码输入框
 */
public class PasswordView extends EditText {

    private static final int MAX_LENGTH = 6;

    public PasswordView(Context context) {
        super(context);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_GO);
        setFilters(new InputFilter[0]);
    }

    /**
     * 始终保留六位长度限制（外部设置其他过滤器时也不丢失）
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        List<InputFilter> all = new ArrayList<>();
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    all.add(filter);
                }
            }
        }
        all.add(new InputFilter.LengthFilter(MAX_LENGTH));
        super.setFilters(all.toArray(new InputFilter[all.size()]));
    }
}
