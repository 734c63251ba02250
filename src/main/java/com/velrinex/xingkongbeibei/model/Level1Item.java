/*
 * Second-level row for the same expandable list. It has the fields of Level0Item plus an isLastOne
 * flag. It implements only MultiItemEntity, so it can sit under a Level0Item but cannot hold
 * children of its own. Its text getters go through WzhFormatUtil.changeTextNotNull.
 */
package com.velrinex.xingkongbeibei.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.util.List;

public class Level1Item implements MultiItemEntity {

    /**
     * recType : B
     * avatar : b
     * recId : b
     * username : b
     * bList : null
     */

    private String recType;
    private String avatar;
    private String recId;
    private String username;
    private List<PaetenerModel> bList;
    /**
     * Set from outside through setLastOne; this class only stores it.
     */
    private boolean isLastOne;

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }

    /**
     * May return null; there is no empty-list fallback here, unlike PaetenerModel.
     */
    public List<PaetenerModel> getbList() {
        return bList;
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

    /**
     * Type 1 distinguishes this child row from Level0Item's type 0 when an adapter chooses a
     * layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
