/*
 * Read-only video item: title, cover, url and two date strings returned through
 * WzhFormatUtil.changeTextNotNull, and a length kept as a primitive long.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Video item. length is the duration as a long.
 */
public class Video implements Serializable {
    private String title;
    private String cover;
    private String url;
    private String createDate;
    private String updateDate;
    /**
     * A primitive long, so it reads 0 if never assigned rather than null; this class does no
     * formatting of it.
     */
    private long length;

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getCover() {
        return WzhFormatUtil.changeTextNotNull(cover);
    }

    public String getUrl() {
        return WzhFormatUtil.changeTextNotNull(url);
    }

    public String getCreateDate() {
        return WzhFormatUtil.changeTextNotNull(createDate);
    }

    public String getUpdateDate() {
        return WzhFormatUtil.changeTextNotNull(updateDate);
    }

    public long getLength() {
        return length;
    }
}
