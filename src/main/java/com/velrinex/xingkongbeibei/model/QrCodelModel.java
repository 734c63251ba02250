/*
 * Mutable holder for a user's id, nickname, avatar and score; every field has a setter, so callers
 * can fill it field by field. Text getters go through WzhFormatUtil.changeTextNotNull, while
 * score, a primitive int, reads 0 until set.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Data decoded from a user's QR code.
 */
public class QrCodelModel implements Serializable {
    private String userId;
    private String nickName;
    private String avatar;
    private int score;

    public String getUserId() {
        return WzhFormatUtil.changeTextNotNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return WzhFormatUtil.changeTextNotNull(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
