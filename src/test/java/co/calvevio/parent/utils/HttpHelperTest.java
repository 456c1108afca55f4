/*
 * Drives HttpHelper through AccountApi and UserApi calls against a local SchoolServer and checks
 * which ResponseHandler callback each kind of answer reaches, along with the toast, redirect or
 * cache entry that follows. Recorder notes its onResult and onFailure calls, and its await pumps
 * the main looper until onFinish sets a flag. setUp starts and resets the server and nulls
 * HttpHelper's static client before the test. The steps must run in order, because the
 * change-password step relies on the session the successful login before it leaves behind.
 */
package co.calvevio.parent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.provider.cache.FileCache;
import co.calvevio.parent.ui.LoginActivity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private static final String LOGIN = "http://www.homeschool.example:3080/v1/login";
    /**
     * Assigned in setUp and read by the Recorder constructor, so a Recorder can only be built
     * after setUp has run.
     */
    private Application app;

    /** Records onResult and onFailure; the other calls keep ResponseHandler's own behaviour. */
    class Recorder extends ResponseHandler {
        final List<String> calls = new ArrayList<>();
        String data;
        boolean finished;

        Recorder() {
            super(app);
        }

        @Override
        public void onResult(String msg, String data) {
            calls.add("onResult");
            this.data = data;
        }

        @Override
        public void onFailure(int code, String msg, String data) {
            calls.add("onFailure " + code);
            // Passes on to the parent so its own failure handling still runs; the test expects the
            // server's message to appear as a toast because of this.
            super.onFailure(code, msg, data);
        }

        @Override
        public void onFinish() {
            // Does not call super: here finishing only sets the flag that await waits on.
            finished = true;
        }

        /**
         * Polls every 20 ms for up to 30 seconds and idles the main looper each time so that
         * callbacks posted to it can run; fails with "request finished" if onFinish never came.
         */
        Recorder await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 30000;
            while (!finished && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue("request finished", finished);
            return this;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SchoolServer.start();
        SchoolServer.reset();
        // Nulls the static client field so the test does not begin with a client left over from an
        // earlier test.
        HttpHelper.httpClient = null;
    }

    @Test
    public void eachAnswerReachesItsHandlerCall() throws Exception {
        // 1001 (no session yet): the user is sent to the login screen with the server's message.
        Recorder r = new Recorder();
        UserApi.getUserInfo(app, r);
        // Neither onResult nor onFailure fires for this answer; await still has to see onFinish,
        // or it fails.
        assertEquals(List.of(), r.await().calls);
        // getNextStartedActivity takes the intent off the application's queue, so it is consumed
        // here.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效, 请重新登录", ShadowToast.getTextOfLatestToast());

        // Another code goes to onFailure, whose message is shown.
        r = new Recorder();
        AccountApi.login(app, "13800138000", "wrong1", r);
        // onFailure receives the server's code 2, and its super call shows the message asserted
        // below.
        assertEquals(List.of("onFailure 2"), r.await().calls);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        // Success 1 with data: onResult gets it and it is cached under the URL plus parameters.
        r = new Recorder();
        AccountApi.login(app, "13800138000", DigestUtils.sha1("123456"), r);
        assertEquals(List.of("onResult"), r.await().calls);
        assertEquals("P1001", JSON.parseObject(r.data).getString("memberID"));
        // Rebuilds the cache key from the same URL and the same two parameters that the login
        // sent.
        RequestParams params = new RequestParams();
        params.put("mobile", "13800138000");
        params.put("password", DigestUtils.sha1("123456"));
        assertEquals(r.data, FileCache.getCache(app, FileCache.buildUrl(LOGIN, params)));

        // Success 1 with blank data (the session cookie is sent): onResult gets null, "" is cached.
        r = new Recorder();
        AccountApi.changePassword(app, DigestUtils.sha1("123456"), DigestUtils.sha1("123456"), r);
        assertEquals(List.of("onResult"), r.await().calls);
        // Blank data reaches onResult as null, while the cache holds the empty string, so the two
        // differ.
        assertNull(r.data);
        params = new RequestParams();
        params.put("oldPwd", DigestUtils.sha1("123456"));
        params.put("newPwd", DigestUtils.sha1("123456"));
        assertEquals("", FileCache.getCache(app, FileCache.buildUrl("http://www.homeschool.example:3080/v1/updatePwd", params)));

        // A body that is not the envelope (an image) only shows a message.
        r = new Recorder();
        new HttpHelper(app).post("http://images.example:3080/v1/image", new RequestParams("id", "x"), r);
        assertEquals(List.of(), r.await().calls);
        assertEquals("网络解析失败!", ShadowToast.getTextOfLatestToast());

        // No server: the network message.
        r = new Recorder();
        // Port 3089 is not the server's port 3080, so the connection fails and no callback is
        // recorded.
        new HttpHelper(app).post("http://www.homeschool.example:3089/v1/login", new RequestParams(), r);
        assertEquals(List.of(), r.await().calls);
        assertEquals("网络不给力, 请稍候重试!", ShadowToast.getTextOfLatestToast());
    }
}
