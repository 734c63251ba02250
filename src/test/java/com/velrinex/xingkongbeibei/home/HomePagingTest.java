/*
 * Drives the knowledge list and the teacher list against the test backend and counts the rows held
 * by the list adapter. The tests check that the first page replaces the rows, that a later page
 * appends, that an empty page ends the list, and that empty or failed loads show their own states.
 * Every test starts the backend in setUp and stops it in tearDown.
 */
package com.velrinex.xingkongbeibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The paging rules of WzhLoadNetData / WzhLoadUi as the knowledge list and the teacher list use them. */
@RunWith(RobolectricTestRunner.class)
public class HomePagingTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    /**
     * Logs in, lays out the main screen so the shortcut can be clicked, clicks the tv_ha_zsg
     * shortcut and returns the activity that click started.
     */
    private static Activity knowledgeList() {
        Activity main = Harness.login();
        Views.layout(main);
        Harness.click(main, R.id.tv_ha_zsg);
        return Harness.next(main);
    }

    /**
     * Counts the rows in the adapter's data, not the laid-out children, so rows off screen count
     * too; the swipe wrapper is unwrapped to reach the WzhBaseAdapter that holds the data.
     */
    private static int rows(Activity list) {
        SwipeAdapterWrapper wrapper = (SwipeAdapterWrapper) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter();
        return ((WzhBaseAdapter<?>) wrapper.getOriginAdapter()).getListData().size();
    }

    @Test
    public void firstPageReplacesAndNextPageAppends() throws Exception {
        Activity list = knowledgeList();
        assertEquals(10, rows(list));
        Views.layout(list);          // the footer comes into view: page 1 is asked for
        Harness.idle();
        // The first page's 10 rows plus the 2 rows of the next page give 12.
        assertEquals(12, rows(list));
        assertTrue(Views.list(list, R.id.rv_list).contains("早教班怎么选"));
        Harness.idle();              // page 2 is empty: the list ends
        assertEquals(12, rows(list));
        assertTrue(Views.list(list, R.id.rv_list).contains("没有更多了"));

        // A refresh asks for the first page again and replaces the 12 rows with its 10 rather than
        // appending them.
        Harness.pullToRefresh(list.findViewById(R.id.srl_list));
        assertEquals(10, rows(list));
        assertTrue(Views.list(list, R.id.rv_list).contains("宝宝辅食添加的正确顺序"));
    }

    @Test
    public void emptyAndFailedLoadsShowTheirStates() {
        Activity main = Harness.login();
        Intent intent = new Intent(main, TeacherStyleActivity.class).putExtra("storeId", "s4");
        Activity teachers = Robolectric.buildActivity(TeacherStyleActivity.class, intent).setup().get();
        Harness.idle();
        assertTrue(Harness.screen(teachers), Harness.screen(teachers).contains("暂无数据"));

        // The original api.base is kept so it can be put back before the retry.
        String base = System.getProperty("api.base");
        // Later loads go to this address, and the assertions below expect them to fail.
        System.setProperty("api.base", "http://127.0.0.1:9");
        Activity list = knowledgeListFrom(main);
        assertTrue(Harness.screen(list), Harness.screen(list).contains("加载失败，点击重试"));
        assertEquals("网络连接失败，请检查网络", Harness.toast());

        System.setProperty("api.base", base);
        // Tapping the "load failed, tap to retry" text retries with api.base restored, and the
        // first page of 10 rows comes in.
        Harness.tap(Views.text(list.getWindow().getDecorView(), "加载失败，点击重试"));
        assertEquals(10, rows(list));
        assertTrue(Views.list(list, R.id.rv_list).contains("宝宝辅食添加的正确顺序"));
    }

    /**
     * Same steps as knowledgeList, but it reuses the main activity that logged in before api.base
     * was changed, so only the list load goes to the changed address.
     */
    private static Activity knowledgeListFrom(Activity main) {
        Views.layout(main);
        Harness.click(main, R.id.tv_ha_zsg);
        return Harness.next(main);
    }
}
