// Stand-in for the campusfriends region picker library (not served): holds the app context and the region data read from assets/region.json.
package campusfriends.xgh.com.selector.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * region.json: [{"id","name","cities":[{"id","name","districts":[{"id","name"}]}]}], ids are
 * GB/T 2260 codes. Read once, on first use.
 */
public class AssetsDatabaseManager {
    private static Context sContext;
    private static List<Region> sProvinces;

    public static void initManager(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /**
     * The provinces, read with the given context or, when null, the one given to initManager.
     * Empty when neither is available or the file cannot be read (then it is tried again later).
     */
    static synchronized List<Region> provinces(Context context) {
        if (sProvinces != null) {
            return sProvinces;
        }
        Context use = context != null ? context : sContext;
        if (use == null) {
            return Collections.emptyList();
        }
        try (InputStream in = use.getAssets().open("region.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            sProvinces = Collections.unmodifiableList(parse(new JSONArray(out.toString("UTF-8")), "cities"));
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return sProvinces;
    }

    private static List<Region> parse(JSONArray array, String childKey) throws Exception {
        List<Region> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            JSONArray children = childKey == null ? null : o.optJSONArray(childKey);
            List<Region> childList = children == null ? Collections.<Region>emptyList()
                    : parse(children, "cities".equals(childKey) ? "districts" : null);
            list.add(new Region(o.getString("id"), o.getString("name"), childList));
        }
        return list;
    }

    static final class Region {
        final String id;
        final String name;
        final List<Region> children;

        Region(String id, String name, List<Region> children) {
            this.id = id;
            this.name = name;
            this.children = Collections.unmodifiableList(children);
        }
    }
}
