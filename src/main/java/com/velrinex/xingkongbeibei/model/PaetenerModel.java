/*
 * Serializable node of a recursive tree: each node has a recType, avatar, recId, username and a
 * bList of child PaetenerModel nodes, which can hold further children in turn. Text getters pass
 * through WzhFormatUtil.changeTextNotNull.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaetenerModel implements Serializable {
    /**
     * recType : C
     * avatar : d
     * recId : d
     * username : d
     * bList : null
     */

    private String recType;
    private String avatar;
    private String recId;
    private String username;
    private List<PaetenerModel> bList;

    /**
     * Returns a new empty ArrayList when bList is null, so callers can iterate without a null
     * check. Items added to that returned list are not kept, because the field stays null until
     * setbList is called.
     */
    public List<PaetenerModel> getbList() {
        return bList == null ? new ArrayList<>() : bList;
    }

    public void setbList(List<PaetenerModel> bList) {
        this.bList = bList;
    }

    public String getRecType() {
        return WzhFormatUtil.changeTextNotNull(recType);
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRecId() {
        return WzhFormatUtil.changeTextNotNull(recId);
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getUsername() {
        return WzhFormatUtil.changeTextNotNull(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
