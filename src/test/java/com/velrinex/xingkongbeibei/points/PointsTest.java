/*
 * Robolectric tests for points: signing in with the sign calendar, the user's own pay QR code and
 * setting its amount, scanning codes to transfer points, the opened received-points notification,
 * and the points records. setUp only starts the backend and tearDown stops it; every test logs in
 * itself. Helpers read the calendar's visible days after a layout pass, decode the QR bitmap with
 * ZXing and unwrap its Base64 payload, and write a PNG for the scan flow. Other helpers drive the
 * scan flow, hand activity results back by hand, confirm AlertDialogs and tap one of the three
 * segments with synthesized touches.
 */
package com.velrinex.xingkongbeibei.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.ForwardScoreActivity;
import com.velrinex.xingkongbeibei.activity.home.ReceivedScoreActivity;
import com.velrinex.xingkongbeibei.activity.home.SetScoreActivity;
import com.velrinex.xingkongbeibei.activity.home.sign.SignActivity;
import com.velrinex.xingkongbeibei.activity.mine.MyScoreActivity;
import com.velrinex.xingkongbeibei.model.QrCodelModel;
import com.velrinex.xingkongbeibei.utils.QRCodeUtil;
import com.velrinex.xingkongbeibei.utils.dialog.SignDialog;
import com.velrinex.xingkongbeibei.view.SignCalendar;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        // Login is left to each test, since some write server data or files before logging in.
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void signInOnceMarksTodayAndTurnsTheButtonOff() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_qwqd);
        SignActivity sign = Harness.next(main);
        String screen = Harness.screen(sign);
        // The server starts with 3 total sign-ins and 2 in a row.
        assertTrue(screen, screen.contains("累计签到3天 | 连续签到2天"));
        RecyclerView list = (RecyclerView) sign.findViewById(R.id.rv_sign);
        List<String> awards = new ArrayList<>();
        // Holders are created and bound directly for each middle row, so rows off screen are read
        // too.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) { // between the head and the foot
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            awards.addAll(Harness.texts(holder.itemView));
        }
        assertEquals(Arrays.asList("每日签到", "每天签到可获得5积分", "连续签到7天", "连续签到每满7天，额外获得10积分",
                "积分兑好礼", "签到所得积分可在商城兑换商品"), awards);
        SignCalendar calendar = (SignCalendar) sign.findViewById(R.id.sc_item_hs_calendar);
        List<String> seed = new ArrayList<>();
        // The server holds sign-ins from 5, 2 and 1 days ago, and only those in the current month
        // are shown. On the 3rd of a month, for example, 5 days ago falls in the previous month
        // and is dropped, leaving days 1 and 2.
        for (int ago : new int[]{5, 2, 1}) {
            LocalDate d = LocalDate.now().minusDays(ago);
            if (d.getMonth() == LocalDate.now().getMonth()) seed.add(String.valueOf(d.getDayOfMonth()));
        }
        assertEquals(seed, marked(calendar));

        TextView button = (TextView) sign.findViewById(R.id.btn_item_hs_sign);
        assertTrue(button.isEnabled());
        // Signing gives 5 points, turns the button off and changes its text. The counts move from
        // 3 and 2 to 4 and 3, because yesterday was signed too. Today's day is then marked as
        // well.
        Harness.click(sign, R.id.btn_item_hs_sign);
        assertEquals("签到成功", Harness.toast());
        assertTrue(Harness.texts(Harness.dialog().getWindow().getDecorView()).contains("签到成功，获得5积分"));
        assertFalse(button.isEnabled());
        assertEquals("今日已签到", button.getText().toString());
        assertTrue(Harness.screen(sign).contains("累计签到4天 | 连续签到3天"));
        seed.add(String.valueOf(LocalDate.now().getDayOfMonth()));
        assertEquals(seed, marked(calendar));

        Harness.tap(button); // a second sign the same day (the button is off): the stand-in refuses it
        assertEquals("今天已签到", Harness.toast());

        sign.finish();
        // Reopening the page takes the button's state from the server, so it stays off.
        Harness.click(main, R.id.tv_ha_qwqd);
        SignActivity again = Harness.next(main);
        assertFalse(again.findViewById(R.id.btn_item_hs_sign).isEnabled());
        again.finish();
        assertTrue(Harness.screen(openMyScore(main)).contains("积分+5")); // the award in the points records
    }

    @Test
    public void signDialogCallsBackOnceAndAWaitDialogGivesWayToTheNext() {
        Activity main = Harness.login();
        Harness.click(main, R.id.tv_ha_qwqd);
        SignActivity sign = Harness.next(main);
        int[] calls = {0};
        // The callback must run once when the dialog is confirmed and once when it is closed, for
        // 2 in all.
        SignDialog.showDialog(sign, null, () -> calls[0]++);
        Harness.tap(Harness.dialog().findViewById(R.id.bt_sign_ok));
        SignDialog.showDialog(sign, null, () -> calls[0]++);
        Harness.tap(Harness.dialog().findViewById(R.id.img_sign_close));
        assertEquals(2, calls[0]);

        // a month arrow tapped again before its month came back: the second wait dialog takes the first one's place
        WzhWaitDialog.showDialog(sign);
        // Idling shows the first wait dialog before it is captured.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = Harness.dialog();
        WzhWaitDialog.showDialog(sign);
        // A single hide after two shows must leave the first dialog closed, so the second show
        // replaced the first rather than stacking on it.
        WzhWaitDialog.hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
    }

    @Test
    public void calendarTurnsMonthsAndShowsEachMonthsMarks() throws Exception {
        Activity main = Harness.login();
        int back = 1; // to a month of one digit (SignActivity asks for yearMonth "2026-9" there)
        while (LocalDate.now().minusMonths(back).getMonthValue() > 9) back++;
        LocalDate earlier = LocalDate.now().minusMonths(back).withDayOfMonth(3);
        // A sign-in on day 3 of that month is added through the server.
        Harness.post("signApiController/addSign", "signDate", earlier.toString());
        Harness.click(main, R.id.tv_ha_qwqd);
        SignActivity sign = Harness.next(main);
        SignCalendar calendar = (SignCalendar) sign.findViewById(R.id.sc_item_hs_calendar);
        TextView month = (TextView) sign.findViewById(R.id.tv_item_hs_date);
        assertEquals(LocalDate.now().getMonthValue() + "月", month.getText().toString());

        Harness.click(sign, R.id.iv_item_hs_last); // the other month's page, shown the first time: all its days show
        // Every day of the previous month has a width after layout, so the count equals the
        // month's length.
        assertEquals(LocalDate.now().minusMonths(1).lengthOfMonth(), days(calendar, false).size());
        for (int i = 1; i < back; i++) Harness.click(sign, R.id.iv_item_hs_last);
        assertEquals(earlier.getMonthValue() + "月", month.getText().toString());
        // The year is checked too, because going back can cross into the previous year.
        assertEquals(earlier.getYear(), calendar.getCalendarYear());
        assertTrue(marked(calendar).contains("3"));

        // Starting back months ago, back + 1 clicks land one month after now; with back 2 that is
        // 3 clicks.
        for (int i = 0; i <= back; i++) Harness.click(sign, R.id.iv_item_hs_next);
        LocalDate next = LocalDate.now().plusMonths(1);
        assertEquals(next.getMonthValue() + "月", month.getText().toString());
        assertEquals(next.getYear(), calendar.getCalendarYear());
        assertTrue(marked(calendar).isEmpty());
    }

    @Test
    public void myQrCodeCarriesMeAndTheSetAmountAndICannotPayMyself() throws Exception {
        Activity main = Harness.login();
        Harness.click(main, R.id.iv_scanner);
        // The scanner menu's code item opens the dialog with the user's own QR code.
        Harness.tap(Harness.dialog().findViewById(R.id.tv_code));
        Dialog qr = Harness.dialog();
        assertEquals("userId=10001&nickName=星空妈妈&avatar=" + Harness.server().baseUrl() + "/files/avatar1.png&score=0",
                payload(decode(qr)));

        // The set amount screen refuses an empty field and 0 and stays open; 20 is accepted and
        // returned to main, which redraws the code with score=20.
        Harness.tap(qr.findViewById(R.id.tv_set));
        SetScoreActivity set = Harness.next(main);
        Harness.click(set, R.id.btn_set_commit);
        assertEquals("请输入要设置的积分", Harness.toast());
        Harness.type(set, R.id.et_set_score, "0");
        Harness.click(set, R.id.btn_set_commit);
        assertEquals("输入0就没意思啦", Harness.toast());
        assertFalse(set.isFinishing());
        Harness.type(set, R.id.et_set_score, "20");
        Harness.click(set, R.id.btn_set_commit);
        returnResult(main, set);
        Bitmap mine = bitmap(qr);
        assertTrue(payload(decode(qr)).endsWith("&score=20"));

        // Scanning the user's own code starts no screen and shows the self-transfer refusal.
        putQrImage(mine);
        ForwardScoreActivity none = scan(main);
        assertEquals(null, none);
        assertEquals("抱歉，积分不能转给自己", Harness.toast());
    }

    @Test
    public void scanningAFriendsCodeTransfersPointsAfterTheChecks() throws Exception {
        // A code for user 10002 with score 0 is written before login, ready for the scan.
        putQrImage(QRCodeUtil.Create2DCode(QRCodeUtil.getQRCodeString("10002", "乐乐爸爸", "", 0), 300, 300));
        Activity main = Harness.login();
        ForwardScoreActivity forward = scan(main);
        QrCodelModel model = (QrCodelModel) forward.getIntent().getSerializableExtra("model");
        assertEquals("10002", model.getUserId());
        assertEquals(0, model.getScore());
        assertTrue(Harness.screen(forward).contains("乐乐爸爸"));

        // The empty and 0 amounts are refused on the phone. The too-long value and 5000 pass to
        // the confirm dialog but the server refuses them, since the user has 1200 points.
        Harness.click(forward, R.id.bt_forward_integral_submit);
        assertEquals("请输入要转的积分", Harness.toast());
        Harness.type(forward, R.id.et_forward_integral_integral, "0");
        Harness.click(forward, R.id.bt_forward_integral_submit);
        assertEquals("请输入大于0的数字", Harness.toast());
        Harness.type(forward, R.id.et_forward_integral_integral, "99999999999"); // too long for an int
        Harness.click(forward, R.id.bt_forward_integral_submit);
        confirm("确定要提交积分吗？");
        assertEquals("积分不足", Harness.toast());
        Harness.type(forward, R.id.et_forward_integral_integral, "5000");
        Harness.click(forward, R.id.bt_forward_integral_submit);
        confirm("确定要提交积分吗？");
        assertEquals("积分不足", Harness.toast());
        assertFalse(forward.isFinishing());
        // 30 succeeds and closes the screen, so the server then reports 1200 - 30 = 1170.
        Harness.type(forward, R.id.et_forward_integral_integral, "30");
        Harness.click(forward, R.id.bt_forward_integral_submit);
        confirm("确定要提交积分吗？");
        assertEquals("转积分成功", Harness.toast());
        assertTrue(forward.isFinishing());

        String points = Harness.post("userApiController/getUserInfo");
        assertTrue(points, points.contains("\"score\":1170"));
        MyScoreActivity score = openMyScore(main);
        // Segment 1 lists the points spent.
        tapSegment(score, 1);
        assertTrue(Harness.screen(score), Harness.screen(score).contains("消费积分-30"));
    }

    @Test
    public void tooLongAnAmountIsCutToNineDigits() {
        Activity main = Harness.login();
        Harness.click(main, R.id.iv_scanner);
        Harness.tap(Harness.dialog().findViewById(R.id.tv_code));
        Harness.tap(Harness.dialog().findViewById(R.id.tv_set));
        SetScoreActivity set = Harness.next(main);
        Harness.type(set, R.id.et_set_score, "99999999999");
        Harness.click(set, R.id.btn_set_commit);
        // Eleven nines are cut to nine digits, 999999999, which fits in an int; the screen closes
        // with that amount in its result.
        assertTrue(set.isFinishing());
        assertEquals(999999999, shadowOf(set).getResultIntent().getIntExtra("score", 0));
    }

    @Test
    public void scanningACodeNoAppOpensSaysSo() throws Exception {
        Activity main = Harness.login();
        shadowOf(Harness.app()).checkActivities(true); // as on a phone: only an app that takes the intent opens
        // Both plain text and a URI with an unknown scheme end with no screen opened and the same
        // toast.
        for (String text : new String[]{"星空贝贝", "unknownscheme://open?id=1"}) {
            putQrImage(QRCodeUtil.Create2DCode(text, 300, 300));
            assertEquals(null, scan(main));
            assertEquals("无法打开该二维码", Harness.toast());
        }
    }

    @Test
    public void openedPointsNotificationShowsWhoSentHowMuch() {
        Harness.login();
        // The broadcast carries the title, the summary and an extraMap JSON string with the
        // sender's nickname, avatar and amount.
        Intent push = new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED");
        push.putExtra("title", "收到积分");
        push.putExtra("summary", "乐乐爸爸向您转入了30积分");
        push.putExtra("extraMap", "{\"nickname\":\"乐乐爸爸\",\"avatar\":\"\",\"score\":\"30\"}");
        Harness.app().sendBroadcast(push);
        Harness.idle();
        ReceivedScoreActivity received = Harness.next(null);
        String screen = Harness.screen(received);
        // The received screen shows the sender and the amount, and its button closes it.
        assertTrue(screen, screen.contains("乐乐爸爸") && screen.contains("30"));
        Harness.click(received, R.id.bt_received_score);
        assertTrue(received.isFinishing());
    }

    @Test
    public void pointsRecordsListEachKind() {
        MyScoreActivity score = openMyScore(Harness.login());
        // Segment 0 is shown first and lists recharges; segments 1 and 2 list points spent and
        // balance credits.
        assertTrue(Harness.screen(score).contains("1200.0分"));
        assertTrue(Harness.screen(score), Harness.screen(score).contains("充值¥1000"));
        tapSegment(score, 1);
        assertTrue(Harness.screen(score), Harness.screen(score).contains("消费积分-180"));
        tapSegment(score, 2);
        assertTrue(Harness.screen(score), Harness.screen(score).contains("余额+¥30"));
    }

    // ------------------------------------------------------------------ helpers

    /** Days (texts) marked in the month the calendar shows. */
    private static List<String> marked(SignCalendar calendar) {
        return days(calendar, true);
    }

    /** The days of the shown month (only the marked ones if marked) whose number a person sees: laid out with a width. */
    private static List<String> days(SignCalendar calendar, boolean marked) {
        // Without a layout pass the cells have no width, and days(...) counts only cells with a
        // width.
        Harness.layOut(calendar.getRootView());
        List<String> days = new ArrayList<>();
        ViewGroup month = (ViewGroup) calendar.getCurrentView();
        // Row 0 of the month view is skipped. In each cell, child 0 holds the day number and child
        // 1 is the mark, counted only when visible.
        for (int r = 1; r < month.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) month.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                TextView day = (TextView) cell.getChildAt(0);
                // Cells with empty text or no width are never listed.
                if ((!marked || cell.getChildAt(1).getVisibility() == View.VISIBLE) && day.length() > 0 && day.getWidth() > 0) {
                    days.add(day.getText().toString());
                }
            }
        }
        return days;
    }

    private static Bitmap bitmap(Dialog qr) {
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
    }

    private static String decode(Dialog qr) throws Exception {
        Bitmap b = bitmap(qr);
        // The bitmap's pixels are copied into an int array for ZXing's RGBLuminanceSource;
        // HybridBinarizer and MultiFormatReader then decode the code's text.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** The QR text's parameters as HomeFragment reads them back. */
    private static String payload(String text) {
        // The text must be the forwardScore URI; the part after "?" is Base64-decoded into the
        // parameter string.
        String[] parts = text.split("\\?");
        assertEquals("xingkongbeibei://forwardScore", parts[0]);
        return new String(android.util.Base64.decode(parts[1], android.util.Base64.DEFAULT));
    }

    /** The picture the stand-in camera finds. */
    private static void putQrImage(Bitmap bitmap) throws Exception {
        File dir = new File(Harness.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "qr");
        // mkdirs creates the folder on first use, and each call overwrites code.png with a
        // full-quality PNG.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "code.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Home's scanner icon, scan, the camera's answer back to the home screen; the screen it opens (or null). */
    private static ForwardScoreActivity scan(Activity main) {
        // Granting the permissions first keeps runtime prompts from taking the place of the camera
        // screen.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Harness.click(main, R.id.iv_scanner);
        Harness.tap(Harness.dialog().findViewById(R.id.tv_scanner));
        Activity camera = Harness.next(main);
        // The camera screen has already finished, and its result is handed back to main.
        returnResult(main, camera);
        Intent started;
        // Started intents without a component are dropped. null means nothing else was started;
        // otherwise the opened screen is built.
        while ((started = shadowOf(Harness.app()).peekNextStartedActivity()) != null && started.getComponent() == null) {
            shadowOf(Harness.app()).getNextStartedActivity(); // a runtime-permission request of the app's start
        }
        return started == null ? null : Harness.next(main);
    }

    private static void returnResult(Activity to, Activity from) {
        // A finished activity is required, so a result has been set; its own intent serves as the
        // request when handing the result back.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idling lets the receiving activity handle the result before the test continues.
        Harness.idle();
    }

    private static void confirm(String message) {
        // The current dialog must be an AlertDialog with this message, and its positive button is
        // tapped.
        AlertDialog dialog = (AlertDialog) Harness.dialog();
        assertTrue(Harness.texts(dialog.getWindow().getDecorView()).contains(message));
        Harness.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static MyScoreActivity openMyScore(Activity main) {
        // The points screen is reached from the mine tab's points row.
        Harness.click(main, R.id.rb_main_mine);
        Harness.click(main, R.id.tv_mine_score);
        return Harness.next(main);
    }

    private static void tapSegment(Activity activity, int index) {
        View seg = activity.findViewById(R.id.segment_control);
        // The control is split into 3 equal segments, and x is the center of the chosen one; on a
        // 300 px control, index 1 gives 150.
        float x = seg.getWidth() * (index + 0.5f) / 3;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same spot make a tap; idling then lets the chosen
        // list load.
        seg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        seg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        Harness.idle();
    }
}
