// Stand-in for the messaging SDK's cloud-chat helper (the SDK is not served here): reads a url's
// query parameters.
package com.alibaba.mobileim.channel.cloud.message;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CloudChatSyncUtil {
    public static Map<String, String> parseUrlParams(String url) {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
