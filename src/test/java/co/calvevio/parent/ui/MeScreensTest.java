/*
 * Tests the main screen's "me" tab and the screens its entries open: user info with a photo
 * upload, password change and refusal, the update download, logout, a child's contacts, the rating
 * link, about, and the circle web page. Each test starts from a reset school server and signs in
 * through the login form. me builds MainActivity on its fourth page, myView finds the MyFm
 * fragment's view, and open clicks an entry and builds the activity it started. View helpers read
 * and type text, find a view by its text and swipe a row; await polls with the main looper idled
 * and fails after ten seconds.
 */
package co.calvevio.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.common.CurrentChild;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.view.MyFm;
import co.calvevio.parent.widget.ViewPagerCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The "me" tab and the screens it opens, against the school-server stand-in, signed in as its parent. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        // Cleared so the sign-in builds a fresh client rather than reusing one from an earlier
        // test.
        HttpHelper.httpClient = null;
        app = RuntimeEnvironment.getApplication();
        // Leaves a stored user, so a MainActivity built later opens signed in.
        signIn("123456");
    }

    /** Signs in on the login screen as the stand-in's parent; true when the main screen opens. */
    static boolean signIn(String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        type(login.getWindow().getDecorView(), R.id.phoneEdit, "13800138000");
        type(login.getWindow().getDecorView(), R.id.pwdEdit, password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.loginBtn).performClick();
        // Ends on either a started screen or a toast that appeared after the click.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        Intent next = shadowOf(login).getNextStartedActivity();
        // False when the form refused with a toast or started some other screen.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        // Puts the server's data back after each test as well as before.
        SchoolServer.reset();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms between checks and fails rather than returning on timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static View withText(View view, String text) {
        // Depth-first with a parent before its children, so the first match in that order wins;
        // null when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Drags a list row leftwards over 60% of the list's width. */
    static void swipeLeft(View row) {
        View list = (View) row.getParent();
        // Starts at 90% of the width, mid-row; example: a list 1000 wide is dragged from 900 to
        // 300.
        float x = list.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the start, then move and up both at the end point, all stamped with the same
        // time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x - step[1] * list.getWidth() * 0.6f, y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** The main screen on its "me" tab. */
    MainActivity me() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPagerCompat) main.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // Idled so the fragment's view exists before myView reads it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static View myView(MainActivity main) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MyFm) return f.getView();
        }
        throw new AssertionError("no MyFm");
    }

    /** Clicks an entry of the "me" tab and starts the screen it asks for. */
    <T extends Activity> T open(int entry, Class<T> screen) {
        MainActivity main = me();
        myView(main).findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the entry started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void meShowsUserAndUserInfoSavesDetailsWithUploadedPhoto() throws Exception {
        View my = myView(me());
        assertEquals("李华", text(my, R.id.nameText));
        assertEquals("13800138000", text(my, R.id.phoneNumText));
        UserInfoActivity activity = open(R.id.portraitImage, UserInfoActivity.class);
        View root = activity.getWindow().getDecorView();
        // The nickname field fills from the loaded profile; waits until it shows the stored name.
        await(() -> text(root, R.id.nicknameEdit).equals("李华"));
        type(root, R.id.nicknameEdit, "李大华");
        File photo = new File(app.getCacheDir(), "chosen.png");
        // Three bytes are enough here: the file only needs to exist for the upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        root.findViewById(R.id.portraitImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker as if this file was chosen, which the screen follows with the upload
        // and the save.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        User saved = new UserPrefs(app).loadUser();
        assertEquals("李大华", saved.getNickname());
        // The stored avatar is the server's answer for the upload, which starts with "upload".
        assertTrue(saved.getAvatar().startsWith("upload"));
    }

    @Test
    public void changedPasswordSignsInNextTime() throws Exception {
        SettingActivity setting = open(R.id.settingBtn, SettingActivity.class);
        type(setting.getWindow().getDecorView(), R.id.oldPwdEdit, "123456");
        type(setting.getWindow().getDecorView(), R.id.newPwdEdit, "654321");
        type(setting.getWindow().getDecorView(), R.id.confirmPwdEdit, "654321");
        setting.findViewById(R.id.changePwdBtn).performClick();
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so the launcher shows the form instead of skipping to the main screen, and the
        // new password is really sent.
        new UserPrefs(app).clear();
        assertTrue(signIn("654321"));
        // Put the stand-in's password back, in case it is served from another process.
        boolean[] restored = {false};
        // Both passwords digested as in sign-in, old one first, so the next test starts with the
        // usual password.
        AccountApi.changePassword(app, DigestUtils.sha1("654321"), DigestUtils.sha1("123456"), new ResponseHandler(app) {
            @Override
            public void onFinish() {
                restored[0] = true;
            }
        });
        await(() -> restored[0]);
    }

    @Test
    public void mistypedPasswordIsRefused() {
        SettingActivity setting = open(R.id.settingBtn, SettingActivity.class);
        type(setting.getWindow().getDecorView(), R.id.oldPwdEdit, "123456");
        // Three characters break the 6 to 16 length rule.
        type(setting.getWindow().getDecorView(), R.id.newPwdEdit, "123");
        type(setting.getWindow().getDecorView(), R.id.confirmPwdEdit, "123");
        int dialogs = ShadowDialog.getShownDialogs().size();
        setting.findViewById(R.id.changePwdBtn).performClick();
        assertEquals("新密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        // No new dialog, so the change was refused before any request went out.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newerVersionIsDownloadedInFullThenRefusedAsNotTheAppsOwnPackage() throws Exception {
        SettingActivity setting = open(R.id.settingBtn, SettingActivity.class);
        setting.findViewById(R.id.checkUpdateBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新(v1.1.0)", text(dialog.getWindow().getDecorView(), R.id.titleText));
        dialog.findViewById(R.id.updateBtn).performClick();
        NumberProgressBar progress = dialog.findViewById(R.id.numberProgressBar);
        int[] most = {0};
        int toasts = ShadowToast.shownToastCount();
        // Stops at the first new toast; each pass runs the main looper's tasks one at a time and
        // samples the progress after each, so a 100 shown only briefly is still caught.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() == toasts; Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (ShadowLooper looper = shadowOf(Looper.getMainLooper()); !looper.isIdle(); ) {
                looper.runOneTask();
                most[0] = Math.max(most[0], progress.getProgress());
            }
        }
        // Reaching 100 shows the file was downloaded in full before it was refused.
        assertEquals(100, most[0]);
        // The stand-in's update file is not the app's signed package: VersionDialog deletes it and says so.
        assertEquals("网络不给力,下载失败!", ShadowToast.getTextOfLatestToast());
        // Nothing is left in the downloads folder and no install screen was started.
        assertFalse(new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").exists());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void logoutShowsLoginScreen() {
        SettingActivity setting = open(R.id.settingBtn, SettingActivity.class);
        setting.findViewById(R.id.logoutBtn).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.loginBtn).isShown());
        // Logout also removed the stored user.
        assertNull(new UserPrefs(app).loadUser());
    }

    @Test
    public void childContactsAreAddedEditedAndDeleted() throws Exception {
        // Set directly, since the contacts screen takes its child from this field.
        CurrentChild.child = new Child();
        CurrentChild.child.setId("C01");
        PassportsActivity activity = open(R.id.passportBtn, PassportsActivity.class);
        View root = activity.getWindow().getDecorView();
        // Waits until the already stored contact is listed.
        await(() -> withText(root, "奶奶") != null);

        root.findViewById(R.id.addBtn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.nameEdit, "外公");
        type(dialog.getWindow().getDecorView(), R.id.numberEdit, "13900001111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> withText(root, "13900001111") != null);

        // The row is the name text's grandparent.
        View row = (View) withText(root, "外公").getParent().getParent();
        swipeLeft(row);
        // The swipe slides the row's content left to uncover its modify and delete buttons.
        assertTrue(row.findViewById(R.id.container).getTranslationX() < 0);
        row.findViewById(R.id.tvModify).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.nameEdit, "姥爷");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions, so the contact was renamed rather than added again.
        await(() -> withText(root, "姥爷") != null && withText(root, "外公") == null);

        ((View) withText(root, "姥爷").getParent().getParent()).findViewById(R.id.tvDelete).performClick();
        // Confirms the deletion in the alert that the delete button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> withText(root, "姥爷") == null);
        // Only the added contact is gone; the original one stays.
        assertTrue(withText(root, "奶奶") != null);
    }

    @Test
    public void rateOpensStorePage() {
        MainActivity main = me();
        myView(main).findViewById(R.id.gradeBtn).performClick();
        // The store link is built from the app's package name.
        assertEquals("market://details?id=co.calvevio.parent", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutUsActivity activity = open(R.id.aboutUsBtn, AboutUsActivity.class);
        assertEquals("家校通", text(activity.getWindow().getDecorView(), R.id.appNameText));
        assertEquals("v1.0", text(activity.getWindow().getDecorView(), R.id.versionText));
    }

    @Test
    public void circleTabShowsItsPage() {
        MainActivity main = me();
        WebView web = main.findViewById(R.id.webView);
        // The circle tab loads its page into the main screen's web view as soon as the screen is
        // set up.
        assertEquals("http://www.homeschool.example:3080/v1/circle", shadowOf(web).getLastLoadedUrl());
    }
}
