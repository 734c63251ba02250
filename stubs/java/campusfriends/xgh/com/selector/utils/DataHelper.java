// Stand-in for the campusfriends region picker library (not served): province/city/district name <-> id lookups over assets/region.json.
package campusfriends.xgh.com.selector.utils;

import android.content.Context;

import campusfriends.xgh.com.selector.model.CitySelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Name lookups take an exact name first, else the same name without a trailing 省/市/区/县
 * ("北京" finds 北京市). Unknown names or ids give "".
 */
public class DataHelper {
    private final Context mContext;

    public DataHelper(Context context) {
        mContext = context;
    }

    public String getProvinceId(String name) {
        return idOf(provinces(), name);
    }

    public String getCityId(String name) {
        return idOf(cities(), name);
    }

    public String getDistrictId(String name) {
        return idOf(districts(), name);
    }

    public String getProvinceName(String id) {
        return nameOf(provinces(), id);
    }

    public String getCityName(String id) {
        return nameOf(cities(), id);
    }

    public String getDistrictName(String id) {
        return nameOf(districts(), id);
    }

    /**
     * All provinces in file order.
     */
    public List<CitySelectModel> getProvinceList() {
        return models(provinces());
    }

    /**
     * The cities of a province, in file order (empty for an unknown id).
     */
    public List<CitySelectModel> getCityList(String provinceId) {
        AssetsDatabaseManager.Region province = byId(provinces(), provinceId);
        return models(province == null ? new ArrayList<AssetsDatabaseManager.Region>() : province.children);
    }

    /**
     * The districts of a city, in file order (empty for an unknown id).
     */
    public List<CitySelectModel> getDistrictList(String cityId) {
        AssetsDatabaseManager.Region city = byId(cities(), cityId);
        return models(city == null ? new ArrayList<AssetsDatabaseManager.Region>() : city.children);
    }

    private List<AssetsDatabaseManager.Region> provinces() {
        return AssetsDatabaseManager.provinces(mContext);
    }

    private List<AssetsDatabaseManager.Region> cities() {
        List<AssetsDatabaseManager.Region> list = new ArrayList<>();
        for (AssetsDatabaseManager.Region province : provinces()) {
            list.addAll(province.children);
        }
        return list;
    }

    private List<AssetsDatabaseManager.Region> districts() {
        List<AssetsDatabaseManager.Region> list = new ArrayList<>();
        for (AssetsDatabaseManager.Region city : cities()) {
            list.addAll(city.children);
        }
        return list;
    }

    private static List<CitySelectModel> models(List<AssetsDatabaseManager.Region> regions) {
        List<CitySelectModel> list = new ArrayList<>();
        for (AssetsDatabaseManager.Region region : regions) {
            list.add(new CitySelectModel(region.name, region.id));
        }
        return list;
    }

    private static AssetsDatabaseManager.Region byId(List<AssetsDatabaseManager.Region> regions, String id) {
        if (id == null) {
            return null;
        }
        for (AssetsDatabaseManager.Region region : regions) {
            if (region.id.equals(id.trim())) {
                return region;
            }
        }
        return null;
    }

    private static String nameOf(List<AssetsDatabaseManager.Region> regions, String id) {
        AssetsDatabaseManager.Region region = byId(regions, id);
        return region == null ? "" : region.name;
    }

    private static String idOf(List<AssetsDatabaseManager.Region> regions, String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String wanted = name.trim();
        for (AssetsDatabaseManager.Region region : regions) {
            if (region.name.equals(wanted)) {
                return region.id;
            }
        }
        for (AssetsDatabaseManager.Region region : regions) {
            if (stripSuffix(region.name).equals(stripSuffix(wanted))) {
                return region.id;
            }
        }
        return "";
    }

    private static String stripSuffix(String s) {
        if (s.length() > 2 && "省市区县".indexOf(s.charAt(s.length() - 1)) >= 0) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }
}
