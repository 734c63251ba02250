/*
 * Read-only row of title, content and image text for a sign-in rule, each returned through
 * WzhFormatUtil.changeTextNotNull, with no setters.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Sign-in reward rule row.
 */
public class SignModel implements Serializable {
    private String title;
    private String content;
    private String img;

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }
}
