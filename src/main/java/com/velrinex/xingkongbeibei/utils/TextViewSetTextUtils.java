/*
 * Sets text on a TextView without null checks at the call site. A null view is ignored, null text
 * shows as "", and the multi-part overloads join the non-empty parts with no separator.
 */
package com.velrinex.xingkongbeibei.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewSetTextUtils {

    private TextViewSetTextUtils() {
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // null becomes "", because setText(null) would otherwise leave the view blank only by
            // accident of the platform.
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setText(TextView textView, String s1, String s2, String s3) {
        setText(textView, join(s1, s2, s3));
    }

    public static void setText(TextView textView, String s1, String s2, String s3, String s4) {
        setText(textView, join(s1, s2, s3, s4));
    }

    /**
     * Joins the non-empty parts, e.g. province, city, district.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // Null and "" parts are skipped with no separator, so ("A", null, "C") gives "AC".
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
