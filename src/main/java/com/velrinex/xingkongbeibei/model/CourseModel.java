/*
 * Read-only course data: eight text fields returned through WzhFormatUtil.changeTextNotNull and a
 * numeric score, with no setters, so values come from whatever populates the fields.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Course or course category. score is the price in points; json is the schedule as a JSON
 * array text of {"time","content"} objects.
 */
public class CourseModel implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String img;
    private String content;
    private String age;
    private String cycle;
    private String json;
    /**
     * A primitive double, so it reads 0.0 if never assigned, never null.
     */
    private double score;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public String getIcon() {
        return WzhFormatUtil.changeTextNotNull(icon);
    }

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public String getAge() {
        return WzhFormatUtil.changeTextNotNull(age);
    }

    public String getCycle() {
        return WzhFormatUtil.changeTextNotNull(cycle);
    }

    /**
     * Returns the raw schedule text unparsed; turning it into time/content lines is left to the
     * caller.
     */
    public String getJson() {
        return WzhFormatUtil.changeTextNotNull(json);
    }

    public double getScore() {
        return score;
    }
}
