/*
 * Drives the centre application from start to end on real screens against a fresh backend, signed
 * in as the seed user. Applications are made as a join store or a VIP self-run store, with each
 * field checked, the address picked on a map, services picked from a list and photos uploaded,
 * followed by the review screens for each status. setUp logs in and keeps MainActivity, resets
 * FastClick and writes three image files for the picker. Store state is read or set straight from
 * the server through post, so assertions compare server data with what the screens show.
 */
package com.velrinex.xingkongbeibei.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.centre.AddPhotoActivity;
import com.velrinex.xingkongbeibei.activity.centre.CentreRegisterActivity;
import com.velrinex.xingkongbeibei.activity.centre.CentreRegisterServiceActivity;
import com.velrinex.xingkongbeibei.activity.centre.ExamineStateActivity;
import com.velrinex.xingkongbeibei.activity.centre.SelectAddressActivity;
import com.velrinex.xingkongbeibei.activity.mine.MineCodeActivity;
import com.velrinex.xingkongbeibei.model.OpenStoreModel;
import com.velrinex.xingkongbeibei.model.StoreStatusModel;
import com.velrinex.xingkongbeibei.utils.FastClick;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Issue 12: applying to open an early-education centre. */
@RunWith(RobolectricTestRunner.class)
public class CentreApplyTest {

