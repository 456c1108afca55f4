/*
 * Sends settings JSON to three sync handlers, contacts, single peers and tribe settings, and reads
 * back each stored flag. In each answer the first entry has no id, and the test checks that this
 * does not push the values onto the wrong rows. Each test seeds rows through DataStore under its
 * own account id, so tests do not share rows.
 */
package com.alibaba.mobileim.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Settings answers whose first entry lacks its id still reach the right rows. */
@RunWith(RobolectricTestRunner.class)
public class SyncRequestsTest {
    /**
     * The first peer has only a flag and no nick. If it were matched by position, "a" would get 1,
     * so the expected values are 2 for "a" and 3 for "b".
     */
    private static final String PEERS = "{\"peer\":[{\"flag\":1},{\"nick\":\"a\",\"flag\":2},{\"nick\":\"b\",\"flag\":3}]}";

    /**
     * Inserts one row for each id, with the id as the only column set, into the table for this
     * account, then returns that account's presenter.
     */
    private static AccountPresenter account(String lid, Uri uri, String key, String... ids) {
        for (String id : ids) {
            ContentValues row = new ContentValues();
            row.put(key, id);
            DataStore.insert(null, uri, lid, row);
        }
        return AccountPresenter.of(lid);
    }

    /**
     * Reads one int column from the first row whose key equals the id; the row has to exist for
     * getInt to have a row to read.
     */
    private static int value(String lid, Uri uri, String key, String id, String column) {
        Cursor cursor = DataStore.query(null, uri, lid, null, key + "=?", new String[]{id}, null);
        // The cursor is closed in finally, so a failing read still releases it.
        try {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(column));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void allSettingsGiveEachPeerItsOwnFlag() {
        new AllContactsRequest(account("sync-all", ContactsConstract.Contacts.CONTENT_URI, "userId", "a", "b"), null).handleData(PEERS);
        assertEquals(2, value("sync-all", ContactsConstract.Contacts.CONTENT_URI, "userId", "a", "receiveFlag"));
        assertEquals(3, value("sync-all", ContactsConstract.Contacts.CONTENT_URI, "userId", "b", "receiveFlag"));
    }

    @Test
    public void peerSettingsGiveEachPeerItsOwnFlag() {
        new PeerRequest(account("sync-peer", ContactsConstract.Contacts.CONTENT_URI, "userId", "a", "b"), null).handleData(PEERS);
        assertEquals(2, value("sync-peer", ContactsConstract.Contacts.CONTENT_URI, "userId", "a", "receiveFlag"));
        assertEquals(3, value("sync-peer", ContactsConstract.Contacts.CONTENT_URI, "userId", "b", "receiveFlag"));
    }

    @Test
    public void tribeSettingsGiveEachTribeItsOwnType() {
        Uri uri = TribesConstract.TribeSetting.CONTENT_URI;
        new TribeSettingsCallback(account("sync-tribe", uri, "tribeid", "7", "8"), null, null)
                .handleData("{\"tribe\":[{\"flag\":1},{\"tid\":7,\"flag\":2,\"atFlag\":1},{\"tid\":8,\"flag\":3}]}");
        // The tribe with atFlag 1 stores its flag in the low bits and atFlag at bit 8: 2 | 1 << 8
        // is 2 | 256, which is 258. Tribe 8 has no atFlag, so it stays at 3.
        assertEquals(2 | 1 << 8, value("sync-tribe", uri, "tribeid", "7", "recType"));
        assertEquals(3, value("sync-tribe", uri, "tribeid", "8", "recType"));
    }
}
