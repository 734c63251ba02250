/*
 * One service type: id, name and icon text read through WzhFormatUtil.changeTextNotNull, plus a
 * select flag that is the only mutable field and defaults to false. Nothing in this class clears
 * the flag on other items.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Centre service type. select is a client flag.
 */
public class ServiceListModel implements Serializable {
    private String id;
    private String name;
    private String icon;
    private boolean select;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public String getIcon() {
        return WzhFormatUtil.changeTextNotNull(icon);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
