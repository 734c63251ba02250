/*
 * Tests growth records, the baby circle and baby profiles under Robolectric against the test
 * backend. growth logs in and opens the growth-record screen from the home page, and row and
 * Ui.row find the list row holding a given text. Harness.post queries the backend directly, so a
 * test can check what the server stored as well as what the screen shows. The tests cover year
 * headings and deleting, the public/private switch and its rollback when the request fails,
 * publishing with pictures, browsing another parent's records, and adding and deleting a baby
 * profile.
 */
package com.velrinex.xingkongbeibei.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.circle.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GrowthTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    private static Activity growth() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_czjl);
        return Harness.next(main);
    }

    /**
     * Returns every text in the row that shows the given text, so year headings can be read from
     * it.
     */
    private static List<String> row(Activity a, String text) {
        return Harness.texts(Ui.row(a, text));
    }

    @Test
    public void recordsByYearDeleteAndPublicSwitch() {
        Activity growth = growth();
        String s = Harness.screen(growth);
        assertTrue(s, s.contains("成长记录") && s.contains("宝宝圈") && s.contains("公开"));
        // A year heading sits only on the first row of each year: the later 2025 row has none,
        // while the 2024 row has its own.
        assertTrue(row(growth, "小星星会自己走路了！").contains("2025年"));
        assertFalse(row(growth, "小月亮出生啦").contains("2025年"));
        assertTrue(row(growth, "小星星一周岁生日").contains("2024年"));

        Harness.tap(Ui.row(growth, "小星星会自己走路了！").findViewById(R.id.tv_delete));
        assertEquals("删除成功", Harness.toast());
        assertNull(Ui.find(growth, "小星星会自己走路了！"));
        // Once the first 2025 record is deleted, the next record of that year takes over the
        // heading.
        assertTrue(row(growth, "小月亮出生啦").contains("2025年"));

        SwitchCompat sw = growth.findViewById(R.id.sc_base_right);
        // The account starts public, shown by a checked switch.
        assertTrue(sw.isChecked());
        Harness.click(growth, R.id.sc_base_right);
        assertEquals("设置成功", Harness.toast());
        assertEquals("私密", ((TextView) growth.findViewById(R.id.tv_base_right_small)).getText().toString());
        assertFalse(MainApp.getUserModel().getBabyRecordState());
        // With the records private, the baby-circle list from the server no longer names this
        // parent.
        assertFalse(Harness.post("indexApiController/getBabyLoopList", "page", "0", "pageSize", "10").contains("星空妈妈"));
        Harness.click(growth, R.id.sc_base_right);
        assertEquals("公开", ((TextView) growth.findViewById(R.id.tv_base_right_small)).getText().toString());
        assertTrue(Harness.post("indexApiController/getBabyLoopList", "page", "0", "pageSize", "10").contains("星空妈妈"));
    }

    @Test
    public void publishRecordWithPictures() {
        // Two picture files are created for the picker to list.
        Ui.picture("a.png");
        Ui.picture("b.png");
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity growth = growth();
        Harness.click(growth, R.id.iv_gr_new);
        Activity publish = Harness.next(growth);
        Harness.click(publish, R.id.tv_base_right);
        assertEquals("请输入发布内容", Harness.toast());
        Harness.type(publish, R.id.et_pc_content, "今天去公园");
        // The first cell of the image list opens the picker activity.
        Harness.tap(((ViewGroup) publish.findViewById(R.id.rv_pc_imgs)).getChildAt(0));
        Activity picker = Harness.next(publish);
        ListView list = findList(picker.getWindow().getDecorView());
        // performItemClick at positions 0 and 1 selects the first two pictures, as taps would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Harness.tap(Ui.find(picker, "完成"));
        // Hands the picker's result back to the publish screen; without this step the chosen
        // pictures never reach it.
        Ui.result(publish, picker);
        // Two of at most nine pictures are chosen.
        assertEquals("2/9", ((TextView) publish.findViewById(R.id.tv_pc_img_num)).getText().toString());
        Harness.click(publish, R.id.tv_base_right);
        assertEquals("发布成功", Harness.toast());
        assertTrue(publish.isFinishing());
        Harness.idle();
        // The new record comes back in the list, headed with the current year and showing both
        // pictures in its grid.
        View first = Ui.row(growth, "今天去公园");
        assertTrue(Harness.texts(first).contains(LocalDate.now().getYear() + "年"));
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.ngv_imgs)).getChildCount());
        assertTrue(row(growth, "小星星会自己走路了！").contains("2025年"));
        String s = Harness.screen(growth);
        assertTrue(s, s.indexOf("今天去公园") < s.indexOf("小星星会自己走路了！"));
    }

    /**
     * Depth-first search for the first ListView under v; returns null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void babyCircleShowsPublicParentsRecords() {
        Activity growth = growth();
        ((ViewPager) growth.findViewById(R.id.vp_gr)).setCurrentItem(1);
        Harness.idle();
        String s = Harness.screen(growth);
        // Only parents whose records are public appear, each with a baby count; a parent with
        // private records is absent.
        assertTrue(s, s.contains("乐乐爸爸") && s.contains("有1个宝宝") && !s.contains("朵朵妈妈"));
        Harness.tap(Ui.row(growth, "乐乐爸爸").findViewById(R.id.tv_bc_see_record));
        Activity records = Harness.next(growth);
        s = Harness.screen(records);
        assertTrue(s, s.contains("TA的宝宝成长记录") && s.contains("乐乐第一次叫爸爸") && s.contains("2025年"));
        // Another parent's records offer no delete control and include none of the logged-in
        // user's babies.
        assertFalse(s, s.contains("删除") || s.contains("小星星"));
    }

    @Test
    public void switchPutBackWhenSettingFails() {
        Activity growth = growth();
        // The base address is saved so it can be restored right after the click.
        String base = System.getProperty("api.base");
        // Points requests at loopback port 1, where the setting request is expected to fail.
        System.setProperty("api.base", "http://127.0.0.1:1");
        Harness.click(growth, R.id.sc_base_right);
        // Restored before idling, so the later post goes to the test backend again.
        System.setProperty("api.base", base);
        Harness.idle();
        // The failed request leaves the label, the switch and the server state as they were:
        // public.
        assertEquals("公开", ((TextView) growth.findViewById(R.id.tv_base_right_small)).getText().toString());
        assertTrue(((SwitchCompat) growth.findViewById(R.id.sc_base_right)).isChecked());
        assertTrue(Harness.post("indexApiController/getBabyLoopList", "page", "0", "pageSize", "10").contains("星空妈妈"));
    }

    @Test
    public void babyProfilesAddWithChecksAndDelete() {
        // The returned file is kept so its size can be compared with the uploaded avatar.
        File png = Ui.picture("baby.png");
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity main = Harness.login();
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.tv_mine_name);
        Activity edit = Harness.next(main);
        Harness.click(edit, R.id.rl_ed_baby_info);
        Activity babies = Harness.next(edit);
        String s = Harness.screen(babies);
        assertTrue(s, s.contains("宝宝信息") && s.contains("小星星") && s.contains("2023-08-16") && s.contains("小月亮"));

        // The first press switches to adding mode, relabels the button 确认 and adds an empty row.
        Harness.click(babies, R.id.tv_base_right);
        TextView right = babies.findViewById(R.id.tv_base_right);
        assertEquals("确认", right.getText().toString());
        // rows already saved stay locked while adding: their date and photo cannot reach the new baby
        View old = Ui.row(babies, "小星星");
        assertFalse(old.findViewById(R.id.tv_baby_born).isEnabled() || old.findViewById(R.id.iv_baby).isEnabled());
        // Confirming checks the name first and then the birthday, each with its own toast.
        Harness.click(babies, R.id.tv_base_right);
        assertEquals("请输入宝宝的姓名", Harness.toast());
        // The new row is found by its birthday hint text.
        View row = Ui.row(babies, "如2017-11-12");
        ((EditText) row.findViewById(R.id.edt_baby_name)).setText("小太阳");
        Harness.click(babies, R.id.tv_base_right);
        assertEquals("请选择宝宝的生日", Harness.toast());
        Harness.tap(row.findViewById(R.id.tv_baby_born));
        // Accepting the date dialog unchanged picks today, written as an ISO date.
        Harness.tap(Ui.find(Harness.dialog().getWindow().getDecorView(), "确定"));
        String today = LocalDate.now().toString();
        assertEquals(today, ((TextView) row.findViewById(R.id.tv_baby_born)).getText().toString());
        Harness.tap(row.findViewById(R.id.iv_baby));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Harness.pickImages(babies, 1, 1); // the album: the picker stand-in answers as the gallery
        Harness.click(babies, R.id.tv_base_right);
        assertEquals("添加成功", Harness.toast());
        // After saving, the button returns to 添加, which ends adding mode.
        assertEquals("添加", right.getText().toString());
        String list = Harness.post("userApiController/getBabyList", "page", "0", "pageSize", "10");
        // The server stored the name and today's birthday as adjacent JSON fields.
        assertTrue(list, list.contains("\"name\":\"小太阳\",\"birthday\":\"" + today + "\""));
        // Captures the first avatar value after the new name; if nothing matches, replaceAll
        // leaves the whole response unchanged.
        String url = list.replaceAll("(?s).*小太阳.*?\"avatar\":\"([^\"]+)\".*", "$1");
        // A length equal to the local file's shows that the photo was uploaded and served back
        // whole.
        assertEquals(png.length(), Ui.get(url).length);

        // Deleting another baby removes both its row and its server record.
        Harness.tap(Ui.row(babies, "小月亮").findViewById(R.id.tv_del));
        assertEquals("删除成功", Harness.toast());
        assertNull(Ui.find(babies, "小月亮"));
        assertFalse(Harness.post("userApiController/getBabyList", "page", "0", "pageSize", "10").contains("小月亮"));
    }
}
