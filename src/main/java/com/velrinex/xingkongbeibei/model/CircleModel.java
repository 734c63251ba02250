/*
 * Serializable post record made of text fields, two counters, a list of ImgListModel images and
 * several string flags. Most text getters run through WzhFormatUtil.changeTextNotNull. The boolean
 * helpers isCollect, isDelete and isPraiseCircle read flags stored as strings and treat only "1"
 * as true. The creation date is exposed two ways: as a truncated raw string and as a relative time
 * built by WzhTimeUtil. The image helpers summarise imgList so callers need not check it for null.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;
import com.galdedex.wzh_lib.util.WzhTimeUtil;

import java.io.Serializable;
import java.util.List;

public class CircleModel implements Serializable {

    /**
     * avatar : {{creator.wxImg}}
     * commentNum : 1
     * content : {{message}}
     * createDate : 1553874067775
     * delUser : 0
     * id : 123
     * isPraise : 0
     * name
     * praiseNum : 123
     * rank : 一般
     * remarks :
     * storeId : 1
     * title : 美丽
     * type : 1
     * updateDate : 1553874067775
     * userId : 19
     */

    private String avatar;
    private int commentNum;
    private String content;
    private String createDate;
    private String delUser;
    private String id;
    private String isPraise;
    private String name;
    private int praiseNum;
    private String rank;
    private String remarks;
    private String storeId;
    private String title;
    private String type;
    private String updateDate;
    private String userId;
    private List<ImgListModel> imgList;
    /**
     * Stored as a string flag; getIsCollect returns it raw, and isCollect interprets it.
     */
    private String isCollect;

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Null-safe comparison: only "1" counts as collected, and null or any other value gives false.
     */
    public boolean isCollect() {
        return TextUtils.equals(isCollect, "1");
    }

    /**
     * True only when delUser is exactly "1"; null or any other code gives false.
     */
    public boolean isDelete() {
        return TextUtils.equals(delUser, "1");
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps at most the first 10 characters and needs createDate to be set, because length() is
     * called on it directly. For example, "1553874067775" becomes "1553874067", while a value of
     * 10 or fewer characters comes back unchanged.
     */
    public String getCreateDate() {
        if (createDate.length() > 10)
            return createDate.substring(0, 10);
        else
            return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelUser() {
        return delUser;
    }

    public void setDelUser(String delUser) {
        this.delUser = delUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the text form of the flag; isPraiseCircle gives the boolean reading of the same
     * field.
     */
    public String getIsPraise() {
        return WzhFormatUtil.changeTextNotNull(isPraise);
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStoreId() {
        return WzhFormatUtil.changeTextNotNull(storeId);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return WzhFormatUtil.changeTextNotNull(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserId() {
        return WzhFormatUtil.changeTextNotNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returned as stored, so it may be null; getCircleImg and getCircleImgFirst give null-checked
     * access.
     */
    public List<ImgListModel> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListModel> imgList) {
        this.imgList = imgList;
    }

    /**
     * True only when imgList is non-null and holds at least one entry.
     */
    public boolean getCircleImg() {
        return imgList != null && imgList.size() > 0;
    }

    /**
     * Returns the first image's getImg() value, or "" when the list is null or empty, so callers
     * can bind it without a size check.
     */
    public String getCircleImgFirst() {
        return imgList != null && imgList.size() > 0 ? imgList.get(0).getImg() : "";
    }

    /**
     * Passes the full, untruncated createDate to WzhTimeUtil.getPublishTime, unlike getCreateDate,
     * which cuts it to 10 characters.
     */
    public String getCreateDateComment() {
        return WzhTimeUtil.getPublishTime(createDate);
    }

    /**
     * Reads the raw field rather than getIsPraise, so null gives false, and only "1" means
     * praised.
     */
    public boolean isPraiseCircle(){
        return TextUtils.equals(isPraise,"1");
    }
}
