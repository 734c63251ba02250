/*
 * Tests the my-orders screen reached from the mall tab: its four status tabs, confirming receipt,
 * deleting, the logistics page, and the order detail with its review flow. It also covers requests
 * that fail and answers that arrive after the screen has closed. Each tab is a MyOrderFragment,
 * found by its type argument after its tab is selected. Rows are found by the text they show
 * through MallTest's helpers, so a row that is gone reads as a null text. Server helpers such as
 * shipOrder change the backend state before the app loads it.
 */
package com.velrinex.xingkongbeibei.mall;

import static com.velrinex.xingkongbeibei.mall.MallTest.item;
import static com.velrinex.xingkongbeibei.mall.MallTest.mallTab;
import static com.velrinex.xingkongbeibei.mall.MallTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.mall.MyOrderActivity;
import com.velrinex.xingkongbeibei.activity.mall.OrderDescActivity;
import com.velrinex.xingkongbeibei.fragment.mall.MyOrderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;

/** My orders (tabs, receipt, delete, logistics), the order detail and its review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest {

    /**
     * Set by myOrders; the review test uses it to open the mall tab again after the review.
     */
    private Activity main;

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    /** From the app's start: mall tab -> my orders. */
    private MyOrderActivity myOrders() {
        main = Harness.login();
        Harness.tap(mallTab(main).findViewById(R.id.tv_store_head_order));
        return Harness.next(main);
    }

    /** The list of the order tab of this type ("0" all .. "3" done), shown by selecting its tab. */
    private static View tab(MyOrderActivity orders, int type) {
        ((TabLayout) orders.findViewById(R.id.tl_gr)).getTabAt(type).select();
        // Idling after the selection lets the tab's fragment be created. The fragment is matched
        // by its type argument compared as a string, so the tab index and the type must be equal.
        Harness.idle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && String.valueOf(type).equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static String texts(View v) {
        return Harness.texts(v).toString();
    }

    @Test
    public void myOrdersTabsReceiptDeleteAndLogistics() {
        // Shipping o2 with a courier moves it to awaiting receipt, where its row offers logistics
        // and receipt.
        Harness.server().shipOrder("o2", "shunfeng", "SF1000000002");
        MyOrderActivity orders = myOrders();
        assertTrue(Harness.screen(orders), Harness.screen(orders).contains("待收货"));
        View all = tab(orders, 0);
        String s = texts(item(all, "木质积木 100粒"));
        assertTrue(s, s.contains("待收货") && s.contains("实付260积分") && s.contains("查看物流") && s.contains("收货"));
        s = texts(item(all, "宝宝保温水杯"));
        assertTrue(s, s.contains("已完成") && s.contains("删除") && s.contains("评价"));
        // Tab 1 must not list the shipped order.
        assertNull(text(tab(orders, 1), "木质积木 100粒"));

        Harness.tap(item(all, "木质积木 100粒").findViewById(R.id.tv_logistics));
        Activity web = Harness.next(orders);
        assertEquals(WebViewActivity.class, web.getClass());
        // The logistics page gets the kuaidi100 URL in its html extra, built from the courier code
        // and the tracking number.
        assertEquals("https://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000000002",
                web.getIntent().getStringExtra("html"));

        View sent = tab(orders, 2);
        // On a shipped row the tv_comment view confirms receipt. The order then leaves tab 2 and
        // shows as done in tabs 3 and 0.
        Harness.tap(item(sent, "木质积木 100粒").findViewById(R.id.tv_comment));
        assertNull(text(sent, "木质积木 100粒"));
        assertTrue(texts(item(tab(orders, 3), "木质积木 100粒")).contains("已完成"));
        assertTrue(texts(item(tab(orders, 0), "木质积木 100粒")).contains("已完成"));

        // Deleting a done order shows the "deleted" toast and removes it from the all tab and from
        // tab 3.
        Harness.tap(item(all, "宝宝保温水杯").findViewById(R.id.tv_delete));
        assertEquals("删除成功", Harness.toast());
        assertNull(text(all, "宝宝保温水杯"));
        assertNull(text(tab(orders, 3), "宝宝保温水杯"));
    }

    @Test
    public void orderDetailReviewThenDelete() throws IOException {
        MyOrderActivity orders = myOrders();
        View all = tab(orders, 0);
        Harness.tap(item(all, "宝宝保温水杯"));
        OrderDescActivity desc = Harness.next(orders);
        String s = Harness.screen(desc);
        assertTrue(s, s.contains("已完成") && s.contains("实付180积分") && s.contains("北京市朝阳区星空路1号")
                && s.contains("删除") && s.contains("评价"));

        Harness.click(desc, R.id.tv_order_comment);
        Activity publish = Harness.next(desc);
        // The image is written to the app's external pictures folder so the picker can list it;
        // the decoded bytes are stored as cup.png.
        File pics = publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pics, "cup.png"))) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // Camera and storage are granted before the first image slot is tapped to open the picker.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Harness.tap(((RecyclerView) publish.findViewById(R.id.rv_pc_imgs)).getChildAt(0));
        // The pending request is read before the picker is driven, so the picker's result can then
        // be handed back to the publish screen with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        Activity picker = Harness.next(publish);
        ListView files = (ListView) text(picker.getWindow().getDecorView(), "cup.png").getParent();
        // Selects the first file row and confirms with the "done" text.
        files.performItemClick(null, 0, 0);
        Harness.tap(text(picker.getWindow().getDecorView(), "完成"));
        shadowOf(publish).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Harness.type(publish, R.id.et_pc_content, "杯子保温效果很好");
        Harness.click(publish, R.id.btn_commit);
        assertEquals("评价成功", Harness.toast());
        assertTrue(publish.isFinishing());
        // After the review, the detail shows the review text and hides its review button, and the
        // row in the all tab also hides its tv_comment.
        s = Harness.screen(desc);
        assertTrue(s, s.contains("已评价：杯子保温效果很好"));
        assertEquals(View.GONE, desc.findViewById(R.id.tv_order_comment).getVisibility());
        assertEquals(View.GONE, item(all, "宝宝保温水杯").findViewById(R.id.tv_comment).getVisibility());

        // The review then shows on the cup's goods page with the reviewer's name, and its image
        // grid is visible.
        Harness.tap(item(mallTab(main), "母婴用品").findViewById(R.id.ll_si_second));
        Activity goods = Harness.next(main);
        View review = item(goods.getWindow().getDecorView(), "杯子保温效果很好");
        assertTrue(texts(review), texts(review).contains("星空妈妈"));
        assertEquals(View.VISIBLE, review.findViewById(R.id.ngv_cc_imgs).getVisibility());

        // The state button of a done order asks for confirmation before deleting. Confirming
        // closes the detail and removes the row from the list.
        Harness.click(desc, R.id.btn_order_state);
        Dialog ask = Harness.dialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否删除此订单？"));
        Harness.tap(ask.findViewById(R.id.tv_dialog_tip_confirm));
        assertEquals("删除成功", Harness.toast());
        assertTrue(desc.isFinishing());
        assertNull(text(all, "宝宝保温水杯"));
    }

    @Test
    public void shippedWithoutCourierHasNoLogistics() {
        // An order shipped with an empty courier and number has nothing to track, so the logistics
        // button shows the "no logistics information yet" tip in a dialog.
        Harness.server().shipOrder("o2", "", "");
        MyOrderActivity orders = myOrders();
        Harness.tap(item(tab(orders, 0), "木质积木 100粒"));
        OrderDescActivity desc = Harness.next(orders);
        assertTrue(Harness.screen(desc), Harness.screen(desc).contains("确认收货"));
        Harness.click(desc, R.id.tv_order_logistics);
        assertTrue(texts(Harness.dialog().getWindow().getDecorView()).contains("暂无物流信息"));
    }

    /** The failures of event handlers (EventBus logs them and goes on). */
    public static class HandlerFailures {
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent e) {
            seen.add(e.throwable);
        }
    }

    @Test
    public void receiveReviewThenDeleteTwoOrdersBesideAnEmptyTab() {
        Harness.server().shipOrder("o2", "shunfeng", "SF1000000002"); // 待发货 has no order: its list is never made
        MyOrderActivity orders = myOrders();
        View all = tab(orders, 0);
        HandlerFailures failures = new HandlerFailures();
        EventBus.getDefault().register(failures);

        // From the all tab, receipt turns the row to done without removing it. Reviewing and then
        // deleting both orders must raise no handler failure, even though the awaiting-shipment
        // tab never built its list.
        Harness.tap(item(all, "木质积木 100粒").findViewById(R.id.tv_comment));
        assertTrue(texts(item(all, "木质积木 100粒")).contains("已完成"));
        Harness.tap(item(all, "宝宝保温水杯").findViewById(R.id.tv_comment));
        Activity publish = Harness.next(orders);
        Harness.type(publish, R.id.et_pc_content, "杯子保温效果很好");
        Harness.click(publish, R.id.btn_commit);
        assertEquals("评价成功", Harness.toast());

        Harness.tap(item(all, "木质积木 100粒").findViewById(R.id.tv_delete));
        Harness.tap(item(all, "宝宝保温水杯").findViewById(R.id.tv_delete));
        assertEquals("删除成功", Harness.toast());
        assertNull(text(all, "木质积木 100粒"));
        assertNull(text(all, "宝宝保温水杯"));
        EventBus.getDefault().unregister(failures);
        // Compared with an empty ArrayList so a failure prints the throwables that were collected.
        assertEquals(new ArrayList<Throwable>(), failures.seen);
    }

    @Test
    public void orderDetailShownWhenItsRequestFails() {
        MyOrderActivity orders = myOrders();
        View all = tab(orders, 0);
        // With the server stopped, the detail request fails. The screen still shows the tapped
        // order's name and price along with the network failure toast.
        Harness.server().stop();
        Harness.tap(item(all, "宝宝保温水杯"));
        OrderDescActivity desc = Harness.next(orders);
        assertEquals("网络连接失败，请检查网络", Harness.toast());
        String s = Harness.screen(desc);
        assertTrue(s, s.contains("宝宝保温水杯") && s.contains("实付180积分"));
    }

    @Test
    public void myOrdersLeftBeforeTheirListCame() {
        Harness.login();
        // The activity is only built here; inside whileAnswersWait it is set up, its tabs send
        // their requests, and it is destroyed before any answer arrives. Idling then delivers the
        // answers, and any exception thrown on the way would fail the test.
        ActivityController<MyOrderActivity> left = Robolectric.buildActivity(MyOrderActivity.class);
        Harness.server().whileAnswersWait(() -> left.setup().pause().stop().destroy());
        Harness.idle(); // the answers come to the closed tabs
        assertTrue(left.get().isDestroyed());
    }
}
