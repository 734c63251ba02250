// Stand-in for the campusfriends region picker library (not served): one province, city or district (name and GB/T 2260 id).
package campusfriends.xgh.com.selector.model;

public class CitySelectModel {
    private final String name;
    private final String id;

    public CitySelectModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
