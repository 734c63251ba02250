/*
 * Read-only parenting article: five text fields returned through WzhFormatUtil.changeTextNotNull
 * plus an image list, with no setters.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parenting article.
 */
public class KnowLedgeModel implements Serializable {
    private String id;
    private String title;
    private String icon;
    private String date;
    private String content;
    private List<ImgListModel> imgList;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getIcon() {
        return WzhFormatUtil.changeTextNotNull(icon);
    }

    public String getDate() {
        return WzhFormatUtil.changeTextNotNull(date);
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public List<ImgListModel> getImgList() {
        // When imgList is null, a new empty ArrayList is built on every call, so changes to it are
        // lost; once the field is set, the stored list itself is returned and edits do affect the
        // article.
        return imgList == null ? new ArrayList<>() : imgList;
    }
}
