/*
 * Holds the account's tribes in memory and caches members' nicknames per tribe. Tribes with cache
 * type 1 go in one list and all others in a second; addTribe removes any entry with the same id
 * before adding, and findTribe searches the first list and then the second. getNick answers from
 * the nick cache. On a miss it returns null while a background task looks the nick up in the
 * database and, failing that, asks the tribe manager for it from the server, reporting through the
 * caller's callback. A counter caps how many lookups can be in flight.
 */
package com.alibaba.mobileim.lib.presenter.contact.tribecache;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.IMLRUMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群组缓存，负责缓存群组成员昵称
 *
 */
public class TribeCache {
    /**
     * Tribes whose cache type is 1; getTribes returns this list, and loadTribes's result depends
     * only on it.
     */
    private List<TribeInfo> tribes = new ArrayList<TribeInfo>();
    private List<TribeInfo> otherTribes = new ArrayList<TribeInfo>();
    private ChannelConnection wxContext;
    /**
     * Keyed by the tribe id followed by the user id as one string: tribe 42 and user "u7" give
     * "42u7".
     */
    private Map<String, String> nickCache = new IMLRUMap<String, String>(200);
    private ContactManager contactManager;
    private ITribeManager tribeManager;
    /**
     * Main-looper handler; TribeNickTask is created and started only through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lookups started and not yet finished; changed only on the main thread, in start and in
     * handleResult.
     */
    private int fetchCount = 0;

    public TribeCache(ChannelConnection wxContext, ContactManager contactManager, ITribeManager tribeManager) {
        this.wxContext = wxContext;
        this.contactManager = contactManager;
        this.tribeManager = tribeManager;
    }

    public TribeInfo findTribe(long tribeId) {
        // Returns null when neither list holds the id.
        TribeInfo tribeInfo = null;

        //检查在tribes中是否存在
        int size = tribes.size();
        for (int i = 0; i < size; ++i) {
            TribeInfo cacheTribe = tribes.get(i);
            if (tribeId == cacheTribe.getTribeId()) {
                tribeInfo = cacheTribe;
                break;
            }
        }

        //检查在otherTribes中是否存在
        if (tribeInfo == null) {
            size = otherTribes.size();
            for (int i = 0; i < size; ++i) {
                TribeInfo cacheTribe = otherTribes.get(i);
                if (tribeId == cacheTribe.getTribeId()) {
                    tribeInfo = cacheTribe;
                    break;
                }
            }
        }
        return tribeInfo;
    }

    public synchronized void addTribe(TribeInfo tribe) {
        // Removing first means re-adding a tribe replaces the old entry, and a tribe whose cache
        // type changed moves to the other list.
        removeTribe(tribe.getTribeId());
        if (tribe.getCacheType() == 1) {
            tribes.add(tribe);
        } else {
            otherTribes.add(tribe);
        }
    }

    public TribeInfo removeTribe(long tribeId) {
        Iterator<TribeInfo> iterator = tribes.iterator();
        while (iterator.hasNext()) {
            TribeInfo cacheTribe = iterator.next();
            if (cacheTribe.getTribeId() == tribeId) {
                // Returns right after removing, so the iterator is not advanced over the changed
                // list.
                tribes.remove(cacheTribe);
                return cacheTribe;
            }
        }

        iterator = otherTribes.iterator();
        while (iterator.hasNext()) {
            TribeInfo cacheTribe = iterator.next();
            if (cacheTribe.getTribeId() == tribeId) {
                otherTribes.remove(cacheTribe);
                return cacheTribe;
            }
        }
        return null;
    }

    /**
     * 返回缓存的群组列表，不会重新从服务器拉取
     */
    public List<TribeInfo> getTribes() {
        // The live list is returned, so later adds and removes show through it.
        return tribes;
    }

