// Stand-in for the messaging SDK's message tables (the SDK is not served here): their uris in
// DataStore.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class Constract {
    public static final String AUTHORITY = "com.alibaba.mobileim.gingko.model.provider";

    public static class Messages {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/messages");
    }

    public static class AtMsg {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/atmsg");
    }

    public static class AtMsgReadState {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/atmsgreadstate");
    }
}
