/*
 * Sets the pull-to-refresh spinner to cycle through four stock holo colours (blue, green, orange,
 * red) as soon as the view is built.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout with the library's spinner colours.
 */
public class WzhSwipeRefreshLayout extends SwipeRefreshLayout {

    public WzhSwipeRefreshLayout(Context context) {
        // Passes null attributes so views built in code also go through the constructor that sets
        // the colours.
        this(context, null);
    }

    public WzhSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }
}
