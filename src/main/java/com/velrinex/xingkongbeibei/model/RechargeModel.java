/*
 * One recharge choice: id text read through WzhFormatUtil.changeTextNotNull, a double amount with
 * no setter, and a select flag that is the only mutable field.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Recharge option. select is a client flag.
 */
public class RechargeModel implements Serializable {
    private String id;
    private double amount;
    /**
     * Defaults to false; nothing in this class keeps only one option selected.
     */
    private boolean select;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public double getAmount() {
        return amount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
