package co.calvevio.parent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.LeaveInfo;
import co.calvevio.parent.entity.LeaveInfoPage;
import co.calvevio.parent.entity.SimContact;
import co.calvevio.parent.entity.SimContactPage;
import co.calvevio.parent.entity.SyllabusGroup;
import co.calvevio.parent.entity.TeacherContact;
import co.calvevio.parent.entity.TeacherContacts;
import co.calvevio.parent.entity.Track;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.entity.Version;
import co.calvevio.parent.provider.ParentDataService;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.utils.DigestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

/** Each Api call goes through the app's HttpHelper to the school-server stand-in and is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallsTest {
    private static final String MOBILE = "13800138000";
    private Context context;

    /** Records the one answer of a request; finished once async-http reports its end. */
    static class Answer extends ResponseHandler {
        int code = -1;
        String msg, data;
        boolean finished;

        Answer(Context context) { super(context); }

        @Override public void onResult(String msg, String data) { code = 1; this.msg = msg; this.data = data; }
        @Override public void redirectToLogin(String msg, String data) { code = 1001; this.msg = msg; }
        @Override public void onFailure(int code, String msg, String data) { this.code = code; this.msg = msg; }
        @Override public void showMessage(String msg) { this.msg = msg; }
        @Override public void onFinish() { finished = true; }
    }

    @Before
    public void setUp() {
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SchoolServer.reset();
    }

    private Answer await(Answer answer) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!answer.finished && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", answer.finished);
        return answer;
    }

    private Answer ok(Answer answer) throws InterruptedException {
        await(answer);
        assertEquals(answer.msg, 1, answer.code);
        return answer;
    }

    private String today() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return f.format(new java.util.Date());
    }

    private Answer a() { return new Answer(context); }

    @Test
    public void sessionPasswordAndCaptcha() throws Exception {
        Answer answer;
        AccountApi.login(context, MOBILE, "wrong-1", answer = a());
        await(answer);
        assertTrue(answer.code != 1 && answer.code != 1001 && answer.msg.length() > 0);
        ChildApi.getChildrenList(context, answer = a());
        assertEquals(1001, await(answer).code);

        AccountApi.login(context, MOBILE, DigestUtils.sha1("123456"), answer = a());
        assertEquals("P1001", JSON.parseObject(ok(answer).data, User.class).getMemberID());
        AccountApi.changePassword(context, "wrong-1", "654321", answer = a());
        assertTrue(await(answer).code != 1);
        AccountApi.changePassword(context, DigestUtils.sha1("123456"), "654321", answer = a());
        ok(answer);
        AccountApi.login(context, MOBILE, DigestUtils.sha1("123456"), answer = a());
        assertTrue(await(answer).code != 1);

        UserApi.sendCaptcha(context, MOBILE, answer = a());
        ok(answer);
        UserApi.resetPassword(context, MOBILE, "x", "abcdef", answer = a());
        assertTrue(await(answer).code != 1);
        UserApi.resetPassword(context, MOBILE, SchoolServer.lastCaptcha(MOBILE), "abcdef", answer = a());
        ok(answer);
        AccountApi.login(context, MOBILE, "abcdef", answer = a());
        ok(answer);
    }

    @Test
    public void childDataIsAnsweredAndCached() throws Exception {
        Answer answer;
        AccountApi.login(context, MOBILE, DigestUtils.sha1("123456"), answer = a());
        ok(answer);
        ChildApi.getChildrenList(context, answer = a());
        List<Child> children = JSON.parseArray(ok(answer).data, Child.class);
        assertEquals(2, children.size());
        assertEquals(children.get(0).getName(), ParentDataService.getChildren(context).get(0).getName());
        Child child = children.get(0);

        ChildApi.getHomeworkList(context, 2, 10, child.getId(), null, null, null, null, answer = a());
        JSONObject page = JSON.parseObject(ok(answer).data);
        assertEquals(3, page.getJSONArray("result").size());
        assertEquals(2, page.getIntValue("totalPage"));
        ChildApi.getChildAttendance(context, child.getId(), today(), answer = a());
        assertEquals(1, JSON.parseArray(ok(answer).data).size());
        ChildApi.getSyllabus(context, child.getClassID(), child.getId(), answer = a());
        assertEquals(5, JSON.parseArray(ok(answer).data, SyllabusGroup.class).size());
        ChildApi.getTeacherList(context, child.getClassID(), answer = a());
        assertNotNull(JSON.parseArray(ok(answer).data, TeacherContact.class).get(0).getSubjectName());
        ChildApi.getClassTeachers(context, answer = a());
        List<TeacherContacts> teachers = JSON.parseArray(ok(answer).data, TeacherContacts.class);
        assertEquals(teachers.size(), ParentDataService.getTeachers(context).size());
        ChildApi.getChildLastLocation(context, child.getId(), "bd09", answer = a());
        assertTrue(JSON.parseObject(ok(answer).data, Track.class).isExist());
        ChildApi.getChildLocationList(context, child.getId(), today(), "bd09", answer = a());
        List<Track> tracks = JSON.parseArray(ok(answer).data, Track.class);
        assertTrue(tracks.size() > 1 && tracks.get(0).getTrackTime().startsWith(today()));

        NoticeApi.getNoticeList(context, child.getClassID(), answer = a());
        String notice = JSON.parseArray(ok(answer).data).getJSONObject(0).getString("id");
        UserApi.markMessageRead(context, notice, "notice", answer = a());
        ok(answer);
        NoticeApi.getNoticeList(context, child.getClassID(), answer = a());
        assertEquals("1", JSON.parseArray(ok(answer).data).getJSONObject(0).getString("isRead"));
    }

    @Test
    public void postedChangesShow() throws Exception {
        Answer answer;
        AccountApi.login(context, MOBILE, DigestUtils.sha1("123456"), answer = a());
        String member = JSON.parseObject(ok(answer).data, User.class).getMemberID();

        LeaveApi.submitLeave(context, member, "C01", null, "2026-03-02 08:00", "2026-03-02 12:00", "看牙", answer = a());
        assertEquals(4, await(answer).code);
        LeaveApi.submitLeave(context, member, "C01", "1", "2026-03-02 08:00", "2026-03-02 12:00", "看牙", answer = a());
        ok(answer);
        LeaveApi.getLeaveList(context, member, answer = a());
        List<LeaveInfo> leaves = JSON.parseObject(ok(answer).data, LeaveInfoPage.class).getResult();
        LeaveInfo leave = leaves.stream().filter(l -> "看牙".equals(l.getLeaveRemark())).findFirst().get();
        assertEquals("待审核", leave.getResultStatus());
        LeaveApi.getLeaveDetails(context, member, leave.getId(), answer = a());
        assertEquals("03月02日 08:00", JSON.parseObject(ok(answer).data, LeaveInfo.class).getLeaveDate().substring(5, 17));

        ChildApi.addSimContact(context, "C01", "舅舅", "13800138009", answer = a());
        String id = JSON.parseObject(ok(answer).data, SimContact.class).getId();
        ChildApi.updateSimContact(context, member, "C01", id, "舅舅", "13800138010", answer = a());
        ok(answer);
        ChildApi.deleteSimContact(context, member, "C01", "S1", answer = a());
        ok(answer);
        ChildApi.getSimContactList(context, 1, 10, "C01", answer = a());
        List<SimContact> contacts = JSON.parseObject(ok(answer).data, SimContactPage.class).getResult();
        assertEquals("13800138010", contacts.get(contacts.size() - 1).getNumber());
        assertTrue(contacts.stream().noneMatch(c -> c.getId().equals("S1")));

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        UserApi.uploadImage(context, photo, answer = a());
        String image = JSON.parseObject(ok(answer).data).getString("id");
        UserApi.updateUser(context, image, "华", "1", "1985-06-18", answer = a());
        ok(answer);
        UserApi.getUserInfo(context, answer = a());
        assertEquals(image, JSON.parseObject(ok(answer).data, User.class).getAvatar());

        AppApi.checkUpdate(context, answer = a());
        Version version = JSON.parseObject(ok(answer).data, Version.class);
        File download = File.createTempFile("app", ".apk");
        final boolean[] done = {false};
        AppApi.requestUrl(context, version.getUrl(), new FileAsyncHttpResponseHandler(download) {
            @Override public void onSuccess(int status, Header[] headers, File file) { done[0] = true; }
            @Override public void onFailure(int status, Header[] headers, Throwable e, File file) { }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(download.length() > 0);
    }
}
