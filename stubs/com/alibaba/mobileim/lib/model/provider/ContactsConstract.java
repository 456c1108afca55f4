// Stand-in for the messaging SDK's contacts table (the SDK is not served here): its uri in DataStore.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class ContactsConstract {
    public static class Contacts {
        public static final Uri CONTENT_URI = Uri.parse("content://" + Constract.AUTHORITY + "/contacts");
    }
}
