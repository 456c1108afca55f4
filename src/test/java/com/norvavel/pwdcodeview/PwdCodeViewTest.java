/*
 * Checks two Robolectric widgets. The send-code button counts down in seconds and stays
 * unclickable until the countdown ends. The eye view switches an EditText between hidden and
 * visible text, with the cursor kept at the end.
 */
package com.norvavel.pwdcodeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdCodeViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sendCodeCountsDownThenCanBePressedAgain() {
        SendCodeTextView send = new SendCodeTextView(activity);
        assertEquals("获取验证码", send.getText().toString());
        // The timer length is in milliseconds: 60000 is a 60-second countdown.
        send.startTimer(60000);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // After 1.5 of 60 seconds, the seconds shown can read 58 or 59, depending on how the
        // remaining time is rounded; both are accepted.
        assertTrue(send.getText().toString().matches("重发\\(5[89]s\\)"));
        assertFalse(send.isClickable());
        // 60 more seconds takes the clock to 61.5 seconds, past the end, so the text and clickable
        // state are both reset.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void eyeTogglesPasswordVisibilityKeepingCursorAtEnd() {
        EditText pwd = new EditText(activity);
        pwd.setText("secret1");
        DisplayPwdView eye = new DisplayPwdView(activity);
        // Linking the target makes it masked at first, as the assert below expects.
        eye.setTargetView(pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The cursor is at 7, the length of "secret1", so switching the text's visibility leaves
        // the selection at the end.
        assertEquals(7, pwd.getSelectionStart());
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
