/*
 * Serializable teacher profile: name, gender, content, store id and store name, a delete flag,
 * dates and a list of ImgListModel images. Most text getters go through
 * WzhFormatUtil.changeTextNotNull, while createDate and updateDate come back as stored. isMan
 * reads the gender code, and getImgList never returns null.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherModel implements Serializable {

    /**
     * gender : 老师性别
     * avatar : 老师头像
     * content : 老师简介内容
     * createDate : 创建日期
     * delFlag : 删除标记
     * id : 老师id
     * name : 老师姓名
     * storeId : 老师门店
     * updateDate : 更新日期
     * imgList : [{"id": "23sdw235", "img": "路径"}, {"id": "23sdw235", "img": "路径"}]
     */

    private String avatar;
    private String content;//简介
    private String createDate;
    private String delFlag;
    private String gender;
    private String id;
    private String name;
    private String storeId;
    private String updateDate;
    private String storeName;
    private List<ImgListModel> imgList;

    /**
     * TextUtils.equals is null-safe, so only gender "1" yields true. Any other code, including
     * null, yields false, so the result cannot tell an unset gender from another value.
     */
    public boolean isMan(){
        return TextUtils.equals(gender,"1");
    }

    public String getStoreName() {
        return WzhFormatUtil.changeTextNotNull(storeName);
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Raw value with no null handling, unlike the text getters around it.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelFlag() {
        return WzhFormatUtil.changeTextNotNull(delFlag);
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getGender() {
        return WzhFormatUtil.changeTextNotNull(gender);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreId() {
        return WzhFormatUtil.changeTextNotNull(storeId);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * A null list becomes a new empty ArrayList, so callers can loop over it directly. That fresh
     * list is not stored, so adding to it leaves imgList null. When imgList is set, the stored
     * list itself is returned.
     */
    public List<ImgListModel> getImgList() {
        return imgList == null ? new ArrayList<>() : imgList;
    }

    public void setImgList(List<ImgListModel> imgList) {
        this.imgList = imgList;
    }
}
