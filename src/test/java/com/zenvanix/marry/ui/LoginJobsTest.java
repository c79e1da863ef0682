/*
 * Drives the sign-in screens under Robolectric against the stub backend reached through
 * `backend.store()`, covering the privacy dialog, password login, SMS-code login and registration.
 * Most tests start at the launcher and follow each started intent to the next screen, so routing
 * is checked too. `openLogin` and `openLoginAndAgree` leave the login screen with its privacy
 * dialog showing or accepted. `sendCode` reads the real code from the backend rather than the UI.
 * `assertSignedIn` checks the hand-off to `MainActivity` and what was saved to shared preferences.
 * Asynchronous requests are awaited through `waitFor` and `waitForToast` before anything is
 * asserted.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J5: privacy dialog, password login, SMS-code login and register, from the launcher on. */
public class LoginJobsTest extends AppTestBase {

    /** Launcher → login screen, whose privacy dialog is up. */
    private LoginActivity openLogin() {
        // The splash screen gets no intent; the login screen is launched with whatever intent the
        // splash started, so the test fails if the launcher routes anywhere else.
        SplashActivity splash = launch(SplashActivity.class, null);
        LoginActivity login = launch(LoginActivity.class, nextStarted(splash));
        // The dialog is fetched again by the callers through `getLatestDialog`, so this must still
        // be the newest dialog when they look.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    private LoginActivity openLoginAndAgree() {
        LoginActivity login = openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // `performClick` returns true only when a click listener is set, so this also proves the
        // button is wired.
        assertTrue(dialog.findViewById(R.id.sure_text_btn).performClick());
        assertFalse(dialog.isShowing());
        return login;
    }

    /** Taps the link of the dialog's text that covers the given words. */
    private Intent tapLink(Activity host, Dialog dialog, String words) {
        TextView view = dialog.findViewById(R.id.text_yinsi_view);
        Spanned text = (Spanned) view.getText();
        // `indexOf` gives the first character of the words, and +1 moves one character inside
        // them. For example, if the words start at offset 10, spans covering offset 11 are asked
        // for. Missing words make `at` 0, and the count check below then fails unless a link
        // starts the text.
        int at = text.toString().indexOf(words) + 1;
        ClickableSpan[] links = text.getSpans(at, at, ClickableSpan.class);
        // Exactly one link may cover that spot; overlapping spans would fail here.
        assertEquals(1, links.length);
        // The span's `onClick` is called directly, as a tap would; the screen it opens is read
        // from the host activity's started intents.
        links[0].onClick(view);
        return nextStarted(host);
    }

    private void assertSignedIn(Activity screen, String id, String phone) {
        // `nextStarted` consumes the intent, so this helper must run once, after the screen has
        // started the main screen.
        Intent main = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        assertEquals(id, prefs.getUserIdStr(context()));
        // The hx user name and password must equal what the backend holds for that phone, so the
        // login response has to be saved as received.
        assertEquals(backend.store().userByPhone(phone).hx_username, prefs.getHxUserNameStr(context()));
        assertEquals(backend.store().userByPhone(phone).hx_password, prefs.getHxUserPasswordStr(context()));
    }

