/*
 * Holds one review as read from the server and hands it to the UI without nulls: each text getter
 * turns a missing value into "", and getImgList gives an empty list when there are no images.
 * hasImgs tests the stored field itself, so callers can check for images without allocating a
 * list.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Course or goods review with images and the store's reply. lastOne is a client flag.
 */
public class StoreCourseCommentModel implements Serializable {
    private String nickname;
    private String avatar;
    private String comment;
    private String reply;
    private String createDate;
    private List<ImgListModel> imgList;
    private boolean lastOne;

    public String getNickname() {
        return WzhFormatUtil.changeTextNotNull(nickname);
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public String getComment() {
        return WzhFormatUtil.changeTextNotNull(comment);
    }

    public String getReply() {
        return WzhFormatUtil.changeTextNotNull(reply);
    }

    public String getCreateDate() {
        return WzhFormatUtil.changeTextNotNull(createDate);
    }

    /**
     * When imgList is null this returns a fresh empty list on every call, so anything added to it
     * is not kept in the model.
     */
    public List<ImgListModel> getImgList() {
        return imgList == null ? new ArrayList<>() : imgList;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public boolean hasImgs() {
        return imgList != null && imgList.size() > 0;
    }
}
