/*
 * Covers buying a full-time course under Robolectric. setUp logs in, opens the course tab, enters
 * a centre and its full-time course list, and keeps the main activity and that list for the tests.
 * One test pays with the password and checks the points in the user model and on the Mine tab. The
 * other picks a dearer course and follows the recharge prompt.
 */
package com.velrinex.xingkongbeibei.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.mine.balance.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 8 job 6: buying a full-time course with points, or being sent to recharge when they are too few. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BuyDayCourseTest {

    /**
     * Kept so the purchase test can switch this same main activity to its Mine tab afterwards.
     */
    private Activity main;
    private Activity courses;

    @Before
    public void setUp() {
        Harness.backend();
        Course.deviceAt(39.9140, 116.4100);
        main = Course.courseTab();
        Course.tap(main.getWindow().getDecorView(), "星空贝贝早教中心(王府井店)");
        Activity centre = Harness.next(main);
        Harness.click(centre, R.id.rl_store_day_course);
        courses = Harness.next(centre);
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void buyWithThePayPasswordTakesThePoints() {
        Course.tap(courses.getWindow().getDecorView(), "全日制托班（半年）");
        Activity desc = Harness.next(courses);
        assertTrue(Harness.screen(desc), Harness.screen(desc).contains("2-3岁"));
        Harness.click(desc, R.id.tv_buy);
        ((EditText) Harness.dialog().findViewById(R.id.pv_psw)).setText("123456");
        Harness.idle();
        assertEquals("购买成功", Harness.toast());
        // A successful purchase closes the detail screen.
        assertTrue(desc.isFinishing());
        // The local user model must already hold the reduced score, compared within 0.001 because
        // it is a floating value, and the Mine tab then shows it as 900.0分.
        assertEquals(900, MainApp.getUserModel().getScore(), 0.001);
        Harness.click(main, R.id.rb_main_mine);
        assertTrue(Harness.screen(main), Harness.screen(main).contains("900.0分"));
    }

    @Test
    public void tooFewPointsLeadToRecharge() {
        Course.tap(courses.getWindow().getDecorView(), "幼小衔接全日制（一年）");
        Activity desc = Harness.next(courses);
        Harness.click(desc, R.id.tv_buy);
        // This course costs more than the points held, so buying asks whether to recharge instead
        // of asking for the password.
        assertTrue(Harness.texts(Harness.dialog().getWindow().getDecorView()).contains("积分不足是否充值?"));
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
        assertEquals(RechargeActivity.class, Harness.next(desc).getClass());
    }
}
