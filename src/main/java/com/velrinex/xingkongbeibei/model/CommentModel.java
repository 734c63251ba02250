/*
 * Serializable comment record holding userId and reply-target (toId) identity, content, type codes
 * and timestamps. Almost every text getter passes through WzhFormatUtil.changeTextNotNull;
 * storeId, commentType and updateDate come back as stored. getCreateDate returns a relative time
 * from WzhTimeUtil rather than the stored value. isMySelf compares userId with the id held by
 * MainApp.
 */
package com.velrinex.xingkongbeibei.model;

import com.velrinex.xingkongbeibei.MainApp;
import com.galdedex.wzh_lib.util.WzhFormatUtil;
import com.galdedex.wzh_lib.util.WzhTimeUtil;

import java.io.Serializable;

public class CommentModel implements Serializable {

    /**
     * commentType : 0
     * content : 1
     * createDate : 1553874067775
     * delUser : 0
     * id : 39
     * isDel : 1
     * objectId : 35
     * remarks :
     * storeId : 1
     * toId : ?
     * toUserAvatar :
     * toUserNickname : ?
     * type : 2
     * updateDate : 1553874067775
     * userAvatar : {{creator.wxImg}}
     * userId : 18
     * userNickname : {{creator.nickname}}
     */

    private String commentType;
    private String content;
    private String createDate;
    private String delUser;
    private String id;
    private String isDel;
    private String objectId;
    private String remarks;
    private String storeId;
    private String toId;
    private String toUserAvatar;
    private String toUserNickname;
    private String type;
    private String updateDate;
    private String userAvatar;
    private String userId;
    private String userNickname;
    /**
     * Set by callers through setIsFirst and read through getIsFirst; nothing else in this class
     * reads or changes it.
     */
    private boolean isFirst;
    private boolean isTo;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Returned as stored, unlike content and most other text getters, so it may be null.
     */
    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Does not return the stored string: it passes createDate to WzhTimeUtil.getPublishTime, so no
     * getter here exposes the raw value.
     */
    public String getCreateDate() {
        return WzhTimeUtil.getPublishTime(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelUser() {
        return WzhFormatUtil.changeTextNotNull(delUser);
    }

    public void setDelUser(String delUser) {
        this.delUser = delUser;
    }

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDel() {
        return WzhFormatUtil.changeTextNotNull(isDel);
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getObjectId() {
        return WzhFormatUtil.changeTextNotNull(objectId);
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRemarks() {
        return WzhFormatUtil.changeTextNotNull(remarks);
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getToId() {
        return WzhFormatUtil.changeTextNotNull(toId);
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToUserAvatar() {
        return WzhFormatUtil.changeTextNotNull(toUserAvatar);
    }

    public void setToUserAvatar(String toUserAvatar) {
        this.toUserAvatar = toUserAvatar;
    }

    public String getToUserNickname() {
        return WzhFormatUtil.changeTextNotNull(toUserNickname);
    }

    public void setToUserNickname(String toUserNickname) {
        this.toUserNickname = toUserNickname;
    }

    public String getType() {
        return WzhFormatUtil.changeTextNotNull(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Raw value; only createDate gets time formatting.
     */
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserAvatar() {
        return WzhFormatUtil.changeTextNotNull(userAvatar);
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserId() {
        return WzhFormatUtil.changeTextNotNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return WzhFormatUtil.changeTextNotNull(userNickname);
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    /**
     * Compares the result of the userId getter, not the raw field, against MainApp.getId(). This
     * is plain string equality, so the ids must match exactly, including case and whitespace.
     */
    public boolean isMySelf(){
        return getUserId().equals(MainApp.getId());
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean first) {
        isFirst = first;
    }
}
