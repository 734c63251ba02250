package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * A time slot of a course; id is sent as dataId when booking, unresNum is the free places.
 */
public class CourseRoom implements Serializable {
    private String id;
    private int unresNum;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public int getUnresNum() {
        return unresNum;
    }
}
