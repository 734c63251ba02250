/*
 * Top-level row for an expandable, multi-type list built on the BaseRecyclerViewAdapterHelper
 * library. AbstractExpandableItem<Level1Item> lets it hold Level1Item children and track whether
 * it is expanded. MultiItemEntity supplies the item type an adapter uses to pick a layout. It also
 * carries its own recType, avatar, recId, username and a bList of PaetenerModel.
 */
package com.velrinex.xingkongbeibei.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.util.List;

public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {

    /**
     * recType : A
     * avatar : a
     * recId : a
     * username : a
     * bList : ["b"]
     */

    private String recType;
    private String avatar;
    private String recId;
    private String username;
    private List<PaetenerModel> bList;

    /**
     * Returned as stored and may be null, unlike PaetenerModel.getbList, which substitutes an
     * empty list.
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
     * Type 0 sets this row apart from Level1Item, which reports 1; the two values must stay
     * distinct so each gets its own layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 marks the outermost depth of the expandable tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
