// Stand-in for the messaging SDK's http channel (the SDK and its servers are not served here): there
// is no server behind it, so byte requests find nothing and tracks are kept in memory.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerChannel {
    private static final ServerChannel INSTANCE = new ServerChannel();
    private final List<Map> tracks = new ArrayList<Map>();

    public static ServerChannel getInstance() {
        return INSTANCE;
    }

    /** No remote host is reachable from the stand-in: null, as for a failed request. */
    public byte[] requestBytes(String url, Map<String, String> headers) {
        return null;
    }

    public void addTrack(Map params, IWxCallback callback) {
        synchronized (tracks) {
            tracks.add(params);
        }
        callback.onSuccess("{\"code\":0}");
    }

    public void reportTrackTime(Map params, IWxCallback callback) {
        synchronized (tracks) {
            tracks.add(params);
        }
        callback.onSuccess("{\"code\":0}");
    }
}
