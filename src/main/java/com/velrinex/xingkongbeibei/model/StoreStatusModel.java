/*
 * Read-only state of a centre application: status and registerType text through
 * WzhFormatUtil.changeTextNotNull, plus the submitted OpenStoreModel.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * State of the user's centre application.
 */
public class StoreStatusModel implements Serializable {
    private String status;
    private String registerType;
    private OpenStoreModel store;

    public String getStatus() {
        return WzhFormatUtil.changeTextNotNull(status);
    }

    public String getRegisterType() {
        return WzhFormatUtil.changeTextNotNull(registerType);
    }

    public OpenStoreModel getStore() {
        // Returned without a null fallback, unlike the text getters, so callers must check it for
        // null.
        return store;
    }
}
