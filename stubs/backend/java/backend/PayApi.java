// Stand-in for the app's backend (the real server cannot be had): /api/payApiController/* —
// recharge options (table "recharges": id, amount in yuan, score = points given, as RechargeActivity tells
// the user: points = amount). Paying from the balance really recharges; Alipay / WeChat Pay / ABC bank are
// billing stand-ins: they answer an order string or a test payment page and never mark anything paid.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

final class PayApi extends Api {

    PayApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) throws IOException {
        JsonObject u = r.user;
        switch (m) {
            case "balanceCharge": {
                JsonObject opt = option(r);
                st.checkPayPassword(u, r.p("passwordPay"));
                double amount = Store.d(opt, "amount");
                if (Store.d(u, "balance") < amount) throw fail("余额不足");
                double points = points(opt);
                u.addProperty("balance", Store.d(u, "balance") - amount);
                u.addProperty("tiredTotal", Store.d(u, "tiredTotal") + amount);
                st.addScore(u, points);
                st.record(r.uid(), "1", "余额充值", "余额充值¥" + Store.fmt(amount) + "，获得" + Store.fmt(points) + "积分",
                        "", points, amount);
                return "充值成功";
            }
            case "alipayCharge": {
                JsonObject opt = option(r);
                return "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + st.newId("ALI")
                        + "&subject=%E7%A7%AF%E5%88%86%E5%85%85%E5%80%BC&total_amount=" + Store.fmt(Store.d(opt, "amount"));
            }
            case "tenpayCharge": {
                option(r);
                return Store.obj("appid", "WECHAT_APP_ID", "partnerid", "stand-in", "prepayid", st.newId("wx"),
                        "package", "Sign=WXPay", "noncestr", st.newId("n"), "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in").toString();
            }
            case "abcBankCharge": {
                JsonObject opt = option(r);
                if (Store.d(opt, "amount") < 10000) {
                    return Store.obj("returnCode", "1001", "errorMessage", "农行支付仅限于10000元或以上的充值").toString();
                }
                return Store.obj("returnCode", "0000", "errorMessage", "", "paymentURL", st.base + "/files/abcpay.html").toString();
            }
            default:
                throw unknown();
        }
    }

    private JsonObject option(Req r) {
        return mustFind("recharges", r.p("rechargeId"), "充值金额不存在");
    }

    /** The points an option gives: its "score", else as many points as yuan. */
    private static double points(JsonObject opt) {
        return s(opt, "score").isEmpty() ? Store.d(opt, "amount") : Store.d(opt, "score");
    }
}
