package com.galdedex.wzh_lib.util;

import java.util.List;

public class WzhFormatUtil {

    /**
     * null gives "".
     */
    public static String changeTextNotNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * true when the list is neither null nor empty.
     */
    public static boolean hasList(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
