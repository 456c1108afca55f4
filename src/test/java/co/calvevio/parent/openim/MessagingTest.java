/*
 * Drives the app's messaging through IMManager under Robolectric: a helper signs the parent
 * account in and returns its kit, and each test then acts on that kit. One test signs a second
 * account in as a teacher, sends a direct message and checks the single notification the app
 * posts. The other opens a group chat, follows its title button to the tribe settings screen and
 * flips message receipt. Callbacks and posted work run only when the main looper is idled, so each
 * step that waits on them idles it before asserting.
 */
package co.calvevio.parent.openim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.ui.TribeSettingActivity;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.c;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.h;
import com.alibaba.mobileim.standin.ChattingActivity;
import com.umeng.openim.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging through the app's IMManager and advice classes, held by the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private YWIMKit signInParent() throws Exception {
        // One-element array so the anonymous callback can set the flag; it stays false if only
        // onError, or nothing at all, is called.
        final boolean[] ok = new boolean[1];
        IMManager.getInstance().login2("P1001", "123456", new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                ok[0] = true;
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Runs what the login posted to the main looper, so the success callback has had its
        // chance before the flag is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ok[0]);
        // Only reached after a successful login, so callers always get the signed-in parent's kit.
        return IMManager.getInstance().getKit();
    }

    @Test
    public void aTeachersMessageRaisesTheAppsNotification() throws Exception {
        signInParent();
        // A second kit, signed in under the teacher's account, sends to the parent's direct
        // conversation; the parent's kit from signInParent is what must raise the notification.
        YWIMKit teacher = c.b("T101", d.a(app).d());
        teacher.getLoginService().login(h.a("T101", "123456"), null);
        teacher.sendText(teacher.getP2PConversation("P1001"), "明天带水杯");
        ShadowLooper.idleMainLooper();

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one: none would mean the message was not shown, and two would mean it was shown
        // twice.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("童迹", notification.extras.getString(Notification.EXTRA_TITLE));
        // endsWith allows any prefix; the text must end with the sender's display name, a colon
        // and the message.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("王老师: 明天带水杯"));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
    }

    @Test
    public void groupChatTitleOpensTribeSettingsWithMembersAndMessageToggle() throws Exception {
        YWIMKit kit = signInParent();
        // Chat for tribe 10301, built from the intent the kit hands out; the bracketed count in
        // the title has to agree with the four portraits counted below.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, kit.getTribeChattingActivityIntent(10301)).setup().get();
        assertEquals("三年级二班(4)", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());

        chat.findViewById(R.id.groupBtn).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // The settings screen finds the group by this long extra; 0 would mean it was missing.
        assertEquals(10301L, intent.getLongExtra("TribeId", 0));

        TribeSettingActivity settings = Robolectric.buildActivity(TribeSettingActivity.class, intent).setup().get();
        // Lets the settings screen's posted work fill the member grid before it is counted.
        ShadowLooper.idleMainLooper();
        GridLayout grid = (GridLayout) settings.findViewById(R.id.portraitImageGrid);
        assertEquals(4, grid.getChildCount());
        assertEquals("王老师(班主任)", ((TextView) grid.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        // Receipt type starts at 2; one tap on the toggle must change it to 1 in the kit's tribe
        // service.
        assertEquals(2, kit.getTribeService().getTribe(10301).getMsgRecType());

        settings.findViewById(R.id.messageForbidToggle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, kit.getTribeService().getTribe(10301).getMsgRecType());
    }
}
