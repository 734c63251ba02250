// Stand-in for the app's backend (the real server cannot be had): /api/redApiController/* —
// checking the SMS code of the signed-in user, changing the login password.
package backend;

import com.google.gson.JsonObject;

final class RedApi extends Api {

    RedApi(Store st) {
        super(st);
    }

    @Override
    Object call(String m, Req r) {
        JsonObject u = r.user;
        switch (m) {
            case "checkCode":
                st.checkSmsCode(s(u, "phone"), r.need("code", "请输入验证码"), false);
                return null;
            case "editPassword":
                if (!r.p("oldPassword").equalsIgnoreCase(s(u, "password"))) throw fail("原密码错误");
                u.addProperty("password", r.need("newPassword", "请输入新密码"));
                return st.userView(u);
            default:
                throw unknown();
        }
    }
}
