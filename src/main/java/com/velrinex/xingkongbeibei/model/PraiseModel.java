package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * One user who praised a post. The sample shows nickname may arrive as null, so all getters pass
 * through changeTextNotNull.
 */
public class PraiseModel implements Serializable {

    /**
     * nickname : null
     * id : 18
     * avatar : {{user.wxImg}}
     */

    private String nickname;
    private String id;
    private String avatar;

    public String getNickname() {
        return WzhFormatUtil.changeTextNotNull(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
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
}