    /**
     * MainActivity after login; each centre screen is started from it through a static start
     * method.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        main = Harness.login();
        Field lastClick = FastClick.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The reset goes through reflection, and this must happen before any map open because
        // FastClick gates repeated clicks in time.
        lastClick.setLong(null, -1); // a fresh app: no click yet (the map opens once per second)
        // The picker lists this folder, so indexes 0 to 2 in photos() choose among these three
        // files; their contents are a few fixed bytes.
        File dir = Harness.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            }
        }
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void chooseTheKindJoinOrVipAfterTheConditions() {
        // With a last argument of 2 only the join option is offered; with 1, the VIP self-run
        // option appears as well.
        MineCodeActivity.start(main, MineCodeActivity.TYPE_CENTRE, 2);
        MineCodeActivity code = Harness.next(main);
        CentreRegisterActivity join = open(code, R.id.btn_join);
        // The code screen is still the one shown under the new form, so its texts can still be
        // read.
        assertEquals("MineCodeActivity [申请开店, 加盟]", Harness.screen(code));
        assertEquals("CentreRegisterActivity [加盟店申请, 姓名, [请输入姓名], 性别, 男, 女, 服务地址, 服务项目, 店铺面积, [请输入店铺面积], "
                + "师资团队, [请输入师资团队], 营业执照（张）, 租赁合同（张）, 环境照（张）, 提交]",
                Harness.screen(join));

        MineCodeActivity.start(main, MineCodeActivity.TYPE_CENTRE, 1);
        code = Harness.next(main);
        assertEquals("MineCodeActivity [申请开店, 加盟, VIP自营]", Harness.screen(code));
        Harness.click(code, R.id.btn_vip_self_support);
        Dialog vip = vipDialog();
        assertTrue(texts(vip).contains("1. 累计充值满10000元；"));
        // The dialog's next button opens the VIP form, which has shareholders instead of address,
        // area, team and photos.
        Harness.tap(vip.findViewById(R.id.tv_next));
        CentreRegisterActivity self = Harness.next(code);
        assertEquals("CentreRegisterActivity [会员自营店申请, 姓名, [请输入姓名], 性别, 男, 女, 服务项目, 股东数量, [请输入股东数量], 提交]", Harness.screen(self));
    }

    @Test
    public void joinApplicationChecksEachFieldThenGoesToReview() {
        CentreRegisterActivity reg = register(1);
        // The join form checks fields in the order of these toasts: name, address, services, area,
        // team, then each photo kind.
        commit(reg, "请先输入姓名");
        Harness.type(reg, R.id.et_register_name, "张园长");
        commit(reg, "请先选择服务地址");
        address(reg, "王府井百货大楼", "王府井大街255号3层");
        commit(reg, "请先选择服务项目");
        services(reg, "亲子早教");
        commit(reg, "请输入店铺面积");
        Harness.type(reg, R.id.et_register_store_acreage, "300");
        commit(reg, "请输入师资团队");
        Harness.type(reg, R.id.et_register_teacher_team, "8名幼师");
        commit(reg, "请添加营业执照");
        photos(reg, R.id.ll_register_add_business_licence, 0);
        commit(reg, "请添加租赁合同");
        photos(reg, R.id.ll_register_add_contract, 0);
        commit(reg, "请添加环境照");
        // Two environment photos, so the counts below end 1/1/2.
        photos(reg, R.id.ll_register_add_environmental_pic, 0, 1);
        Harness.click(reg, R.id.btn_register_commit);
        ExamineStateActivity state = Harness.next(reg);
        assertTrue(Harness.screen(state).contains("审核中"));
        assertTrue(reg.isFinishing());
        OpenStoreModel m = status().getStore();
        // The gender is 1 because male is the default. The coordinates and region codes come from
        // the device location, and the last three numbers count the comma-joined photo URLs.
        assertEquals("1/张园长/1/110000/110101/39.9143/王府井大街255号3层/300/8名幼师/亲子早教/1/1/2", String.join("/",
                m.getType(), m.getName(), m.getGender(), m.getProvId(), m.getDistId(), m.getLat(), m.getAddress(),
                m.getStoreArea(), m.getTeam(), m.getCatlogList().get(0).getName(), "" + m.getLicense().split(",").length,
                "" + m.getLease().split(",").length, "" + m.getEnvment().split(",").length));
    }

    @Test
    public void vipApplicationChecksServicesAndShareholdersAndIsRefusedWhilePending() {
        CentreRegisterActivity reg = register(2);
        commit(reg, "请先输入姓名");
        Harness.type(reg, R.id.et_register_name, "李店长");
        ((android.widget.RadioButton) reg.findViewById(R.id.rb_register_women)).setChecked(true);
        commit(reg, "请先选择服务项目");
        services(reg, "音乐启蒙");
        commit(reg, "请输入股东数量");
        Harness.type(reg, R.id.et_register_shareholder_num, "3");
        Harness.click(reg, R.id.btn_register_commit);
        ExamineStateActivity state = Harness.next(reg);
        assertEquals("ExamineStateActivity [早教中心, 将会有负责人联系您进行实地考察请等候，感谢合作！, 审核中]", Harness.screen(state));
        StoreStatusModel st = status();
        // Status 1 is pending, register type 2 is VIP and vipNum is the shareholder count typed.
        assertEquals("1/2/李店长/2/3", String.join("/", st.getStatus(), st.getRegisterType(), st.getStore().getName(),
                st.getStore().getGender(), st.getStore().getVipNum()));

        CentreRegisterActivity twice = register(2);
        Harness.type(twice, R.id.et_register_name, "李店长");
        services(twice, "美术创意");
        Harness.type(twice, R.id.et_register_shareholder_num, "1");
        // A second application while one is pending is refused by the server with this toast.
        commit(twice, "您的申请正在审核中");

        // Marks the application refused on the server, so the review screen offers to apply again.
        Harness.server().setApplyStatus(Harness.PHONE, "-1");
        ExamineStateActivity refused = review("-1");
        // For a refused VIP application the button shows the VIP conditions again; the form it
        // opens is filled from the stored store, and the review screen finishes.
        Harness.click(refused, R.id.btn_examine);
        Dialog vip = vipDialog();
        assertTrue(texts(vip).contains("3. 股东不少于1人。"));
        Harness.tap(vip.findViewById(R.id.tv_next));
        assertEquals("CentreRegisterActivity [会员自营店申请, 姓名, 李店长, 性别, 男, 女, 服务项目, 音乐启蒙, 股东数量, 3, 提交]", Harness.screen(Harness.next(refused)));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void addressFromTheLocationTheRegionPickerAndTheSearch() {
        CentreRegisterActivity reg = register(1);
        CentreRegisterServiceActivity addr = open(reg, R.id.rl_register_address);
        Harness.click(addr, R.id.btn_crs_commit);
        // Committing before an address is chosen is refused locally.
        assertEquals("请先选择地址", Harness.toast());
        SelectAddressActivity map = open(addr, R.id.ll_crs_address);
        // Places arrive asynchronously from the location and search calls, so the looper is run
        // until the nearby place is listed.
        Harness.waitUntil(() -> Harness.screen(map).contains("王府井百货大楼"));
        assertTrue(Harness.screen(map).contains("北京市北京市东城区"));
        // Searching with an empty box is refused.
        Harness.click(map, R.id.tv_select_address_determine);
        assertEquals("请输入要搜索的内容", Harness.toast());

        Harness.click(map, R.id.ll_map_province);
        Dialog picker = Harness.dialog();
        // The first visible NumberPicker's parent holds the region columns; setting the third
        // column (district) to 1 gives the district shown next, and 确定 reloads the places.
        ViewGroup columns = (ViewGroup) (find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker)).getParent();
        ((NumberPicker) columns.getChildAt(2)).setValue(1);
        tap(picker.getWindow().getDecorView(), "确定");
        RecyclerView rows = (RecyclerView) map.findViewById(R.id.rv_select_address);
        // Waits for the first row of the reloaded list.
        Harness.waitUntil(() -> Harness.texts(rows.getChildAt(0)).get(0).equals("西单大悦城"));
        assertTrue(Harness.screen(map).contains("北京市北京市西城区"));
        Harness.type(map, R.id.et_map_address, "金城坊");
        Harness.click(map, R.id.tv_select_address_determine);
        Harness.waitUntil(() -> Harness.texts(rows.getChildAt(0)).get(0).equals("金融街购物中心"));
        // Tapping a row closes the map and fills the area line and detail on the address screen.
        tap(rows, "金融街购物中心");
        assertEquals("CentreRegisterServiceActivity [店铺地址, 地址：北京市北京市西城区, 详细地址, 金融街购物中心, 提交]", Harness.screen(addr));

        // An emptied detail is refused before the address is committed.
        Harness.type(addr, R.id.et_crs_address_detail, "");
        Harness.click(addr, R.id.btn_crs_commit);
        assertEquals("请输入详细地址", Harness.toast());
        Harness.type(addr, R.id.et_crs_address_detail, "金城坊街2号5层");
        Harness.click(addr, R.id.btn_crs_commit);
        // The detail typed is what the form's address row shows.
        assertEquals("金城坊街2号5层", text(reg, R.id.tv_register_address));
    }

    @Test
    public void servicesFromTheListAtLeastOne() {
        CentreRegisterActivity reg = register(1);
        CentreRegisterServiceActivity sv = open(reg, R.id.ll_register_service_type);
        assertTrue(Harness.screen(sv).startsWith("CentreRegisterServiceActivity [服务项目, 完成, 亲子早教, 音乐启蒙"));
        Harness.click(sv, R.id.tv_base_right);
        assertEquals("请选择服务项目", Harness.toast());
        tap(sv.findViewById(R.id.rv_crs_type), "亲子早教");
        tap(sv.findViewById(R.id.rv_crs_type), "音乐启蒙");
        Harness.click(sv, R.id.tv_base_right);
        // Both choices are joined with a comma on the form.
        assertEquals("亲子早教,音乐启蒙", text(reg, R.id.tv_register_service_type));
        sv = open(reg, R.id.ll_register_service_type);
        RecyclerView list = (RecyclerView) sv.findViewById(R.id.rv_crs_type);
        // Reopening the list keeps earlier choices ticked: the first row is ticked and the third
        // is not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_select).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ll_select).getVisibility());

        Harness.server().stop(); // the list can't be had: 完成 still asks for a choice
        sv = open(reg, R.id.ll_register_service_type);
        Harness.click(sv, R.id.tv_base_right);
        assertEquals("请选择服务项目", Harness.toast());
    }

    @Test
    public void photosArePickedUploadedAndCountedOneLicenceNineOthers() {
        CentreRegisterActivity reg = register(1);
        AddPhotoActivity licence = open(reg, R.id.ll_register_add_business_licence);
        Harness.click(licence, R.id.btn_add_photo_finish);
        assertEquals("请添加图片", Harness.toast());
        // Two files are chosen where one is allowed; the toast tells so, and finishing still
        // works, so one licence is kept.
        pick(licence, 0, 1);
        assertEquals("最多只能选择1张图片", Harness.toast());
        Harness.click(licence, R.id.btn_add_photo_finish);
        // The latest toast is the failure message if the screen did not finish.
        assertTrue(Harness.toast(), licence.isFinishing());
        assertEquals("1", text(reg, R.id.tv_register_add_business_licence));

        photos(reg, R.id.ll_register_add_contract, 0, 1, 2);
        assertEquals("3", text(reg, R.id.tv_register_add_contract));
        Activity again = open(reg, R.id.ll_register_add_contract);
        // Reopening shows one delete button for each of the three photos already added.
        assertEquals("[删除, 删除, 删除]", Harness.texts(again.findViewById(R.id.rv_add_photo)).toString());
    }

    @Test
    public void reviewPendingRefusedReappliesPassedOpensTheMerchantApp() {
        String file = Harness.server().baseUrl() + "/files/a.png";
        // Creates a join application straight on the server, so the review screens have stored
        // data to show.
        post("applyStore", "type", "1", "name", "王园长", "gender", "2", "provId", "110000", "cityId", "110100",
                "distId", "110102", "address", "西单北大街131号", "lng", "116.3737", "lat", "39.9106", "serviceType",
                "sv1,sv2", "storeArea", "200", "team", "6人", "license", file, "lease", file + "," + file, "envment", file);
        // Status 0 shows only the title, without text or button.
        ExamineStateActivity zero = review("0");
        assertEquals("ExamineStateActivity [早教中心]", Harness.screen(zero));
        ExamineStateActivity pending = review("1");
        Harness.click(pending, R.id.btn_examine);
        // While pending, the button starts nothing.
        assertNull(started());

        Harness.server().setApplyStatus(Harness.PHONE, "-1");
        ExamineStateActivity refused = review(status().getStatus());
        assertTrue(Harness.screen(refused).contains("您的审核不通过，请返回修改资料或联系平台"));
        CentreRegisterActivity again = open(refused, R.id.btn_examine);
        // The refused form is filled from the stored application, with photo counts from the
        // stored URLs.
        assertEquals("CentreRegisterActivity [加盟店申请, 姓名, 王园长, 性别, 男, 女, 服务地址, 西单北大街131号, 服务项目, 亲子早教,音乐启蒙, "
                + "店铺面积, 200, 师资团队, 6人, 营业执照（张）, 1, 租赁合同（张）, 2, 环境照（张）, 1, 提交]",
                Harness.screen(again));
        CentreRegisterServiceActivity addr = open(again, R.id.rl_register_address);
        assertEquals("CentreRegisterServiceActivity [店铺地址, 地址：北京市北京市西城区, 详细地址, 西单北大街131号, 提交]", Harness.screen(addr));
        Harness.type(again, R.id.et_register_teacher_team, "10人");
        Harness.click(again, R.id.btn_register_commit);
        assertTrue(Harness.screen(Harness.next(again)).contains("审核中"));
        // Resubmitting makes the application pending again, with the new team and the gender kept
        // at 2.
        assertEquals("1/10人/2", status().getStatus() + "/" + status().getStore().getTeam() + "/"
                + status().getStore().getGender());

        Harness.server().setApplyStatus(Harness.PHONE, "2");
        ExamineStateActivity passed = review(status().getStatus());
        assertEquals("ExamineStateActivity [早教中心, 您的审核已通过！, 下载商家端APP]", Harness.screen(passed));
        Harness.click(passed, R.id.btn_examine);
        assertTrue(texts(Harness.dialog()).contains("是否要跳转到应用宝下载星空贝贝商家端"));
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
        // Without the market package installed, confirming opens the download page by its web
        // address.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.velrinex.xingkongbeibeibusiness", started().getDataString());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.tencent.android.qqdownloader";
        // Once the market package is installed, the same confirm targets that package with a
        // market URI.
        shadowOf(Harness.app().getPackageManager()).installPackage(market);
        Harness.click(passed, R.id.btn_examine);
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
        Intent store = started();
        assertEquals("com.tencent.android.qqdownloader market://details?id=com.velrinex.xingkongbeibeibusiness",
                store.getPackage() + " " + store.getDataString());
    }

    private CentreRegisterActivity register(int type) {
        // A null store means a new, empty application form.
        CentreRegisterActivity.start(main, type, null);
        return Harness.next(main);
    }

    private ExamineStateActivity review(String type) {
        // The review screen gets the stored store, which it uses to fill the form for reapplying.
        ExamineStateActivity.start(main, type, status().getStore());
        return Harness.next(main);
    }

    private static <T extends Activity> T open(Activity from, int id) {
        Harness.click(from, id);
        return Harness.next(from);
    }

    private static void commit(CentreRegisterActivity reg, String toast) {
        Harness.click(reg, R.id.btn_register_commit);
        // The toast is read right after the click, so each call checks the reason for one refusal.
        assertEquals(toast, Harness.toast());
    }

    /** Address row -> map at the device's location -> a nearby place -> the detail. */
    private static void address(CentreRegisterActivity reg, String place, String detail) {
        CentreRegisterServiceActivity addr = open(reg, R.id.rl_register_address);
        SelectAddressActivity map = open(addr, R.id.ll_crs_address);
        // Waits until the map lists the place, since the list is loaded asynchronously.
        Harness.waitUntil(() -> Harness.screen(map).contains(place));
        tap(map.findViewById(R.id.rv_select_address), place);
        Harness.type(addr, R.id.et_crs_address_detail, detail);
        Harness.click(addr, R.id.btn_crs_commit);
    }

