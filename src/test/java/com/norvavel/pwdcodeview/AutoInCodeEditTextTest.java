/*
 * Checks that AutoInCodeEditText fills in a verification code from a new SMS, using the digit rule
 * for the type it is set to. A fake content provider registered under the "sms" authority answers
 * every query with one unread message whose body the test chooses. The test sets the text to
 * "old", registers the observer, sets the body, sends a change notice and runs the main looper. It
 * then unregisters the observer, so "old" left in the field means no code matched.
 */
package com.norvavel.pwdcodeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoInCodeEditTextTest {

    /** The phone's inbox: one unread message, whatever is asked. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so the test can set the body after the provider has been created by Robolectric.
         */
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever its projection or selection asks for.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "read", "body"});
            c.addRow(new Object[]{1, "10690", 0, body});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String fill(int type, String sms) {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoInCodeEditText code = new AutoInCodeEditText(activity);
        code.setType(type);
        // "old" is the text the field keeps when no code matches.
        code.setText("old");
        code.registerSmsObserver();
        // The body is set only after registering, so only the notification below can deliver it to
        // the field.
        Inbox.body = sms;
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Runs the main looper so the observer's response to the change notice finishes before the
        // text is read.
        ShadowLooper.idleMainLooper();
        code.unregisterSmsObserver();
        return code.getText().toString();
    }

    @Test
    public void newSmsFillsTheCodeOfItsType() {
        assertEquals("4821", fill(AutoInCodeEditText.TYPE_ZhangZhiJian, "【示例科技】验证码 4821 ，5分钟内有效"));
        // the default type wants exactly four digits set apart by spaces
        assertEquals("old", fill(AutoInCodeEditText.TYPE_ZhangZhiJian, "【示例科技】验证码 48213 ，请勿泄露"));
        // The YeePay type takes six digits even from a longer run: "48213577" gives "482135".
        assertEquals("482135", fill(AutoInCodeEditText.TYPE_YeePay, "【易宝支付】验证码48213577"));
    }
}
