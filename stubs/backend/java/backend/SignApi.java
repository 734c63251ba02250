// Stand-in for the app's backend (the real server cannot be had): /api/signApiController/* —
// daily sign-in: sign days per user, running streak, awards added to the user's points.
// Tables (seed-mall.json): "signAwards" (kind "day": points per sign-in; kind "keep": extra points
// each time the streak reaches a multiple of days; "info": shown only), "signs" (userId, signDate
// "yyyy-MM-dd HH:mm:ss"; seed rows name userPhone and daysAgo, turned into userId / signDate at start).
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SignApi extends Api {

    SignApi(Store st) {
        super(st);
        for (JsonObject sg : st.t("signs")) {
            JsonObject owner = st.find("users", "phone", s(sg, "userPhone"));
            if (owner != null) sg.addProperty("userId", s(owner, "id"));
            if (sg.has("daysAgo")) sg.addProperty("signDate", LocalDate.now().minusDays(Store.i(sg, "daysAgo")) + " 08:30:00");
        }
    }

    @Override
    Object call(String m, Req r) {
        switch (m) {
            case "getTotalAndKeeyNum":
                return Store.obj("keeyNum", streak(days(r.uid())), "totalNum", days(r.uid()).size());
            case "getSignAwardList":
                return array(st.t("signAwards"));
            case "findMySignList": {
                String[] ym = r.p("yearMonth").split("-");
                List<JsonObject> out = new ArrayList<>();
                try {
                    int y = Integer.parseInt(ym[0].trim());
                    int mo = Integer.parseInt(ym[1].trim());
                    for (JsonObject sg : st.where("signs", "userId", r.uid())) {
                        LocalDate d = LocalDate.parse(s(sg, "signDate").substring(0, 10));
                        if (d.getYear() == y && d.getMonthValue() == mo) out.add(Store.obj("signDate", s(sg, "signDate")));
                    }
                } catch (RuntimeException e) {
                    throw fail("月份格式错误");
                }
                return array(out);
            }
            case "addSign": {
                LocalDate day;
                try {
                    day = r.p("signDate").isEmpty() ? LocalDate.now() : LocalDate.parse(r.p("signDate"));
                } catch (DateTimeParseException e) {
                    throw fail("签到日期格式错误");
                }
                Set<LocalDate> days = days(r.uid());
                if (days.contains(day)) throw fail("今天已签到");
                st.insert("signs", Store.obj("userId", r.uid(), "signDate", day + Store.now().substring(10)));
                days.add(day);
                JsonObject dayAward = st.find("signAwards", "kind", "day");
                double daily = Store.d(dayAward, "points");
                st.addScore(r.user, daily);
                st.record(r.uid(), "1", "签到奖励", "每日签到获得" + Store.fmt(daily) + "积分", "", daily, 0);
                JsonObject keep = null;
                int streak = streakFrom(days, day);
                JsonObject keepAward = st.find("signAwards", "kind", "keep");
                int every = Store.i(keepAward, "days");
                if (every > 0 && streak % every == 0) {
                    double extra = Store.d(keepAward, "points");
                    st.addScore(r.user, extra);
                    st.record(r.uid(), "1", "连续签到奖励", "连续签到" + streak + "天获得" + Store.fmt(extra) + "积分", "", extra, 0);
                    keep = Store.obj("img", s(keepAward, "img"), "content", "连续签到" + streak + "天，额外获得" + Store.fmt(extra) + "积分");
                }
                return Store.obj("totalAward", Store.obj("img", s(dayAward, "img"), "content",
                        "签到成功，获得" + Store.fmt(daily) + "积分"), "keepAward", keep);
            }
            default:
                throw unknown();
        }
    }

    private Set<LocalDate> days(String userId) {
        Set<LocalDate> set = new HashSet<>();
        for (JsonObject sg : st.where("signs", "userId", userId)) set.add(LocalDate.parse(s(sg, "signDate").substring(0, 10)));
        return set;
    }

    /** Days in a row up to today (or up to yesterday when today is not signed yet). */
    private static int streak(Set<LocalDate> days) {
        LocalDate d = LocalDate.now();
        return streakFrom(days, days.contains(d) ? d : d.minusDays(1));
    }

    private static int streakFrom(Set<LocalDate> days, LocalDate last) {
        int n = 0;
        while (days.contains(last.minusDays(n))) n++;
        return n;
    }
}
