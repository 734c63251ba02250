/*
 * Drives the class-course booking flow end to end under Robolectric against the test backend, with
 * the device placed near the centres. courseDesc walks from the course tab through a centre and
 * its course list to one course's detail screen. slots picks a date tab and returns the slot
 * RecyclerView of the fragment shown for that tab. The tests then tap slots by their time text and
 * check the toasts, the booking and pay-password dialogs, and the screen the app moves to after a
 * booking.
 */
package com.velrinex.xingkongbeibei.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.MyCourseActivity;
import com.velrinex.xingkongbeibei.fragment.date.StoreCourseDateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** Issue 8 job 5: booking a time slot of a class course, with the full-room and 30-minute checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BookClassTest {

    @Before
    public void setUp() {
        // Paired with the server stop in tearDown, so each test opens and closes the backend
        // around itself.
        Harness.backend();
        Course.deviceAt(39.9140, 116.4100);
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    /** From the course tab: 王府井店 -> its courses -> 亲子游戏课. */
    private static FragmentActivity courseDesc() {
        Activity main = Course.courseTab();
        Course.tap(main.getWindow().getDecorView(), "星空贝贝早教中心(王府井店)");
        Activity centre = Harness.next(main);
        Harness.click(centre, R.id.rl_store_course);
        Activity list = Harness.next(centre);
        Course.tap(list.getWindow().getDecorView(), "亲子游戏课");
        FragmentActivity desc = Harness.next(list);
        String screen = Harness.screen(desc);
        // Both the course description and a user comment must be on screen before the detail
        // activity is handed back, so a later failure cannot come from a half-loaded page.
        assertTrue(screen, screen.contains("课程介绍：通过亲子游戏") && screen.contains("老师很有耐心，宝宝玩得特别开心，下次还来！"));
        return desc;
    }

    /** Selects the date tab `day` days from today and returns its slot list. */
    private static RecyclerView slots(FragmentActivity desc, int day) {
        TabLayout tabs = desc.findViewById(R.id.tl_course_time);
        // Tab titles are compared with ISO dates, so day 2 matches the tab titled with the day
        // after tomorrow in yyyy-MM-dd form; if no tab matches, the selection is left unchanged.
        String date = LocalDate.now().plusDays(day).toString();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (date.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        Harness.idle();
        // Several date fragments can be attached at once, so requiring both the user-visible hint
        // and visibility keeps an off-screen one from being returned.
        for (Fragment f : desc.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreCourseDateFragment && f.getUserVisibleHint() && f.isVisible()) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        // Reached when no shown date fragment exists, for example when no tab carried that date.
        throw new AssertionError("no slots of " + date);
    }

    @Test
    public void bookASlotWithThePayPasswordUntilTheRoomIsFull() {
        FragmentActivity desc = courseDesc();
        RecyclerView tomorrow = slots(desc, 1);
        // Tomorrow's 10:30 slot has no places left, so tapping it only raises the full toast.
        Course.tap(tomorrow, "10:30-11:30");
        assertEquals("预约人数已满", Harness.toast());

        RecyclerView slots = slots(desc, 2);
        Course.tap(slots, "09:00-10:00");
        String booking = Harness.texts(Harness.dialog().getWindow().getDecorView()).toString();
        // The slot two days ahead has one place left, and the dialog shows that count before
        // anything is booked.
        assertTrue(booking, booking.contains("剩余名额：1") && booking.contains("时间：09:00-10:00"));
        Course.tap(Harness.dialog().getWindow().getDecorView(), "预约");
        EditText password = Harness.dialog().findViewById(R.id.pv_psw);
        password.setText("12345");
        // Five digits submitted with the GO action are refused with the six-digit toast and book
        // nothing.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("请输入六位的密码", Harness.toast());
        // Typing the sixth digit is enough to send the booking, with no editor action; after
        // idling, the app shows success and opens my courses.
        password.setText("123456");
        Harness.idle();
        assertEquals("预约成功", Harness.toast());
        Activity mine = Harness.next(desc);
        assertEquals(MyCourseActivity.class, mine.getClass());
        String screen = Harness.screen(mine);
        // The booked row names the ISO date two days ahead, the slot, and the course with its
        // type.
        assertTrue(screen, screen.contains(LocalDate.now().plusDays(2) + " 09:00-10:00, 亲子游戏课（早教课程）"));

        // The same slot list, still attached to the detail screen, now refuses the slot because
        // its one place was taken.
        Course.tap(slots, "09:00-10:00");
        assertEquals("预约人数已满", Harness.toast());
    }

    @Test
    public void aRefreshShowsSlotsAddedMeanwhile() throws Exception {
        FragmentActivity desc = courseDesc();
        assertFalse(Harness.texts(slots(desc, 1)).contains("18:00-19:00"));
        // The server gains an 18:00 slot for tomorrow on course sc1 after the list was loaded. It
        // appears only after the pull-to-refresh, and slots is called again because the refresh
        // may rebuild the list.
        Harness.server().addCourseSlot("sc1", 1, "18:00-19:00");
        Harness.pullToRefresh(desc.findViewById(R.id.srl_list));
        assertTrue(Harness.texts(slots(desc, 1)).contains("18:00-19:00"));
    }

    @Test
    public void slotsLessThanHalfAnHourAheadAreRefused() {
        FragmentActivity desc = courseDesc();
        // The first of today's slots starts less than half an hour from now, so the app refuses it
        // with a toast.
        View first = slots(desc, 0).getChildAt(0);
        Harness.tap(first);
        assertEquals("已超过预约时间", Harness.toast());
    }
}
