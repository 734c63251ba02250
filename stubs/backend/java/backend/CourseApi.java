// Stand-in for the app's backend (the real server cannot be had): /api/courseApiController/* —
// early-education centres (nearest first from the caller's lng/lat, filtered by keyword, region and
// category), their features, teachers and courses, the dates and time slots of class courses, booking a
// slot (makeOrderA), buying a full-time course with points (makeOrderB), the user's courses and their
// comments.
// Tables (seed-course.json): "stores" (address without the region, which the app puts in front from the
// ids; district = the district's name, matched by the keyword search too; catlogIds = comma-separated
// "courseCatlogs" ids, feature + featureImg), "courseCatlogs", "courseBanners", "courses" (type "1" class: days = day offsets from the
// server's start day, slots "HH:mm-HH:mm", places per slot; type "2" full-time: age, cycle, score = price
// in points, json = schedule text), "courseRooms" (one time slot of a class course on one date: places,
// taken; seed rows give "day", the rest are made on first ask), "teachers", "courseComments" (seed rows may
// give "day" + "at" for createDate), "courseOrders" (the user's bookings, type "1", and bought full-time
// courses, type "2"; seed rows give "day" for the booked date).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CourseApi extends Api {

    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA);
    /** No booking later than this many minutes before a slot starts (the app greys such slots). */
    private static final int BOOK_BEFORE_MINUTES = 30;

    CourseApi(Store st) {
        super(st);
        // dates are kept in the seed as day offsets: turn them into dates from today on
        LocalDate today = LocalDate.now();
        for (JsonObject c : st.t("courses")) {
            if (!"1".equals(s(c, "type"))) continue;
            JsonArray schedule = new JsonArray();
            for (JsonElement day : Store.arr(c, "days")) {
                JsonArray times = new JsonArray();
                for (JsonElement slot : Store.arr(c, "slots")) times.add(slot.getAsString());
                schedule.add(Store.obj("date", today.plusDays(day.getAsLong()).toString(), "times", times));
            }
            c.add("schedule", schedule);
        }
        for (JsonObject room : st.t("courseRooms")) {
            if (room.has("day")) room.addProperty("date", today.plusDays(Store.i(room, "day")).toString());
        }
        for (JsonObject o : st.t("courseOrders")) {
            if (!o.has("day")) continue;
            o.addProperty("date", today.plusDays(Store.i(o, "day")).toString());
            o.addProperty("createDate", today.plusDays(Store.i(o, "day") - 1) + " 20:00:00");
        }
        for (JsonObject cm : st.t("courseComments")) {
            if (cm.has("day")) cm.addProperty("createDate", today.plusDays(Store.i(cm, "day")) + " " + s(cm, "at"));
        }
        // one slot of course "sc1" starting 10 minutes from now: already too late to book
        LocalDateTime soon = LocalDateTime.now().plusMinutes(10);
        JsonObject c = st.byId("courses", "sc1");
        if (c != null && soon.toLocalDate().equals(today) && soon.getHour() < 23) {
            LocalTime start = soon.toLocalTime().withSecond(0).withNano(0);
            String slot = start.format(HM) + "-" + start.plusHours(1).format(HM);
            for (JsonElement e : Store.arr(c, "schedule")) {
                JsonObject d = e.getAsJsonObject();
                if (!today.toString().equals(s(d, "date"))) continue;
                List<String> times = strings(Store.arr(d, "times"));
                if (!times.contains(slot)) times.add(slot);
                Collections.sort(times);
                JsonArray a = new JsonArray();
                for (String t : times) a.add(t);
                d.add("times", a);
            }
        }
    }

    @Override
    Object call(String m, Req r) throws IOException {
        JsonObject u = r.user;
        switch (m) {
            case "getCourseIndex": {
                JsonArray a = new JsonArray();
                for (JsonObject b : st.t("courseBanners")) a.add(Store.obj("img", s(b, "img")));
                return a;
            }
            case "getCourseCatlog": {
                JsonArray a = new JsonArray();
                for (JsonObject c : st.t("courseCatlogs")) {
                    a.add(Store.obj("id", s(c, "id"), "name", s(c, "name"), "icon", s(c, "icon")));
                }
                return a;
            }
            case "getIndexStoreList":
            case "getStoreListByCatlogId":
                return array(page(stores(r), r));
            case "getStoreInfo":
                return storeView(mustFind("stores", r.p("storeId"), "早教中心不存在"), r.num("lng"), r.num("lat"));
            case "getStoreFeature": {
                JsonObject store = mustFind("stores", r.p("storeId"), "早教中心不存在");
                return Store.obj("id", s(store, "id"), "name", s(store, "storeName"), "content", s(store, "feature"),
                        "img", s(store, "featureImg"));
            }
            case "getStoreTeacherList": {
                JsonObject store = mustFind("stores", r.p("storeId"), "早教中心不存在");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : st.where("teachers", "storeId", s(store, "id"))) {
                    if ("1".equals(s(t, "delFlag"))) continue;
                    JsonObject v = t.deepCopy();
                    v.addProperty("storeName", s(store, "storeName"));
                    out.add(v);
                }
                return array(page(out, r));
            }
            case "getStoreCourseList": {
                JsonObject store = mustFind("stores", r.p("storeId"), "早教中心不存在");
                String type = r.p("type");
                JsonArray a = new JsonArray();
                for (JsonObject c : st.where("courses", "storeId", s(store, "id"))) {
                    if (type.isEmpty() || type.equals(s(c, "type"))) a.add(courseView(c));
                }
                return a;
            }
            case "getStoreCourseInfo": {
                JsonObject c = mustFind("courses", r.p("courseId"), "课程不存在");
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.arr(c, "schedule")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonArray timeList = new JsonArray();
                    for (String t : strings(Store.arr(d, "times"))) {
                        String startTime = t.substring(0, 5);
                        timeList.add(Store.obj("time", t, "startTime", startTime, "formatTime", t,
                                "timeOut", tooLate(s(d, "date"), startTime)));
                    }
                    list.add(Store.obj("date", s(d, "date"), "timeList", timeList));
                }
                return Store.obj("id", s(c, "id"), "name", s(c, "name"), "content", s(c, "content"), "img", s(c, "img"),
                        "list", list);
            }
            case "getCourseRoom": {
                JsonObject c = mustFind("courses", r.p("courseId"), "课程不存在");
                JsonObject room = room(c, r.p("date"), r.p("time"));
                return Store.obj("id", s(room, "id"), "unresNum", unres(room));
            }
            case "makeOrderA": {
                JsonObject room = mustFind("courseRooms", r.p("dataId"), "预约时段不存在");
                JsonObject c = mustFind("courses", s(room, "courseId"), "课程不存在");
                st.checkPayPassword(u, r.p("passwordPay"));
                if (tooLate(s(room, "date"), s(room, "time").substring(0, 5))) throw fail("已超过预约时间");
                for (JsonObject o : st.where("courseOrders", "roomId", s(room, "id"))) {
                    if (s(o, "userId").equals(r.uid())) throw fail("您已预约该时段");
                }
                if (unres(room) <= 0) throw fail("预约人数已满");
                double price = Store.d(c, "score");
                if (price > Store.d(u, "score")) throw fail("积分不足");
                room.addProperty("taken", Store.i(room, "taken") + 1);
                if (price > 0) {
                    st.addScore(u, -price);
                    st.record(r.uid(), "2", "预约课程", "预约" + s(c, "name") + " " + s(room, "date") + " " + s(room, "time"),
                            "1", price, 0);
                }
                JsonObject o = order(u, c, "1");
                o.addProperty("roomId", s(room, "id"));
                o.addProperty("date", s(room, "date"));
                o.addProperty("time", s(room, "time"));
                return s(o, "id");
            }
            case "makeOrderB": {
                JsonObject c = mustFind("courses", r.p("courseId"), "课程不存在");
                if (!"2".equals(s(c, "type"))) throw fail("该课程不能购买");
                st.checkPayPassword(u, r.p("passwordPay"));
                double price = Store.d(c, "score");
                if (Store.d(u, "score") < price) throw fail("积分不足");
                st.addScore(u, -price);
                st.record(r.uid(), "2", "购买课程", "购买全日制课程：" + s(c, "name"), "1", price, 0);
                return s(order(u, c, "2"), "id");
            }
            case "getCourseList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : st.where("courseOrders", "userId", r.uid())) out.add(myCourseView(o));
                return array(page(out, r));
            }
            case "addComment": {
                JsonObject o = st.byId("courseOrders", r.p("orderId"));
                if (o == null || !s(o, "userId").equals(r.uid())) throw fail("课程不存在");
                if ("1".equals(s(o, "isComment"))) throw fail("该课程已评价");
                String text = r.need("comment", "请输入评价内容");
                if (r.files("imgs").size() > 3) throw fail("最多上传3张图片");
                double level = r.num("level");
                if (Double.isNaN(level)) level = 5;
                level = Math.max(0, Math.min(5, level));
                JsonObject cm = st.insert("courseComments", Store.obj("id", st.newId("cm"), "courseId", s(o, "courseId"),
                        "storeId", s(o, "storeId"), "orderId", s(o, "id"), "userId", r.uid(), "nickname", s(u, "nickname"),
                        "avatar", s(u, "avatar"), "comment", text, "level", level, "reply", "",
                        "createDate", Store.now(), "imgList", Store.imgList(uploads(r, "imgs"))));
                o.addProperty("isComment", "1");
                o.addProperty("commentId", s(cm, "id"));
                return myCourseView(o);
            }
            default:
                throw unknown();
        }
    }

    // ------------------------------------------------------------------ centres

    /** The centres matching keyword / provId / cityId / distId / catlogId, nearest first to lng/lat. */
    private List<JsonObject> stores(Req r) {
        String catlogId = r.p("catlogId");
        double lng = r.num("lng");
        double lat = r.num("lat");
        String keyword = r.p("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.t("stores")) {
            if (!keyword.isEmpty() && !s(s, "storeName").contains(keyword) && !s(s, "address").contains(keyword)
                    && !s(s, "district").contains(keyword)) continue;
            if (!matches(s, "provId", r.p("provId")) || !matches(s, "cityId", r.p("cityId"))
                    || !matches(s, "distId", r.p("distId"))) continue;
            if (!catlogId.isEmpty() && !Arrays.asList(s(s, "catlogIds").split(",")).contains(catlogId)) continue;
            out.add(storeView(s, lng, lat));
        }
        if (known(lng, lat)) out.sort(Comparator.comparingDouble(v -> Store.d(v, "km")));
        for (JsonObject v : out) v.remove("km");
        return out;
    }

    private static boolean matches(JsonObject row, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(s(row, key));
    }

    /** A location of 0,0 (or none) means the app could not locate itself. */
    private static boolean known(double lng, double lat) {
        return !Double.isNaN(lng) && !Double.isNaN(lat) && !(lng == 0 && lat == 0);
    }

    /** The StoreModel fields, with distance text ("850m", "1.2km") when the caller's place is known. */
    private JsonObject storeView(JsonObject s, double lng, double lat) {
        JsonObject v = Store.obj("id", s(s, "id"), "type", s(s, "type"), "storeName", s(s, "storeName"),
                "storeFace", s(s, "storeFace"), "storePhone", s(s, "storePhone"), "storeInfo", s(s, "storeInfo"),
                "storeArea", s(s, "storeArea"), "address", s(s, "address"), "provId", s(s, "provId"),
                "cityId", s(s, "cityId"), "distId", s(s, "distId"), "lat", s(s, "lat"), "lng", s(s, "lng"),
                "distance", "", "envment", s(s, "envment"), "level", Store.d(s, "level"));
        if (known(lng, lat) && !s(s, "lat").isEmpty() && !s(s, "lng").isEmpty()) {
            double km = km(lat, lng, Store.d(s, "lat"), Store.d(s, "lng"));
            v.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
            v.addProperty("km", km);
        }
        return v;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ courses, slots, orders

    /** The CourseModel fields. */
    private static JsonObject courseView(JsonObject c) {
        return Store.obj("id", s(c, "id"), "name", s(c, "name"), "icon", s(c, "icon"), "img", s(c, "img"),
                "content", s(c, "content"), "age", s(c, "age"), "cycle", s(c, "cycle"), "json", s(c, "json"),
                "score", Store.d(c, "score"));
    }

    /** The room of course c at date and time, made on first ask; refused when the course has no such slot. */
    private JsonObject room(JsonObject c, String date, String time) {
        boolean offered = false;
        for (JsonElement e : Store.arr(c, "schedule")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "date").equals(date) && strings(Store.arr(d, "times")).contains(time)) offered = true;
        }
        if (!offered) throw fail("该时段暂无课程");
        for (JsonObject room : st.where("courseRooms", "courseId", s(c, "id"))) {
            if (s(room, "date").equals(date) && s(room, "time").equals(time)) return room;
        }
        JsonObject room = Store.obj("id", st.newId("rm"), "courseId", s(c, "id"), "date", date, "time", time,
                "places", Store.i(c, "places"), "taken", 0);
        st.t("courseRooms").add(room);
        return room;
    }

    private static int unres(JsonObject room) {
        return Math.max(0, Store.i(room, "places") - Store.i(room, "taken"));
    }

    /** True when the slot starting at date + "HH:mm" begins in less than 30 minutes (or is past). */
    private static boolean tooLate(String date, String startTime) {
        try {
            LocalDateTime start = LocalDate.parse(date).atTime(LocalTime.parse(startTime, HM));
            return start.minusMinutes(BOOK_BEFORE_MINUTES).isBefore(LocalDateTime.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Records a booking (type "1") or a bought full-time course (type "2") of user u. */
    private JsonObject order(JsonObject u, JsonObject c, String type) {
        JsonObject store = st.byId("stores", s(c, "storeId"));
        return st.insert("courseOrders", Store.obj("id", st.newId("co"), "userId", s(u, "id"), "type", type,
                "courseId", s(c, "id"), "storeId", s(c, "storeId"), "courseName", s(c, "name"),
                "storeName", s(store, "storeName"), "age", s(c, "age"), "cycle", s(c, "cycle"), "date", "", "time", "",
                "score", Store.d(c, "score"), "isComment", "0", "commentId", "", "createDate", Store.now()));
    }

    /** The MyCourseModel fields: the order plus its comment (with the centre's reply) once written. */
    private JsonObject myCourseView(JsonObject o) {
        JsonObject cm = s(o, "commentId").isEmpty() ? null : st.byId("courseComments", s(o, "commentId"));
        return Store.obj("id", s(o, "id"), "type", s(o, "type"), "courseName", s(o, "courseName"),
                "storeName", s(o, "storeName"), "age", s(o, "age"), "cycle", s(o, "cycle"), "date", s(o, "date"),
                "time", s(o, "time"), "isComment", cm == null ? "0" : "1",
                "isReply", cm != null && !s(cm, "reply").isEmpty() ? "1" : "0",
                "comment", cm == null ? null : commentView(st, cm));
    }

    /** The StoreCourseCommentModel fields; the writer's current name and avatar when they are a user. */
    static JsonObject commentView(Store st, JsonObject cm) {
        JsonObject writer = s(cm, "userId").isEmpty() ? null : st.user(s(cm, "userId"));
        return Store.obj("id", s(cm, "id"), "nickname", writer == null ? s(cm, "nickname") : s(writer, "nickname"),
                "avatar", writer == null ? s(cm, "avatar") : s(writer, "avatar"), "comment", s(cm, "comment"),
                "level", Store.d(cm, "level"), "reply", s(cm, "reply"), "createDate", s(cm, "createDate"),
                "imgList", Store.arr(cm, "imgList"));
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
