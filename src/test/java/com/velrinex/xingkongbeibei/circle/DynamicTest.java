/*
 * Walks the early-education news screens. Starting from the main screen's news entry, it checks
 * the seeded list and the picture grid preview. It then opens a news item's detail, posts a
 * comment, replies to the centre's answer, likes the item and opens the likers list. Comments
 * render as name, an optional @ target and the text, and the assertions match those as whole
 * strings.
 */
package com.velrinex.xingkongbeibei.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Same tall screen as the circle tests, so list rows are laid out for text lookups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DynamicTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        // Stops the Harness server after each test, even a failed one.
        Harness.server().stop();
    }

    @Test
    public void newsDetailCommentReplyLikeAndLikers() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_zjdt);
        Activity news = Harness.next(main);
        String s = Harness.screen(news);
        assertTrue(s, s.contains("早教动态") && s.contains("六一亲子运动会报名开始") && s.contains("国贸店新开音乐启蒙课"));
        // The first news item carries a two-picture grid; tapping the second picture opens the
        // library's preview screen.
        ViewGroup grid = Ui.row(news, "六一亲子运动会报名开始").findViewById(R.id.nvg_imgs);
        assertEquals(2, grid.getChildCount());
        Harness.tap(grid.getChildAt(1));
        assertEquals(ImagePreviewActivity.class, Harness.next(news).getClass());

        Ui.tapRow(news, "六一亲子运动会报名开始");
        Activity desc = Harness.next(news);
        s = Harness.screen(desc);
        // Seeded comments read as author and text, and the centre's answer reads as centre name @
        // the asker followed by the text.
        assertTrue(s, s.contains("乐乐爸爸：几岁的宝宝可以参加？") && s.contains("星空贝贝早教中心(王府井店) @ 乐乐爸爸：1-6岁"));
        Harness.click(desc, R.id.iv_fd_send);
        assertEquals("请输入内容", Harness.toast());
        Harness.type(desc, R.id.et_fd_content, "我们报名");
        Harness.click(desc, R.id.iv_fd_send);
        assertEquals("评论成功", Harness.toast());
        assertTrue(Harness.screen(desc).contains("星空妈妈：我们报名"));

        // The comment dialog's action on the centre's answer starts a reply; the looper is then
        // advanced so delayed work has run before typing.
        Ui.tapRow(desc, "1-6岁");
        Ui.tapDialog(R.id.tv_dialog_comment_action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Harness.type(desc, R.id.et_fd_content, "好的");
        Harness.click(desc, R.id.iv_fd_send);
        assertEquals("评论成功", Harness.toast());
        s = Harness.screen(desc);
        // The reply renders as the user @ the centre name, followed by the text.
        assertTrue(s, s.contains("星空妈妈 @ 星空贝贝早教中心(王府井店)：好的"));

        // The item starts with one like, and liking it raises the count to two.
        TextView praise = desc.findViewById(R.id.tv_item_circle_praise);
        assertEquals("1", praise.getText().toString());
        Harness.tap(praise);
        assertEquals("已点赞", Harness.toast());
        assertEquals("2", praise.getText().toString());
        // The likers list names both the seeded liker and the current user.
        Harness.click(desc, R.id.iv_dd_more_likes);
        Activity likers = Harness.next(desc);
        s = Harness.screen(likers);
        assertTrue(s, s.contains("点赞列表") && s.contains("乐乐爸爸") && s.contains("星空妈妈"));
    }
}
