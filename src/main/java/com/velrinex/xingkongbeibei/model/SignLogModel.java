/*
 * Read-only holder of one check-in time string, returned through WzhFormatUtil.changeTextNotNull;
 * parsing the date is left to callers.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Check-in date as "yyyy-MM-dd HH:mm:ss".
 */
public class SignLogModel implements Serializable {
    private String signDate;

    public String getSignDate() {
        return WzhFormatUtil.changeTextNotNull(signDate);
    }
}
