/*
 * Plain Serializable holder of share data that WzhShareApp reads when it shares. Every field
 * starts null and is changed only through its setter, with no checks on the value.
 */
package com.galdedex.wzh_lib.share;

import java.io.Serializable;

/**
 * What to share: title, text, link for WeChat / QZone, link for QQ, local image path.
 */
public class ShareModel implements Serializable {

    private String shareTitle;
    private String shareContent;
    /**
     * Link that WzhShareApp sends to every platform whose name is not QQ.NAME.
     */
    private String qZoneAndWechatUrl;
    /**
     * Link that WzhShareApp sends only when the platform name equals QQ.NAME.
     */
    private String qqAndZoneTitleUrl;
    /**
     * Local file path passed to ShareSDK.share as the image.
     */
    private String shareImgPath;

    public ShareModel() {
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getqZoneAndWechatUrl() {
        return qZoneAndWechatUrl;
    }

    public void setqZoneAndWechatUrl(String url) {
        this.qZoneAndWechatUrl = url;
    }

    public String getQqAndZoneTitleUrl() {
        return qqAndZoneTitleUrl;
    }

    public void setQqAndZoneTitleUrl(String url) {
        this.qqAndZoneTitleUrl = url;
    }

    public String getShareImgPath() {
        return shareImgPath;
    }

    public void setShareImgPath(String path) {
        this.shareImgPath = path;
    }
}
