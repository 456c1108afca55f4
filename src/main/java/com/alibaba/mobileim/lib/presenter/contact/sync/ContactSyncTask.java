/*
 * Runs in the background to reconcile cached type 1 contacts against a list of user ids, then
 * notifies the listener on the main thread if the friend count changed. Each cached type 1 contact
 * whose key is missing from the list is reset to type 0. Every type 1 contact found in the scan is
 * rewritten to the database in one bulk replace. doInBackground delegates to syncContacts, and
 * onPostExecute to handleSyncResult.
 */
package com.alibaba.mobileim.lib.presenter.contact.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步联系人
 *
 */
public class ContactSyncTask extends AsyncTask<Object, Integer, Boolean> {
    private AccountPresenter accountPresenter;
    /**
     * Ids to keep as type 1; null makes the task do nothing and report false.
     */
    private List<String> userIds;
    private ContactManager contactManager;
    private ContactChangeListener listener;

    public ContactSyncTask(AccountPresenter accountPresenter, List<String> userIds,
                           ContactManager contactManager, ContactChangeListener dataChangeListener) {
        this.accountPresenter = accountPresenter;
        this.userIds = userIds;
        this.contactManager = contactManager;
        this.listener = dataChangeListener;
    }

    protected Boolean syncContacts(Object... params) {
        if (userIds == null) {
            return false;
        }

        // Counted before and after the scan; the result is true only when the two differ.
        int friendCountBefore = contactManager.getFriendCount();
        accountPresenter.getConversationManager();

        Context context = IMChannel.getAppContext();
        List<ContentValues> valuesList = new ArrayList<ContentValues>();
        Map<String, Contact> cacheMap = contactManager.getContactMap();
        for (Map.Entry<String, Contact> entry : cacheMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Contact contact = entry.getValue();
            String key = entry.getKey();
            // The type is read before any change, and the values are taken after it, so contacts
            // reset in this scan are written with type 0.
            if (contact != null && contact.getType() == 1 && key != null) {
                if (!userIds.contains(key)) {
                    //不在服务端，更改type
                    contactManager.changeContactType(contact, 0);
                }
                //修改db数据
                valuesList.add(contact.getContentValues(1));
            }
        }

        // toArray fills this array, which is sized exactly to the list; an empty list gives an
        // empty bulk replace.
        ContentValues[] values = new ContentValues[valuesList.size()];
        DataStore.bulkReplace(context, ContactsConstract.Contacts.CONTENT_URI, accountPresenter.getWXContext().getAccountId(), valuesList.toArray(values));

        int friendCountAfter = contactManager.getFriendCount();
        return friendCountBefore != friendCountAfter;
    }


    protected void handleSyncResult(Boolean result) {
        // Tolerates a null result; only true triggers the notice.
        if (result != null && result == true) {
            listener.onChange(1);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return syncContacts(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleSyncResult(result);
    }
}
