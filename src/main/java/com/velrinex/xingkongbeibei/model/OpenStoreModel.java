/*
 * Read-only snapshot of a centre application: fifteen text fields, each returned through
 * WzhFormatUtil.changeTextNotNull, and a list of chosen service types. Location is held twice, as
 * region ids and as lat/lng strings, and image sets are held as comma-separated text, so callers
 * split or parse these themselves. With no setters, the object only carries the values it was
 * filled with.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Centre application. license, lease and envment are comma-separated image URLs.
 */
public class OpenStoreModel implements Serializable {
    private String name;
    private String type;
    private String gender;
    private String team;
    private String vipNum;
    private String storeArea;
    private String address;
    private String provId;
    private String cityId;
    private String distId;
    private String lat;
    /**
     * Coordinates are kept as strings, so using them on a map needs a numeric parse first.
     */
    private String lng;
    private String license;
    private String lease;
    private String envment;
    private List<ServiceListModel> catlogList;

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public String getType() {
        return WzhFormatUtil.changeTextNotNull(type);
    }

    public String getGender() {
        return WzhFormatUtil.changeTextNotNull(gender);
    }

    public String getTeam() {
        return WzhFormatUtil.changeTextNotNull(team);
    }

    public String getVipNum() {
        return WzhFormatUtil.changeTextNotNull(vipNum);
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

    public String getLicense() {
        // Splitting on commas gives the separate image URLs; the same holds for getLease and
        // getEnvment.
        return WzhFormatUtil.changeTextNotNull(license);
    }

    public String getLease() {
        return WzhFormatUtil.changeTextNotNull(lease);
    }

    public String getEnvment() {
        return WzhFormatUtil.changeTextNotNull(envment);
    }

    public List<ServiceListModel> getCatlogList() {
        // A null list becomes a new empty list on each call, so selections written into it are not
        // kept unless the field was already set.
        return catlogList == null ? new ArrayList<>() : catlogList;
    }
}
