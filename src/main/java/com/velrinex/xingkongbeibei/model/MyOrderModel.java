/*
 * Holds one mall order with its delivery details, status codes, counts and any reviews. Text
 * fields go through WzhFormatUtil.changeTextNotNull, the isComment and isDeliver strings become
 * booleans by matching "1", and score and num are plain ints. Only id, isComment and the client
 * flags confirm and del have setters, so a screen can mark an order as confirmed, deleted or
 * reviewed locally. Each review is a nested CommentListBean carrying its own text and images.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mall order. userStatus "1" open / "2" done; flagStatus "1" waiting for delivery / "2" sent.
 * isComment and isDeliver hold "1" when true; confirm and del are client flags for EventBus.
 */
public class MyOrderModel implements Serializable {
    private String name;
    private String phone;
    private String address;
    private String goodsName;
    private String goodsCover;
    private String userStatus;
    private String flagStatus;
    private String expCode;
    private String expNo;
    /**
     * Primitive ints, so score and num read 0 if never assigned.
     */
    private int score;
    private int num;
    private String isComment;
    private String isDeliver;
    private String id;
    private boolean confirm;
    private boolean del;
    private List<CommentListBean> commentList;

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public String getPhone() {
        return WzhFormatUtil.changeTextNotNull(phone);
    }

    public String getAddress() {
        return WzhFormatUtil.changeTextNotNull(address);
    }

    public String getGoodsName() {
        return WzhFormatUtil.changeTextNotNull(goodsName);
    }

    public String getGoodsCover() {
        return WzhFormatUtil.changeTextNotNull(goodsCover);
    }

    public String getUserStatus() {
        return WzhFormatUtil.changeTextNotNull(userStatus);
    }

    public String getFlagStatus() {
        return WzhFormatUtil.changeTextNotNull(flagStatus);
    }

    public String getExpCode() {
        return WzhFormatUtil.changeTextNotNull(expCode);
    }

    public String getExpNo() {
        return WzhFormatUtil.changeTextNotNull(expNo);
    }

    public int getScore() {
        return score;
    }

    public int getNum() {
        return num;
    }

    public boolean isComment() {
        // Matches exactly "1"; null or any other value is false. setIsComment stores the raw
        // string, so marking the order reviewed locally means passing "1".
        return TextUtils.equals(isComment, "1");
    }

    public boolean isDeliver() {
        return TextUtils.equals(isDeliver, "1");
    }

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public List<CommentListBean> getCommentList() {
        // The list is created once and kept in the field, so comments added to the returned list
        // stay on the order, unlike the image getters, which hand back a throwaway list.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    /**
     * One review of the order: text read through WzhFormatUtil.changeTextNotNull and its images,
     * with no setters.
     */
    public static class CommentListBean implements Serializable {
        private String orderId;
        private String comment;
        private String reply;
        private List<ImgListModel> imgList;

        public String getOrderId() {
            return WzhFormatUtil.changeTextNotNull(orderId);
        }

        public String getComment() {
            return WzhFormatUtil.changeTextNotNull(comment);
        }

        public String getReply() {
            return WzhFormatUtil.changeTextNotNull(reply);
        }

        public List<ImgListModel> getImgList() {
            // On null this returns a new empty list on each call, so hasImgs below is the check
            // that reflects the stored field.
            return imgList == null ? new ArrayList<>() : imgList;
        }

        /**
         * True only when the list exists and holds at least one image.
         */
        public boolean hasImgs() {
            return imgList != null && imgList.size() > 0;
        }
    }
}
