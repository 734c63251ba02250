/*
 * Checks the home side of the logged-in app: the bottom tabs and their fragments, leaving by
 * pressing back twice, the scanner choice dialog, and the home feed with its banner, articles and
 * shortcuts. It also covers article detail and sharing, video playback, the teacher and centre
 * pages, and the web screen that shows either HTML or a URL. Every test logs in with Harness.login
 * against a backend started in setUp and stopped in tearDown. It then moves by clicks and taps,
 * and each check reads either the intent that was started or the next activity that opened.
 */
package com.velrinex.xingkongbeibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.home.baby.GrowthRecordActivity;
import com.velrinex.xingkongbeibei.activity.home.circle.CircleActivity;
import com.velrinex.xingkongbeibei.activity.home.dynamic.DynamicActivity;
import com.velrinex.xingkongbeibei.activity.home.knowledge.KnowLeadgeDescActivity;
import com.velrinex.xingkongbeibei.activity.home.knowledge.KnowLedgeActivity;
import com.velrinex.xingkongbeibei.activity.home.sign.SignActivity;
import com.velrinex.xingkongbeibei.activity.home.store.NearByEarlyEducationActivity;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleActivity;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleDescActivity;
import com.velrinex.xingkongbeibei.activity.home.video.VideoActivity;
import com.velrinex.xingkongbeibei.activity.main.MainActivity;
import com.velrinex.xingkongbeibei.activity.mine.SettingActivity;
import com.velrinex.xingkongbeibei.fragment.CourseFragment;
import com.velrinex.xingkongbeibei.fragment.HomeFragment;
import com.velrinex.xingkongbeibei.fragment.MineFragment;
import com.velrinex.xingkongbeibei.fragment.StoreFragment;
import com.velrinex.xingkongbeibei.utils.dialog.ScannerDialog;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void tabsShowTheirFragmentAndBackTwiceLeaves() {
        MainActivity main = (MainActivity) Harness.login();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("home") instanceof HomeFragment);
        // The three arrays run in parallel: index i pairs a button with its fragment tag and its
        // fragment type. The list ends on home, so the back presses start from the home tab.
        int[] buttons = {R.id.rb_main_course, R.id.rb_main_store, R.id.rb_main_mine, R.id.rb_main_home};
        String[] tags = {"course", "store", "mine", "home"};
        Class<?>[] types = {CourseFragment.class, StoreFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Harness.click(main, buttons[i]);
            // After each button, the fragment whose tag matches it must have the right type and be
            // visible.
            for (int j = 0; j < tags.length; j++) {
                Fragment f = fm.findFragmentByTag(tags[j]);
                if (j == i) {
                    assertTrue(types[i].isInstance(f) && !f.isHidden());
                } else if (f != null) {
                    assertTrue(tags[j], f.isHidden());
                }
            }
        }
        // The first back press only shows the "press again to exit" toast and keeps the activity;
        // the second press, right after, finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", Harness.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void scannerChoiceShowsAgainAfterAChoice() {
        MainActivity main = (MainActivity) Harness.login();
        // Builds the scanner dialog directly on the home fragment, found by its tag, without going
        // through the UI.
        ScannerDialog scanner = new ScannerDialog(main.getSupportFragmentManager().findFragmentByTag("home"), null);
        scanner.showDialog();
        Dialog choice = Harness.dialog();
        // Choosing the tv_code option closes the dialog. A second showDialog must show that same
        // Dialog object again, not a new one.
        Harness.tap(choice.findViewById(R.id.tv_code));
        assertFalse(choice.isShowing());
        scanner.showDialog();
        assertTrue(choice.isShowing());
    }

    @Test
    public void homeFeedShowsBannerArticlesAndShortcuts() {
        Activity main = Harness.login();
        assertTrue(Views.list(main, R.id.rv_list).contains("宝宝辅食添加的正确顺序"));
        WzhAutoScrollViewPager banner = main.findViewById(R.id.avp_ha_content);
        assertEquals(3, banner.getAdapter().getCount());

        Harness.tap(Views.row(main, R.id.rv_list, "如何培养宝宝的阅读习惯"));
        // Tapping an article row starts the detail screen with the article's id in the id extra;
        // for the second article that id is k2.
        Intent article = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(KnowLeadgeDescActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("k2", article.getStringExtra("id"));

        // The shortcut ids and screens are parallel arrays. Each tap must start the screen at the
        // same index, and the intents are taken one at a time from the queue of started
        // activities.
        int[] shortcuts = {R.id.tv_ha_zsg, R.id.tv_ha_jzq, R.id.tv_ha_czjl, R.id.tv_ha_zjdt, R.id.tv_ha_lsfc,
                R.id.tv_ha_qwqd, R.id.tv_ha_zbzj, R.id.tv_ha_zcsp};
        Class<?>[] screens = {KnowLedgeActivity.class, CircleActivity.class, GrowthRecordActivity.class,
                DynamicActivity.class, TeacherStyleActivity.class, SignActivity.class,
                NearByEarlyEducationActivity.class, VideoActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            Harness.tap(main.findViewById(shortcuts[i]));
            assertEquals(screens[i].getName(),
                    shadowOf(Harness.app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void articleOpensFromTheListAndShares() {
        Activity main = Harness.login();
        Views.layout(main);
        Harness.click(main, R.id.tv_ha_zsg);
        Activity list = Harness.next(main);
        assertTrue(Harness.screen(list).contains("知识谷"));
        Harness.tap(Views.row(list, R.id.rv_list, "宝宝睡眠规律建立指南"));
        Activity desc = Harness.next(list);
        // The detail screen shows the body of the tapped article, and its banner holds a single
        // page.
        assertTrue(Harness.screen(desc), Harness.screen(desc).contains("建立固定的睡前程序：洗澡、换睡衣、讲故事、关灯，帮助宝宝形成睡眠信号。"));
        assertEquals(1, ((WzhAutoScrollViewPager) desc.findViewById(R.id.avp_ha_content)).getAdapter().getCount());

        // The right title button opens the share dialog. The WeChat icon then starts a chooser,
        // and the chooser's wrapped EXTRA_INTENT carries the share text, which must hold the title
        // and the test server's base URL.
        Harness.click(desc, R.id.iv_base_right);
        Harness.tap(Harness.dialog().findViewById(R.id.iv_dialog_wechat));
        Intent chooser = shadowOf(Harness.app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("宝宝睡眠规律建立指南"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Harness.server().baseUrl()));
        assertEquals("分享成功", Harness.toast());
    }

    @Test
    public void videosPlayAndPause() {
        Activity main = Harness.login();
        Views.layout(main);
        Harness.click(main, R.id.tv_ha_zcsp);
        Activity videos = Harness.next(main);
        Views.layout(videos); // the whole list shows: its end asks for the next page, which comes back empty
        Harness.idle();       // and the list settles before a person taps
        View row = Views.row(videos, R.id.rv_list, "宝宝抚触教程");
        assertTrue(Harness.texts(row).contains("05:12"));
        NiceVideoPlayer player = row.findViewById(R.id.nice_video_player);
        // The player URL is the server's base URL plus the row's file path, so the expected value
        // follows the server's address.
        assertEquals(Harness.server().baseUrl() + "/files/video1.mp4", player.getUrl());
        // The play and pause texts are matched exactly and only inside this row, so another row's
        // controls cannot be tapped by mistake.
        Harness.tap(Views.text(row, "播放"));
        assertTrue(player.isPlaying());
        Harness.tap(Views.text(row, "暂停"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void teachersOpenTheirDetailAndCentre() {
        Activity main = Harness.login();
        Views.layout(main);
        Harness.click(main, R.id.tv_ha_lsfc);
        Activity teachers = Harness.next(main);
        assertTrue(Harness.screen(teachers).contains("优秀导师"));
        Harness.tap(Views.row(teachers, R.id.rv_list, "赵婷"));
        Activity desc = Harness.next(teachers);
        assertTrue(Harness.screen(desc).contains("国家二级心理咨询师，专注儿童感统训练。"));
        // From the teacher detail, the centre name opens StoreDescActivity2, and that centre's
        // rl_store_teacher opens a teacher list of its own.
        Harness.click(desc, R.id.tv_store_name);
        Activity centre = Harness.next(desc);
        assertTrue(centre instanceof StoreDescActivity2);
        Harness.click(centre, R.id.rl_store_teacher);
        Activity own = Harness.next(centre);
        assertTrue(Harness.screen(own).contains("教师风采"));
        List<String> shown = Views.list(own, R.id.rv_list);
        // The centre's own list must show this teacher and must not show 王晓燕; the string form of
        // the list is the failure message.
        assertTrue(shown.toString(), shown.contains("赵婷") && !shown.contains("王晓燕"));
    }

    @Test
    public void webPageShowsHtmlOrLoadsTheUrl() {
        Activity main = Harness.login();
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.fl_mine_setting);
        Activity setting = Harness.next(main);
        assertTrue(setting instanceof SettingActivity);
        Harness.click(setting, R.id.rl_mine_set_agreement);
        Activity web = Harness.next(setting);
        assertTrue(web instanceof WebViewActivity);
        assertTrue(Harness.screen(web).contains("用户协议"));
        // The agreement page loads its HTML as data with a base URL, so the markup is read from
        // getLastLoadDataWithBaseURL. The logistics page below loads a URL instead.
        String html = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>星空贝贝用户协议</h3>"));

        // Shipping order o2 with a courier code and a tracking number gives the order a logistics
        // button. The page it opens loads the kuaidi100 URL built from those two values.
        Harness.server().shipOrder("o2", "shunfeng", "SF123");
        Harness.click(main, R.id.rb_main_store);
        Views.layout(main);
        Harness.click(main, R.id.tv_store_head_order);
        Activity orders = Harness.next(main);
        Views.layout(orders);
        Harness.tap(orders.findViewById(R.id.tv_logistics));
        Activity page = Harness.next(orders);
        assertTrue(Harness.screen(page).contains("物流详情"));
        assertEquals("https://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF123",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
