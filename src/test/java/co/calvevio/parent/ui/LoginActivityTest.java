/*
 * Drives the login screen and the screens around it against a reset school server. signIn types
 * phone and password, clicks, and waits for either a started activity or a new toast, returning
 * the started intent or null; launcher builds the entry activity as the system would. The tests
 * cover a sign-in into the four-tab main screen after which the launcher skips the form, a wrong
 * password, fields refused before any request, a reset by captcha, and two cases (a lost session,
 * and the same messaging account signing in elsewhere) that send the app back to a login form that
 * forgets the stored user.
 */
package co.calvevio.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import co.calvevio.parent.R;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.widget.ViewPagerCompat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.h;
import com.umeng.openim.d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";

    @Before
    public void startServer() {
        SchoolServer.start();
        SchoolServer.reset();
    }

    /**
     * Unlike the await helpers in the other tests, this returns quietly on timeout, so callers
     * learn of it only from what they assert next.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs anything posted after the final check.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent signIn(Activity login, String phone, String password) throws InterruptedException {
        type(login, R.id.phoneEdit, phone);
        type(login, R.id.pwdEdit, password);
        // Counted before the click, so only a toast from this attempt ends the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // null when only a toast came, meaning the sign-in was refused.
        return shadowOf(login).getNextStartedActivity();
    }

    private static Activity launcher() {
        // ACTION_MAIN, as a launcher tap would send it.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void signInOpensMainWithFourTabs() throws Exception {
        Intent main = signIn(launcher(), PHONE, "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The stored user's phone is read back from UserPrefs.
        assertEquals(PHONE, new UserPrefs(RuntimeEnvironment.getApplication()).loadUser().getMobile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPagerCompat pager = activity.findViewById(R.id.viewPager);
        // Four pages; the my tab is index 3.
        assertEquals(4, pager.getAdapter().getCount());
        activity.findViewById(R.id.myRb).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.myRb)).isChecked());
        // The launcher now goes straight to the main screen.
        Activity again = launcher();
        // With a stored user, the launcher finishes itself and starts MainActivity without showing
        // the form.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = launcher();
        // No activity was started; the toast carries the server's message, and no user is stored.
        assertNull(signIn(login, PHONE, "654321"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(new UserPrefs(login).loadUser());
    }

    @Test
    public void malformedOrEmptyFieldsSendNothing() throws Exception {
        Activity login = launcher();
        // This number fails the app's phone check, so the phone_error toast shows.
        assertNull(signIn(login, "12800138000", "123456"));
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        assertNull(signIn(login, PHONE, ""));
        assertEquals(login.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());
        // Gives any request that did start time to answer and show a dialog or toast before the
        // checks below.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // No request started: no loading dialog, and no other message came.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(login.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captchaSetsNewPasswordThatSignsIn() throws Exception {
        Activity login = launcher();
        login.findViewById(R.id.forgetPwdText).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity findPwd = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
        type(findPwd, R.id.phoneEdit, PHONE);
        findPwd.findViewById(R.id.sendCodeText).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The send button stops taking clicks once a code has been sent.
        assertFalse(findPwd.findViewById(R.id.sendCodeText).isClickable());

        // The captcha the server issued for this phone, read back from the server.
        type(findPwd, R.id.captchaEdit, SchoolServer.lastCaptcha(PHONE));
        type(findPwd, R.id.newPwdEdit, "abc7890");
        findPwd.findViewById(R.id.resetBtn).performClick();
        waitFor(findPwd::isFinishing);
        assertTrue(findPwd.isFinishing());

        // The old password is now refused and the new one accepted.
        assertNull(signIn(launcher(), PHONE, "123456"));
        assertNotNull(signIn(launcher(), PHONE, "abc7890"));
    }

    /** Login opened by the app itself shows the form and forgets the stored user. */
    private static void endsOnLoginForm(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.loginBtn));
        assertNull(new UserPrefs(login).loadUser());
    }

    @Test
    public void answer1001AndSignedInElsewhereEndOnLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(signIn(launcher(), PHONE, "123456"));
        // Reset drops the server's session, so the next authenticated request is answered as
        // signed out.
        SchoolServer.reset(); // the session is gone
        // A plain ResponseHandler: the switch to login must come from the app itself, not from
        // this caller.
        UserApi.getUserInfo(app, new ResponseHandler(app));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        endsOnLoginForm(shadowOf(app).getNextStartedActivity());

        assertNotNull(signIn(launcher(), PHONE, "123456"));
        // The same account signs in to messaging on another device.
        new YWIMKit("P1001", d.a(app).d()).getLoginService().login(h.a("P1001", "x"), null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        endsOnLoginForm(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.login_kicked), ShadowToast.getTextOfLatestToast());
    }
}
