/*
 * Robolectric tests for the mine tab and the screens it opens. Each test follows the same pattern:
 * it starts the local backend through Harness, logs in and switches the main screen to the mine
 * tab, then drives clicks, typing and dialogs through the app's own activities. It checks toasts,
 * tip-dialog texts, started intents, MainApp's user model and the server's replies. The backend is
 * stopped after every test, so no server state carries from one test into the next. Private
 * helpers wrap common steps: opening a screen from a click, reading or confirming the tip dialog,
 * finding a shown dialog or a fragment's list, and adding users to the server's store by
 * reflection. Two nested ContentProviders answer the app's contacts queries with fixed rows.
 */
package com.velrinex.xingkongbeibei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.util.WzhFileUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.home.circle.CircleActivity;
import com.velrinex.xingkongbeibei.activity.home.store.MyCourseActivity;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.activity.main.MainActivity;
import com.velrinex.xingkongbeibei.activity.mine.AuthenticationActivity;
import com.velrinex.xingkongbeibei.activity.mine.EditDataActivity;
import com.velrinex.xingkongbeibei.activity.mine.EquityReplacementActivity;
import com.velrinex.xingkongbeibei.activity.mine.MineCodeActivity;
import com.velrinex.xingkongbeibei.activity.mine.MyMessageActivity;
import com.velrinex.xingkongbeibei.activity.mine.MyScoreActivity;
import com.velrinex.xingkongbeibei.activity.mine.PhoneMailListActivity;
import com.velrinex.xingkongbeibei.activity.mine.RecommendStudentsActivity;
import com.velrinex.xingkongbeibei.activity.mine.SearchMailListActivity;
import com.velrinex.xingkongbeibei.activity.mine.SettingActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.BalanceActivity;
import com.velrinex.xingkongbeibei.fragment.mine.MyPaetenerFragment;
import com.velrinex.xingkongbeibei.fragment.mine.MyStudentFragment;
import com.velrinex.xingkongbeibei.service.AppInitService;
import com.velrinex.xingkongbeibei.utils.dialog.RecordDialog;
import com.velrinex.xingkongbeibei.utils.dialog.VipRegisterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The logged-in main activity with the mine tab already selected; every test starts its
     * navigation from here.
     */
    private Activity main;

    @Before
    public void setUp() {
        // The backend is started before login so that login has a server to reach.
        Harness.backend();
        main = Harness.login();
        // Selecting the tab here means each test can find the mine rows on main at once.
        Harness.click(main, R.id.rb_main_mine);
    }

    @After
    public void tearDown() {
        // Stopping the server is what keeps each test's data separate from the others.
        Harness.server().stop();
    }

    /** Clicks a view of the screen and builds the activity it opened. */
    private static <T extends Activity> T open(Activity a, int id) {
        // The click starts the activity, and Harness.next builds the activity that a started; the
        // caller's type argument fixes T, so a wrong class fails at the cast.
        Harness.click(a, id);
        return Harness.next(a);
    }

    private static void confirmTip() {
        // Harness.dialog() is the currently shown dialog, so this only works while the tip dialog
        // is the latest one.
        Harness.tap(Harness.dialog().findViewById(R.id.tv_dialog_tip_confirm));
    }

    private static String tipText() {
        return ((android.widget.TextView) Harness.dialog().findViewById(R.id.tv_dialog_tip_content)).getText().toString();
    }

    /** Asks the stand-in directly, as the signed-in user (what another screen of the app would read). */
    @Test
    public void overviewShowsUserAndOpensEachRow() {
        // The screen text puts each label and its value on separate lines, hence the "\n" inside
        // the expected strings.
        String screen = Harness.screen(main);
        assertTrue(screen, screen.contains("星空妈妈") && screen.contains("余额\n¥500.0") && screen.contains("积分\n1200.0分"));
        // The dot is visible because the server still holds unread messages (two before any are
        // read, as messageOpensAndIsMarkedRead shows).
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_point).getVisibility());
        // Each pair maps a row's view id to the activity class it must start.
        Object[][] rows = {{R.id.civ_fm_avatar, EditDataActivity.class}, {R.id.tv_mine_balance, BalanceActivity.class},
                {R.id.tv_mine_score, MyScoreActivity.class}, {R.id.tv_mine_course, MyCourseActivity.class},
                {R.id.iv_mine_msg, MyMessageActivity.class}, {R.id.tv_mine_authentication, AuthenticationActivity.class},
                {R.id.fl_mine_post, CircleActivity.class}, {R.id.fl_mine_code, MineCodeActivity.class},
                {R.id.fl_mine_change, EquityReplacementActivity.class}, {R.id.fl_mine_setting, SettingActivity.class},
                {R.id.fl_mine_rec_student, RecommendStudentsActivity.class}};
        // Each click must start exactly one activity, because getNextStartedActivity takes one
        // intent per row; an extra or missing start would shift every later pair.
        for (Object[] row : rows) {
            Harness.click(main, (Integer) row[0]);
            Intent i = shadowOf(Harness.app()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), i.getComponent().getClassName());
        }
        // The merchant-center row starts nothing and only shows a tip dialog.
        Harness.click(main, R.id.fl_mine_center);
        assertEquals("请下载商家端进行申请", tipText());
    }

    @Test
    public void realNameIsCheckedAndSaved() {
        Activity auth = open(main, R.id.tv_mine_authentication);
        // An empty name is refused before the ID number is looked at.
        Harness.type(auth, R.id.et_authentication_name, "");
        Harness.click(auth, R.id.btn_commit);
        assertEquals("请输入真实姓名", Harness.toast());
        Harness.type(auth, R.id.et_authentication_name, "王星");
        // Seventeen digits are refused; the eighteen-digit number below is accepted.
        Harness.type(auth, R.id.et_authentication_id_card_num, "11010519900307001");
        Harness.click(auth, R.id.btn_commit);
        assertEquals("请输入正确的身份号", Harness.toast());
        Harness.type(auth, R.id.et_authentication_id_card_num, "330102198501010022");
        Harness.click(auth, R.id.btn_commit);
        assertEquals("保存成功", Harness.toast());
        // On success the screen closes and MainApp's user model holds both saved values.
        assertTrue(auth.isFinishing());
        assertEquals("330102198501010022", MainApp.getUserModel().getIdNo());
        assertEquals("王星", MainApp.getUserModel().getTrueName());
    }

    @Test
    public void editProfileNicknameAvatarThenLogOut() throws IOException {
        Activity edit = open(main, R.id.civ_fm_avatar);
        Activity name = open(edit, R.id.rl_ed_name);
        // The empty field is checked first, then the 4-16 letter rule: "abc" has 3 letters and
        // fails, "StarMama" has 8 and passes.
        Harness.click(name, R.id.btn_save);
        assertEquals("昵称不能为空", Harness.toast());
        Harness.type(name, R.id.et_set_name, "abc");
        Harness.click(name, R.id.btn_save);
        assertEquals("请输入4-16个字母的昵称", Harness.toast());
        Harness.type(name, R.id.et_set_name, "StarMama");
        Harness.click(name, R.id.btn_save);
        // The nickname screen was started for a result; Robolectric does not deliver it between
        // activities, so it is handed back to edit by hand.
        Intent req = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(req, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        // the avatar from the album (the gallery is the picker's stand-in)
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Granting the permissions first keeps a runtime prompt from taking the place of the
        // chooser, whose first item is picked.
        Harness.click(edit, R.id.rl_ed_avatar);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Harness.pickImages(edit, 1, 1);

        // The title's right button saves both the nickname and the avatar; the avatar URL under
        // the server's /files/ shows the picked image was uploaded.
        Harness.click(edit, R.id.tv_base_right);
        assertEquals("保存成功", tipText());
        assertEquals("StarMama", MainApp.getUserModel().getNickname());
        assertTrue(MainApp.getUserModel().getAvatar().startsWith(Harness.server().baseUrl() + "/files/"));
        // The main screen, still alive behind edit, already shows the new nickname.
        assertTrue(Harness.screen(main).contains("StarMama"));

        // Logging out needs a confirmation in the tip dialog and then leads to the login screen.
        Harness.click(edit, R.id.btn_register_next);
        assertEquals("确定退出账号吗", tipText());
        confirmTip();
        assertEquals(LoginActivity.class, Harness.next(edit).getClass());
        // With no user model, starting the app again through AppInitService must land on login as
        // well.
        MainApp.setUserModel(null);
        AppInitService.start(Harness.app());
        assertEquals(LoginActivity.class, Harness.start().getClass());
    }

    @Test
    public void loginPasswordChanges() {
        Activity edit = open(main, R.id.civ_fm_avatar);
        Activity psw = open(edit, R.id.rl_ed_baby_psw);
        assertTrue(Harness.screen(psw).contains("修改密码"));
        // The first try has the right old password but confirm differs from the new one, so the
        // mismatch is reported before the old password is checked.
        Harness.type(psw, R.id.et_reset_psw_now, "123456");
        Harness.type(psw, R.id.et_reset_psw, "abcdef");
        Harness.type(psw, R.id.et_reset_psw_confirm, "abcdeg");
        Harness.click(psw, R.id.btn_save);
        assertEquals("两次输入的密码不相同", Harness.toast());
        // Then the new and confirm fields match but the old one is wrong, which the server
        // refuses.
        Harness.type(psw, R.id.et_reset_psw_now, "654321");
        Harness.type(psw, R.id.et_reset_psw_confirm, "abcdef");
        Harness.click(psw, R.id.btn_save);
        assertEquals("原密码错误", Harness.toast());
        Harness.type(psw, R.id.et_reset_psw_now, "123456");
        Harness.click(psw, R.id.btn_save);
        assertEquals("修改成功", Harness.toast());
        assertTrue(psw.isFinishing());
        // No shared-preferences key named "password" is written.
        assertFalse(WzhSpUtil.getSp().contains("password")); // kept nowhere on the phone

        // After logging out, the old password must fail and the new one must sign in.
        MainApp.logout();
        Activity login = Harness.next(psw);
        Harness.type(login, R.id.et_login_phone, Harness.PHONE);
        Harness.type(login, R.id.et_login_password, "123456");
        Harness.click(login, R.id.btn_login);
        assertEquals("账号或密码错误", Harness.toast());
        Harness.type(login, R.id.et_login_password, "abcdef");
        Harness.click(login, R.id.btn_login);
        assertEquals(MainActivity.class, Harness.next(login).getClass());
    }

    @Test
    public void messageOpensAndIsMarkedRead() throws IOException {
        Activity msgs = open(main, R.id.iv_mine_msg);
        RecyclerView rv = msgs.findViewById(R.id.rv_list);
        // The list holds 3 messages, and the first one is unread.
        assertEquals(3, ((WzhBaseAdapter<?>) rv.getAdapter()).getListData().size());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Harness.texts(first).contains("欢迎加入星空贝贝"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_red_point).getVisibility());
        // The server counts 2 unread messages before any is opened.
        assertTrue(Harness.post("publicApiController/getRedPointCount").contains("\"data\":2"));

        // Tapping the row opens the message in a WebViewActivity and marks it read: its dot hides
        // and the count drops from 2 to 1.
        Harness.tap(first);
        Activity web = Harness.next(msgs);
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(Harness.screen(web).contains("欢迎加入星空贝贝"));
        // The row is looked up again through the holder at position 0, so the check sees the
        // rebound view.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_red_point).getVisibility());
        assertTrue(Harness.post("publicApiController/getRedPointCount").contains("\"data\":1"));
    }

    @Test
    public void myQrCodeSharesAndReferralCodeIsCopied() {
        Activity code = open(main, R.id.fl_mine_code);
        // The code screen is opened with type 2 for the user's own code.
        assertEquals(2, code.getIntent().getIntExtra("type", 0));
        ImageView qr = code.findViewById(R.id.iv_qr_code);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The dialog before the click is kept so assertNotSame proves the share button opened a
        // new one.
        Dialog before = Harness.dialog();
        Harness.click(code, R.id.btn_start);
        assertNotSame(before, Harness.dialog());
        assertNotNull(Harness.dialog().findViewById(R.id.iv_dialog_wechat));
        // Sharing writes the QR image as shareQRCode.jpg under the app's root file path, and the
        // file must not be empty.
        assertTrue(new File(WzhFileUtil.getRootFilePath(code) + "shareQRCode.jpg").length() > 0);

        // The team screen's right title button opens the referral screen, whose start button
        // copies the user's referral code.
        Harness.click(main, R.id.fl_mine_rec_student);
        Activity team = Harness.next(main);
        Activity rec = open(team, R.id.tv_base_right);
        Harness.click(rec, R.id.btn_start);
        assertEquals("复制成功", Harness.toast());
        ClipboardManager cm = (ClipboardManager) Harness.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("R10001", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void teamShowsPartnersStudentsAndRecords() throws Exception {
        // 10004 is recommended by the signed-in user 10001, and 10005 by 10004, so the team gains
        // a second level.
        addUser("10004", "小米妈妈", "10001");
        addUser("10005", "小米宝宝", "10004");
        Activity team = open(main, R.id.fl_mine_rec_student);
        String screen = Harness.screen(team);
        assertTrue(screen, screen.contains("总队员：4(人)"));
        // The partners list belongs to a fragment and loads asynchronously, hence the wait for a
        // first item.
        RecyclerView partners = list(team, MyPaetenerFragment.class);
        Harness.waitUntil(() -> partners.getAdapter() != null && partners.getAdapter().getItemCount() > 0);
        View row = partners.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Harness.texts(row).contains("乐乐爸爸"));
        // Tapping a partner opens a record dialog, found by its list, which holds one record for
        // that partner.
        Harness.tap(row);
        Dialog dialog = shown(R.id.rv_record);
        RecyclerView records = dialog.findViewById(R.id.rv_record);
        assertEquals(1, ((WzhBaseAdapter<?>) records.getAdapter()).getListData().size());
        dialog.dismiss();

        ((android.support.v4.view.ViewPager) team.findViewById(R.id.vp_rec_students)).setCurrentItem(1);
        // Idling lets the second page's fragment create its view before its list is read.
        Harness.idle();
        RecyclerView students = list(team, MyStudentFragment.class);
        Harness.waitUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() > 0);
        // rows: 乐乐爸爸, 小米妈妈 (+ footer); expanding one row closes the other one (MyStudentFragment:206)
        int rows = students.getAdapter().getItemCount();
        // Trace: the rows are [乐乐爸爸, 小米妈妈, footer]; expanding row 0 inserts its child and gives
        // [乐乐爸爸, 朵朵妈妈, 小米妈妈, footer], so the count is rows + 1.
        Harness.tap(students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_mt_expand));
        frame();
        assertEquals(rows + 1, students.getAdapter().getItemCount());
        assertTrue(Harness.texts(students.findViewHolderForAdapterPosition(1).itemView).contains("朵朵妈妈"));
        // Scrolling binds position 2 (小米妈妈). Expanding it collapses row 0, which gives [乐乐爸爸,
        // 小米妈妈, 小米宝宝, footer]; the count stays rows + 1 and position 2 now holds 10005.
        students.scrollToPosition(2);
        frame();
        Harness.tap(students.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_mt_expand));
        frame();
        assertEquals(rows + 1, students.getAdapter().getItemCount());
        students.scrollToPosition(2);
        frame();
        assertTrue(Harness.texts(students.findViewHolderForAdapterPosition(2).itemView).contains("小米宝宝"));
    }

    @Test
    public void vipAndRecordDialogsShowAgainAfterTheyClose() {
        // The dialog is built directly on the code screen, with null as its second argument.
        VipRegisterDialog vip = new VipRegisterDialog(open(main, R.id.fl_mine_code), null);
        showsAgainAfterCancel(vip::showDialog, R.id.tv_condition);

        Activity team = open(main, R.id.fl_mine_rec_student);
        // RecordDialog needs the partners fragment as its host, so the fragment is looked up among
        // the team screen's fragments.
        Fragment partners = null;
        for (Fragment f : ((FragmentActivity) team).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPaetenerFragment) partners = f;
        }
        RecordDialog records = new RecordDialog(partners, "10002", "1");
        showsAgainAfterCancel(records::showDialog, R.id.rv_record);
    }

    /** Shows a dialog, closes it with its iv_cancel, shows it again: the same dialog (found by a view it holds) is back. */
    private static void showsAgainAfterCancel(Runnable show, int viewId) {
        // Idling lets the first show finish before the dialog is looked for.
        show.run();
        Harness.idle();
        Dialog dialog = shown(viewId);
        Harness.tap(dialog.findViewById(R.id.iv_cancel));
        show.run();
        // Show is called again after cancel, and the same dialog object must be showing, not a new
        // one.
        assertTrue(dialog.isShowing());
    }

    /** A member recommended by recUserId, put into the stand-in's users as a try would (like user 10003). */
    @SuppressWarnings("unchecked")
    private static void addUser(String id, String nickname, String recUserId) throws Exception {
        // The server's private store field is read by reflection, and its method t returns the
        // named table.
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(Harness.server());
        Method t = store.getClass().getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        // The returned list is live, so adding to it changes what the server answers.
        List<JsonObject> users = (List<JsonObject>) t.invoke(store, "users");
        // User at index 2 serves as a template; deepCopy leaves the original untouched while id,
        // phone, nickname and recUserId are overwritten. For example, id 10004 gives the phone
        // 13800010004.
        JsonObject u = users.get(2).deepCopy();
        u.addProperty("id", id);
        u.addProperty("phone", "138000" + id);
        u.addProperty("nickname", nickname);
        u.addProperty("recUserId", recUserId);
        users.add(u);
    }

    /** Lets the next frame draw (layout passes run on the main looper's clock). */
    private static boolean frame() {
        // Advancing the main looper's clock by 20 ms runs pending layout and posted work.
        // Returning true lets the call be chained with && inside waitUntil conditions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** The shown dialog that holds the view with this id. */
    private static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // The list is scanned from its end, so the most recently shown matching dialog wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).findViewById(id) != null) return all.get(i);
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static RecyclerView list(Activity a, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // The first fragment of the given class supplies its rv_list.
            if (fragment.isInstance(f)) return f.getView().findViewById(R.id.rv_list);
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The phone's contacts (Android's contacts provider), as a try would put them in. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "photo_uri"});
            c.addRow(new Object[]{"张三", "139 0000 0001", null});
            c.addRow(new Object[]{"乐乐爸爸", "+8613800000002", null});
            c.addRow(new Object[]{"李四", "139-0000-0002", null});
            return c;
        }

        /**
         * The write methods do nothing and report no change.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void inviteContactsAndSearchThem() throws IOException {
        // Registering the provider before the share row is clicked makes the app's contacts
        // queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
        Harness.click(main, R.id.fl_mine_share);
        // A tip dialog asks before the contacts list opens.
        assertEquals("是否允许获取通讯录权限", tipText());
        confirmTip();
        Activity list = Harness.next(main);
        assertEquals(PhoneMailListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Contacts load asynchronously; frame() advances the looper on each check until the
        // matched registered user appears.
        Harness.waitUntil(() -> frame() && Harness.screen(list).contains("星空布洛：乐乐爸爸"));
        String screen = Harness.screen(list);
        // The list is sorted so that 李四 comes before 张三.
        assertTrue(screen, screen.indexOf("李四") < screen.indexOf("张三"));
        View zhang = null;
        // 张三 is searched for among the first three rows because its exact position is not fixed.
        for (int i = 0; i < 3; i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (Harness.texts(v).contains("张三")) zhang = v;
        }
        Harness.tap(zhang.findViewById(R.id.tv_mail_list_btn));
        assertEquals("已发送邀请", Harness.toast());

        Activity search = open(list, R.id.iv_base_right);
        assertEquals(SearchMailListActivity.class, search.getClass());
        EditText et = search.findViewById(R.id.et_agree_search_friend);
        // A search with an empty field only shows a toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索的内容", Harness.toast());
        // Text changes filter the list without a search action. "zhang" leaves one row, which
        // keeps its invited state from the list screen.
        et.setText("zhang");
        Harness.idle();
        RecyclerView found = search.findViewById(R.id.rv_list);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(Harness.screen(search).contains("张三") && Harness.screen(search).contains("已邀请"));
        et.setText("li"); // the same row now shows 李四, who is not invited yet
        Harness.waitUntil(() -> frame() && Harness.screen(search).contains("李四"));
        assertTrue(Harness.screen(search).contains("邀请") && !Harness.screen(search).contains("已邀请"));
    }

    /** A phone whose only contact has no mobile number. */
    public static class NoMobiles extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "photo_uri"});
            c.addRow(new Object[]{"客服", "10086", null});
            return c;
        }
    }

    @Test
    public void noMobileContactsEndTheWait() {
        // The only contact is a short non-mobile number, so the list has nothing to show.
        Robolectric.setupContentProvider(NoMobiles.class, "com.android.contacts");
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
        Harness.click(main, R.id.fl_mine_share);
        confirmTip();
        Harness.next(main);
        // The wait must end with the empty-list toast and leave no wait dialog showing.
        Harness.waitUntil(() -> "暂无联系人".equals(Harness.toast()));
        assertFalse(Harness.dialog().isShowing());
    }

    @Test
    public void newBabyNameSurvivesScrolling() {
        for (int i = 1; i <= 6; i++) {
            // Six babies are added through the server, with birthdays on days 1 to 6 of one month.
            Harness.post("userApiController/editBaby", "name", "宝宝" + i, "birthday", "2024-01-0" + i);
        }
        Activity babies = open(open(main, R.id.civ_fm_avatar), R.id.rl_ed_baby_info);
        RecyclerView rv = babies.findViewById(R.id.rv_list);
        Harness.click(babies, R.id.tv_base_right); // 添加: a blank row after the 8 babies
        // Position 8 is scrolled into view so its holder is bound before its name is set.
        rv.scrollToPosition(8);
        frame();
        ((EditText) rv.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.edt_baby_name)).setText("小雨");
        for (int dy : new int[]{-100, 100}) { // a row at a time up to the first baby, then back down
            for (int i = 0; i < 10; i++) {
                // Scrolling 100 px per step, ten steps up and ten down, recycles and rebinds the
                // holders; the typed name must survive the rebinding.
                rv.scrollBy(0, dy);
                frame();
            }
        }
        assertEquals("小雨", ((EditText) rv.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.edt_baby_name)).getText().toString());
    }

    @Test
    public void settingsPhoneAgreementAndUpdate() {
        Activity set = open(main, R.id.fl_mine_setting);
        assertTrue(Harness.screen(set).contains("400-800-1234"));
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Harness.click(set, R.id.rl_mine_set_phone);
        int calls = 0; // bound twice (:130), still one call
        // Every started intent is drained, and only ACTION_CALL intents to this number are
        // counted; exactly one must be found.
        for (Intent i; (i = shadowOf(Harness.app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction()) && "tel:400-800-1234".equals(i.getDataString())) calls++;
        }
        assertEquals(1, calls);
        Activity agreement = open(set, R.id.rl_mine_set_agreement);
        assertEquals(WebViewActivity.class, agreement.getClass());
        // Checking for an update against the server reports that the app is up to date.
        Harness.click(set, R.id.rl_mine_set_check_update);
        assertEquals("当前为最新版本", Harness.toast());
    }

    @Test
    public void equitySwapIsToCome() {
        Activity eq = open(main, R.id.fl_mine_change);
        // The swap button only shows a tip dialog.
        Harness.click(eq, R.id.btn_replace_integral);
        assertEquals("敬请期待", tipText());
    }
}