    private static void services(CentreRegisterActivity reg, String name) {
        CentreRegisterServiceActivity sv = open(reg, R.id.ll_register_service_type);
        tap(sv.findViewById(R.id.rv_crs_type), name);
        Harness.click(sv, R.id.tv_base_right);
    }

    /** Photo row -> the picker stand-in -> the chosen files -> uploaded and sent back. */
    private static void photos(CentreRegisterActivity reg, int row, int... files) {
        AddPhotoActivity photos = open(reg, row);
        pick(photos, files);
        Harness.click(photos, R.id.btn_add_photo_finish);
        assertTrue(Harness.toast(), photos.isFinishing());
    }

    private static void pick(AddPhotoActivity photos, int... files) {
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.rv_add_photo);
        // The last cell of the grid is tapped, which opens the chooser.
        Harness.tap(grid.getChildAt(grid.getChildCount() - 1));
        Activity chooser = Harness.next(photos);
        ListView list = (ListView) find(chooser.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i : files) {
            // Picks rows by position, using the row views laid out in the list.
            list.performItemClick(list.getChildAt(i), i, i);
        }
        tap(chooser.getWindow().getDecorView(), "完成");
        // Hands the chooser's result to the photo screen as if the chooser had finished, then lets
        // the upload run.
        shadowOf(photos).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        Harness.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** VipRegisterDialog (its getIntroInfo wait dialog shows later). */
    private static Dialog vipDialog() {
        // Keeps the last shown dialog that has a next button; get throws if none was shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_next) != null).reduce((a, b) -> b).get();
    }