    private String sendCode(Activity screen, String phone) {
        type(screen, R.id.mobile_text_edit, phone);
        TextView send = screen.findViewById(R.id.send_mobile_code);
        assertTrue(send.performClick());
        // The countdown text appears only after the send succeeds, so waiting for its first value
        // (59 seconds) proves both the request and the timer start.
        waitFor(() -> "59秒后重发".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // The expected code comes from the backend store, so tests never depend on what the screen
        // displays.
        return backend.store().smsCode(phone);
    }

    @Test
    public void privacyDialogLinksAndAgree() {
        LoginActivity login = openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent agreement = tapLink(login, dialog, "《用户协议》");
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/userAgreement.php"));
        assertEquals("用户协议", agreement.getStringExtra("title"));
        Intent privacy = tapLink(login, dialog, "《隐私政策》");
        assertTrue(privacy.getStringExtra("url").endsWith("/userPrivacy.php"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // The loaded URL must equal the backend origin plus the path, so the `url` extra is passed
        // to the WebView unchanged.
        WebActivity web = launch(WebActivity.class, privacy);
        assertEquals(backend.origin() + "/userPrivacy.php", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // After both links were followed, the dialog is still up, and accepting it closes it while
        // the login screen stays open.
        assertTrue(dialog.findViewById(R.id.sure_text_btn).performClick());
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void privacyDialogCancelClosesLogin() {
        LoginActivity login = openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.cancle_text_btn).performClick());
        assertFalse(dialog.isShowing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = openLoginAndAgree();
        type(login, R.id.mobile_text_edit, "13800000002");
        type(login, R.id.password_text_edit, "123456");
        click(login, R.id.login_text_btn);
        // Login is asynchronous; only after the screen finishes is the started intent there to
        // check.
        waitFor(() -> login.isFinishing());
        assertSignedIn(login, "2", "13800000002");
    }

    @Test
    public void passwordLoginChecksFieldsAndShowsRefusals() {
        LoginActivity login = openLoginAndAgree();
        // The checks come in order: an empty phone first, then an empty password, then the
        // server's refusals for a wrong password and for an unknown number.
        click(login, R.id.login_text_btn);
        waitForToast("请输入手机号码");
        type(login, R.id.mobile_text_edit, "13800000001");
        click(login, R.id.login_text_btn);
        waitForToast("请输入密码");
        type(login, R.id.password_text_edit, "654321");
        click(login, R.id.login_text_btn);
        waitForToast("密码错误");
        type(login, R.id.mobile_text_edit, "13800000099");
        click(login, R.id.login_text_btn);
        waitForToast("该手机号未注册");
        assertFalse(login.isFinishing());
        // A refused login must leave the stored user id empty.
        assertEquals("", SharedPreferencesUtil.instanseShareUtil().getUserIdStr(context()));
    }

    @Test
    public void codeLogin() {
        LoginActivity login = openLoginAndAgree();
        click(login, R.id.code_login_btn);
        // Tapping code login finishes the login screen at once, before the code screen is even
        // created.
        assertTrue(login.isFinishing());
        CodeLoginActivity codeLogin = launch(CodeLoginActivity.class, nextStarted(login));
        String code = sendCode(codeLogin, "13800000003");
        TextView send = codeLogin.findViewById(R.id.send_mobile_code);
        // Moves the main looper clock 30 seconds, so the countdown should show a two-digit value
        // from 10 to 39. After 35 more seconds (65 in all), it must have reset and re-enabled the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().matches("[1-3]\\d秒后重发"));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        type(codeLogin, R.id.code_text_edit, code);
        click(codeLogin, R.id.login_text_btn);
        waitFor(() -> codeLogin.isFinishing());
        assertSignedIn(codeLogin, "3", "13800000003");
    }

    @Test
    public void codeLoginChecksFieldsAndShowsRefusals() {
        // Launched directly, so no privacy dialog is involved.
        CodeLoginActivity codeLogin = launch(CodeLoginActivity.class, null);
        TextView send = codeLogin.findViewById(R.id.send_mobile_code);
        click(codeLogin, R.id.send_mobile_code);
        waitForToast("请输入手机号码");
        type(codeLogin, R.id.mobile_text_edit, "13800000098");
        click(codeLogin, R.id.send_mobile_code);
        waitForToast("该手机号未注册");
        // The refused send leaves the button enabled, so the countdown never started.
        assertTrue(send.isEnabled());
        type(codeLogin, R.id.mobile_text_edit, "13800000001");
        click(codeLogin, R.id.login_text_btn);
        waitForToast("请输入验证码");
        String code = sendCode(codeLogin, "13800000001");
        // Types a code guaranteed to differ from the real one: 111111 when the real code happens
        // to be 000000, else 000000.
        type(codeLogin, R.id.code_text_edit, code.equals("000000") ? "111111" : "000000");
        click(codeLogin, R.id.login_text_btn);
        waitForToast("验证码错误");
        assertFalse(codeLogin.isFinishing());
    }

    @Test
    public void registerThenLogin() {
        LoginActivity login = openLoginAndAgree();
        click(login, R.id.regin_text_btn);
        ReginActivity regin = launch(ReginActivity.class, nextStarted(login));
        // The registration screen's agreement row opens the same page as the login dialog, under
        // its own title.
        click(regin, R.id.xieyi_layout);
        Intent agreement = nextStarted(regin);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/userAgreement.php"));
        assertEquals("用户注册协议", agreement.getStringExtra("title"));

        String code = sendCode(regin, "13955500051");
        type(regin, R.id.password_text_edit, "abc123");
        type(regin, R.id.code_text_edit, code);
        click(regin, R.id.regin_text_btn);
        waitForToast("请阅读并同意《用户注册协议》");
        // The unticked agreement blocks registration before anything reaches the backend, so no
        // user exists for the phone.
        assertEquals(null, backend.store().userByPhone("13955500051"));
        click(regin, R.id.circle_view);
        click(regin, R.id.regin_text_btn);
        waitForToast("注册成功");
        // Registration finishes its own screen, and the earlier login screen object is reused
        // below.
        assertTrue(regin.isFinishing());

        type(login, R.id.mobile_text_edit, "13955500051");
        type(login, R.id.password_text_edit, "abc123");
        click(login, R.id.login_text_btn);
        waitFor(() -> login.isFinishing());
        // The new user's id is assigned by the backend, so it is read back from the store.
        assertSignedIn(login, String.valueOf(backend.store().userByPhone("13955500051").id), "13955500051");
    }

    @Test
    public void registerChecksFieldsAndShowsRefusals() {
        ReginActivity regin = launch(ReginActivity.class, null);
        // The agreement is ticked first, so every refusal below comes from the field and server
        // checks.
        click(regin, R.id.circle_view); // agreement ticked
        click(regin, R.id.regin_text_btn);
        waitForToast("请输入手机号码");
        type(regin, R.id.mobile_text_edit, "13800000002");
        click(regin, R.id.regin_text_btn);
        waitForToast("请输入密码");
        type(regin, R.id.password_text_edit, "123456");
        click(regin, R.id.regin_text_btn);
        waitForToast("请输入验证码");
        // For an already registered phone, both the code request and the submit are refused, with
        // different messages.
        click(regin, R.id.send_mobile_code);
        waitForToast("该手机号已注册，请直接登录");
        type(regin, R.id.code_text_edit, "123456");
        click(regin, R.id.regin_text_btn);
        waitForToast("该手机号已注册");

        String code = sendCode(regin, "13955500052");
        type(regin, R.id.code_text_edit, code.equals("000000") ? "111111" : "000000");
        click(regin, R.id.regin_text_btn);
        waitForToast("验证码错误");
        assertFalse(regin.isFinishing());
        // A wrong code must not create the user.
        assertEquals(null, backend.store().userByPhone("13955500052"));
    }
}
