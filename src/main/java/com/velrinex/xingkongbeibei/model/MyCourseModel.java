/*
 * Read-only view of one booked course: text fields read through WzhFormatUtil.changeTextNotNull,
 * two flags decoded from "1" strings, and the user's review object. There are no setters, so the
 * flag strings are only interpreted, never written back.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Booked course of the user. type "2" is a full-time course. isComment and isReply hold "1" when
 * true; comment is the user's own review.
 */
public class MyCourseModel implements Serializable {
    private String id;
    private String type;
    private String courseName;
    private String storeName;
    private String age;
    private String cycle;
    private String date;
    private String time;
    private String isComment;
    private String isReply;
    private StoreCourseCommentModel comment;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getType() {
        return WzhFormatUtil.changeTextNotNull(type);
    }

    public String getCourseName() {
        return WzhFormatUtil.changeTextNotNull(courseName);
    }

    public String getStoreName() {
        return WzhFormatUtil.changeTextNotNull(storeName);
    }

    public String getAge() {
        return WzhFormatUtil.changeTextNotNull(age);
    }

    public String getCycle() {
        return WzhFormatUtil.changeTextNotNull(cycle);
    }

    public String getDate() {
        return WzhFormatUtil.changeTextNotNull(date);
    }

    public String getTime() {
        return WzhFormatUtil.changeTextNotNull(time);
    }

    public boolean isComment() {
        // TextUtils.equals is null-safe, so a missing isComment counts as false; any text other
        // than exactly "1", such as "true", also reads as false.
        return TextUtils.equals(isComment, "1");
    }

    public boolean isReply() {
        return TextUtils.equals(isReply, "1");
    }

    public StoreCourseCommentModel getComment() {
        // Unlike the text getters, this returns the raw field, which is null when no review has
        // been assigned.
        return comment;
    }
}
