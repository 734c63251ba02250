/*
 * Mutable time/content pair with a no-argument constructor and setters, so it can be built empty
 * and filled field by field; both getters pass their values through
 * WzhFormatUtil.changeTextNotNull.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Schedule line parsed from CourseModel.getJson().
 */
public class TimeModel implements Serializable {
    private String time;
    private String content;

    public TimeModel() {
    }

    public String getTime() {
        return WzhFormatUtil.changeTextNotNull(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public void setContent(String content) {
        this.content = content;
    }
}
