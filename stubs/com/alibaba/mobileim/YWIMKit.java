// Stand-in for the messaging SDK's kit of one account (the SDK is not served here): sign-in,
// contacts, conversations, groups, the conversation list and chatting page, and new-message
// notifications through the advice the app binds.
package com.alibaba.mobileim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a;
import com.alibaba.mobileim.conversation.i;
import com.alibaba.mobileim.conversation.l;
import com.alibaba.mobileim.gingko.model.c.c;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.standin.ChattingActivity;
import com.alibaba.mobileim.standin.ConversationListFragment;
import com.alibaba.mobileim.standin.MessageStore;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.LoginPrefs;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class YWIMKit {
    private static final String CHANNEL = "openim_messages";

    private final String userId;
    private final String appKey;
    private final g core = new g();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> changeListeners = new ArrayList<>();
    private boolean online;
    private boolean notificationEnabled;
    private IYWContactHeadClickCallback headClickCallback;
    /** The conversation whose chatting page is in front, which raises no notification. */
    private String shownConversationId;

    /** A kit of its own for an account, as on another device; the app gets its kits through c.b. */
    public YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }

    public MessageStore.Account getAccount() {
        return MessageStore.account(userId);
    }

    public g getIMCore() {
        return core;
    }

    public void setEnableNotification(boolean enable) {
        notificationEnabled = enable;
    }

    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void login(h param, IWxCallback callback) {
                // The only checks are that the id matches this kit's account and that the password
                // is not null or empty; the password's value is never compared, and sign-in
                // succeeds at once. In the SDK, login is checked by its server. Any other input
                // fails through the callback with code -1.
                if (param == null || !userId.equals(param.userId) || param.password == null || param.password.isEmpty()) {
                    post(callback, false, "帐号或密码为空");
                    return;
                }
                signIn(callback);
            }

            @Override
            public void logout(IWxCallback callback) {
                MessageStore.Account account = getAccount();
                synchronized (MessageStore.class) {
                    if (account.online == YWIMKit.this) {
                        account.online = null;
                    }
                }
                online = false;
                LoginPrefs.setLoginUserId("");
                post(callback, true, null);
            }
        };
    }

    /** Signs this kit in; a kit of the account signed in on another device is signed out. */
    void signIn(IWxCallback callback) {
        MessageStore.Account account = getAccount();
        YWIMKit previous;
        synchronized (MessageStore.class) {
            previous = account.online;
            account.online = this;
            if (account.appKey == null) {
                account.appKey = appKey;
            }
        }
        if (previous != null && previous != this) {
            previous.signedInElsewhere();
        }
        online = true;
        LoginPrefs.setLoginUserId(userId);
        LoginPrefs.setAppKey(appKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                core.connected();
            }
        });
        post(callback, true, null);
    }

    private void signedInElsewhere() {
        online = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                core.disconnected(-3, "帐号已在其他设备登录");
            }
        });
    }

    public IYWContactService getContactService() {
        return new IYWContactService() {
            @Override
            public void a(IYWContactHeadClickCallback callback) {
                headClickCallback = callback;
            }

            @Override
            public IYWContact d(String userId, String appKey) {
                return MessageStore.contact(userId);
            }
        };
    }

    /** The intent the app set for a tap on a user's avatar, or null. */
    public Intent getHeadClickIntent(String userId, String appKey) {
        return headClickCallback == null ? null : headClickCallback.onShowProfileActivity(userId, appKey);
    }

    public IYWConversationService getConversationService() {
        return new IYWConversationService() {
            @Override
            public YWConversation getTribeConversation(long tribeId) {
                return MessageStore.tribeConversation(getAccount(), tribeId);
            }
        };
    }

    /** The account's conversation with a user, made on first use. */
    public YWConversation getP2PConversation(String peerId) {
        return MessageStore.p2p(getAccount(), peerId);
    }

    /** Sends a text into one of the account's conversations. */
    public void sendText(YWConversation conversation, String text) {
        MessageStore.send(getAccount(), conversation, text);
    }

    public IYWTribeService getTribeService() {
        return new IYWTribeService() {
            @Override
            public YWTribe getTribe(long tribeId) {
                return MessageStore.tribe(getAccount(), tribeId);
            }

            @Override
            public List<YWTribe> getAllTribes() {
                return MessageStore.tribes(getAccount());
            }

            @Override
            public void getAllTribesFromServer(IWxCallback callback) {
                // No server is asked. The callback gets a copy of the tribes already held locally
                // for the account, as getAllTribes returns them. Likewise, both member lookups
                // below read the local tribe, and getMembersFromServer does no fetch either.
                post(callback, true, null, new ArrayList<>(getAllTribes()));
            }

            @Override
            public void getMembers(IWxCallback callback, long tribeId) {
                members(callback, tribeId);
            }

            @Override
            public void getMembersFromServer(IWxCallback callback, long tribeId) {
                members(callback, tribeId);
            }

            private void members(IWxCallback callback, long tribeId) {
                YWTribe tribe = getTribe(tribeId);
                if (tribe == null) {
                    post(callback, false, "不是该群成员");
                } else {
                    post(callback, true, null, new ArrayList<>(tribe.getMembers()));
                }
            }

            @Override
            public void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int timeoutSeconds, IWxCallback callback) {
                ArrayList<c> settings = new ArrayList<>();
                for (Long id : tribeIds) {
                    YWTribe tribe = getTribe(id);
                    if (tribe != null) {
                        settings.add(new c(id, tribe.getMsgRecType()));
                    }
                }
                post(callback, true, null, settings);
            }

            @Override
            public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
                tribe.setMsgRecType(YWTribe.RECEIVE_NOT_ALERT);
                post(callback, true, null);
            }

            @Override
            public void unblockTribe(YWTribe tribe, IWxCallback callback) {
                tribe.setMsgRecType(YWTribe.RECEIVE_AND_ALERT);
                post(callback, true, null);
            }
        };
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        Intent intent = new Intent(SysUtil.sApp, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_OWNER, this.userId);
        intent.putExtra("extraUserId", userId);
        intent.putExtra("extraAppKey", appKey);
        intent.putExtra("conversationType", YWConversationType.P2P.getValue());
        return intent;
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        Intent intent = new Intent(SysUtil.sApp, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_OWNER, userId);
        intent.putExtra("extraTribeId", tribeId);
        intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
        return intent;
    }

    private Intent chattingIntent(a conversation) {
        if (conversation.i() instanceof l) {
            return getTribeChattingActivityIntent(((l) conversation.i()).a().getTribeId());
        }
        IYWContact peer = ((i) conversation.i()).a();
        return getChattingActivityIntent(peer.getUserId(), peer.getAppKey());
    }

    public Fragment getConversationFragment() {
        return ConversationListFragment.newInstance(userId);
    }

    /** Runs when the account's conversations change, until removed. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public void setShownConversation(String conversationId) {
        shownConversationId = conversationId;
    }

    public void changed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : new ArrayList<>(changeListeners)) {
                    listener.run();
                }
            }
        });
    }

    /** A message has reached one of the account's conversations. */
    public void received(final YWConversation conversation, final YWMessage message, final boolean fromOthers) {
        changed();
        if (!fromOthers) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyMessage(conversation, message);
            }
        });
    }

    private void notifyMessage(YWConversation conversation, YWMessage message) {
        IMNotification advice = AdviceBinder.getAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMNotification.class);
        if (!notificationEnabled || advice == null || !online
                || conversation.getConversationId().equals(shownConversationId)
                || advice.needQuiet(conversation, message)) {
            return;
        }
        if (conversation.i() instanceof l && ((l) conversation.i()).a().getMsgRecType() != YWTribe.RECEIVE_AND_ALERT) {
            return;
        }
        Context context = SysUtil.sApp;
        int count = conversation.a();
        String tips = advice.getNotificationTips(conversation, message, count);
        if (tips == null) {
            IYWContact author = MessageStore.contact(message.getAuthorUserId());
            String name = author != null && author.getShowName() != null ? author.getShowName() : message.getAuthorUserId();
            tips = (count > 1 ? "[" + count + "条]" : "") + name + ": " + message.getMessageBody().getSummary();
        }
        Intent intent = advice.getCustomNotificationIntent(conversation, message, count);
        if (intent == null) {
            intent = chattingIntent(conversation);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        String title = advice.getAppName() != null ? advice.getAppName() : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(advice.getNotificationIconResID())
                .setContentTitle(title)
                .setContentText(tips)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, conversation.getConversationId().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (advice.needSound(conversation, message)) {
            int sound = advice.getNotificationSoundResId();
            builder.setSound(sound != 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + sound)
                    : android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        if (advice.needVibrator(conversation, message)) {
            builder.setVibrate(new long[]{0, 200, 100, 200});
        }
        manager.notify(conversation.getConversationId().hashCode(), builder.build());
    }

    private void post(final IWxCallback callback, final boolean success, final String error, final Object... result) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(-1, error);
                }
            }
        });
    }
}
