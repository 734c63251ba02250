// Stand-in for the app's backend (the real server cannot be had): /api/userApiController/* —
// login, register, password reset, profile, pay password, bank card / Alipay, withdraw, records,
// team (who recommended whom), babies, QR code, RongCloud token, push id.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class UserApi extends Api {

    UserApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        JsonObject u = r.user;
        switch (m) {
            case "login": {
                JsonObject user = st.find("users", "phone", r.p("phone"));
                if (user == null || r.p("password").isEmpty() || !r.p("password").equalsIgnoreCase(s(user, "password"))) {
                    throw fail("账号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                user.addProperty("token", token);
                JsonObject v = st.userView(user);
                v.addProperty("token", token);
                return v;
            }
            case "register": {
                String phone = r.need("phone", "请输入手机号");
                if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
                if (st.find("users", "phone", phone) != null) throw fail("该手机号已注册");
                String password = r.need("password", "请输入密码");
                st.checkSmsCode(phone, r.p("code"), true);
                String id = st.newId("");
                JsonObject nu = Store.obj("id", id, "userNo", "XK" + id, "phone", phone, "password", password,
                        "passwordPay", "", "token", "", "nickname", "用户" + phone.substring(7), "avatar", "",
                        "username", phone, "trueName", r.p("trueName"), "idNo", r.p("idNo"),
                        "idCardA", uploadOrText(r, "idCardA"), "idCardB", uploadOrText(r, "idCardB"),
                        "balance", 0, "score", 0, "tiredTotal", 0, "tiredBack", 0, "balancePro", 0, "balanceRec", 0,
                        "agentMark", "0", "recUserId", "", "recCode", "R" + id, "recordStatus", "0",
                        "createDate", Store.now());
                st.t("users").add(nu);
                return st.userView(nu);
            }
            case "forgetPassword": {
                String phone = r.need("phone", "请输入手机号");
                JsonObject user = st.find("users", "phone", phone);
                if (user == null) throw fail("该手机号未注册");
                String password = r.need("password", "请输入密码");
                st.checkSmsCode(phone, r.p("code"), true);
                user.addProperty("password", password);
                return null;
            }
            case "getUserInfo":
                return st.userView(u);
            case "editUserInfo": {
                for (String k : new String[]{"nickname", "trueName", "idNo", "provId", "cityId", "distId", "address"}) {
                    if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
                }
                String avatar = uploadOrText(r, "avatar");
                if (!avatar.isEmpty()) u.addProperty("avatar", avatar);
                return st.userView(u);
            }
            case "editPasswordPay": {
                String pay = r.need("passwordPay", "请输入支付密码");
                if (!s(u, "passwordPay").isEmpty() && !r.p("oldPasswordPay").equalsIgnoreCase(s(u, "passwordPay"))) {
                    throw fail("原支付密码错误");
                }
                u.addProperty("passwordPay", pay);
                return st.userView(u);
            }
            case "bindBankCard":
                u.addProperty("cardNo", r.need("cardNo", "卡号不能为空"));
                u.addProperty("cardTrueName", r.need("cardTrueName", "名称不能为空"));
                u.addProperty("cardBankName", r.need("cardBankName", "银行不能为空"));
                return st.userView(u);
            case "bindAlipay":
                u.addProperty("alipayAccount", r.need("alipayAccount", "支付宝账号不能为空"));
                u.addProperty("alipayTrueName", r.need("alipayTrueName", "用户名不能为空"));
                return st.userView(u);
            case "applyFetch": {
                double total = r.num("total");
                if (Double.isNaN(total) || total <= 0) throw fail("请输入正确的提现金额");
                boolean bank = "2".equals(r.p("fetchType"));
                String account = bank ? s(u, "cardNo") : s(u, "alipayAccount");
                if (account.isEmpty()) throw fail(bank ? "请先绑定银行卡" : "请先绑定支付宝");
                if (total > Store.d(u, "balance")) throw fail("余额不足");
                st.checkSmsCode(s(u, "phone"), r.p("code"), true);
                u.addProperty("balance", Store.d(u, "balance") - total);
                String to = bank ? "银行卡(尾号" + account.substring(Math.max(0, account.length() - 4)) + ")" : "支付宝(" + account + ")";
                st.record(s(u, "id"), "3", "提现", "提现¥" + Store.fmt(total) + "至" + to + "，审核中", "", 0, total);
                return null;
            }
            case "getConsumeRecord": {
                String type = r.p("type");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject rec : st.where("records", "userId", r.uid())) {
                    if ("7".equals(type) || s(rec, "type").equals(type)) out.add(rec);
                }
                return array(page(out, r));
            }
            case "getRecordById": {
                String recId = r.p("recId");
                if (!inTeam(r.uid(), recId)) throw fail("该用户不在您的团队中");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject rec : st.where("records", "userId", recId)) {
                    if ("1".equals(s(rec, "type")) || "2".equals(s(rec, "type"))) out.add(rec);
                }
                return array(page(out, r));
            }
            case "getMyTeam": {
                List<JsonObject> direct = directs(r.uid());
                int all = direct.size();
                double scoreRec = 0;
                for (JsonObject d : direct) {
                    all += directs(s(d, "id")).size();
                    for (JsonObject rec : st.where("records", "userId", s(d, "id"))) {
                        if ("1".equals(s(rec, "type"))) scoreRec += Store.d(rec, "score");
                    }
                }
                return Store.obj("agentName", s(u, "agentName"), "agentMark", s(u, "agentMark").isEmpty() ? "0" : s(u, "agentMark"),
                        "numRec", direct.size(), "scoreRec", scoreRec, "numPro", all,
                        "balancePro", Store.d(u, "balancePro"), "balanceRec", Store.d(u, "balanceRec"));
            }
            case "getMyPartnerList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject d : directs(r.uid())) {
                    if (!"0".equals(s(d, "agentMark")) && !s(d, "agentMark").isEmpty()) out.add(member(d, "A", "C"));
                }
                return array(page(out, r));
            }
            case "getMyStudentList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject d : directs(r.uid())) out.add(member(d, "B", "C"));
                return array(page(out, r));
            }
            case "getBabyList":
                return array(page(st.where("babies", "userId", r.uid()), r));
            case "editBaby": {
                JsonObject baby = r.p("babyId").isEmpty() ? null : st.byId("babies", r.p("babyId"));
                if (baby != null && !s(baby, "userId").equals(r.uid())) throw fail("宝宝不存在");
                if (baby == null) {
                    baby = Store.obj("id", st.newId("b"), "userId", r.uid(), "name", r.need("name", "请输入宝宝的姓名"),
                            "birthday", r.need("birthday", "请选择宝宝的生日"), "avatar", "");
                    st.t("babies").add(baby);
                } else {
                    if (!r.p("name").isEmpty()) baby.addProperty("name", r.p("name"));
                    if (!r.p("birthday").isEmpty()) baby.addProperty("birthday", r.p("birthday"));
                }
                String avatar = uploadOrText(r, "avatar");
                if (!avatar.isEmpty()) baby.addProperty("avatar", avatar);
                return baby;
            }
            case "delBaby": {
                JsonObject baby = st.byId("babies", r.p("babyId"));
                if (baby == null || !s(baby, "userId").equals(r.uid())) throw fail("宝宝不存在");
                st.t("babies").remove(baby);
                return null;
            }
            case "getTwoDimensionCode":
                return st.base + "/share?type=reg&recCode=" + s(u, "recCode");
            case "getRongYun":
                // RongCloud issues chat tokens through its server API; this stub builds the token
                // locally from the user id instead.
                return Store.obj("token", "rong-" + r.uid());
            case "saveRegId":
                u.addProperty("regId", r.p("regId"));
                return null;
            default:
                throw unknown();
        }
    }

    private List<JsonObject> directs(String userId) {
        return st.where("users", "recUserId", userId);
    }

    private boolean inTeam(String me, String other) {
        for (JsonObject d : directs(me)) {
            if (s(d, "id").equals(other)) return true;
            for (JsonObject dd : directs(s(d, "id"))) if (s(dd, "id").equals(other)) return true;
        }
        return false;
    }

    /** A PaetenerModel row: the member plus the members they recommended (bList). */
    private JsonObject member(JsonObject d, String type, String subType) {
        JsonArray b = new JsonArray();
        for (JsonObject dd : directs(s(d, "id"))) {
            b.add(Store.obj("recType", subType, "avatar", s(dd, "avatar"), "recId", s(dd, "id"), "username", s(dd, "nickname"),
                    "bList", new JsonArray()));
        }
        return Store.obj("recType", type, "avatar", s(d, "avatar"), "recId", s(d, "id"), "username", s(d, "nickname"), "bList", b);
    }
}
