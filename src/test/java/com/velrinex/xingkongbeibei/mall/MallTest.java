/*
 * Tests the points mall from the logged-in app: the mall tab with its points, categories and
 * goods, a category's full list, and a tab closed before its data arrives. It also covers the
 * goods page with its buy button states, the customer service chat, and ordering with points
 * through the pay password dialog. Static helpers find a fragment, a text view or a list row by
 * the text it shows, and OrderTest reuses mallTab, text and item. firstGoods stores the logged-in
 * activity in the static main field, and orderWithPoints later reads that field to check the
 * points left on the mall tab.
 */
package com.velrinex.xingkongbeibei.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.main.MainActivity;
import com.velrinex.xingkongbeibei.activity.mall.GoodsDescActivity;
import com.velrinex.xingkongbeibei.activity.mall.GoodsListActivity;
import com.velrinex.xingkongbeibei.activity.mall.OrderDescActivity;
import com.velrinex.xingkongbeibei.activity.mall.SubmitOrderActivity;
import com.velrinex.xingkongbeibei.fragment.StoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.rong.imkit.CustomerServiceActivity;


/** The points mall: the mall tab, goods list and page, service chat, ordering with points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MallTest {

    /**
     * Set by firstGoods and read after an order to reach the StoreFragment. It is static, so it
     * keeps its last value from one test to the next until firstGoods runs again.
     */
    static Activity main;

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    /** The mall tab of the logged-in app. */
    static View mallTab(Activity main) {
        Harness.click(main, R.id.rb_main_store);
        return fragment(main, StoreFragment.class).getView();
    }

    static Fragment fragment(Activity a, Class<?> cls) {
        // Idles first so a fragment added by the tab click is attached before the manager is
        // searched. Fails the test when no fragment is of the class asked for.
        Harness.idle();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The view showing this text. */
    static TextView text(View root, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one. It
        // returns null when none matches, and callers rely on that to assert that something is
        // absent.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list item (RecyclerView row) showing this text. */
    static View item(View root, String text) {
        View v = text(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + Harness.texts(root));
        }
        // Climbs from the matched text to the view whose parent is the RecyclerView, which is the
        // row itself. The text must sit inside a RecyclerView for the climb to stop.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** From the app's start to the goods page of the first goods of the first category (g1). */
    static GoodsDescActivity firstGoods() {
        main = Harness.login();
        // ll_si_first in the first category row opens that category's first goods.
        Harness.tap(item(mallTab(main), "母婴用品").findViewById(R.id.ll_si_first));
        return Harness.next(main);
    }

    @Test
    public void mallTabShowsPointsCategoriesAndMore() {
        Activity main = Harness.login();
        View tab = mallTab(main);
        String s = Harness.texts(tab).toString();
        // The tab shows the user's 1200 points, the three categories, and the goods of the first
        // category with their point prices.
        assertTrue(s, s.contains("积分1200") && s.contains("母婴用品") && s.contains("益智玩具") && s.contains("图书绘本"));
        assertTrue(s, s.contains("婴儿纸尿裤 L码 52片") && s.contains("300积分") && s.contains("宝宝保温水杯"));
        Harness.tap(item(tab, "母婴用品").findViewById(R.id.rl_si_more));
        Activity list = Harness.next(main);
        assertEquals(GoodsListActivity.class, list.getClass());
        s = Harness.screen(list);
        assertTrue(s, s.contains("母婴用品") && s.contains("婴儿湿巾 80抽×6包") && s.contains("120积分"));
    }

    @Test
    public void mallTabLeftBeforeItsListCame() {
        Harness.login();
        // A second MainActivity is built so that closing it leaves the logged-in one alone.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        // While the server holds its answers, the store tab is opened, it sends its requests, and
        // the activity is destroyed. Harness.idle afterwards delivers the answers to the destroyed
        // tab, and any exception thrown there would fail the test.
        Harness.server().whileAnswersWait(() -> {
            other.get().findViewById(R.id.rb_main_store).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the tab is shown and asks for its data
            other.pause().stop().destroy();
        });
        Harness.idle(); // the answers come to the closed tab
        assertTrue(other.get().isDestroyed());
    }

    @Test
    public void categoryLeftWithOneGoodsShowsOnlyIt() throws Exception {
        Activity main = Harness.login();
        View tab = mallTab(main);
        assertTrue(Harness.texts(item(tab, "母婴用品")).contains("宝宝保温水杯"));
        // With g2 and g3 removed on the server, a refresh leaves one goods in the first category,
        // so the row hides its second slot, ll_si_second.
        Harness.server().removeGoods("g2");
        Harness.server().removeGoods("g3");
        Harness.pullToRefresh(tab.findViewById(R.id.srl_list));
        View row = item(tab, "母婴用品");
        String s = Harness.texts(row).toString();
        assertTrue(s, s.contains("婴儿纸尿裤 L码 52片") && !s.contains("宝宝保温水杯"));
        assertFalse(row.findViewById(R.id.ll_si_second).isShown());
    }

    @Test
    public void goodsPageShowsDetailAndComments() {
        GoodsDescActivity goods = firstGoods();
        String s = Harness.screen(goods);
        assertTrue(s, s.contains("婴儿纸尿裤 L码 52片") && s.contains("300积分") && s.contains("超薄透气，柔软亲肤，适合9-14kg宝宝。"));
        assertTrue(s, s.contains("商品评价") && s.contains("宝妈小林") && s.contains("很柔软，宝宝用了不红屁屁。")
                && s.contains("感谢您的支持！") && s.contains("积分换的，物流很快。"));
        Button buy = (Button) goods.findViewById(R.id.btn_buy_goods);
        // Goods that are in stock and on sale get an enabled button with the plain buy label.
        assertTrue(buy.isEnabled());
        assertEquals("购买", buy.getText().toString());
    }

    @Test
    public void buyOfferedOnlyInStockAndOnSale() {
        Activity main = Harness.login();
        View tab = mallTab(main);
        // The second goods of the toy category is off sale: its button is disabled and reads
        // "taken off sale". The wipes, opened from the full list of the first category, are sold
        // out and get the sold-out label.
        Harness.tap(item(tab, "益智玩具").findViewById(R.id.ll_si_second));
        Activity offSale = Harness.next(main);
        Button buy = (Button) offSale.findViewById(R.id.btn_buy_goods);
        assertTrue(Harness.screen(offSale), Harness.screen(offSale).contains("儿童拼图套装"));
        assertFalse(buy.isEnabled());
        assertEquals("商品已下架", buy.getText().toString());
        Harness.tap(item(tab, "母婴用品").findViewById(R.id.rl_si_more));
        Activity list = Harness.next(main);
        Harness.tap(item(list.getWindow().getDecorView(), "婴儿湿巾 80抽×6包"));
        Activity noStock = Harness.next(list);
        assertTrue(Harness.screen(noStock), Harness.screen(noStock).contains("无酒精无香精，手口可用。"));
        assertFalse(((Button) noStock.findViewById(R.id.btn_buy_goods)).isEnabled());
        assertEquals("商品已售罄", ((Button) noStock.findViewById(R.id.btn_buy_goods)).getText().toString());
    }

    @Test
    public void serviceButtonOpensCustomerServiceChat() {
        GoodsDescActivity goods = firstGoods();
        // Idling lets the chat open. The token is then stored under rong_token, and no waiting
        // dialog is left showing.
        Harness.click(goods, R.id.tv_service);
        Harness.idle();
        Activity chat = Harness.next(goods);
        assertEquals(CustomerServiceActivity.class, chat.getClass());
        assertTrue(Harness.screen(chat), Harness.screen(chat).contains("星空贝贝在线客服"));
        assertEquals("rong-10001", WzhSpUtil.getSp().getString("rong_token", ""));
        Dialog wait = Harness.dialog();
        assertFalse(wait != null && wait.isShowing());
    }

    /** Goods page -> order page with the address filled in, two pieces. */
    static SubmitOrderActivity orderPage(GoodsDescActivity goods, int pieces) {
        Harness.click(goods, R.id.btn_buy_goods);
        SubmitOrderActivity order = Harness.next(goods);
        // The page starts at one piece and each iv_order_add click adds one, so the loop runs
        // pieces minus one times; for 2 pieces that is one click. The name, phone and address
        // fields are then filled in.
        for (int i = 1; i < pieces; i++) {
            Harness.click(order, R.id.iv_order_add);
        }
        Harness.type(order, R.id.edt_name, "星空妈妈");
        Harness.type(order, R.id.edt_phone, "13800000001");
        Harness.type(order, R.id.edt_address, "北京市朝阳区星空路1号");
        return order;
    }

    static void payWith(String password) {
        Dialog pay = Harness.dialog();
        // The pay dialog must already be showing. Setting the full password on pv_psw is what
        // submits it, and idling lets the payment finish.
        assertTrue(pay.isShowing());
        ((TextView) pay.findViewById(R.id.pv_psw)).setText(password);
        Harness.idle();
    }

    @Test
    public void orderWithPoints() {
        SubmitOrderActivity order = orderPage(firstGoods(), 2);
        // Two pieces at 300 points each make 600 points.
        assertTrue(Harness.screen(order), Harness.screen(order).contains("600积分"));
        Harness.click(order, R.id.btn_order_submit);
        payWith("123456");
        assertEquals("购买成功", Harness.toast());
        Activity desc = Harness.next(order);
        assertEquals(OrderDescActivity.class, desc.getClass());
        String s = Harness.screen(desc);
        assertTrue(s, s.contains("待发货") && s.contains("婴儿纸尿裤 L码 52片") && s.contains("实付600积分") && s.contains("x2"));
        // The order takes 2 from g1's stock, 50 down to 48. The mall tab then shows 1200 minus
        // 600, written with a decimal as 积分600.0.
        assertEquals(48, Harness.server().stock("g1"));
        assertTrue(Harness.texts(fragment(main, StoreFragment.class).getView()).contains("积分600.0"));
    }

    @Test
    public void orderChecksAddressPointsAndPayPassword() {
        SubmitOrderActivity order = orderPage(firstGoods(), 5);
        // An address of a single space counts as missing, so the page shows the "please complete
        // the shipping details" toast.
        Harness.type(order, R.id.edt_address, " ");
        Harness.click(order, R.id.btn_order_submit);
        assertEquals("请完善收货信息", Harness.toast());
        Harness.type(order, R.id.edt_address, "北京市朝阳区星空路1号");
        Harness.click(order, R.id.btn_order_submit);
        // Five pieces cost 5 × 300 = 1500 points, more than the 1200 held, so a tip dialog reports
        // too few points. One piece less costs 4 × 300 = 1200 and passes on to the pay dialog.
        Dialog tip = Harness.dialog();
        assertTrue(Harness.texts(tip.getWindow().getDecorView()).contains("积分不足，请检查后重新提交！"));
        tip.dismiss();
        Harness.click(order, R.id.iv_order_reduce);
        Harness.click(order, R.id.btn_order_submit);
        payWith("654321");
        // A wrong password keeps the page open and leaves g1's stock at 50.
        assertEquals("支付密码错误", Harness.toast());
        assertFalse(order.isFinishing());
        assertEquals(50, Harness.server().stock("g1"));
    }
}
