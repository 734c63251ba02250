/*
 * Immutable pair of display text and id: the constructor stores both values as given, there are no
 * setters, and each getter passes its value through WzhFormatUtil.changeTextNotNull.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Name/id pair shown by ListSelectDialog.
 */
public class Pickers implements Serializable {
    private String showConetnt;
    private String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return WzhFormatUtil.changeTextNotNull(showConetnt);
    }

    public String getShowId() {
        return WzhFormatUtil.changeTextNotNull(showId);
    }
}
