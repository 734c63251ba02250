/*
 * Tests the course tab and the centre lists it leads to under Robolectric, with the device placed
 * near one centre so that distance order is predictable. Each test logs in through
 * Course.courseTab or Harness.login and reads the screen text. The tests cover nearest centres,
 * keyword search, the province, city and district pickers, the category grid, and the lists that
 * still load after location permission is denied. deny answers an activity's last permission
 * request with a refusal and expects the matching toast.
 */
package com.velrinex.xingkongbeibei.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.NearByEarlyEducationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Issue 8 jobs 1-3: the course tab's nearest centres, searching centres, centres by area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CourseTabTest {

    @Before
    public void setUp() {
        Harness.backend();
        Course.deviceAt(39.9800, 116.3200); // by Zhongguancun (s5)
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void courseTabShowsNearestCentresFirst() {
        String screen = Harness.screen(Course.courseTab());
        // The nearby centre must come first, with its address and a distance of 477m from the
        // device position; the indexOf order proves the sort.
        assertTrue(screen, screen.indexOf("启智宝贝早教中心(中关村店), 中关村大街27号, 477m")
                < screen.indexOf("星空贝贝早教中心(西单店)"));
    }

    @Test
    public void searchNeedsAKeywordAndFindsCentres() {
        Activity main = Course.courseTab();
        Harness.tap(main.findViewById(R.id.ll_search));
        Activity search = Harness.next(main);
        // Searching with an empty keyword is refused with a toast.
        Harness.click(search, R.id.tv_search);
        assertEquals("关键词不能为空", Harness.toast());
        Harness.type(search, R.id.et_search_content, "朝阳");
        Harness.click(search, R.id.tv_search);
        String screen = Harness.screen(search);
        // Only centres matching the keyword are listed, in the asserted order, and a centre
        // elsewhere is left out.
        assertTrue(screen, screen.indexOf("贝贝乐早教(三里屯店)") < screen.indexOf("小星星亲子成长馆(国贸店)"));
        assertFalse(screen, screen.contains("西单"));
    }

    @Test
    public void centresByAreaAreChosenProvinceCityDistrict() {
        Activity main = Course.courseTab();
        Harness.tap(main.findViewById(R.id.rl_cp_fjzj));
        Activity near = Harness.next(main);
        assertTrue(Harness.screen(near).contains("附近早教"));
        // The pickers must be used in order: choosing city before province, or district before
        // city, each gives a toast.
        Harness.click(near, R.id.tv_city);
        assertEquals("请先选择省份", Harness.toast());
        Harness.click(near, R.id.tv_province);
        Course.tap(Harness.dialog().getWindow().getDecorView(), "北京市");
        Harness.click(near, R.id.tv_dist);
        assertEquals("请先选择城市", Harness.toast());
        Harness.click(near, R.id.tv_city);
        // The province and city dialogs both offer the same name, so the same text is tapped in
        // each.
        Course.tap(Harness.dialog().getWindow().getDecorView(), "北京市");
        Harness.click(near, R.id.tv_dist);
        Course.tap(Harness.dialog().getWindow().getDecorView(), "东城区");
        Harness.click(near, R.id.iv_search);
        String screen = Harness.screen(near);
        // The header echoes the chosen area, and only centres of that district remain.
        assertTrue(screen, screen.contains("北京市, 北京市, 东城区") && screen.contains("(王府井店)")
                && screen.contains("(前门店)"));
        assertFalse(screen, screen.contains("(中关村店)"));
    }

    @Test
    public void centresOfACategoryFromTheCourseGrid() {
        Activity main = Course.courseTab();
        // The first page of the category pager is a GridView, and its second cell is the music
        // category checked below.
        GridView grid = (GridView) ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals("[音乐启蒙]", Harness.texts(grid.getChildAt(1)).toString());
        Harness.tap(grid.getChildAt(1));
        String screen = Harness.screen(Harness.next(main));
        // Centres offering that category are listed by distance, the nearer before the farther,
        // and a centre without it is absent.
        assertTrue(screen, screen.contains("音乐启蒙") && screen.indexOf("(中关村店)") < screen.indexOf("(王府井店)")
                && screen.contains("(国贸店)"));
        assertFalse(screen, screen.contains("(西单店)"));
    }

    @Test
    public void centresStillShowWhenLocationIsDenied() {
        // Revokes the fine-location grant that setUp made, so the app's request comes back
        // refused.
        shadowOf(Harness.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Harness.login();
        Harness.tap(main.findViewById(R.id.rb_main_course));
        deny(main);
        String screen = Harness.screen(main);
        // Without a location, the centre list and the category names still load.
        assertTrue(screen, screen.contains("(王府井店)") && screen.contains("亲子早教"));

        // The category list is opened directly with its name and id, and it too must fall back to
        // listing centres after its own refusal.
        NearByEarlyEducationActivity.start(main, "音乐启蒙", "cl2");
        Activity near = Harness.next(main);
        deny(near);
        screen = Harness.screen(near);
        assertTrue(screen, screen.contains("(中关村店)") && screen.contains("(国贸店)"));
    }

    /** The person refuses the permissions the activity (or one of its fragments) asked for last. */
    private static void deny(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One DENIED result per requested permission, so the array length matches what
        // onRequestPermissionsResult receives.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Calling the callback directly acts as the user's answer; it reaches the activity, which
        // may pass it on to its fragments.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Harness.idle();
        assertEquals("位置权限已被拒绝", Harness.toast());
    }
}
