/*
 * Checks that ParentDataService reads children and class teachers back from the answers earlier
 * API calls left behind, against a freshly reset school server. The test first sees no result,
 * then signs in, fetches the children list and then the teachers, each call awaited to completion
 * in that order. Finally it reads both lists back from the service without making another request.
 */
package co.calvevio.parent.provider;

import android.app.Application;
import android.content.Context;


import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.TeacherContacts;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.utils.DigestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentDataServiceTest {
    private Context context;

    @Before
    public void setUp() {
        // Start and reset put the server's data back to its initial state; clearing the client
        // makes the next request create a new one, so nothing carries over from an earlier test.
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        context = RuntimeEnvironment.getApplication();
    }

    /** Answers HttpHelper cached are what the desk and the contact book read back. */
    @Test
    public void childrenAndTeachersAreReadBackFromTheAnswerCache() throws Exception {
        // Nothing cached yet, so null rather than an empty list.
        assertNull(ParentDataService.getChildren(context));

        // The password goes out as its SHA-1 digest, as in every other sign-in these tests make.
        String password = DigestUtils.sha1("123456");
        await(ok -> AccountApi.login(context, "13800138000", password, ok));
        await(ok -> ChildApi.getChildrenList(context, ok));
        await(ok -> ChildApi.getClassTeachers(context, ok));

        List<Child> children = ParentDataService.getChildren(context);
        assertEquals(2, children.size());
        assertEquals("C01", children.get(0).getId());
        assertEquals("K301", children.get(0).getClassID());
        assertEquals("10301", children.get(0).getTribeID());
        List<TeacherContacts> teachers = ParentDataService.getTeachers(context);
        assertEquals(children.get(0).getName(), teachers.get(0).getChildName());
        assertEquals("语文", teachers.get(0).getTeachers().get(0).getSubjectName());
    }

    /**
     * Lets each API call be passed as a lambda that receives the waiting handler.
     */
    interface Call {
        void send(ResponseHandler handler);
    }

    private void await(Call call) throws InterruptedException {
        // Slot 0 marks onFinish and slot 1 marks onResult; the loop waits on the first and the
        // assertion checks the second, so an answer that finishes without a result still fails the
        // test.
        final boolean[] done = new boolean[2];
        call.send(new ResponseHandler(context) {
            @Override
            public void onResult(String msg, String data) {
                done[1] = true;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        // Waits up to ten seconds, idling the main looper every 20 ms so the handler's posted
        // callbacks can run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("answered with success", done[1]);
    }
}