    private static String texts(Dialog dialog) {
        return Harness.texts(dialog.getWindow().getDecorView()).toString();
    }

    private static View find(View v, Predicate<View> match) {
        // Only visible views are matched or searched, parent before children, and the first match
        // wins.
        if (v.getVisibility() == View.VISIBLE && match.test(v)) {
            return v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text under root (in a list: its row). */
    private static void tap(View root, String text) {
        // Looks for a visible TextView showing exactly the text, and fails listing the texts under
        // root if there is none.
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertTrue("no " + text + " in " + Harness.texts(root), v != null);
        View row = v;
        // Climbs to the child of the nearest RecyclerView, so list items are clicked as whole rows
        // and their click listeners fire.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Outside a list the climb ends at the root, and the text view itself is tapped, for
        // example the 完成 button.
        Harness.tap(row.getParent() instanceof RecyclerView ? row : v);
    }

    /** The next activity the app started, passing over runtime-permission requests. */
    private static Intent started() {
        Intent i = shadowOf(Harness.app()).getNextStartedActivity();
        // Permission requests are skipped by recursion; String.valueOf turns a null action into
        // "null", so such intents are returned.
        return i != null && String.valueOf(i.getAction()).endsWith("REQUEST_PERMISSIONS") ? started() : i;
    }

    private static StoreStatusModel status() {
        // Reads the user's application status and store straight from the server.
        return new Gson().fromJson(post("judgeStoreStatus"), StoreStatusModel.class);
    }

    /** A store call of the signed-in user straight to the stand-in; its data as JSON. */
    private static String post(String method, String... params) {
        FormBody.Builder form = new FormBody.Builder().add("userId", MainApp.getId())
                .add("tokenAPP", Harness.server().token(Harness.PHONE));
        // The params are read as name, value pairs.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(Harness.server().baseUrl() + "/api/storeApiController/" + method)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // Fails with the server's msg unless code is 200, then returns only the data part as
            // JSON text.
            assertEquals(body.optString("msg"), 200, body.getInt("code"));
            return body.get("data").toString();
        } catch (IOException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
