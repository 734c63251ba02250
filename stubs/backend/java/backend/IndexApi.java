// Stand-in for the app's backend (the real server cannot be had): /api/indexApiController/* —
// home banners, parenting articles, teachers, videos, growth records (with year and public flag),
// the baby circle, recharge options and point transfers between users.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class IndexApi extends Api {
    /** Key of the app's request signature (utils/SignUtils). */
    private static final String SIGN_KEY = "xkbb2018signkey";

    IndexApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        switch (m) {
            case "getMallIndex":
                return array(st.t("homeBanners"));
            case "getKnowledgeList":
                return array(page(st.t("knowledge"), r));
            case "getKnowledgeInfo":
                return mustFind("knowledge", r.p("knowledgeId"), "文章不存在");
            case "getTeacherList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : page(st.t("teachers"), r)) out.add(teacher(st, t));
                return array(out);
            }
            case "getVideoList":
                return array(page(st.t("videos"), r));
            case "getBabyRecordList": {
                String owner = "2".equals(r.p("type")) ? r.need("objectId", "参数错误") : r.uid();
                JsonObject ou = st.user(owner);
                if (ou == null) throw fail("用户不存在");
                if (!owner.equals(r.uid()) && !"1".equals(s(ou, "recordStatus"))) throw fail("该用户的成长记录未公开");
                List<JsonObject> list = st.where("babyRecords", "userId", owner);
                list.sort(Store.newestFirst());
                return array(page(list, r));
            }
            case "addBabyRecord": {
                String now = Store.now();
                return st.insert("babyRecords", Store.obj("id", st.newId("br"), "userId", r.uid(),
                        "title", r.need("title", "请输入发布内容"), "createDate", now, "year", now.substring(0, 4),
                        "imgList", Store.imgList(uploads(r, "imgs"))));
            }
            case "delBabyRecordList": {
                JsonObject rec = st.byId("babyRecords", r.p("recordId"));
                if (rec == null || !s(rec, "userId").equals(r.uid())) throw fail("记录不存在");
                st.t("babyRecords").remove(rec);
                return null;
            }
            case "getBabyLoopList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject u : st.t("users")) {
                    List<JsonObject> recs = st.where("babyRecords", "userId", s(u, "id"));
                    if (!"1".equals(s(u, "recordStatus")) || recs.isEmpty()) continue;
                    recs.sort(Store.newestFirst());
                    String first = s(recs.get(recs.size() - 1), "createDate").substring(0, 10);
                    long days = ChronoUnit.DAYS.between(LocalDate.parse(first), LocalDate.now()) + 1;
                    out.add(Store.obj("id", s(u, "id"), "avatar", s(u, "avatar"), "nickname", s(u, "nickname"),
                            "recordStatus", "1", "babyCount", st.where("babies", "userId", s(u, "id")).size(),
                            "dayCount", days, "createDate", s(recs.get(0), "createDate")));
                }
                out.sort(Store.newestFirst());
                return array(page(out, r));
            }
            case "setRecordStatus":
                r.user.addProperty("recordStatus", "1".equals(r.p("recordStatus")) ? "1" : "0");
                return null;
            case "getRechargeList":
                return array(st.t("recharges"));
            case "payScore":
                return payScore(r);
            default:
                throw unknown();
        }
    }

    static JsonObject teacher(Store st, JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("storeName", s(st.byId("stores", s(t, "storeId")), "storeName"));
        return v;
    }

    private Object payScore(Req r) {
        if (r.params.containsKey("sign") && !r.p("sign").equalsIgnoreCase(sign(r.params))) throw fail("签名错误");
        JsonObject me = r.user;
        if (!r.p("forId").isEmpty() && !r.p("forId").equals(r.uid())) throw fail("参数错误");
        String toId = r.need("toId", "参数错误");
        if (toId.equals(r.uid())) throw fail("抱歉，积分不能转给自己");
        JsonObject to = st.user(toId);
        if (to == null) throw fail("用户不存在");
        double score = r.num("score");
        if (Double.isNaN(score) || score <= 0) throw fail("请输入大于0的数字");
        if (score > Store.d(me, "score")) throw fail("积分不足");
        st.addScore(me, -score);
        st.addScore(to, score);
        String n = Store.fmt(score);
        st.record(r.uid(), "2", "转出积分", "转给" + s(to, "nickname") + " " + n + "积分", "", score, 0);
        st.record(toId, "1", "收到积分", s(me, "nickname") + "转入" + n + "积分", "", score, 0);
        st.message(toId, "收到积分", "<p>" + s(me, "nickname") + " 向您转入了 " + n + " 积分。</p>");
        return null;
    }

    /** MD5 of the params sorted by key as k=v&... + "key=" + SIGN_KEY, leaving out sign and the login pair. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            String k = e.getKey();
            if (k.equals("sign") || k.equals("userId") || k.equals("tokenAPP")) continue;
            sb.append(k).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
