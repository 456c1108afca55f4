/*
 * Keeps one process-wide YWIMKit in a static field and wires it to this app. init stores the
 * Application, reads the saved user id and app key from LoginPrefs, and builds the kit only when
 * both are non-empty. login2 builds the kit again before logging in, and logout2 logs out only if
 * a kit exists. Each successful createKit registers a connection listener, which opens
 * LoginActivity when the session drops with state -3, and a profile-click callback that returns a
 * chat intent.
 */
package co.calvevio.parent.openim;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import co.calvevio.parent.openim.exception.OpenIMKitException;
import co.calvevio.parent.openim.view.OpenIMNotificationHelper;
import co.calvevio.parent.ui.LoginActivity;
import co.calvevio.parent.utils.ToastUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.c;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.g;
import com.alibaba.mobileim.h;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.utility.LoginPrefs;
import com.umeng.openim.d;

public class IMManager {

    private static YWIMKit kit;
    private static IMManager instance;

    private ConnectionListener connectionListener = new ConnectionListener();
    private Application application;
    /**
     * Set by init and passed by login2 to createKit, so init must run before login2.
     */
    public static String deviceToken;

    public static IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    public void createKit(String userId, String appKey) {
        kit = (YWIMKit) c.b(userId, appKey);
        // Listeners are registered only when a kit was obtained; otherwise getKit returns null.
        if (kit != null) {
            registerConnectionListener();
            registerContactHeadClickCallback();
        }
    }

    public void init(Application application) {
        this.application = application;
        deviceToken = d.a(application).d();
        String userId = LoginPrefs.getLoginUserId();
        String appKey =  LoginPrefs.getAppKey();
        // Without both a stored user id and an app key no kit is made here, and login2 has to
        // create it.
        if (!TextUtils.isEmpty(userId) && userId != null && !TextUtils.isEmpty(appKey) && appKey != null) {
            createKit(userId, appKey);
            OpenIMNotificationHelper.init();
        }
        d.a(application).a();
        OpenIMNotificationHelper.init();
    }

    public void login2(String userId, String password, IWxCallback callback) throws OpenIMKitException {
        createKit(userId, deviceToken);
        OpenIMNotificationHelper.init();
        // Checked after createKit so callers get OpenIMKitException instead of a
        // NullPointerException from getLoginService.
        if (kit == null) {
            throw new OpenIMKitException();
        }
        kit.getLoginService().login(h.a(userId, password), callback);
    }

    private void registerConnectionListener() {
        g imCore = kit.getIMCore();
        imCore.b(connectionListener);
        imCore.a(connectionListener);
    }

    private void registerContactHeadClickCallback() {
        kit.getContactService().a(new IYWContactHeadClickCallback() {
            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                // A null id, or the logged-in user's own id, returns null instead of an intent.
                if (userId != null && !userId.equals(LoginPrefs.getLoginUserId())) {
                    return kit.getChattingActivityIntent(userId, d.a(application).d());
                } else {
                    return null;
                }
            }
        });
    }

    public void logout2(IWxCallback callback) {
        if (kit != null) {
            kit.getLoginService().logout(callback);
        }
    }

    public YWIMKit getKit() {
        return kit;
    }

    private class ConnectionListener implements IYWConnectionListener {

        @Override
        public void onDisconnect(int state, String message) {
            // 被踢下线
            if (state == -3) {
                ToastUtils.showToast(application, "被踢下线");
                Intent intent = new Intent(application, LoginActivity.class);
                intent.putExtra("Action", 2);
                intent.putExtra("IsTip", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        }

        @Override
        public void onReConnecting() {
        }

        @Override
        public void onReConnected() {
            // 网络重连成功
        }
    }
}
