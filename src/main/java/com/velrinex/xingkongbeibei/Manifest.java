/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.velrinex.xingkongbeibei;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.velrinex.xingkongbeibei.permission.MIPUSH_RECEIVE";
    }
}
