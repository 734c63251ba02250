/*
 * Carries a version number, name and link as deserialized strings, and each getter returns its
 * field passed through WzhFormatUtil.changeTextNotNull rather than the raw value.
 */
package com.galdedex.wzh_lib.domain;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Update info from the version endpoint.
 */
public class VersionModel implements Serializable {

    private String versionNo;
    private String versionName;
    private String linkUrl;

    public String getVersionNo() {
        return WzhFormatUtil.changeTextNotNull(versionNo);
    }

    public String getVersionName() {
        return WzhFormatUtil.changeTextNotNull(versionName);
    }

    public String getLinkUrl() {
        return WzhFormatUtil.changeTextNotNull(linkUrl);
    }
}
