/*
 * Drives the wallet screens end to end under Robolectric against a backend that Harness brings up
 * before each test and stops after it, signed in as one of three phone numbers whose accounts
 * start in different states. Each test reaches the balance screen through wallet(), then moves
 * between screens with open() and next(), clicking views by id and reading toasts, dialog texts
 * and screen text through Harness. Outcomes are checked on screen and also through user(), which
 * fetches one field of the signed-in user from userApiController/getUserInfo, so a test can see
 * what the backend recorded and not just what the UI shows.
 */
package com.velrinex.xingkongbeibei.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.main.EditPasswordPayActivity;
import com.velrinex.xingkongbeibei.activity.mine.AuthenticationActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.BalanceActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.ConsumptionRecordActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.MyAliPayActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.MyBankCardActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.PaySetActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.RechargeActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.WithdrawalActivity;
import com.velrinex.xingkongbeibei.utils.dialog.PayDialog;
import com.velrinex.xingkongbeibei.utils.dialog.WithdrawalWayDialog;
import com.galdedex.wzh_lib.util.WzhAppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import org.json.JSONObject;


@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs before each test so every test starts on a freshly prepared backend and no balance or
     * password change leaks between tests.
     */
    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        // Stops the server after each test, which lets the next setUp start another one.
        Harness.server().stop();
    }

    @Test
    public void balanceShowsAndWithdrawingNeedsABoundAccount() {
        // Account 13800000001 starts at ¥500 with no bound withdrawal account, so the withdrawal
        // tile shows a prompt dialog instead of opening the screen.
        BalanceActivity balance = wallet("13800000001");
        assertTrue(Harness.screen(balance), Harness.screen(balance).contains("¥500.0"));
        Harness.click(balance, R.id.ll_wallet_withdrawal);
        assertTrue(dialogTexts().contains("请先绑定支付宝或银行卡"));
    }

    @Test
    public void rechargeChecksRealNameFirst() {
        // Account 13800000003 has no real-name check yet, so recharging is refused before any
        // amount or agreement check is reached.
        RechargeActivity recharge = open(wallet("13800000003"), R.id.ll_wallet_recharge);
        Harness.click(recharge, R.id.btn_recharge);
        assertTrue(dialogTexts().contains("请先进行实名认证再充值"));
        // Confirming the prompt must start AuthenticationActivity, read here as the next intent
        // started on the application.
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(Harness.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeChecksAmountAndAgreementAndUnpaidBillingFails() {
        RechargeActivity recharge = open(wallet("13800000001"), R.id.ll_wallet_recharge);
        assertTrue(Harness.screen(recharge).contains("¥10000.0"));
        Harness.click(recharge, R.id.btn_recharge);
        assertEquals("请选择充值金额", Harness.toast());
        option(recharge, 0);
        box(recharge, R.id.cb_recharge_agreement).setChecked(false);
        Harness.click(recharge, R.id.btn_recharge);
        assertEquals("请同意用户充值协议", Harness.toast());
        box(recharge, R.id.cb_recharge_agreement).setChecked(true);
        Harness.click(recharge, R.id.btn_recharge);
        // Option 0 is ¥100, and the confirmation shows that it earns 100 points, one point per
        // yuan.
        assertTrue(dialogTexts().contains("充值：¥100.0\n获得积分：100.0\n是否确认充值？"));
        confirmTip();
        assertEquals("充值失败", Harness.toast());
        // Switching to the rl_recharge_wx method also fails, and the final check shows balance 500
        // and score 1200 untouched, so neither failed payment changed the account.
        Harness.click(recharge, R.id.rl_recharge_wx);
        Harness.click(recharge, R.id.btn_recharge);
        confirmTip();
        assertEquals("充值失败", Harness.toast());
        assertEquals("500/1200", user("balance") + "/" + user("score"));
    }

    @Test
    public void rechargeFromTheBalanceWithThePayPassword() {
        BalanceActivity balance = wallet("13800000001");
        RechargeActivity recharge = open(balance, R.id.ll_wallet_recharge);
        option(recharge, 0);
        // Paying from the balance routes the confirmation through PayDialog, so the pay password
        // decides the outcome.
        Harness.click(recharge, R.id.rl_recharge_balance);
        pay(recharge, "111111");
        assertEquals("支付密码错误", Harness.toast());
        pay(recharge, "123456");
        assertEquals("充值成功", Harness.toast());
        // A ¥100 recharge from the balance moves money into points: 500 - 100 = 400 and 1200 + 100
        // = 1300.
        assertEquals("400/1300", user("balance") + "/" + user("score"));
        // The balance screen opened earlier shows the new amount without being reopened.
        assertTrue(Harness.screen(balance).contains("¥400.0"));
    }

    @Test
    public void bankPaymentOnlyFromTenThousand() {
        RechargeActivity recharge = open(wallet("13800000001"), R.id.ll_wallet_recharge);
        option(recharge, 0);
        Harness.click(recharge, R.id.rl_recharge_bank);
        // With the ¥100 option selected, the bank method is rejected with a toast and its checkbox
        // stays cleared; option 3 is an amount high enough to be accepted.
        assertEquals("农行支付仅限于10000元或以上的充值", Harness.toast());
        assertFalse(box(recharge, R.id.cb_recharge_bank).isChecked());
        option(recharge, 3);
        Harness.click(recharge, R.id.rl_recharge_bank);
        assertTrue(box(recharge, R.id.cb_recharge_bank).isChecked());
        box(recharge, R.id.cb_recharge_agreement).setChecked(true);
        Harness.click(recharge, R.id.btn_recharge);
        confirmTip();
        // The bank method does not pay in the app: it opens WebViewActivity with the server's
        // abcpay.html page passed as the "html" extra, and the score stays at 1200 because nothing
        // has been paid yet.
        Intent page = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Harness.server().baseUrl() + "/files/abcpay.html", page.getStringExtra("html"));
        assertEquals("1200", user("score"));
    }

    @Test
    public void withdrawToAlipayWithTheSmsCodeAndListIt() {
        // Account 13800000002 already has a withdrawal account bound, so the withdrawal screen
        // opens directly.
        WithdrawalActivity withdraw = open(wallet("13800000002"), R.id.ll_wallet_withdrawal);
        Harness.click(withdraw, R.id.ll_wallet_cn);
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_withdrawal_alipay));
        // Choosing the alipay way in WithdrawalWayDialog fills the account field with the bound
        // account.
        assertEquals("lele@example.com", text(withdraw, R.id.et_wallet_withdrawal_card_num));
        Harness.click(withdraw, R.id.btn_wallet_card_commit);
        assertEquals("请输入提现金额", Harness.toast());
        Harness.type(withdraw, R.id.et_wallet_withdrawal_money, "1000");
        Harness.click(withdraw, R.id.btn_wallet_card_commit);
        assertEquals("请输入验证码", Harness.toast());
        Harness.click(withdraw, R.id.tv_wallet_send_code);
        assertEquals("验证码已发送", Harness.toast());
        Harness.type(withdraw, R.id.et_wallet_withdrawal_code, Harness.server().lastSmsCode("13800000002"));
        Harness.click(withdraw, R.id.btn_wallet_card_commit);
        // The amount and code checks pass, and only then does 1000 fail on the balance; the same
        // code is reused for the next attempt.
        assertEquals("余额不足", Harness.toast());
        Harness.type(withdraw, R.id.et_wallet_withdrawal_money, "30.5");
        Harness.click(withdraw, R.id.btn_wallet_card_commit);
        assertEquals("提现成功", Harness.toast());
        // 30.5 withdrawn leaves 69.5, so this account started at 100; the local user model is
        // updated to the same value.
        assertEquals("69.5", user("balance"));
        assertEquals(69.5, MainApp.getUserModel().getBalance(), 0.001);

        Harness.click(withdraw, R.id.tv_base_right);
        ConsumptionRecordActivity records = next(withdraw);
        // The new withdrawal appears in the records with its amount, target account and a
        // pending-review status.
        assertTrue(Harness.screen(records), Harness.screen(records).contains("提现¥30.5至支付宝(lele@example.com)，审核中"));
    }

    @Test
    public void bindBankCardWithItsChecksThenWithdrawIsOpen() {
        BalanceActivity balance = wallet("13800000001");
        MyBankCardActivity card = open(balance, R.id.ll_wallet_card);
        // The fields are validated in order (card number, name, bank, agreement), one toast per
        // click, and each step fills only the next missing item.
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertEquals("卡号不能为空", Harness.toast());
        Harness.type(card, R.id.et_wallet_card_num, "6222000011112222");
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertEquals("名称不能为空", Harness.toast());
        Harness.type(card, R.id.et_wallet_card_name, "测试用户");
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertEquals("银行不能为空", Harness.toast());
        Harness.type(card, R.id.et_wallet_card_bank, "中国农业银行");
        box(card, R.id.cb_wallet_card_agree).setChecked(false);
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertEquals("请同意用户协议", Harness.toast());
        box(card, R.id.cb_wallet_card_agree).setChecked(true);
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertEquals("修改成功", Harness.toast());
        // After saving, the screen switches to read-only: the button reads "修改" and the card
        // number field is disabled.
        assertEquals("修改", text(card, R.id.btn_wallet_card_commit));
        assertFalse(card.findViewById(R.id.et_wallet_card_num).isEnabled());
        assertEquals("6222000011112222", user("cardNo"));
        // Clicking the button again only re-enables the fields for editing; it does not submit.
        Harness.click(card, R.id.btn_wallet_card_commit);
        assertTrue(card.findViewById(R.id.et_wallet_card_num).isEnabled());

        card.finish();
        // With a card now bound, the withdrawal tile that refused this account in the first test
        // opens the screen with the card number filled in.
        WithdrawalActivity withdraw = open(balance, R.id.ll_wallet_withdrawal);
        assertEquals("6222000011112222", text(withdraw, R.id.et_wallet_withdrawal_card_num));
    }

    @Test
    public void bindAlipayWithItsChecks() {
        MyAliPayActivity ali = open(wallet("13800000001"), R.id.ll_wallet_ali_pay);
        // Alipay binding checks the account and then the name, with no agreement box on this
        // screen.
        Harness.click(ali, R.id.btn_wallet_card_commit);
        assertEquals("支付宝账号不能为空", Harness.toast());
        Harness.type(ali, R.id.et_wallet_ali_num, "mama@example.com");
        Harness.click(ali, R.id.btn_wallet_card_commit);
        assertEquals("用户名不能为空", Harness.toast());
        Harness.type(ali, R.id.et_wallet_ali_name, "测试用户");
        Harness.click(ali, R.id.btn_wallet_card_commit);
        assertEquals("修改成功", Harness.toast());
        assertEquals("mama@example.com", user("alipayAccount"));
    }

    @Test
    public void setPayPasswordAfterTheSmsCode() {
        // For 13800000003, which has no pay password yet, the pay-set tile opens PaySetActivity,
        // where an SMS code must be verified first.
        PaySetActivity set = open(wallet("13800000003"), R.id.ll_wallet_pay_set);
        Harness.click(set, R.id.btn_wallet_card_commit);
        assertEquals("请输入验证码", Harness.toast());
        Harness.click(set, R.id.tv_wallet_send_code);
        // Appending "9" makes the entered code one digit longer than the sent one, so it cannot
        // match.
        Harness.type(set, R.id.et_wallet_withdrawal_code, code("13800000003") + "9");
        Harness.click(set, R.id.btn_wallet_card_commit);
        assertEquals("验证码错误", Harness.toast());
        Harness.type(set, R.id.et_wallet_withdrawal_code, code("13800000003"));
        Harness.click(set, R.id.btn_wallet_card_commit);
        EditPasswordPayActivity edit = next(set);
        // After verification, EditPasswordPayActivity opens in set mode without an old-password
        // field.
        assertTrue(Harness.screen(edit).contains("设置支付密码"));
        Harness.type(edit, R.id.et_pay_psw_new, "2468");
        Harness.click(edit, R.id.btn_pay_psw_commit);
        // "2468" has four digits; the password must be exactly six.
        assertEquals("请输入六位的密码", Harness.toast());
        Harness.type(edit, R.id.et_pay_psw_new, "246810");
        Harness.type(edit, R.id.et_pay_psw_again, "246811");
        Harness.click(edit, R.id.btn_pay_psw_commit);
        assertEquals("两次输入的密码不相同", Harness.toast());
        Harness.type(edit, R.id.et_pay_psw_again, "246810");
        Harness.click(edit, R.id.btn_pay_psw_commit);
        assertEquals("设置成功", Harness.toast());
        // The user model holds the pay password masked as six asterisks, not the digits typed.
        assertEquals("******", MainApp.getUserModel().getPasswordPay());
    }

    @Test
    public void changePayPasswordOldOneFirstThenOnlyTheNewOnePays() {
        BalanceActivity balance = wallet("13800000001");
        // For 13800000001, which already has a pay password, the same tile opens
        // EditPasswordPayActivity directly in change mode.
        EditPasswordPayActivity edit = open(balance, R.id.ll_wallet_pay_set);
        assertTrue(Harness.screen(edit).contains("修改支付密码"));
        Harness.type(edit, R.id.et_pay_psw_old, "111111");
        Harness.type(edit, R.id.et_pay_psw_new, "654321");
        Harness.type(edit, R.id.et_pay_psw_again, "654321");
        Harness.click(edit, R.id.btn_pay_psw_commit);
        assertEquals("原支付密码错误", Harness.toast());
        Harness.type(edit, R.id.et_pay_psw_old, "123456");
        Harness.click(edit, R.id.btn_pay_psw_commit);
        assertEquals("设置成功", Harness.toast());

        // The recharge proves the change took effect: the old password 123456 is now rejected and
        // only 654321 pays.
        RechargeActivity recharge = open(balance, R.id.ll_wallet_recharge);
        option(recharge, 0);
        Harness.click(recharge, R.id.rl_recharge_balance);
        pay(recharge, "123456");
        assertEquals("支付密码错误", Harness.toast());
        pay(recharge, "654321");
        assertEquals("充值成功", Harness.toast());
    }

    @Test
    public void statementsListRechargesAndWithdrawals() {
        BalanceActivity balance = wallet("13800000001");
        RechargeActivity recharge = open(balance, R.id.ll_wallet_recharge);
        option(recharge, 0);
        Harness.click(recharge, R.id.rl_recharge_balance);
        // A balance recharge is made first so that the newest row can be matched by its label and
        // today's date.
        pay(recharge, "123456");
        ConsumptionRecordActivity records = open(balance, R.id.ll_wallet_log);
        assertTrue(Harness.screen(records).contains("收支明细"));
        String rows = rows(records);
        // The first row must be the new recharge dated today (LocalDate prints yyyy-MM-dd), which
        // shows the list is newest first; the other labels come from rows the account already
        // holds.
        assertTrue(rows, rows.startsWith("[余额充值, " + java.time.LocalDate.now()) && rows.contains("100积分, 推荐收益")
                && rows.contains("余额充值") && rows.contains("提现"));
    }

    @Test
    public void payAndWithdrawalWayDialogsShowAgainAfterTheyClose() {
        WithdrawalActivity withdraw = open(wallet("13800000002"), R.id.ll_wallet_withdrawal);
        WithdrawalWayDialog way = new WithdrawalWayDialog(withdraw, null);
        // WithdrawalWayDialog is built directly with a null callback, because only showing and
        // hiding is tested.
        way.showDialog();
        Dialog wayDialog = Harness.dialog();
        Harness.tap(wayDialog.findViewById(R.id.tv_dialog_withdrawal_cancel));
        way.showDialog();
        // The Dialog captured before cancelling is the one showing again, so showDialog reuses the
        // same instance.
        assertTrue(wayDialog.isShowing());

        java.util.List<String> entered = new java.util.ArrayList<>();
        PayDialog pay = new PayDialog(withdraw, entered::add);
        pay.showDialog();
        Dialog payDialog = Harness.dialog();
        ((EditText) payDialog.findViewById(R.id.pv_psw)).setText("111111");
        pay.showDialog(); // after a wrong password the person pays again, with an empty field
        assertTrue(payDialog.isShowing());
        ((EditText) payDialog.findViewById(R.id.pv_psw)).setText("123456");
        // The callback receives WzhAppUtil.getShaPwd of each entry, in order, not the plain
        // digits.
        assertEquals(java.util.Arrays.asList(WzhAppUtil.getShaPwd("111111"), WzhAppUtil.getShaPwd("123456")), entered);
    }

    @Test
    public void bankCallerScreenOpensWithItsMenu() {
        // The bank caller's MainActivity is built on its own; the test checks only that it creates
        // its options menu and handles the settings item.
        com.example.bankabccaller.MainActivity bank = Robolectric.buildActivity(com.example.bankabccaller.MainActivity.class).setup().get();
        Menu menu = new RoboMenu(bank);
        assertTrue(bank.onCreateOptionsMenu(menu));
        assertTrue(bank.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    // ------------------------------------------------------------------ helpers

    /** From the app's start, logged in as phone: Mine -> wallet. */
    private static BalanceActivity wallet(String phone) {
        // Each call starts the app from the login screen, so a test can open wallet() only once
        // per sign-in flow.
        Activity login = Harness.start();
        Harness.type(login, R.id.et_login_phone, phone);
        Harness.type(login, R.id.et_login_password, Harness.PASSWORD);
        Harness.click(login, R.id.btn_login);
        // After login, the main screen comes from Harness.next; the Mine tab must be selected
        // before tv_mine_balance can be clicked.
        Activity main = Harness.next(login);
        Harness.click(main, R.id.rb_main_mine);
        return open(main, R.id.tv_mine_balance);
    }

    private static <T extends Activity> T open(Activity from, int id) {
        // The click has to come first, since next() only reads intents that have already been
        // started.
        Harness.click(from, id);
        return next(from);
    }

    /** The screen the app opened; runtime-permission requests (Mine asks for contacts) are passed over. */
    private static <T extends Activity> T next(Activity from) {
        Intent started;
        // peekNextStartedActivity leaves the queue unchanged, so each intent without a component
        // is removed with getNextStartedActivity; the loop stops at the first explicit intent or
        // when the queue is empty.
        while ((started = shadowOf(Harness.app()).peekNextStartedActivity()) != null && started.getComponent() == null) {
            shadowOf(Harness.app()).getNextStartedActivity();
        }
        return Harness.next(from);
    }

    private static CheckBox box(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private static String dialogTexts() {
        // The dialog's texts are joined into one string, so callers test with contains and a
        // message can match anywhere in the dialog.
        return Harness.texts(Harness.dialog().getWindow().getDecorView()).toString();
    }

    private static void confirmTip() {
        // Used for confirmation prompts; it clicks whichever dialog Harness reports as current.
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
    }

    private static void option(RechargeActivity recharge, int index) {
        RecyclerView list = (RecyclerView) recharge.findViewById(R.id.rv_recharge_money);
        // The index must be a position the list has already laid out, since
        // findViewHolderForAdapterPosition gives no holder for other positions.
        Harness.tap(list.findViewHolderForAdapterPosition(index).itemView);
    }

    /** Recharge, confirm, then the pay password into PayDialog. */
    private static void pay(RechargeActivity recharge, String password) {
        // The agreement is ticked each time so that only the password decides the result, even
        // after an earlier call.
        box(recharge, R.id.cb_recharge_agreement).setChecked(true);
        Harness.click(recharge, R.id.btn_recharge);
        confirmTip();
        Dialog dialog = Harness.dialog();
        ((EditText) dialog.findViewById(R.id.pv_psw)).setText(password);
        // Lets pending work finish so that the toast from the payment is in place before the
        // caller checks it.
        Harness.idle();
    }

    /** Every row of the list, as the adapter shows it. */
    private static String rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows are read from the
            // adapter whether or not the RecyclerView has laid them out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            texts.addAll(Harness.texts(holder.itemView));
        }
        return texts.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String code(String phone) {
        // Returns the last code the server sent to that phone, so it must be called after the
        // send-code click.
        return Harness.server().lastSmsCode(phone);
    }

    /** A field of the signed-in user as the stand-in holds it (numbers without ".0"). */
    private static String user(String key) {
        try {
            // Each call posts a new request, so the value reflects the server's state at that
            // moment.
            String v = new JSONObject(Harness.post("userApiController/getUserInfo")).getJSONObject("data").getString(key);
            // Only a trailing ".0" is removed: "500.0" becomes "500", while "69.5" is left as it
            // is.
            return v.endsWith(".0") ? v.substring(0, v.length() - 2) : v;
        } catch (Exception e) {
            // Any parse or request failure becomes an AssertionError, so the calling test fails
            // rather than erroring out.
            throw new AssertionError(e);
        }
    }
}
