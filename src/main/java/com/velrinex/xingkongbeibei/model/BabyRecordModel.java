/*
 * Holds one growth record: text fields read through WzhFormatUtil.changeTextNotNull and a list of
 * images. Only showYear has a setter, so every other value comes from whatever fills the fields.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Growth record. showYear is a client flag for the year header.
 */
public class BabyRecordModel implements Serializable {
    private String id;
    private String title;
    private String createDate;
    private String year;
    private List<ImgListModel> imgList;
    /**
     * Defaults to false; setShowYear is the only writer in this class.
     */
    private boolean showYear;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getCreateDate() {
        return WzhFormatUtil.changeTextNotNull(createDate);
    }

    public String getYear() {
        return WzhFormatUtil.changeTextNotNull(year);
    }

    public List<ImgListModel> getImgList() {
        // A null list yields a fresh empty ArrayList on each call, so items added to that list are
        // not kept in the record.
        return imgList == null ? new ArrayList<>() : imgList;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    /**
     * True only when the list exists and holds at least one image.
     */
    public boolean getRecordImg() {
        return imgList != null && imgList.size() > 0;
    }
}
