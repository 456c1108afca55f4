// Stand-in for the messaging SDK's user id helpers (the SDK is not served here). A full user id is
// a site prefix ("cnhhupan" for open accounts, "cntaobao") followed by the short id; "main:sub"
// names a sub-account of "main".
package com.alibaba.mobileim.channel.util;

public class ChannelStrings {
    static final int PREFIX_LENGTH = 8;
    static final String OPEN_PREFIX = "cnhhupan";

    static boolean hasPrefix(String userId) {
        return userId != null && userId.length() > PREFIX_LENGTH
                && (userId.startsWith(OPEN_PREFIX) || userId.startsWith("cntaobao"));
    }

    /** The site prefix of a full user id, or "" when it has none. */
    public static String getPrefixFromUserId(String userId) {
        return hasPrefix(userId) ? userId.substring(0, PREFIX_LENGTH) : "";
    }

    /** The id without its site prefix. */
    public static String getShortUserId(String userId) {
        return hasPrefix(userId) ? userId.substring(PREFIX_LENGTH) : userId;
    }

    /** The main account of a "main:sub" id; other ids are their own main account. */
    public static String getMainAccount(String userId) {
        if (userId == null) {
            return null;
        }
        int i = userId.indexOf(':');
        return i > 0 ? userId.substring(0, i) : userId;
    }

    /** The name to show: without the site prefix. */
    public static String getDisplayName(String name) {
        return getShortUserId(name);
    }

    /** A uid without a site prefix must get one before it is stored. */
    public static boolean needsConversion(String uid) {
        return uid != null && !hasPrefix(uid);
    }

    public static String convertUid(String uid) {
        return needsConversion(uid) ? OPEN_PREFIX + uid : uid;
    }

    /** A full (prefixed) id as the service keeps it: in lower case. */
    public static String convertLongUserId(String userId) {
        return convertUserId(userId);
    }

    /** An open-platform id keeps its prefix and is written in lower case. */
    public static String convertUserId(String userId) {
        return userId == null ? null : userId.toLowerCase();
    }
}
