/*
 * Serializable holder for a picked address: province, city and district ids and names, the
 * detailed address, and latitude and longitude kept as text. Each getter passes its raw field
 * through WzhFormatUtil.changeTextNotNull, while the setters store exactly what they are given,
 * null included. Being Serializable, the whole model can travel as an Intent extra.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Address picked in SelectAddressActivity (region picker, POI or map tap).
 * street is kept for the caller but has no getter.
 */
public class AddressModel implements Serializable {
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String address;
    /**
     * Coordinates are kept as strings, so callers must parse them before doing any numeric work.
     */
    private String lat;
    private String lng;
    private String street;

    public String getProvinceId() {
        return WzhFormatUtil.changeTextNotNull(provinceId);
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return WzhFormatUtil.changeTextNotNull(provinceName);
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return WzhFormatUtil.changeTextNotNull(cityId);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return WzhFormatUtil.changeTextNotNull(cityName);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return WzhFormatUtil.changeTextNotNull(districtId);
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return WzhFormatUtil.changeTextNotNull(districtName);
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return WzhFormatUtil.changeTextNotNull(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the coordinate text through the same helper as every other getter; it is not parsed
     * here.
     */
    public String getLat() {
        return WzhFormatUtil.changeTextNotNull(lat);
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return WzhFormatUtil.changeTextNotNull(lng);
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Stores the street as given; nothing in this class reads it back.
     */
    public void setStreet(String street) {
        this.street = street;
    }
}
