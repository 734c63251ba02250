/*
 * Builds the three-level region lists from DataHelper and then replaces the contents of the shared
 * lists in CommonUtil. Every read from the helper happens into local lists first. If the helper
 * throws partway, the shared lists keep their old contents. Afterwards cityList and districtList
 * have exactly one entry per province and per city, in the same order.
 */
package com.velrinex.xingkongbeibei.utils;

import android.content.Context;

import campusfriends.xgh.com.selector.model.CitySelectModel;
import campusfriends.xgh.com.selector.utils.DataHelper;

import java.util.ArrayList;

/**
 * 省市区三级联动数据：从选择器的地区数据填入 CommonUtil 的 provinceList / cityList / districtList，
 * 三个列表下标一一对应（cityList.get(i) 是第 i 个省的市，districtList.get(i).get(j) 是其第 j 个市的区）。
 */
public class CityDataObtain {

    public static void getCityData(Context context) {
        DataHelper helper = new DataHelper(context);
        ArrayList<CitySelectModel> provinces = new ArrayList<>();
        ArrayList<ArrayList<CitySelectModel>> cities = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<CitySelectModel>>> districts = new ArrayList<>();
        for (CitySelectModel province : helper.getProvinceList()) {
            // Copied into a new list, so the shared lists hold their own lists rather than the
            // helper's.
            ArrayList<CitySelectModel> provinceCities = new ArrayList<>(helper.getCityList(province.getId()));
            ArrayList<ArrayList<CitySelectModel>> provinceDistricts = new ArrayList<>();
            for (CitySelectModel city : provinceCities) {
                provinceDistricts.add(new ArrayList<>(helper.getDistrictList(city.getId())));
            }
            provinces.add(province);
            cities.add(provinceCities);
            districts.add(provinceDistricts);
        }
        // The shared lists are cleared and refilled in place rather than reassigned, so code
        // holding a reference to them sees the new data.
        CommonUtil.provinceList.clear();
        CommonUtil.provinceList.addAll(provinces);
        CommonUtil.cityList.clear();
        CommonUtil.cityList.addAll(cities);
        CommonUtil.districtList.clear();
        CommonUtil.districtList.addAll(districts);
    }
}
