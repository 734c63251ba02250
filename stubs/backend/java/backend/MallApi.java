// Stand-in for the app's backend (the real server cannot be had): /api/mallApiController/* —
// the points mall: banners, goods categories and goods, goods comments, buying with points (orders),
// receipt, deleting and commenting orders, the courier steps of a sent order.
// Tables: "goodsCatlogs", "goods" (stock, isSale "1"/"0", score = price in points), "goodsComments",
// "mallBanners", "orders" (userStatus "1" open / "2" done; flagStatus "1" waiting for delivery / "2" sent,
// set with isDeliver "1", expCode, expNo by BackendServer.shipOrder). Seed orders name their owner by
// "userPhone" and their dates by "daysAgo" (turned into userId / createDate at start).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class MallApi extends Api {

    MallApi(Store st) {
        super(st);
        for (JsonObject o : st.t("orders")) {
            JsonObject owner = st.find("users", "phone", s(o, "userPhone"));
            if (owner != null) o.addProperty("userId", s(owner, "id"));
            if (o.has("daysAgo")) {
                LocalDate day = LocalDate.now().minusDays(Store.i(o, "daysAgo"));
                o.addProperty("createDate", day + " 10:00:00");
                if ("2".equals(s(o, "userStatus"))) o.addProperty("confirmDate", day.plusDays(3) + " 18:00:00");
            }
        }
    }

    @Override
    Object call(String m, Req r) throws IOException {
        JsonObject u = r.user;
        switch (m) {
            case "getMallIndex": {
                JsonArray a = new JsonArray();
                for (JsonObject b : st.t("mallBanners")) a.add(Store.obj("id", s(b, "id"), "img", s(b, "img")));
                return a;
            }
            case "getGoodsList": {
                JsonArray a = new JsonArray();
                for (JsonObject c : st.t("goodsCatlogs")) {
                    JsonArray goods = new JsonArray();
                    for (JsonObject g : st.where("goods", "catlogId", s(c, "id"))) goods.add(goodsView(g));
                    a.add(Store.obj("id", s(c, "id"), "name", s(c, "name"), "goodsList", goods));
                }
                return a;
            }
            case "getGoodsListByCatlogId": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject g : st.where("goods", "catlogId", r.p("catlogId"))) out.add(goodsView(g));
                return array(page(out, r));
            }
            case "getGoodsInfo":
                return goodsView(mustFind("goods", r.p("goodsId"), "商品不存在"));
            case "getCommentList": {
                List<JsonObject> list = st.where("goodsComments", "goodsId", r.p("goodsId"));
                list.sort(Store.newestFirst());
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : page(list, r)) {
                    JsonObject who = st.user(s(c, "userId"));
                    out.add(Store.obj("nickname", who != null ? s(who, "nickname") : s(c, "nickname"),
                            "avatar", who != null ? s(who, "avatar") : s(c, "avatar"), "comment", s(c, "comment"),
                            "reply", s(c, "reply"), "createDate", s(c, "createDate"), "imgList", Store.arr(c, "imgList")));
                }
                return array(out);
            }
            case "payment": {
                JsonObject g = mustFind("goods", r.p("goodsId"), "商品不存在");
                if (!"1".equals(s(g, "isSale"))) throw fail("商品已下架");
                double n = r.num("num");
                if (Double.isNaN(n) || n < 1 || n != Math.rint(n)) throw fail("购买数量错误");
                int num = (int) n;
                String name = r.need("name", "请完善收货信息");
                String phone = r.need("phone", "请完善收货信息");
                String address = r.need("address", "请完善收货信息");
                st.checkPayPassword(u, r.p("passwordPay"));
                int price = Store.i(g, "score");
                int total = price * num;
                if (Store.d(u, "score") < total) throw fail("积分不足");
                if (Store.i(g, "stock") < num) throw fail("库存不足");
                st.addScore(u, -total);
                g.addProperty("stock", Store.i(g, "stock") - num);
                st.record(r.uid(), "2", s(g, "name"), "积分兑换商品：" + s(g, "name") + " x" + num, String.valueOf(num), total, 0);
                JsonObject o = st.insert("orders", Store.obj("id", st.newId("o"), "userId", r.uid(), "goodsId", s(g, "id"),
                        "goodsName", s(g, "name"), "goodsCover", s(g, "cover"), "score", price, "num", num,
                        "name", name, "phone", phone, "address", address, "userStatus", "1", "flagStatus", "1",
                        "isDeliver", "0", "isComment", "0", "expCode", "", "expNo", "", "createDate", Store.now()));
                return orderView(o);
            }
            case "getOrderList": {
                String type = r.p("type");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : st.where("orders", "userId", r.uid())) {
                    boolean open = "1".equals(s(o, "userStatus"));
                    boolean sent = "2".equals(s(o, "flagStatus"));
                    if ("1".equals(type) && !(open && !sent) || "2".equals(type) && !(open && sent)
                            || "3".equals(type) && open) continue;
                    out.add(o);
                }
                out.sort(Store.newestFirst());
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject o : page(out, r)) views.add(orderView(o));
                return array(views);
            }
            case "getOrderInfo":
                return orderView(ownOrder(r));
            case "confirm": {
                JsonObject o = ownOrder(r);
                if (!"1".equals(s(o, "userStatus"))) throw fail("订单已完成");
                if (!"2".equals(s(o, "flagStatus"))) throw fail("订单尚未发货");
                o.addProperty("userStatus", "2");
                o.addProperty("confirmDate", Store.now());
                return orderView(o);
            }
            case "delOrder": {
                JsonObject o = ownOrder(r);
                if ("1".equals(s(o, "userStatus"))) throw fail("订单未完成，不能删除");
                st.t("orders").remove(o);
                return orderView(o);
            }
            case "addComment": {
                JsonObject o = ownOrder(r);
                if (!"2".equals(s(o, "userStatus"))) throw fail("确认收货后才能评价");
                if ("1".equals(s(o, "isComment"))) throw fail("该订单已评价");
                String comment = r.need("comment", "请输入评价内容");
                if (r.files("imgs").size() > 3) throw fail("最多上传3张图片");
                JsonArray imgs = Store.imgList(uploads(r, "imgs"));
                st.insert("goodsComments", Store.obj("id", st.newId("gcm"), "goodsId", s(o, "goodsId"), "orderId", s(o, "id"),
                        "userId", r.uid(), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "comment", comment,
                        "reply", "", "imgList", imgs, "createDate", Store.now()));
                o.addProperty("isComment", "1");
                return Store.obj("orderId", s(o, "id"), "comment", comment, "reply", "", "imgList", imgs);
            }
            case "queryExpressInfo": {
                JsonObject o = ownOrder(r);
                if (!"1".equals(s(o, "isDeliver"))) throw fail("暂无物流信息");
                StringBuilder html = new StringBuilder("<h4>快递公司：" + s(o, "expCode") + "　运单号：" + s(o, "expNo") + "</h4><ul>");
                if ("2".equals(s(o, "userStatus"))) html.append("<li>").append(s(o, "confirmDate")).append(" 已签收</li>");
                html.append("<li>运输中，请耐心等待</li><li>商家已发货</li><li>")
                        .append(s(o, "createDate")).append(" 订单已提交</li></ul>");
                return html.toString();
            }
            default:
                throw unknown();
        }
    }

    /** The StoreIndexModel.GoodsListBean of a goods row. */
    private static JsonObject goodsView(JsonObject g) {
        return Store.obj("id", s(g, "id"), "name", s(g, "name"), "cover", s(g, "cover"), "detail", s(g, "detail"),
                "score", Store.i(g, "score"), "hasStock", Store.i(g, "stock") > 0 ? "1" : "0",
                "isSale", "1".equals(s(g, "isSale")) ? "1" : "0", "imgList", Store.arr(g, "imgList"));
    }

    /** The MyOrderModel of an order row, with the comment made on it (commentList). */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = Store.obj("id", s(o, "id"), "name", s(o, "name"), "phone", s(o, "phone"), "address", s(o, "address"),
                "goodsName", s(o, "goodsName"), "goodsCover", s(o, "goodsCover"), "userStatus", s(o, "userStatus"),
                "flagStatus", s(o, "flagStatus"), "expCode", s(o, "expCode"), "expNo", s(o, "expNo"),
                "score", Store.i(o, "score"), "num", Store.i(o, "num"), "isComment", "1".equals(s(o, "isComment")) ? "1" : "0",
                "isDeliver", "1".equals(s(o, "isDeliver")) ? "1" : "0", "createDate", s(o, "createDate"));
        JsonArray comments = new JsonArray();
        for (JsonObject c : st.where("goodsComments", "orderId", s(o, "id"))) {
            comments.add(Store.obj("orderId", s(o, "id"), "comment", s(c, "comment"), "reply", s(c, "reply"),
                    "imgList", Store.arr(c, "imgList")));
        }
        v.add("commentList", comments);
        return v;
    }

    private JsonObject ownOrder(Req r) {
        JsonObject o = st.byId("orders", r.p("orderId"));
        if (o == null || !s(o, "userId").equals(r.uid())) throw fail("订单不存在");
        return o;
    }
}
