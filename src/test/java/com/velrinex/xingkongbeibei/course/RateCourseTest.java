/*
 * Covers rating a booked course from the Mine tab under Robolectric: the list of my courses, the
 * empty-text check, stars, the three-photo limit, and the new comment on the course's page. setUp
 * also grants camera and storage, so picking photos is not held up by a permission prompt.
 */
package com.velrinex.xingkongbeibei.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.RatingBar;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreCourseDescActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 8 job 7: my courses from the Mine tab, rating one with text, stars and at most 3 photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RateCourseTest {

    @Before
    public void setUp() {
        Harness.backend();
        Course.deviceAt(39.9, 116.4);
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void rateABookedCourseAndSeeTheRatingOnItsComments() {
        Activity main = Harness.login();
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.tv_mine_course);
        Activity mine = Harness.next(main);
        String screen = Harness.screen(mine);
        // One course still offers rating and another already shows its earlier rating. Course.tap
        // matches exact text, so it hits the rate button and not the rated line that starts with
        // the same word.
        assertTrue(screen, screen.contains("绘本阅读课（早教课程）, 评价") && screen.contains("已评价：课程内容丰富"));
        Course.tap(mine.getWindow().getDecorView(), "评价");
        Activity rate = Harness.next(mine);
        assertTrue(Harness.screen(rate).contains("评价：绘本阅读课课程"));

        Harness.click(rate, R.id.btn_commit);
        // Committing with no text is refused.
        assertEquals("请输入评价内容", Harness.toast());

        Harness.type(rate, R.id.et_pc_content, "绘本很有趣，老师讲得生动。");
        ((RatingBar) rate.findViewById(R.id.rb_star_level)).setRating(3f);
        // The first cell of the photo list opens the picker.
        Harness.tap(((android.support.v7.widget.RecyclerView) rate.findViewById(R.id.rv_pc_imgs)).getChildAt(0));
        // Four images are offered; the app keeps three and says so in a toast.
        Harness.pickImages(rate, 4, 4);
        assertEquals("最多只能选择3张图片", Harness.toast());
        // Three items remain in the photo adapter after the capped pick.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) rate.findViewById(R.id.rv_pc_imgs)).getAdapter().getItemCount());
        Harness.click(rate, R.id.btn_commit);
        assertEquals("评价成功", Harness.toast());
        assertTrue(rate.isFinishing());

        // Opened again with the course id and name, the course page lists the new comment under
        // the user's name.
        StoreCourseDescActivity.start(mine, "sc7", "绘本阅读课");
        screen = Harness.screen(Harness.next(mine));
        assertTrue(screen, screen.contains("星空妈妈, 绘本很有趣，老师讲得生动。"));
    }
}
