/*
 * Drives the circle feature end to end under Robolectric. Each test logs in through Harness, moves
 * from the main screen into the circle list, a post detail, the publish screen or the user's own
 * posts, and checks screen text, toasts and dialogs. Where the UI alone cannot prove an effect, a
 * test also queries the backend with Harness.post and inspects the JSON it returns. The seed data
 * gives three posts, one owned by the logged-in user, plus comments on one post, and several tests
 * depend on those exact titles.
 */
package com.velrinex.xingkongbeibei.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The h2000dp qualifier makes the screen 2000dp tall, so more list rows are laid out and can be
 * found by their text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleTest {

    @Before
    public void setUp() {
        // Prepares the backend before every test; the Harness server is stopped again in tearDown.
        Harness.backend();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test failed, so the server is stopped after every test.
        Harness.server().stop();
    }

    /**
     * Shared start for tests that only need the circle list: log in, tap the circle entry and
     * return the activity that tap started.
     */
    private static Activity circle() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_jzq);
        return Harness.next(main);
    }

    @Test
    public void browseCircleAndDeleteMyPost() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_jzq);
        Activity circle = Harness.next(main);
        String s = Harness.screen(circle);
        // The header counts three posts, and posts by other users show alongside the user's own.
        assertTrue(s, s.contains("3帖") && s.contains("宝宝第一次上早教课") && s.contains("周末亲子好去处"));
        // The public circle list offers no delete action, not even on the user's own post.
        assertTrue(s, s.contains("求推荐好用的学饮杯") && !s.contains("删除"));

        // Switches to the mine tab first, because the entry for the user's posts lives there.
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.fl_mine_post);
        Activity mine = Harness.next(main);
        s = Harness.screen(mine);
        // Only the user's own post appears here, never the other users' posts.
        assertTrue(s, s.contains("我的帖子") && s.contains("求推荐好用的学饮杯") && !s.contains("周末亲子好去处"));
        Harness.click(mine, R.id.tv_delete);
        // Delete first asks for confirmation, and the post goes away only after the confirm button
        // is tapped.
        assertEquals("确定删除吗？", ((TextView) Harness.dialog().findViewById(R.id.tv_dialog_tip_content)).getText());
        Ui.tapDialog(R.id.tv_dialog_tip_confirm);
        assertEquals("帖子已删除", Harness.toast());
        // Null means no visible text view still shows the title, so the row left the list.
        assertNull(Ui.find(mine, "求推荐好用的学饮杯"));
    }

    @Test
    public void publishPostWithPicture() {
        // Writes a small PNG into the app's pictures folder before the picker runs, so there is an
        // image to choose.
        File png = Ui.picture("p1.png");
        // Grants storage and camera permissions up front, so picking a picture raises no runtime
        // permission prompt.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity circle = circle();
        Harness.click(circle, R.id.iv_circle_edit);
        Activity publish = Harness.next(circle);
        // Publishing is checked in order: an empty title is rejected first, then empty content,
        // each with its own toast and without leaving the screen.
        Harness.click(publish, R.id.tv_base_right);
        assertEquals("请输入标题", Harness.toast());
        Harness.type(publish, R.id.et_pc_title, "晒晒新玩具");
        Harness.click(publish, R.id.tv_base_right);
        assertEquals("请输入内容", Harness.toast());
        Harness.type(publish, R.id.et_pc_content, "积木很好玩");
        Harness.click(publish, R.id.ll_pc_img);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Harness.pickImages(publish, 1, 1); // the album: the picker stand-in answers as the gallery
        // The counter confirms that exactly one picture was accepted.
        assertEquals("1/1", ((TextView) publish.findViewById(R.id.tv_pc_img_num)).getText().toString());
        Harness.click(publish, R.id.tv_base_right);
        assertEquals("发布成功", Harness.toast());
        // A successful publish closes the publish screen.
        assertTrue(publish.isFinishing());
        // Robolectric does not deliver activity results on its own, so the finished screen's
        // result is handed to the circle list here and the list can update.
        Ui.result(circle, publish);
        String s = Harness.screen(circle);
        // The count rises to four or the new title shows; the next check puts the new post above
        // the oldest seeded one.
        assertTrue(s, s.contains("4帖") || s.contains("晒晒新玩具"));
        assertTrue(s, s.indexOf("晒晒新玩具") < s.indexOf("宝宝第一次上早教课"));
        String img = Harness.post("loopApiController/getLoopList", "type", "2", "loopType", "2", "page", "0", "pageSize", "10");
        // The greedy leading .* makes the regex capture the last img value in the list JSON.
        String url = img.replaceAll("(?s).*\"img\":\"([^\"]+)\".*", "$1");
        // Equal byte counts show the backend stored the uploaded picture and serves it back at the
        // same size.
        assertEquals(png.length(), Ui.get(url).length);
    }

    @Test
    public void commentReplyAndDelete() {
        Activity circle = circle();
        Ui.tapRow(circle, "宝宝第一次上早教课");
        Activity detail = Harness.next(circle);
        String s = Harness.screen(detail);
        assertTrue(s, s.contains("是哪个店呀？") && s.contains("@星空妈妈") && s.contains("王府井店"));
        // An empty comment is rejected with a toast before anything is sent.
        Harness.click(detail, R.id.iv_fd_send);
        assertEquals("请输入内容", Harness.toast());
        Harness.type(detail, R.id.et_fd_content, "我也想去");
        Harness.click(detail, R.id.iv_fd_send);
        assertEquals("评论成功", Harness.toast());
        assertTrue(Harness.screen(detail).contains("我也想去"));

        // Tapping another user's comment offers Reply in the action dialog.
        Ui.tapRow(detail, "王府井店");
        assertEquals("回复", ((TextView) Harness.dialog().findViewById(R.id.tv_dialog_comment_action)).getText());
        Ui.tapDialog(R.id.tv_dialog_comment_action);
        // Advances the main looper by 400 ms, so work that the reply action posted with a delay
        // runs before the hint is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // The hint names the comment's author, so the next send becomes a reply to them.
        assertEquals("@乐乐爸爸", ((TextView) detail.findViewById(R.id.et_fd_content)).getHint().toString());
        Harness.type(detail, R.id.et_fd_content, "谢谢");
        Harness.click(detail, R.id.iv_fd_send);
        assertEquals("评论成功", Harness.toast());
        // The new reply row shows its target's name next to the text.
        View reply = Ui.row(detail, "谢谢");
        assertTrue(Harness.texts(reply).toString(), Harness.texts(reply).contains("@乐乐爸爸"));

        // Tapping the user's own comment offers Delete instead of Reply.
        Ui.tapRow(detail, "是哪个店呀？");
        assertEquals("删除", ((TextView) Harness.dialog().findViewById(R.id.tv_dialog_comment_action)).getText());
        Ui.tapDialog(R.id.tv_dialog_comment_action);
        assertEquals("删除成功", Harness.toast());
        assertNull(Ui.find(detail, "是哪个店呀？"));
        // Server-side check: the new comment and the reply to the named user are stored, and the
        // deleted comment is gone.
        String list = Harness.post("loopApiController/getCommentList", "type", "2", "objectId", "l1", "page", "0", "pageSize", "10");
        assertTrue(list, list.contains("我也想去") && list.contains("\"toUserNickname\":\"乐乐爸爸\"") && !list.contains("是哪个店呀"));
    }

    @Test
    public void likeUnlikeCollectAndShare() {
        Activity circle = circle();
        Ui.tapRow(circle, "周末亲子好去处");
        Activity detail = Harness.next(circle);
        TextView praise = detail.findViewById(R.id.tv_fd_praise);
        // The post starts with no likes; two taps like it and then unlike it, and the counter
        // follows each toggle.
        assertEquals("0", praise.getText().toString());
        Harness.click(detail, R.id.tv_fd_praise);
        assertEquals("已点赞", Harness.toast());
        assertEquals("1", praise.getText().toString());
        Harness.click(detail, R.id.tv_fd_praise);
        assertEquals("已取消点赞", Harness.toast());
        assertEquals("0", praise.getText().toString());
        // Collecting marks the icon as selected.
        Harness.click(detail, R.id.iv_collect);
        assertEquals("操作成功", Harness.toast());
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
        // The title bar's right icon opens the share dialog with its share targets.
        Harness.click(detail, R.id.iv_base_right);
        assertTrue(Harness.dialog().isShowing());
        assertTrue(Harness.dialog().findViewById(R.id.iv_dialog_wechat) != null);
    }

    @Test
    public void deletingMyUpperPostLetsTheLastOneBeDeletedToo() {
        Activity main = Harness.login();
        // Adds a second post for the user directly through the API, so the user's list holds two
        // posts with the newer one on top.
        Harness.post("loopApiController/addLoop", "type", "2", "title", "晒晒新玩具", "content", "积木很好玩");
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.fl_mine_post);
        Activity mine = Harness.next(main);
        // Deletes the upper post first and then the one left; each confirm must remove its row.
        for (String title : new String[]{"晒晒新玩具", "求推荐好用的学饮杯"}) {
            Harness.tap(Ui.row(mine, title).findViewById(R.id.tv_delete));
            Ui.tapDialog(R.id.tv_dialog_tip_confirm);
            assertEquals("帖子已删除", Harness.toast());
            assertNull(Ui.find(mine, title));
        }
        // Neither title remains on the server after both deletes.
        String left = Harness.post("loopApiController/getLoopList", "type", "2", "loopType", "2", "page", "0", "pageSize", "10");
        assertFalse(left, left.contains("晒晒新玩具") || left.contains("求推荐好用的学饮杯"));
    }

    @Test
    public void refreshAfterPagingShowsTheFirstPostsAndATakenDownPostDoesNothing() throws Exception {
        Activity circle = circle(); // its whole list shows: the next page was asked for and came back empty
        // Changes the backend after the list has loaded: one post is added and l1 is taken down,
        // so only a refresh can show the change.
        Harness.post("loopApiController/addLoop", "type", "2", "title", "晒晒新玩具", "content", "积木很好玩");
        Harness.server().takeDownPost("l1");
        // Pull to refresh reloads from the first page, and the layout pass puts the new rows on
        // screen.
        Harness.pullToRefresh(circle.findViewById(R.id.srl_list));
        Harness.layOut(circle.getWindow().getDecorView());
        String s = Harness.screen(circle);
        // The refreshed list shows the new post together with the seeded first posts rather than a
        // later page.
        assertTrue(s, s.contains("晒晒新玩具") && s.contains("宝宝第一次上早教课") && s.contains("周末亲子好去处"));

        // Snapshot of the list taken before the taps on that post's praise and share actions.
        String before = Harness.post("loopApiController/getLoopList", "type", "2", "loopType", "1", "page", "0", "pageSize", "10");
        Harness.tap(Ui.row(circle, "宝宝第一次上早教课").findViewById(R.id.tv_item_circle_praise));
        Harness.tap(Ui.row(circle, "宝宝第一次上早教课").findViewById(R.id.iv_item_circle_share));
        // Sharing opens no dialog, and the praise tap leaves the server list exactly as it was.
        assertFalse(Harness.dialog() != null && Harness.dialog().isShowing());
        assertEquals(before, Harness.post("loopApiController/getLoopList", "type", "2", "loopType", "1", "page", "0", "pageSize", "10"));
    }
}
