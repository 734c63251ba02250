// Stand-in for the app's backend (the real server cannot be had): /api/storeApiController/* —
// the user's application to open a centre (applyStore, judgeStoreStatus), the service types a centre
// may offer (getServiceList) and the comments of a course (getEnterCourseInfo).
// Tables: "services" (seed-course.json), "applications" (one per user: userId, status "1" checking /
// "2" passed / "-1" refused, set with BackendServer.setApplyStatus; serviceType = comma-separated
// "services" ids), "courseComments" (see CourseApi).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class StoreApi extends Api {

    /** The fields applyStore keeps, as the app sends them. */
    private static final String[] FIELDS = {"storeId", "type", "name", "gender", "provId", "cityId", "distId",
            "address", "lng", "lat", "serviceType", "storeArea", "team", "vipNum", "license", "lease", "envment"};

    StoreApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        JsonObject u = r.user;
        switch (m) {
            case "getServiceList": {
                JsonArray a = new JsonArray();
                for (JsonObject sv : st.t("services")) {
                    a.add(Store.obj("id", s(sv, "id"), "name", s(sv, "name"), "icon", s(sv, "icon")));
                }
                return a;
            }
            case "applyStore": {
                JsonObject a = st.find("applications", "userId", r.uid());
                if (a != null && "1".equals(s(a, "status"))) throw fail("您的申请正在审核中");
                if (a != null && "2".equals(s(a, "status"))) throw fail("您的申请已通过审核");
                String type = r.p("type");
                if (!"1".equals(type) && !"2".equals(type)) throw fail("申请类型错误");
                r.need("name", "请先输入姓名");
                if ("1".equals(type)) {
                    r.need("provId", "请先选择服务地址");
                    r.need("address", "请先选择服务地址");
                }
                if (services(r.p("serviceType")).size() == 0) throw fail("请先选择服务项目");
                if ("1".equals(type)) {
                    r.need("storeArea", "请输入店铺面积");
                    r.need("team", "请输入师资团队");
                    r.need("license", "请添加营业执照");
                    r.need("lease", "请添加租赁合同");
                    r.need("envment", "请添加环境照");
                } else {
                    r.need("vipNum", "请输入股东数量");
                }
                if (a == null) a = st.insert("applications", Store.obj("id", st.newId("ap"), "userId", r.uid()));
                for (String k : FIELDS) a.addProperty(k, r.p(k));
                a.addProperty("status", "1");
                a.addProperty("createDate", Store.now());
                return view(a);
            }
            case "judgeStoreStatus": {
                JsonObject a = st.find("applications", "userId", r.uid());
                if (a == null) {
                    // "-2": no application yet; registerType "1" may also open a VIP self-run centre
                    return Store.obj("status", "-2", "registerType", Store.d(u, "tiredTotal") >= 10000 ? "1" : "2",
                            "store", null);
                }
                return Store.obj("status", s(a, "status"), "registerType", s(a, "type"), "store", view(a));
            }
            case "getEnterCourseInfo": {
                mustFind("courses", r.p("courseId"), "课程不存在");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject cm : st.where("courseComments", "courseId", r.p("courseId"))) {
                    out.add(CourseApi.commentView(st, cm));
                }
                out.sort(Store.newestFirst());
                return array(page(out, r));
            }
            default:
                throw unknown();
        }
    }

    /** The "services" rows named by comma-separated ids, in their order. */
    private List<JsonObject> services(String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject sv = st.byId("services", id.trim());
            if (sv != null) out.add(sv);
        }
        return out;
    }

    /** The OpenStoreModel fields of an application. */
    private JsonObject view(JsonObject a) {
        JsonObject v = new JsonObject();
        for (String k : FIELDS) {
            if (!k.equals("storeId") && !k.equals("serviceType")) v.addProperty(k, s(a, k));
        }
        JsonArray list = new JsonArray();
        for (JsonObject sv : services(s(a, "serviceType"))) {
            list.add(Store.obj("id", s(sv, "id"), "name", s(sv, "name"), "icon", s(sv, "icon")));
        }
        v.add("catlogList", list);
        return v;
    }
}
