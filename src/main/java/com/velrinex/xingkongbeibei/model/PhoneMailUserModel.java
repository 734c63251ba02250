/*
 * Serializable contact entry holding a phone, a name, a photo id, an index, a UserModel and a sent
 * flag. compareTo sorts entries from A to Z by the uppercased pinyin of the name, which
 * getMailNamePinYin computes fresh on each call.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhPinyinUtil;

import java.io.Serializable;

public class PhoneMailUserModel implements Serializable,Comparable<PhoneMailUserModel> {

    private int index;

    private String phone;
    private String mailName;
    /**
     * Holds only the last computed value; getMailNamePinYin overwrites it on every call.
     */
    private String mailNamePinYin;//拼音
    private String photoId;

    private UserModel user;
    private boolean isSend;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Recomputes the pinyin from mailName through WzhPinyinUtil.getPinYin on each call and
     * uppercases any non-empty result. A value passed to setMailNamePinYin is therefore replaced
     * at the next read, and sorting always follows the current mailName.
     */
    public String getMailNamePinYin() {
        mailNamePinYin = WzhPinyinUtil.getPinYin(getMailName());
        if (!TextUtils.isEmpty(mailNamePinYin))
            mailNamePinYin = mailNamePinYin.toUpperCase();
        return mailNamePinYin;
    }

    public void setMailNamePinYin(String mailNamePinYin) {
        this.mailNamePinYin = mailNamePinYin;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getMailName() {
        return mailName;
    }

    public void setMailName(String mailName) {
        this.mailName = mailName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Orders by the uppercased pinyin using String.compareTo, which compares character codes. The
     * pinyin is recomputed for both sides on every comparison.
     */
    @Override
    public int compareTo(PhoneMailUserModel m) {
        //从A~Z
        return this.getMailNamePinYin().compareTo(m.getMailNamePinYin());
    }
}
