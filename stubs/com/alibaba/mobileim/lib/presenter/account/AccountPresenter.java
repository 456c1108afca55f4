// Stand-in for the messaging SDK's account state (the SDK is not served here): one per signed-in
// user id, holding its channel, contacts, conversations and groups in memory.
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.gingko.model.tribe.WXTribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountPresenter {
    private static final Map<String, AccountPresenter> ACCOUNTS = new HashMap<String, AccountPresenter>();
    private final String lid;
    private final ChannelConnection wxContext;
    private final com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager contacts =
            new com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager();
    private final Map<Long, WXTribe> tribes = new HashMap<Long, WXTribe>();
    private final List<String> conversationIds = new ArrayList<String>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners =
            new CopyOnWriteArrayList<IYWConversationUnreadChangeListener>();
    private final Map<String, Integer> prefs = new HashMap<String, Integer>();
    private int contactTimestamp;

    /** The account state of this user id, made on first use. */
    public static synchronized AccountPresenter of(String lid) {
        AccountPresenter account = ACCOUNTS.get(lid);
        if (account == null) {
            account = new AccountPresenter(lid);
            ACCOUNTS.put(lid, account);
        }
        return account;
    }

    AccountPresenter(String lid) {
        this.lid = lid;
        this.wxContext = new ChannelConnection(lid);
    }

    public String getLid() {
        return lid;
    }

    public long getServerTime() {
        return wxContext.getServerTime();
    }

    public ChannelConnection getWXContext() {
        return wxContext;
    }

    public com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager getContactsCache() {
        return contacts;
    }

    public ContactManager getContactManager() {
        return new ContactManager(contacts);
    }

    public void updateContactTimestamp(int timestamp) {
        contactTimestamp = timestamp;
    }

    public InternalConfig getInternalConfig() {
        return new InternalConfig();
    }

    public IConversationManager getConversationManager() {
        return new IConversationManager() {
            @Override
            public void removeConversation(String conversationId) {
                synchronized (conversationIds) {
                    conversationIds.remove(conversationId);
                }
            }

            @Override
            public List<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
                return unreadListeners;
            }
        };
    }

    public ITribeManager getTribeManager() {
        return new ITribeManager() {
            @Override
            public WXTribe getSingleTribe(long tribeId) {
                synchronized (tribes) {
                    return tribes.get(tribeId);
                }
            }

            @Override
            public void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback) {
                List<WXTribeMember> found = new ArrayList<WXTribeMember>();
                WXTribe tribe = getSingleTribe(tribeId);
                if (tribe != null) {
                    for (WXTribeMember member : tribe.getMembers()) {
                        if (userIds.contains(member.getUid())) {
                            found.add(member);
                        }
                    }
                }
                callback.onSuccess(found);
            }
        };
    }

    /** Settings of the account kept as numbers. */
    public class InternalConfig {
        public void setIntPrefs(Context context, String key, int value) {
            synchronized (prefs) {
                prefs.put(key, value);
            }
        }
    }
}
