// Stand-in for the messaging SDK's group tables (the SDK is not served here): their uris in DataStore.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class TribesConstract {
    public static class Tribes {
        public static final Uri CONTENT_URI = Uri.parse("content://" + Constract.AUTHORITY + "/tribes");
    }

    public static class TribeMember {
        public static final Uri CONTENT_URI = Uri.parse("content://" + Constract.AUTHORITY + "/tribemember");
    }

    public static class TribeMembers {
        public static final Uri CONTENT_URI = TribeMember.CONTENT_URI;
    }

    public static class TribeSetting {
        public static final Uri CONTENT_URI = Uri.parse("content://" + Constract.AUTHORITY + "/tribesetting");
    }
}
