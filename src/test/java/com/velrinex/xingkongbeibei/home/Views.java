package com.velrinex.xingkongbeibei.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;

/** Lays a screen out as a tall window would and finds what a person would tap. */
final class Views {

    private Views() {
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
    }

    /** The list row (of the RecyclerView rvId) showing text, after a layout. */
    static View row(Activity activity, int rvId, String text) {
        layout(activity);
        RecyclerView rv = activity.findViewById(rvId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Harness.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Harness.texts(rv));
    }

    /** The shown texts of the list rvId, after a layout. */
    static java.util.List<String> list(Activity activity, int rvId) {
        layout(activity);
        return Harness.texts(activity.findViewById(rvId));
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
