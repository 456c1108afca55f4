// Stand-in for the messaging SDK's per-account database (the SDK is not served here): tables of rows
// in memory, one set per account. A selection is "column=?" or "column=value" terms joined by "and".
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataStore {
    private static final Map<String, List<ContentValues>> TABLES = new HashMap<String, List<ContentValues>>();
    /** The columns that name a row, in the order they are looked for. */
    private static final String[] KEYS = {"_id", "userId", "tribeid", "msgId", "atMsgId", "messageId"};

    private static List<ContentValues> table(Uri uri, String accountId) {
        String name = accountId + "|" + uri;
        List<ContentValues> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<ContentValues>();
            TABLES.put(name, rows);
        }
        return rows;
    }

    static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        int arg = 0;
        for (String term : selection.split("(?i)\\s+and\\s+")) {
            String[] parts = term.split("=", 2);
            String column = parts[0].trim();
            String value = parts.length > 1 ? parts[1].trim() : "";
            if (value.equals("?")) {
                value = args != null && arg < args.length ? args[arg] : null;
                arg++;
            }
            Object actual = row.get(column);
            if (actual == null || !String.valueOf(actual).equals(value)) {
                return false;
            }
        }
        return true;
    }

    public static synchronized Cursor query(Context context, Uri uri, String accountId, String[] projection,
                                            String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<ContentValues>();
        Set<String> columns = new LinkedHashSet<String>();
        for (ContentValues row : table(uri, accountId)) {
            if (matches(row, selection, args)) {
                found.add(row);
                columns.addAll(row.keySet());
            }
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : found) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    public static synchronized void insert(Context context, Uri uri, String accountId, ContentValues values) {
        if (values != null) {
            table(uri, accountId).add(new ContentValues(values));
        }
    }

    public static synchronized void bulkInsert(Context context, Uri uri, String accountId, ContentValues[] values) {
        for (ContentValues v : values) {
            insert(context, uri, accountId, v);
        }
    }

    /** Inserts the row in place of the row with the same key. */
    public static synchronized void replace(Context context, Uri uri, String accountId, ContentValues values) {
        if (values == null) {
            return;
        }
        for (String key : KEYS) {
            if (values.containsKey(key)) {
                delete(context, uri, accountId, key + "=?", new String[]{String.valueOf(values.get(key))});
                break;
            }
        }
        insert(context, uri, accountId, values);
    }

    public static synchronized void bulkReplace(Context context, Uri uri, String accountId, ContentValues[] values) {
        for (ContentValues v : values) {
            replace(context, uri, accountId, v);
        }
    }

    public static synchronized int update(Context context, Uri uri, String accountId, String selection,
                                          String[] args, ContentValues values) {
        int count = 0;
        if (values == null) {
            return 0;
        }
        for (ContentValues row : table(uri, accountId)) {
            if (matches(row, selection, args)) {
                row.putAll(values);
                count++;
            }
        }
        return count;
    }

    /** Updates with values[i] the rows that args.get(i) selects. */
    public static synchronized void batchUpdate(Context context, Uri uri, String accountId, String selection,
                                                List<String[]> args, ContentValues[] values) {
        for (int i = 0; i < args.size() && i < values.length; i++) {
            update(context, uri, accountId, selection, args.get(i), values[i]);
        }
    }

    public static synchronized void bulkUpdate(Context context, Uri uri, String accountId, String selection,
                                               List<String[]> args, ContentValues[] values) {
        batchUpdate(context, uri, accountId, selection, args, values);
    }

    public static synchronized int delete(Context context, Uri uri, String accountId, String selection,
                                          String[] args) {
        int count = 0;
        for (Iterator<ContentValues> it = table(uri, accountId).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /** Writes the message's read and send state to its row. */
    public static synchronized void updateMessage(Context context, Uri uri, String accountId, String selection,
                                                  String[] args, Message message) {
        ContentValues values = new ContentValues();
        values.put("hasRead", message.getHasRead().ordinal());
        values.put("hasSend", message.getHasSend().ordinal());
        update(context, uri, accountId, selection, args, values);
    }
}