    private void requestNick(final String userId, final long tribeId, final IWxCallback callback) {
        if (wxContext != null && !TextUtils.isEmpty(userId)) {
            // Posting to the main thread lets the AsyncTask be created and started there and keeps
            // fetchCount changes on one thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new TribeNickTask(wxContext.getAccountId(), userId, tribeId, callback).start();
                }
            });
        }
    }

    public String getNick(String userId, long tribeId, IWxCallback iWxCallback) {
        String nick = nickCache.get(tribeId + userId);
        // On a miss null is returned at once; the nick, if found, arrives later through the
        // callback.
        if (nick == null) {
            requestNick(userId, tribeId, iWxCallback);
        } else {
            // A cached nick equal to the short form of the user id is replaced by the contact's
            // show name when the contact is known; the cache keeps the stored value.
            if (nick.equalsIgnoreCase(ChannelStrings.getShortUserId(userId))) {
                if(contactManager != null) {
                    IContact contact = contactManager.getContact(userId);
                    if (contact != null)
                        nick = contact.getShowName();
                }
            }
        }
        return nick;
    }

    public void putNick(String userId, long tribeId, String nick) {
        // Empty or null nicks are not cached, so the next getNick misses and fetches again.
        if (!TextUtils.isEmpty(nick)) {
            nickCache.put(tribeId + userId, nick);
        }
    }

    /**
     * 从db中加载群組
     */
    public boolean loadTribes(Context context, ChannelConnection conn) {
        // Both lists are cleared, so reloading does not add a second copy of any tribe.
        tribes.clear();
        otherTribes.clear();
        Cursor cursor = null;
        try {
            cursor = DataStore.query(context, TribesConstract.Tribes.CONTENT_URI, conn.getAccountId(),
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TribeInfo tribe = new TribeInfo();
                    tribe.setFromCursor(cursor);
                    if (tribe.getCacheType() == 1) {
                        tribes.add(tribe);
                    } else {
                        otherTribes.add(tribe);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // True only when at least one type 1 tribe was loaded; other tribes alone give false.
        return !tribes.isEmpty();
    }

    public Map<String, String> getNickCache() {
        return nickCache;
    }


    /**
     * 启动任务去获取群成员昵称
     *
     */
    private class TribeNickTask extends AsyncTask<String, Void, String> {
        private String userId;
        private long tribeId;
        private IWxCallback callback;
        private String accountId;

        public TribeNickTask(String accountId, String userId, long tribeId, IWxCallback callback) {
            this.accountId = accountId;
            this.userId = userId;
            this.tribeId = tribeId;
            this.callback = callback;
        }

        public void start() {
            // The counter starts at 0 and a start is refused once it passes 5, so at most six
            // lookups are in flight.
            if (fetchCount > 5) {
                if (IMChannel.DEBUG) {
                    Logger.w("TribeCache", "getTribeNickTask exceed max count=" + fetchCount);
                }
                return;
            }
            fetchCount++;
            // The single argument is not read by queryNickFromDb.
            execute("");
        }

        @Override
        protected String doInBackground(String... params) {
            return queryNickFromDb(params);
        }

        @Override
        protected void onPostExecute(String nick) {
            handleResult(nick);
        }

        protected String queryNickFromDb(String... params) {
            Cursor cursor = null;
            try {
                cursor = DataStore.query(IMChannel.getAppContext(), TribesConstract.TribeMembers.CONTENT_URI, accountId, null, "tribe_id=? and user_id=?",
                        new String[]{String.valueOf(tribeId), userId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("user_tribe_nick"));
                } else {
                    // No matching row yields an empty string, which handleResult treats as a miss.
                    return "";
                }
            }finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        protected void handleResult(String nick) {
            // Decremented for every finished task, whichever branch follows, which frees a slot
            // for start.
            fetchCount--;
            if (!TextUtils.isEmpty(nick)) {
                nickCache.put(tribeId + userId, nick);
                if (callback != null) {
                    callback.onSuccess(nick);
                }
            } else {
                //走到该分支一般为没有获取到群成员信息，尝试去服务端获取
                List<String> userIds = new ArrayList<String>();
                userIds.add(userId);
                // The server result is cached under the uid the member reports, not under the
                // requested userId.
                tribeManager.getTribeMemberNickFromServer(tribeId, userIds, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0) {
                            List<WXTribeMember> members = (List<WXTribeMember>) result[0];
                            if (members.size() == 1) {
                                WXTribeMember member = members.get(0);
                                // A nick equal to the short user id is neither cached nor
                                // reported.
                                if (!TextUtils.isEmpty(member.getTribeNick()) && !member.getTribeNick().equals(ChannelStrings.getShortUserId(userId))) {
                                    putNick(member.getUid(), tribeId, member.getTribeNick());
                                    if (callback != null) {
                                        callback.onSuccess(member.getTribeNick());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }
    }
}
