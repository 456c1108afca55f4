// Stand-in for the messaging service behind the SDK (not served here): holds the accounts,
// their conversations and messages, and the groups (tribes) in memory for this process, starting
// from the users and groups in stubs/openim-data.json (or the file the system property
// "openim.data" names), and hands each message to the signed-in kits of its recipients.
package com.alibaba.mobileim.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.i;
import com.alibaba.mobileim.conversation.l;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {

    /** One user of the service, with what the user holds. */
    public static class Account implements IYWContact {
        final String userId;
        public String appKey;
        String name;
        String avatar;
        /** The kit signed in for this account, or null. */
        public YWIMKit online;
        final Map<String, YWConversation> conversations = new LinkedHashMap<>();
        final Map<Long, YWTribe> tribes = new HashMap<>();

        Account(String userId) {
            this.userId = userId;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        @Override
        public String getShowName() {
            return name;
        }

        @Override
        public String getAvatarPath() {
            return avatar;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<Long, String> groupNames = new LinkedHashMap<>();
    private static final Map<Long, List<YWTribeMember>> groupMembers = new HashMap<>();
    private static long nextMessageId = 1;

    static {
        File file = new File(System.getProperty("openim.data", "stubs/openim-data.json"));
        if (file.exists()) {
            try {
                JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                JSONArray users = data.getJSONArray("users");
                for (int n = 0; users != null && n < users.size(); n++) {
                    JSONObject user = users.getJSONObject(n);
                    Account account = account(user.getString("userId"));
                    account.name = user.getString("name");
                    account.avatar = user.getString("avatar");
                }
                JSONArray tribes = data.getJSONArray("tribes");
                for (int n = 0; tribes != null && n < tribes.size(); n++) {
                    JSONObject tribe = tribes.getJSONObject(n);
                    long id = tribe.getLongValue("id");
                    List<YWTribeMember> members = new ArrayList<>();
                    JSONArray list = tribe.getJSONArray("members");
                    for (int k = 0; list != null && k < list.size(); k++) {
                        JSONObject item = list.getJSONObject(k);
                        YWTribeMember member = new YWTribeMember(item.getString("userId"), null);
                        member.setTribeId(id);
                        member.setTribeNick(item.getString("nick"));
                        member.setRole(item.getString("role"));
                        members.add(member);
                    }
                    groupNames.put(id, tribe.getString("name"));
                    groupMembers.put(id, members);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** The account of a user, made on first use. */
    public static synchronized Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account(userId);
            accounts.put(userId, account);
        }
        return account;
    }

    /** A known user as a contact, or null. */
    public static synchronized IYWContact contact(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    /** The account's view of a group it is a member of, or null. */
    public static synchronized YWTribe tribe(Account owner, long tribeId) {
        YWTribe tribe = owner.tribes.get(tribeId);
        if (tribe == null && isMember(owner.userId, tribeId)) {
            tribe = new YWTribe(tribeId, groupNames.get(tribeId), groupMembers.get(tribeId));
            owner.tribes.put(tribeId, tribe);
        }
        return tribe;
    }

    /** The groups the account is a member of. */
    public static synchronized List<YWTribe> tribes(Account owner) {
        List<YWTribe> result = new ArrayList<>();
        for (long id : groupNames.keySet()) {
            YWTribe tribe = tribe(owner, id);
            if (tribe != null) {
                result.add(tribe);
            }
        }
        return result;
    }

    private static boolean isMember(String userId, long tribeId) {
        List<YWTribeMember> members = groupMembers.get(tribeId);
        if (members != null) {
            for (YWTribeMember member : members) {
                if (member.getUserId().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The account's conversations, latest message first. */
    public static synchronized List<YWConversation> conversations(Account owner) {
        List<YWConversation> result = new ArrayList<>(owner.conversations.values());
        java.util.Collections.sort(result, (x, y) -> Long.compare(y.c(), x.c()));
        return result;
    }

    /** The account's conversation with a user, made on first use. */
    public static synchronized YWConversation p2p(Account owner, String peerId) {
        String id = "p2p" + peerId;
        YWConversation conversation = owner.conversations.get(id);
        if (conversation == null) {
            conversation = new YWConversation(id, YWConversationType.P2P, new i(account(peerId)), changed(owner));
            owner.conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The account's conversation in a group, made on first use; null if it is not a member. */
    public static synchronized YWConversation tribeConversation(Account owner, long tribeId) {
        String id = "tribe" + tribeId;
        YWConversation conversation = owner.conversations.get(id);
        YWTribe tribe = tribe(owner, tribeId);
        if (conversation == null && tribe != null) {
            conversation = new YWConversation(id, YWConversationType.Tribe, new l(tribe), changed(owner));
            owner.conversations.put(id, conversation);
        }
        return conversation;
    }

    private static Runnable changed(final Account owner) {
        return new Runnable() {
            @Override
            public void run() {
                if (owner.online != null) {
                    owner.online.changed();
                }
            }
        };
    }

    /** Sends a text from an account into one of its conversations, to every recipient. */
    public static void send(Account from, YWConversation conversation, String text) {
        List<Object[]> deliveries = new ArrayList<>();
        synchronized (MessageStore.class) {
            long id = nextMessageId++;
            long time = System.currentTimeMillis();
            List<String> recipients = new ArrayList<>();
            long tribeId = 0;
            if (conversation.getConversationType() == YWConversationType.Tribe) {
                tribeId = ((l) conversation.i()).a().getTribeId();
                for (YWTribeMember member : groupMembers.get(tribeId)) {
                    recipients.add(member.getUserId());
                }
            } else {
                recipients.add(from.userId);
                recipients.add(((i) conversation.i()).a().getUserId());
            }
            for (String userId : recipients) {
                Account to = account(userId);
                YWConversation target = tribeId != 0 ? tribeConversation(to, tribeId)
                        : p2p(to, to == from ? ((i) conversation.i()).a().getUserId() : from.userId);
                YWMessage message = new YWMessage();
                message.setMsgId(id);
                message.setTime(time);
                message.setAuthorUserId(from.userId);
                message.setAuthorAppkey(from.appKey);
                message.setAuthorUserName(from.name);
                message.setConversationId(target.getConversationId());
                message.getMessageBody().setContent(text);
                target.add(message, to != from);
                if (to.online != null) {
                    deliveries.add(new Object[]{to.online, target, message, to != from});
                }
            }
        }
        for (Object[] delivery : deliveries) {
            ((YWIMKit) delivery[0]).received((YWConversation) delivery[1], (YWMessage) delivery[2], (Boolean) delivery[3]);
        }
    }
}
