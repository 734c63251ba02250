/*
 * Runs the account flows through the app's real screens against a fresh local backend for each
 * test. The flows are login field checks and a remembered login, two-step registration with ID
 * photos and an SMS code, a password reset, and being sent back to login when the same account
 * signs in elsewhere. The helpers type into the login form, peek at started activities without
 * consuming them, fill the picker's folder and return its result, and search view trees.
 * Harness.start or Harness.login must come first in each test, because the helpers act on the
 * activities it returns.
 */
package com.velrinex.xingkongbeibei.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.main.ForgetPswActivity;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.activity.main.MainActivity;
import com.velrinex.xingkongbeibei.activity.main.RegisterActivity;
import com.velrinex.xingkongbeibei.service.AppInitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    /** Types phone and password on the login screen and presses 登录. */
    static void login(Activity login, String phone, String password) {
        Harness.type(login, R.id.et_login_phone, phone);
        Harness.type(login, R.id.et_login_password, password);
        Harness.click(login, R.id.btn_login);
    }

    /** The activity the app started from this one, or null. */
    static String started(Activity from) {
        // Peeks instead of taking, so the intent stays queued for a later Harness.next; the
        // application is checked first, then the activity, because a start can be recorded on
        // either.
        Intent i = shadowOf(Harness.app()).peekNextStartedActivity();
        if (i == null) i = shadowOf(from).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Picks every image in the picker stand-in's folder and hands the result back to the caller. */
    static void pick(Activity caller) throws IOException {
        // The picker lists this folder, so two files are written before it opens; their contents
        // are a few fixed bytes.
        File dir = caller.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String n : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream o = new FileOutputStream(new File(dir, n))) {
                o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
            }
        }
        // The for-result request is read before Harness.next consumes it, because receiveResult
        // needs that same request to route the answer back.
        Intent req = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity picker = Harness.next(caller);
        ListView lv = find(picker.getWindow().getDecorView(), ListView.class);
        // Clicks every row by position, with no row view, so all files are chosen.
        for (int i = 0; i < lv.getCount(); i++) lv.performItemClick(null, i, i);
        // The first Button found in the picker's tree is taken as its confirm button.
        Harness.tap(find(picker.getWindow().getDecorView(), Button.class));
        // Delivers the picker's result code and intent to the caller, as the framework would after
        // the picker finishes.
        shadowOf(caller).receiveResult(req, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Harness.idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first, parent before children; returns the first match or null.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void logInChecksFieldsShowsServerRefusalAndIsRememberedAtNextStart() {
        Activity login = Harness.start();
        // The checks run in order: an empty phone is refused first, then an empty password, and
        // only a wrong password reaches the server.
        login(login, "", "");
        assertEquals("请输入手机号", Harness.toast());
        login(login, Harness.PHONE, "");
        assertEquals("请输入密码", Harness.toast());
        login(login, Harness.PHONE, "654321");
        assertEquals("账号或密码错误", Harness.toast());
        // A refused login must start no activity.
        assertEquals(null, started(login));

        login(login, Harness.PHONE, Harness.PASSWORD);
        Activity main = Harness.next(login);
        assertEquals(MainActivity.class, main.getClass());
        // The id and token come from the server's seed data for PHONE.
        assertEquals("10001", MainApp.getId());
        assertEquals(Harness.server().token(Harness.PHONE), WzhLibMainApp.getToken());
        assertFalse(WzhSpUtil.getSp().contains("password")); // the password is kept nowhere on the phone

        // a new start of the app (the saved user is read back) goes straight to MainActivity
        MainApp.setUserModel(null);
        AppInitService.start(Harness.app());
        assertEquals(MainActivity.class, Harness.start().getClass());
    }

    @Test
    public void registerChecksStepOneThenFinishesWithSmsCodeAndLogsIn() throws IOException {
        Activity login = Harness.start();
        Harness.click(login, R.id.tv_login_register);
        Activity reg = Harness.next(login);
        assertEquals(RegisterActivity.class, reg.getClass());
        // Step one checks the name, then the ID number, then its format, then the photo, in that
        // order.
        Harness.click(reg, R.id.btn_register_next);
        assertEquals("请填写姓名", Harness.toast());
        Harness.type(reg, R.id.et_register_name, "林小星");
        Harness.click(reg, R.id.btn_register_next);
        assertEquals("请填写身份证号码", Harness.toast());
        Harness.type(reg, R.id.et_register_id_num, "110105199003070018");
        Harness.click(reg, R.id.btn_register_next);
        assertEquals("身份证号码格式错误", Harness.toast());
        // This number passes the app's format check; the one above, which differs only in its last
        // digit, does not.
        Harness.type(reg, R.id.et_register_id_num, "110105199003070017");
        Harness.click(reg, R.id.btn_register_next);
        assertEquals("请添加身份证照片", Harness.toast());

        // Without these grants, tapping the photo would raise a permission request instead of
        // opening the picker.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Harness.click(reg, R.id.iv_register_pic);
        pick(reg);
        // Both files written by pick are counted as chosen.
        assertTrue(Harness.screen(reg).contains("2/2"));
        Harness.click(reg, R.id.btn_register_next);
        Activity step2 = Harness.next(reg);
        assertEquals(ForgetPswActivity.class, step2.getClass());

        String phone = "13900000009";
        Harness.type(step2, R.id.et_forget_phone, phone);
        Harness.click(step2, R.id.tv_forget_send_code);
        assertEquals("验证码已发送", Harness.toast());
        Harness.click(step2, R.id.btn_forget_commit);
        assertEquals("请输入验证码", Harness.toast());
        // Types a code that is sure to differ from the one sent: if the last code is 000000 it
        // types 111111, otherwise 000000.
        Harness.type(step2, R.id.et_forget_code, "000000".equals(Harness.server().lastSmsCode(phone)) ? "111111" : "000000");
        Harness.type(step2, R.id.et_forget_password, "abc123");
        // The password mismatch is reported before the code is checked with the server.
        Harness.type(step2, R.id.et_forget_password_again, "abc124");
        Harness.click(step2, R.id.btn_forget_commit);
        assertEquals("两次输入的密码不相同", Harness.toast());
        Harness.type(step2, R.id.et_forget_password_again, "abc123");
        Harness.click(step2, R.id.btn_forget_commit);
        assertEquals("验证码错误", Harness.toast());
        // The code the server actually sent for this phone.
        Harness.type(step2, R.id.et_forget_code, Harness.server().lastSmsCode(phone));
        Harness.click(step2, R.id.btn_forget_commit);
        assertEquals("注册成功", Harness.toast());

        Activity back = Harness.next(step2);
        assertEquals(LoginActivity.class, back.getClass());
        login(back, phone, "abc123");
        assertEquals(MainActivity.class, Harness.next(back).getClass());
        // The saved ID photo path points at the server's uploaded files, so the picked image was
        // uploaded.
        assertTrue(MainApp.getUserModel().getIdCardA().contains("/files/"));
        assertEquals("林小星", MainApp.getUserModel().getTrueName());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Activity login = Harness.start();
        Harness.click(login, R.id.tv_login_forget);
        Activity forget = Harness.next(login);
        assertTrue(Harness.screen(forget).contains("找回密码"));
        Harness.type(forget, R.id.et_forget_phone, Harness.PHONE);
        Harness.click(forget, R.id.tv_forget_send_code);
        Harness.type(forget, R.id.et_forget_code, Harness.server().lastSmsCode(Harness.PHONE));
        Harness.type(forget, R.id.et_forget_password, "newpw1");
        Harness.type(forget, R.id.et_forget_password_again, "newpw1");
        Harness.click(forget, R.id.btn_forget_commit);
        assertEquals("密码重置成功", Harness.toast());
        // After a reset the screen finishes itself, so the test goes on with the login screen
        // below it.
        assertTrue(forget.isFinishing());

        // The old password is refused after the reset.
        login(login, Harness.PHONE, Harness.PASSWORD);
        assertEquals("账号或密码错误", Harness.toast());
        login(login, Harness.PHONE, "newpw1");
        assertEquals(MainActivity.class, Harness.next(login).getClass());
    }

    @Test
    public void signedOutElsewhereReturnsToLoginWithTip() throws IOException {
        Activity main = Harness.login();
        // the same account logs in on another device: the server replaces the token
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl()
                + "/api/userApiController/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + Harness.PHONE + "&password=7c823c1ddd340d38026b9262b73043c4591dd1b0")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();

        // Opening the mine tab makes a request with the stale token, which sends the app back to
        // login with the offLine extra and a tip dialog, and clears the user id.
        Harness.click(main, R.id.rb_main_mine);
        Activity login = Harness.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.getIntent().getBooleanExtra("offLine", false));
        assertTrue(Harness.texts(Harness.dialog().getWindow().getDecorView()).contains("您的账号已在其他设备登录，请重新登录"));
        assertEquals("", MainApp.getId());
    }
}
