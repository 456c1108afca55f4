/*
 * Walks through the messages tab. It logs in through the real LoginActivity form against
 * SchoolServer, then signs a second YWIMKit in as the teacher id to send the parent a text. Next
 * it opens MainActivity on page 1 and finds its ScripFm. It checks that the conversation list
 * shows the teacher's row with that text, that the contact-book radio button swaps in a
 * ContactbookFm whose list reaches three groups, and that the chat button brings the conversation
 * list back. shown reads whichever fragment occupies ScripFm's content frame; findList finds the
 * ListView at the top level or one level down.
 */
package co.calvevio.parent.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.ui.LoginActivity;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.widget.ViewPagerCompat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.c;
import com.alibaba.mobileim.h;
import com.alibaba.mobileim.standin.ConversationListFragment;
import com.umeng.openim.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab of the main screen, signed in as the stand-in server's parent. */
@RunWith(RobolectricTestRunner.class)
public class ScripFmTest {

    @Test
    public void showsConversationsThenContactBookThenConversationsAgain() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ((EditText) login.findViewById(R.id.phoneEdit)).setText("13800138000");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // peek leaves the intent in the queue, so the next line can still take it and check its
        // class.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A second YWIMKit logs in under the teacher id and sends a text to the parent's
        // conversation, so the list has a row to show.
        YWIMKit teacher = c.b("T101", d.a(RuntimeEnvironment.getApplication()).d());
        teacher.getLoginService().login(h.a("T101", "123456"), null);
        teacher.sendText(teacher.getP2PConversation("P1001"), "明天带水杯");
        // Idling lets the send go through before the main screen opens.
        ShadowLooper.idleMainLooper();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPagerCompat) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Page 1, switched to without animation, holds the messages tab; idling lets its fragment
        // be created.
        ShadowLooper.idleMainLooper();
        ScripFm scrip = null;
        // If more than one ScripFm is present the last one wins; if there is none, scrip stays
        // null and the next call throws.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ScripFm) scrip = (ScripFm) f;
        }
        assertShowsConversationFromTeacher(scrip);

        scrip.getView().findViewById(R.id.contactbookRb).performClick();
        ShadowLooper.idleMainLooper();
        // The radio button puts a ContactbookFm in the content frame; the cast fails if it did
        // not.
        ContactbookFm book = (ContactbookFm) shown(scrip);
        ExpandableListView teachers = (ExpandableListView) book.getView().findViewById(R.id.expandableListView);
        await(() -> teachers.getExpandableListAdapter().getGroupCount() == 3);

        scrip.getView().findViewById(R.id.chatRb).performClick();
        ShadowLooper.idleMainLooper();
        assertShowsConversationFromTeacher(scrip);
    }

    private static android.app.Fragment shown(ScripFm scrip) {
        return scrip.getChildFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** The stand-in's conversation list, its row drawn by the app's CustomConversationListUI. */
    private static void assertShowsConversationFromTeacher(ScripFm scrip) {
        // The cast fails if the content frame holds anything other than the conversation list.
        ConversationListFragment list = (ConversationListFragment) shown(scrip);
        ListView rows = findList(list.getView());
        // Other tests of this run may have opened the class group's conversation too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter with no recycled view.
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if ("王老师".equals(((TextView) row.findViewById(R.id.nameText)).getText().toString())) {
                assertEquals("明天带水杯", ((TextView) row.findViewById(R.id.contentText)).getText().toString());
                return;
            }
        }
        // Reached only when no row carries the teacher's name.
        throw new AssertionError("no conversation with 王老师");
    }

    /**
     * Searches only the view itself and its direct children; a non-list view that is not a
     * ViewGroup fails the cast.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) return (ListView) group.getChildAt(i);
        }
        throw new AssertionError("no list");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition first, then the deadline, then idles and sleeps 10 ms; a condition
        // that is already true returns at once without any idling.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
