/*
 * One message item with text fields read through WzhFormatUtil.changeTextNotNull and a read state
 * kept as a string. setIsRead stores that raw string and isReaded decodes it, so marking a message
 * read locally means passing "1".
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Message item. isRead holds "1" once read.
 */
public class MyMessageModel implements Serializable {
    private String id;
    private String messageTextId;
    private String title;
    private String message;
    private String postDate;
    private String isRead;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getMessageTextId() {
        return WzhFormatUtil.changeTextNotNull(messageTextId);
    }

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getMessage() {
        return WzhFormatUtil.changeTextNotNull(message);
    }

    public String getPostDate() {
        return WzhFormatUtil.changeTextNotNull(postDate);
    }

    public boolean isReaded() {
        // Null or any value other than "1" reads as unread, through the null-safe
        // TextUtils.equals.
        return TextUtils.equals(isRead, "1");
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
