/*
 * Serializable share payload with a title, a url and a content text. Each getter returns the
 * stored value through WzhFormatUtil.changeTextNotNull, while setters store input unchanged, so
 * any normalising happens only on read.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

public class LoopShareModel implements Serializable {

    /**
     * title : 口号
     * url : https://www.baidu.com
     * content : 我是分享
     */

    private String title;
    private String url;
    private String content;

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return WzhFormatUtil.changeTextNotNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public void setContent(String content) {
        this.content = content;
    }
}
