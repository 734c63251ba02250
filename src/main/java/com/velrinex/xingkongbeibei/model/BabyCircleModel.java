/*
 * Serializable record with an avatar, nickname, id, record status, day count and baby count. The
 * avatar and nickname getters pass the stored value through WzhFormatUtil.changeTextNotNull, while
 * id and recordStatus come back exactly as stored. getBabyRecordState turns the string status into
 * a boolean.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

public class BabyCircleModel implements Serializable {

    /**
     * avatar
     * nickname
     * id : 18
     * recordStatus : 0
     * dayCount : 1
     * babyCount : 0
     */

    private String avatar;
    private String nickname;
    private String id;
    private String recordStatus;
    private int dayCount;
    private int babyCount;

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getNickname() {
        return WzhFormatUtil.changeTextNotNull(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getBabyCount() {
        return babyCount;
    }

    public void setBabyCount(int babyCount) {
        this.babyCount = babyCount;
    }

    /**
     * TextUtils.equals is null-safe, so only a status of exactly "1" yields true; "0", any other
     * text or an unset status yields false.
     */
    public boolean getBabyRecordState() {
        return TextUtils.equals(recordStatus, "1");
    }
}
