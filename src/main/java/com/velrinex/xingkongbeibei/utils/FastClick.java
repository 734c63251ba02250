package com.velrinex.xingkongbeibei.utils;

/**
 * Click debounce.
 */
public class FastClick {

    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime = -1;

    private FastClick() {
    }

    /**
     * True when the click may go on: the first click, or one at least a second after the last
     * click that went on.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean pass = lastClickTime < 0 || now - lastClickTime >= MIN_DELAY_TIME;
        if (pass) {
            lastClickTime = now;
        }
        return pass;
    }
}
