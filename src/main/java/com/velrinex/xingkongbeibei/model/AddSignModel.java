/*
 * Serializable holder for two SignRewardModel values, totalAward and keepAward, each read and
 * written through a plain getter and setter with no conversion or defaulting.
 */
package com.velrinex.xingkongbeibei.model;

import java.io.Serializable;

public class AddSignModel implements Serializable {
    private SignRewardModel totalAward;
    private SignRewardModel keepAward;

    public SignRewardModel getTotalAward() {
        return totalAward;
    }

    public void setTotalAward(SignRewardModel totalAward) {
        this.totalAward = totalAward;
    }

    public SignRewardModel getKeepAward() {
        return keepAward;
    }

    public void setKeepAward(SignRewardModel keepAward) {
        this.keepAward = keepAward;
    }
}
