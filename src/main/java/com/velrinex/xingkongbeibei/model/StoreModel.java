/*
 * Read-only description of one centre: fifteen text fields returned through
 * WzhFormatUtil.changeTextNotNull, a double rating and a lastOne flag. Location comes as both
 * region ids and lat/lng strings, while distance arrives as text, so nothing here computes it.
 * lastOne, through its setter, is the only field code can change after the object is filled.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Early-education centre. level is the star rating; distance is display text. lastOne is a
 * client flag.
 */
public class StoreModel implements Serializable {
    private String id;
    private String type;
    private String storeName;
    private String storeFace;
    private String storePhone;
    private String storeInfo;
    private String storeArea;
    private String address;
    private String provId;
    private String cityId;
    private String distId;
    private String lat;
    private String lng;
    private String distance;
    private String envment;
    /**
     * A primitive double, so a rating reads 0.0 if never assigned, and fractional values such as
     * 4.5 are kept.
     */
    private double level;
    /**
     * Defaults to false; setLastOne is the only writer, and nothing here keeps it true on just one
     * item of a list.
     */
    private boolean lastOne;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getType() {
        return WzhFormatUtil.changeTextNotNull(type);
    }

    public String getStoreName() {
        return WzhFormatUtil.changeTextNotNull(storeName);
    }

    public String getStoreFace() {
        return WzhFormatUtil.changeTextNotNull(storeFace);
    }

    public String getStorePhone() {
        return WzhFormatUtil.changeTextNotNull(storePhone);
    }

    public String getStoreInfo() {
        return WzhFormatUtil.changeTextNotNull(storeInfo);
    }

    public String getStoreArea() {
        return WzhFormatUtil.changeTextNotNull(storeArea);
    }

    public String getAddress() {
        return WzhFormatUtil.changeTextNotNull(address);
    }

    public String getProvId() {
        return WzhFormatUtil.changeTextNotNull(provId);
    }

    public String getCityId() {
        return WzhFormatUtil.changeTextNotNull(cityId);
    }

    public String getDistId() {
        return WzhFormatUtil.changeTextNotNull(distId);
    }

    public String getLat() {
        return WzhFormatUtil.changeTextNotNull(lat);
    }

    public String getLng() {
        return WzhFormatUtil.changeTextNotNull(lng);
    }

    public String getDistance() {
        return WzhFormatUtil.changeTextNotNull(distance);
    }

    public String getEnvment() {
        return WzhFormatUtil.changeTextNotNull(envment);
    }

    public double getLevel() {
        return level;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }
}
