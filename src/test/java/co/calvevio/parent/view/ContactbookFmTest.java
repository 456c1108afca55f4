/*
 * Tests ContactbookFm from end to end. It logs in through AccountApi against a local SchoolServer,
 * signs the parent into messaging through IMManager, then adds the fragment to a bare activity and
 * waits for its expandable list to reach three groups. It then checks the group sizes and reads
 * one teacher row. It also confirms that the call button's dialog starts a tel: intent and that
 * the chat button opens ChattingActivity with the teacher's user id. waitFor and the inline loop
 * both idle the main looper every 20 ms for up to ten seconds, so that network callbacks posted
 * there can run.
 */
package co.calvevio.parent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.utils.DigestUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.standin.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactbookFmTest {

    @Test
    public void listsClassTeachersAndCallsAndChatsWithOne() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler set a flag this method can read, because
        // captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        // Only onFinish is overridden, so the wait ends whether the login succeeds or fails; the
        // assertions that follow depend on it having succeeded.
        AccountApi.login(host, "13800138000", DigestUtils.sha1("123456"), new ResponseHandler(host) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitFor(done);
        // Signs into messaging with the parent's member id; Callback ignores the outcome, and
        // idling lets the posted work run.
        IMManager.getInstance().login2("P1001", "123456", new Callback());
        ShadowLooper.idleMainLooper();

        ContactbookFm fm = ContactbookFm.newInstance();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
        ExpandableListView list = (ExpandableListView) fm.getView().findViewById(R.id.expandableListView);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        long deadline = System.currentTimeMillis() + 10000;
        // The groups arrive asynchronously, so the loop polls until three are present or ten
        // seconds have passed.
        while (adapter.getGroupCount() < 3 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The latest toast serves as the failure message, so an error shown to the user explains a
        // short group count.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 3, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(3, adapter.getChildrenCount(1));

        // Builds the row straight from the adapter with no recycled view, without going through
        // the list's own layout.
        View row = adapter.getChildView(1, 0, false, null, list);
        assertEquals("王老师", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
        row.findViewById(R.id.phoneBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The tel: intent is only started after the dialog's positive button is pressed and the
        // looper has run.
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals("tel:13911112222", call.getDataString());

        row.findViewById(R.id.chatBtn).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is addressed through the extraUserId extra.
        assertEquals("T101", chat.getStringExtra("extraUserId"));
    }

    /**
     * Idles the main looper every 20 ms until the flag is set or ten seconds pass, then fails if
     * it is still unset.
     */
    private static void waitFor(boolean[] done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
    }

    /**
     * A no-op callback, since the test does not check the result of the messaging login.
     */
    private static class Callback implements IWxCallback {
        @Override
        public void onSuccess(Object... result) {
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
