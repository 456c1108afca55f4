// Stand-in for the messaging SDK's stored group (the SDK is not served here): read from a row of the
// groups table. Cache type 1 is a group the user is in.
package com.alibaba.mobileim.gingko.model.tribe;

import android.database.Cursor;

public class TribeInfo {
    private long tribeId;
    private int cacheType;

    public long getTribeId() {
        return tribeId;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setFromCursor(Cursor cursor) {
        int id = cursor.getColumnIndex("tribeid");
        int type = cursor.getColumnIndex("cacheType");
        tribeId = id < 0 ? 0 : cursor.getLong(id);
        cacheType = type < 0 ? 0 : cursor.getInt(type);
    }
}
