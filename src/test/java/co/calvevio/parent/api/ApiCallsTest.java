/*
 * Logs in and then asks for a class's teacher list from SchoolServer through the app's AccountApi,
 * ChildApi, HttpHelper and ResponseHandler. Each call writes its JSON body into its own slot of a
 * shared array. await polls that slot while running the main looper, so callbacks posted there can
 * fire.
 */
package co.calvevio.parent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.TeacherContact;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.HttpHelper;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

/** The Api call that no screen test reaches, answered through the app's HttpHelper and ResponseHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallsTest {

    @Test
    public void aClassTeacherListIsAnsweredToOnResult() throws Exception {
        SchoolServer.start();
        // Server state is reset so the answers do not depend on earlier tests.
        SchoolServer.reset();
        // HttpHelper's static client is cleared before any call is made.
        HttpHelper.httpClient = null;
        Context context = RuntimeEnvironment.getApplication();
        String[] data = new String[2];
        // Login is awaited before the teacher list is asked for.
        AccountApi.login(context, "13800138000", DigestUtils.sha1("123456"), handler(context, data, 0));
        await(data, 0);
        ChildApi.getTeacherList(context, "K301", handler(context, data, 1));
        await(data, 1);
        List<TeacherContact> teachers = JSON.parseArray(data[1], TeacherContact.class);
        // The first teacher's subject is checked against what SchoolServer returns for class
        // "K301".
        assertEquals("语文", teachers.get(0).getSubjectName());
    }

    private static ResponseHandler handler(Context context, final String[] data, final int i) {
        return new ResponseHandler(context) {
            @Override
            public void onResult(String msg, String json) {
                data[i] = json;
            }
        };
    }

    private static void await(String[] data, int i) throws InterruptedException {
        // Waits up to 10 seconds in 10 ms steps; a slot still null after that fails with "no
        // answer".
        for (long end = System.currentTimeMillis() + 10000; data[i] == null; Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, so a posted onResult can fill the slot.
            ShadowLooper.idleMainLooper();
        }
    }
}
