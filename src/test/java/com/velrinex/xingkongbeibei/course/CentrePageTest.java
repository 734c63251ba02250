/*
 * Checks a centre's detail page under Robolectric: its facts, the feature and teacher pages it
 * opens, and the navigation screen with its map marker. For navigation to leave the app, the
 * shadow package manager is told that a map app handles view intents of its scheme. The data of
 * the started intent is then compared with the expected route. A second test checks that the
 * map-choice dialog can be shown again after it is cancelled.
 */
package com.velrinex.xingkongbeibei.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.utils.dialog.SelectMapDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Issue 8 job 4: a centre's page, its feature page, teachers, and navigation to it in a map app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CentrePageTest {

    @Before
    public void setUp() {
        Harness.backend();
        // This device position becomes the route origin in the navigation intent checked below:
        // 39.9100 and 116.4000 print as 39.91 and 116.4.
        Course.deviceAt(39.9100, 116.4000);
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void centrePageFeatureTeachersAndNavigation() throws Exception {
        Activity main = Course.courseTab();
        Course.tap(main.getWindow().getDecorView(), "星空贝贝早教中心(王府井店)");
        Activity centre = Harness.next(main);
        String screen = Harness.screen(centre);
        assertTrue(screen, screen.contains("420㎡") && screen.contains("北京市北京市东城区王府井大街88号")
                && screen.contains("机构介绍：星空贝贝早教中心专注0-6岁"));

        Harness.click(centre, R.id.rl_store_feature);
        screen = Harness.screen(Harness.next(centre));
        // The feature screen is recognised by its class name and centre name in the captured
        // screen text.
        assertTrue(screen, screen.contains("StoreFeatureActivity [星空贝贝早教中心(王府井店)"));

        Harness.click(centre, R.id.rl_store_teacher);
        screen = Harness.screen(Harness.next(centre));
        // Only the centre's own teachers are listed; a teacher from another centre must be absent.
        assertTrue(screen, screen.contains("王晓燕") && screen.contains("李明") && !screen.contains("赵婷"));

        Harness.click(centre, R.id.tv_store_address);
        Activity nav = Harness.next(centre);
        assertTrue(Harness.screen(nav).contains("王府井大街88号"));
        // The first overlay on the navigation map is the centre's marker, and its latitude must be
        // 39.914 within 1e-6.
        MarkerOptions marker = (MarkerOptions) ((MapView) nav.findViewById(R.id.mv_view)).getMap().getOverlays().get(0);
        assertEquals(39.914, marker.getPosition().latitude, 1e-6);

        ShadowPackageManager pm = shadowOf(nav.getPackageManager());
        ComponentName baiduMap = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        // Registering an activity with a VIEW filter for the baidumap scheme makes an intent with
        // that scheme resolve to an installed activity.
        pm.addActivityIfNotPresent(baiduMap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        pm.addIntentFilterForActivity(baiduMap, filter);
        Harness.click(nav, R.id.tv_base_right);
        Course.tap(Harness.dialog().getWindow().getDecorView(), "百度地图");
        // Null when no activity was started; the assertion then shows the latest toast as its
        // message.
        Intent navi = shadowOf(Harness.app()).getNextStartedActivity();
        // The origin is the device position and the destination is the centre's coordinates, with
        // driving mode.
        assertEquals(Harness.toast(), "baidumap://map/direction?origin=39.91,116.4&destination=39.914,116.4105&mode=driving",
                navi == null ? null : navi.getDataString());
    }

    @Test
    public void mapChoiceShowsAgainAfterItCloses() {
        Activity main = Course.courseTab();
        Course.tap(main.getWindow().getDecorView(), "星空贝贝早教中心(王府井店)");
        Activity centre = Harness.next(main);
        Harness.click(centre, R.id.tv_store_address);
        // The dialog is built directly on the navigation screen with a null second argument, so
        // only its own showing and hiding are exercised.
        SelectMapDialog select = new SelectMapDialog(Harness.next(centre), null);
        select.showDialog();
        Dialog choice = Harness.dialog();
        Harness.tap(choice.findViewById(R.id.tv_dialog_map_cancel));
        select.showDialog();
        // The same Dialog instance must be showing again after the cancel button dismissed it.
        assertTrue(choice.isShowing());
    }
}
