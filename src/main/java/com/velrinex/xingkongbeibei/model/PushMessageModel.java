/*
 * Read-only carrier of three text values from a push: sender nickname, avatar and score, each
 * returned through WzhFormatUtil.changeTextNotNull. The score stays text, so any sum must parse it
 * first.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Extras of a "points received" push.
 */
public class PushMessageModel implements Serializable {
    private String nickname;
    private String avatar;
    private String score;

    public String getNickname() {
        return WzhFormatUtil.changeTextNotNull(nickname);
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public String getScore() {
        return WzhFormatUtil.changeTextNotNull(score);
    }
}
