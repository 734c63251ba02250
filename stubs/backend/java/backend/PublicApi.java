// Stand-in for the app's backend (the real server cannot be had): /api/publicApiController/* —
// version, agreements, config, service phone, SMS codes, messages and red point, registered
// contacts, invitations, share links, image upload.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class PublicApi extends Api {
    private final SecureRandom random = new SecureRandom();

    PublicApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        switch (m) {
            case "getVersion": {
                JsonObject v = st.config.getAsJsonObject("version").deepCopy();
                Integer over = BackendServer.versionOverride();
                if (over != null) {
                    v.addProperty("versionNo", String.valueOf(over));
                    v.addProperty("versionName", "1." + over + ".0");
                }
                return v;
            }
            case "getIntroInfo": {
                JsonElement e = st.config.getAsJsonObject("intro").get(r.p("type"));
                if (e == null) throw fail("内容不存在");
                return e;
            }
            case "getConfig":
                return Store.obj("servicePointA", st.config.get("servicePointA"), "servicePointB", st.config.get("servicePointB"));
            case "getServicePhone":
                return s(st.config, "servicePhone");
            case "sendCode": {
                String phone = r.need("phone", "请输入手机号");
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
                boolean known = st.find("users", "phone", phone) != null;
                if ("1".equals(r.p("type")) && known) throw fail("该手机号已注册");
                if (!"1".equals(r.p("type")) && !known) throw fail("该手机号未注册");
                st.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return null;
            }
            case "getMessageList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject um : st.where("userMessages", "userId", r.uid())) out.add(messageRow(um));
                out.sort((a, b) -> s(b, "postDate").compareTo(s(a, "postDate")));
                return array(page(out, r));
            }
            case "getMessageInfo": {
                String textId = r.p("messageId");
                for (JsonObject um : st.where("userMessages", "userId", r.uid())) {
                    if (s(um, "messageTextId").equals(textId)) return messageRow(um);
                }
                throw fail("消息不存在");
            }
            case "dealRedPoint": {
                JsonObject um = st.byId("userMessages", r.p("messageId"));
                if (um == null || !s(um, "userId").equals(r.uid())) throw fail("消息不存在");
                um.addProperty("isRead", "1");
                return null;
            }
            case "getRedPointCount": {
                int n = 0;
                for (JsonObject um : st.where("userMessages", "userId", r.uid())) if (!"1".equals(s(um, "isRead"))) n++;
                return n;
            }
            case "getRegistInfo": {
                JsonObject out = new JsonObject();
                JsonElement list;
                try {
                    list = new JsonParser().parse(r.p("json").isEmpty() ? "[]" : r.p("json"));
                } catch (RuntimeException e) {
                    throw fail("数据有误");
                }
                if (!list.isJsonArray()) throw fail("数据有误");
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    String phone = s(e.getAsJsonObject(), "phone");
                    JsonObject u = st.find("users", "phone", phone.replaceAll("\\D", "").replaceFirst("^86(?=1\\d{10}$)", ""));
                    if (u != null) {
                        out.add(phone, Store.obj("id", s(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                                "phone", s(u, "phone"), "userNo", s(u, "userNo")));
                    }
                }
                return out;
            }
            case "sendEMS": {
                String phone = r.need("phone", "手机号不能为空");
                st.insert("invites", Store.obj("id", st.newId("inv"), "userId", r.uid(), "phone", phone, "createDate", Store.now()));
                return null;
            }
            case "shareLoopInfo": {
                String type = r.p("type");
                JsonObject o = st.byId("3".equals(type) ? "knowledge" : "loops", r.p("objectId"));
                if (o == null) throw fail("内容不存在");
                String content = s(o, "content");
                return Store.obj("title", s(o, "title"), "content", content.length() > 50 ? content.substring(0, 50) : content,
                        "url", st.base + "/share?type=" + type + "&id=" + s(o, "id"));
            }
            case "uploadImg": {
                List<String> urls = uploads(r, "imgs");
                if (urls.isEmpty()) throw fail("请选择图片");
                return String.join(",", urls);
            }
            default:
                throw unknown();
        }
    }

    private JsonObject messageRow(JsonObject um) {
        JsonObject text = st.byId("messageTexts", s(um, "messageTextId"));
        return Store.obj("id", s(um, "id"), "messageTextId", s(um, "messageTextId"), "title", s(text, "title"),
                "message", s(text, "message"), "postDate", s(text, "postDate"), "isRead", s(um, "isRead"));
    }
}
