/*
 * Holds a single banner image value, read through WzhFormatUtil.changeTextNotNull, with no setter.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Banner image.
 */
public class MallIndexModel implements Serializable {
    private String img;

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }
}
