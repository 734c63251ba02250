package com.velrinex.xingkongbeibei.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.course.Course;
import com.velrinex.xingkongbeibei.activity.centre.CentreRegisterActivity;
import com.velrinex.xingkongbeibei.activity.centre.SelectAddressActivity;
import com.velrinex.xingkongbeibei.activity.centre.ExamineStateActivity;
import com.velrinex.xingkongbeibei.activity.mine.MineCodeActivity;
import com.velrinex.xingkongbeibei.model.OpenStoreModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 12: applying to open an early-education centre, from the screens' own Intents after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CentreApplyTest {

    private Activity main;

    @Before
    public void setUp() {
        Harness.backend();
        Course.deviceAt(39.9143, 116.4108);
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA);
        main = Harness.login();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    private static void commitSays(Activity form, String toast) {
        Harness.click(form, R.id.btn_register_commit);
        assertEquals(toast, Harness.toast());
    }

    @Test
    public void chooseJoinOrVipSelfRun() {
        MineCodeActivity.start(main, 3, 2);
        Activity kind = Harness.next(main);
        assertEquals(View.GONE, kind.findViewById(R.id.btn_vip_self_support).getVisibility());
        MineCodeActivity.start(main, 3, 1);
        kind = Harness.next(main);
        Harness.click(kind, R.id.btn_join);
        assertTrue(Harness.screen(Harness.next(kind)).contains("加盟店申请"));
        Harness.click(kind, R.id.btn_vip_self_support);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_next) != null) {
                assertTrue(((TextView) d.findViewById(R.id.tv_condition)).length() > 0);
                d.findViewById(R.id.tv_next).performClick();
            }
        }
        Harness.idle();
        assertTrue(Harness.screen(Harness.next(kind)).contains("会员自营店申请"));
    }

    /** Photos of one kind: AddPhotoActivity (none -> toast), the picker, then the upload sent back. */
    private static void photos(Activity form, int row, int files, int pick, String tooMany) {
        Harness.click(form, row);
        Activity add = Harness.next(form);
        Harness.click(add, R.id.btn_add_photo_finish);
        assertEquals("请添加图片", Harness.toast());
        Course.click(((RecyclerView) add.findViewById(R.id.rv_add_photo)).getChildAt(0));
        Harness.pickImages(add, files, pick);
        if (tooMany != null) {
            assertEquals(tooMany, Harness.toast());
        }
        Harness.click(add, R.id.btn_add_photo_finish);
        assertTrue(add.isFinishing());
    }

    @Test
    public void joinApplicationFilledThroughEachScreen() {
        CentreRegisterActivity.start(main, 1, null);
        Activity form = Harness.next(main);
        commitSays(form, "请先输入姓名");
        Harness.type(form, R.id.et_register_name, "张园长");
        commitSays(form, "请先选择服务地址");

        Harness.click(form, R.id.rl_register_address);
        Activity address = Harness.next(form);
        Harness.click(address, R.id.tv_base_right);
        assertEquals("请先选择地址", Harness.toast());
        Harness.click(address, R.id.ll_crs_address);
        Activity map = Harness.next(address);
        assertTrue(Harness.screen(map), Harness.screen(map).contains("北京市北京市东城区"));
        Harness.click(map, R.id.tv_select_address_determine);
        assertEquals("请输入要搜索的内容", Harness.toast());
        Harness.type(map, R.id.et_map_address, "王府井");
        Harness.click(map, R.id.tv_select_address_determine);
        Course.tap(map.findViewById(R.id.rv_select_address), "王府井百货大楼");
        assertTrue(map.isFinishing());
        Harness.type(address, R.id.et_crs_address_detail, "");
        Harness.click(address, R.id.tv_base_right);
        assertEquals("请输入详细地址", Harness.toast());
        Harness.type(address, R.id.et_crs_address_detail, "王府井大街255号3层");
        Harness.click(address, R.id.tv_base_right);
        assertTrue(Harness.screen(form), Harness.screen(form).contains("王府井大街255号3层"));

        commitSays(form, "请先选择服务项目");
        Harness.click(form, R.id.ll_register_service_type);
        Activity services = Harness.next(form);
        Harness.click(services, R.id.tv_base_right);
        assertEquals("请选择服务项目", Harness.toast());
        Course.tap(services.getWindow().getDecorView(), "亲子早教");
        Course.tap(services.getWindow().getDecorView(), "音乐启蒙");
        Harness.click(services, R.id.tv_base_right);
        assertTrue(Harness.screen(form), Harness.screen(form).contains("亲子早教,音乐启蒙"));

        commitSays(form, "请输入店铺面积");
        Harness.type(form, R.id.et_register_store_acreage, "300");
        commitSays(form, "请输入师资团队");
        Harness.type(form, R.id.et_register_teacher_team, "8名专职早教老师");
        commitSays(form, "请添加营业执照");
        photos(form, R.id.ll_register_add_business_licence, 2, 2, "最多只能选择1张图片");
        assertEquals("1", ((TextView) form.findViewById(R.id.tv_register_add_business_licence)).getText().toString());
        commitSays(form, "请添加租赁合同");
        photos(form, R.id.ll_register_add_contract, 2, 2, null);
        assertEquals("2", ((TextView) form.findViewById(R.id.tv_register_add_contract)).getText().toString());
        commitSays(form, "请添加环境照");
        photos(form, R.id.ll_register_add_environmental_pic, 3, 3, null);

        Harness.click(form, R.id.btn_register_commit);
        Activity state = Harness.next(form);
        assertEquals(ExamineStateActivity.class, state.getClass());
        assertTrue(Harness.screen(state), Harness.screen(state).contains("将会有负责人联系您进行实地考察请等候，感谢合作！"));
    }

    @Test
    public void mapAddressByRegionPicker() {
        SelectAddressActivity.start(main, null);
        Activity map = Harness.next(main);
        Course.tap(map.getWindow().getDecorView(), "选择地区");
        android.widget.NumberPicker district = null;
        for (View v : Harness.dialog().getWindow().getDecorView().getTouchables()) {
            if (v.getParent() instanceof android.widget.NumberPicker) {
                district = (android.widget.NumberPicker) v.getParent();
            }
        }
        district.setValue(1);
        Course.tap(Harness.dialog().getWindow().getDecorView(), "确定");
        String screen = Harness.screen(map);
        assertTrue(screen, screen.contains("北京市北京市西城区") && screen.contains("西单大悦城"));
    }

    @Test
    public void vipApplicationNeedsServicesAndShareholders() {
        CentreRegisterActivity.start(main, 2, null);
        Activity form = Harness.next(main);
        commitSays(form, "请先输入姓名");
        Harness.type(form, R.id.et_register_name, "李会员");
        commitSays(form, "请先选择服务项目");
        Harness.click(form, R.id.ll_register_service_type);
        Activity services = Harness.next(form);
        Course.tap(services.getWindow().getDecorView(), "全日制托班");
        Harness.click(services, R.id.tv_base_right);
        commitSays(form, "请输入股东数量");
        Harness.type(form, R.id.et_register_shareholder_num, "3");
        Harness.click(form, R.id.btn_register_commit);
        assertTrue(Harness.screen(Harness.next(form)).contains("审核中"));
    }

    @Test
    public void reviewStates() {
        OpenStoreModel refused = new com.google.gson.Gson().fromJson(
                "{\"type\":\"1\",\"name\":\"张园长\",\"storeArea\":\"300\",\"address\":\"王府井大街255号\",\"license\":\"http://x/l.png\"}",
                OpenStoreModel.class);
        ExamineStateActivity.start(main, "-1", refused);
        Activity state = Harness.next(main);
        assertTrue(Harness.screen(state).contains("您的审核不通过，请返回修改资料或联系平台"));
        Harness.click(state, R.id.btn_examine);
        Activity again = Harness.next(state);
        String form = Harness.screen(again);
        assertTrue(form, form.contains("加盟店申请") && form.contains("张园长") && form.contains("300"));

        ExamineStateActivity.start(main, "0", null);
        assertEquals(View.GONE, Harness.next(main).findViewById(R.id.btn_examine).getVisibility());

        android.content.pm.PackageInfo market = new android.content.pm.PackageInfo();
        market.packageName = "com.tencent.android.qqdownloader";
        shadowOf(main.getPackageManager()).installPackage(market);
        ExamineStateActivity.start(main, "2", null);
        state = Harness.next(main);
        Harness.click(state, R.id.btn_examine);
        Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm).performClick();
        Harness.idle();
        Intent store = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.velrinex.xingkongbeibeibusiness", store.getDataString());
        assertEquals(market.packageName, store.getPackage());
    }
}
