// Stand-in for the messaging SDK's url helpers (the SDK is not served here): file names for urls
// and request signing with the channel's sign token.
package com.alibaba.mobileim.channel.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.auth.WebTokenManager;

import java.util.Map;
import java.util.TreeMap;

public class UrlUtils {
    /** A file name for a url: its hex hash, so that one url always maps to one file. */
    public static String toFileName(String url) {
        return url == null ? null : Integer.toHexString(url.hashCode());
    }

    /** The last path segment of the url, or its file name by hash when it has none. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String last = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? toFileName(url) : last;
    }

    /** The file name under which the original (full size) image of a url is kept. */
    public static String getOriginalFileName(String url) {
        return url == null ? null : toFileName(url) + "_original";
    }

    /** A url starting with "//" gets the http scheme. */
    public static String normalizeUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /** Adds the channel's sign key and a signature of the sorted parameters. */
    public static Map<String, String> signParams(ChannelConnection channel, Map<String, String> params) {
        Map<String, String> signed = new TreeMap<String, String>();
        if (params != null) {
            signed.putAll(params);
        }
        String[] sign = WebTokenManager.instance().getSignKeyAndToken(channel);
        String key = sign != null && sign.length > 1 ? sign[0] : null;
        String token = sign != null && sign.length > 1 ? sign[1] : null;
        signed.put("sign_key", TextUtils.isEmpty(key) ? "dumyKey" : key);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append(token == null ? "" : token);
        signed.put("sign", Integer.toHexString(text.toString().hashCode()));
        return signed;
    }
}
