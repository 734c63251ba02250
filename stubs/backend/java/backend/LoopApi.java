// Stand-in for the app's backend (the real server cannot be had): /api/loopApiController/* —
// the parents' circle (type 2, user posts) and centre news (type 1, posted by centres): posts,
// comments and replies, likes per user.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class LoopApi extends Api {

    LoopApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        switch (m) {
            case "getCountLoop":
                return Store.obj("count", st.where("loops", "type", "2").size());
            case "getLoopList": {
                String type = "1".equals(r.p("type")) ? "1" : "2";
                boolean mine = "2".equals(type) && "2".equals(r.p("loopType"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject l : st.where("loops", "type", type)) {
                    if (!mine || s(l, "userId").equals(r.uid())) out.add(l);
                }
                out.sort(Store.newestFirst());
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject l : page(out, r)) views.add(view(l, r.uid()));
                return array(views);
            }
            case "getLoopInfo":
                return view(loop(r.p("loopId")), r.uid());
            case "getCommentList": {
                List<JsonObject> list = st.where("comments", "objectId", r.p("objectId"));
                list.sort(Store.newestFirst());
                return array(page(list, r));
            }
            case "addComment": {
                JsonObject l = loop(r.p("objectId"));
                String content = r.need("content", "请输入内容");
                String ct = r.p("commentType").isEmpty() ? "1" : r.p("commentType");
                String toId = "1".equals(ct) ? "" : r.need("toId", "回复对象不存在");
                String toName = "";
                String toAvatar = "";
                if ("4".equals(ct)) {
                    JsonObject store = mustFind("stores", toId, "回复对象不存在");
                    toName = s(store, "storeName");
                    toAvatar = s(store, "storeFace");
                } else if ("3".equals(ct)) {
                    JsonObject to = st.user(toId);
                    if (to == null) throw fail("回复对象不存在");
                    toName = s(to, "nickname");
                    toAvatar = s(to, "avatar");
                }
                JsonObject u = r.user;
                return st.insert("comments", Store.obj("id", st.newId("cm"), "type", s(l, "type"), "objectId", s(l, "id"),
                        "commentType", ct, "userId", r.uid(), "userNickname", s(u, "nickname"), "userAvatar", s(u, "avatar"),
                        "storeId", s(l, "storeId"), "toId", toId, "toUserNickname", toName, "toUserAvatar", toAvatar,
                        "content", content, "createDate", Store.now(), "delUser", "0", "isDel", "0"));
            }
            case "delComment": {
                JsonObject c = st.byId("comments", r.p("commentId"));
                if (c == null || !s(c, "userId").equals(r.uid())) throw fail("评论不存在");
                st.t("comments").remove(c);
                return null;
            }
            case "addPraise": {
                JsonObject l = loop(r.p("objectId"));
                if (praise(s(l, "id"), r.uid()) != null) throw fail("您已点过赞");
                st.insert("praises", Store.obj("loopId", s(l, "id"), "userId", r.uid(), "createDate", Store.now()));
                return null;
            }
            case "delPraise": {
                JsonObject p = praise(s(loop(r.p("objectId")), "id"), r.uid());
                if (p == null) throw fail("您还未点赞");
                st.t("praises").remove(p);
                return null;
            }
            case "collect": {
                JsonObject l = loop(r.p("objectId"));
                JsonObject c = collect(s(l, "id"), r.uid());
                if (c == null) st.insert("collects", Store.obj("loopId", s(l, "id"), "userId", r.uid()));
                else st.t("collects").remove(c);
                return null;
            }
            case "getPraiseList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject p : st.where("praises", "loopId", s(loop(r.p("loopId")), "id"))) {
                    JsonObject u = st.user(s(p, "userId"));
                    if (u != null) out.add(Store.obj("id", s(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar")));
                }
                return array(page(out, r));
            }
            case "addLoop":
                st.insert("loops", Store.obj("id", st.newId("l"), "type", "2", "userId", r.uid(), "storeId", "",
                        "title", r.need("title", "请输入标题"), "content", r.need("content", "请输入内容"),
                        "imgList", Store.imgList(uploads(r, "imgs")), "createDate", Store.now(), "delUser", "0"));
                return null;
            case "delLoop": {
                JsonObject l = loop(r.p("loopId"));
                if (!s(l, "userId").equals(r.uid())) throw fail("只能删除自己的帖子");
                st.t("loops").remove(l);
                st.t("comments").removeAll(st.where("comments", "objectId", s(l, "id")));
                st.t("praises").removeAll(st.where("praises", "loopId", s(l, "id")));
                return null;
            }
            default:
                throw unknown();
        }
    }

    private JsonObject loop(String id) {
        return mustFind("loops", id, "帖子不存在");
    }

    private JsonObject praise(String loopId, String userId) {
        for (JsonObject p : st.where("praises", "loopId", loopId)) if (s(p, "userId").equals(userId)) return p;
        return null;
    }

    private JsonObject collect(String loopId, String userId) {
        for (JsonObject c : st.where("collects", "loopId", loopId)) if (s(c, "userId").equals(userId)) return c;
        return null;
    }

    /** The post as CircleModel: author name/avatar (user or centre), counts and the caller's like. */
    private JsonObject view(JsonObject l, String me) {
        JsonObject v = l.deepCopy();
        if ("1".equals(s(l, "type"))) {
            JsonObject store = st.byId("stores", s(l, "storeId"));
            v.addProperty("name", s(store, "storeName"));
            v.addProperty("avatar", s(store, "storeFace"));
        } else {
            JsonObject u = st.user(s(l, "userId"));
            v.addProperty("name", u == null ? "" : s(u, "nickname"));
            v.addProperty("avatar", u == null ? "" : s(u, "avatar"));
        }
        v.addProperty("praiseNum", st.where("praises", "loopId", s(l, "id")).size());
        v.addProperty("commentNum", st.where("comments", "objectId", s(l, "id")).size());
        v.addProperty("isPraise", praise(s(l, "id"), me) != null ? "1" : "0");
        v.addProperty("isCollect", collect(s(l, "id"), me) != null ? "1" : "0");
        v.addProperty("updateDate", s(l, "createDate"));
        return v;
    }
}
