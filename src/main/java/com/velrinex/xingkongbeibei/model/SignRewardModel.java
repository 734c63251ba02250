/*
 * Read-only pair of reward image and description text, both returned through
 * WzhFormatUtil.changeTextNotNull, with no setters.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Reward shown in SignDialog.
 */
public class SignRewardModel implements Serializable {
    private String img;
    private String content;

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }
}
