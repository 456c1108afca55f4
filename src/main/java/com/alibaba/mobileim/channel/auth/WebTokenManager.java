/*
 * Caches the web token and the sign key/token pair per account id in two static maps, backed by
 * ChannelPreferences. Readers look in memory first, then fall back to preferences and promote what
 * they find into the cache. They then compare the stored expiry with the connection's server time,
 * and missing or expired values come back as the placeholders "wrongWebToken", or "dumyKey" with
 * an empty token. Savers compute the expiry, write preferences, then replace the whole cache with
 * a single entry for the saving account.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.ChannelPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理web_token、sign token的值及其有效期。
 *
 */
public class WebTokenManager {

    /**
     * Keyed by account id; saving clears it before inserting the new entry, while reads may add
     * entries for other accounts.
     */
    private static final Map<String, WebTokenEntry> tokenCache = new HashMap<String, WebTokenEntry>();

    /**
     * Sign-token counterpart of tokenCache, also keyed by account id.
     */
    private static final Map<String, SignTokenEntry> uniqCache = new HashMap<String, SignTokenEntry>();

    private static WebTokenManager instance = new WebTokenManager();

    private WebTokenManager() {
    }

    public static class WebTokenEntry {

        private String token;

        /**
         * Absolute expiry in milliseconds of server time, compared against
         * channel.getServerTime().
         */
        private long expireTime;

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }

    public static class SignTokenEntry {

        private String uniqKey;

        private String uniqToken;

        private long expireTime;

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getUniqToken() {
            return uniqToken;
        }

        public void setUniqToken(String uniqToken) {
            this.uniqToken = uniqToken;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    public static WebTokenManager instance() {
        return instance;
    }

    /**
     * Returns "wrongWebToken" in three cases: the channel is null, neither cache nor preferences
     * hold a non-empty token, or the server time has reached the expiry.
     */
    public String getWebToken(ChannelConnection channel) {
        String webToken = "wrongWebToken";
        long expireTime = 0;
        if (channel != null) {

            // 先从缓存数据中取
            WebTokenEntry wte = tokenCache.get(channel.getAccountId());
            if (wte != null) {
                webToken = wte.getToken();
                expireTime = wte.getExpireTime();
            } else {//如果缓存中为空，从持久存储中取
                // Keys are the account id plus a suffix, e.g. account "abc" reads "abc_wxwebtoken"
                // and "abc_wxwebtoken_expire".
                webToken = ChannelPreferences.getString(channel.getAccountId()
                        + "_wxwebtoken");
                expireTime = ChannelPreferences.getLong(channel.getAccountId()
                        + "_wxwebtoken_expire");
                //如果从sp中取到了数据，放入cache作为新的缓存
                if (!TextUtils.isEmpty(webToken)) {
                    WebTokenEntry wx_item = new WebTokenEntry();
                    wx_item.setToken(webToken);
                    wx_item.setExpireTime(expireTime);
                    tokenCache.put(channel.getAccountId(), wx_item);
                }
                else{
                    webToken = "wrongWebToken";
                }
            }

            // 如果过期，返回错误token，以便触发重新申请
            if (channel.getServerTime() >= expireTime) {
                webToken = "wrongWebToken";
            }
        }

        return webToken;
    }

    /**
     * 保存webToken。
     * 
     * @param expires
     *            多少秒后失效
     */
    public void saveWebToken(ChannelConnection channel, String webToken, int expires) {
        if (channel != null) {
            // expires is in seconds; for example, 7200 at server time T gives T + 7,200,000.
            long expireTime = channel.getServerTime() + (expires * 1000);

            // 更新存储
            ChannelPreferences.putString(channel.getAccountId() + "_wxwebtoken", webToken);
            ChannelPreferences.putLong(channel.getAccountId() + "_wxwebtoken_expire", expireTime);

            // 更新缓存
            tokenCache.clear();
            WebTokenEntry wx_item = new WebTokenEntry();
            wx_item.setToken(webToken);
            wx_item.setExpireTime(expireTime);
            tokenCache.put(channel.getAccountId(), wx_item);
        }
    }

    /**
     * Returns a two-element array {key, token}. It is {"dumyKey", ""} when there is no channel, no
     * stored pair, an empty half, or an expired pair.
     */
    public String[] getSignKeyAndToken(ChannelConnection channel) {
        String uniqKey = "dumyKey", uniqToken = "";
        long expireTime = 0;

        if (channel != null) {
            SignTokenEntry sign_item = uniqCache.get(channel.getAccountId());
            if (sign_item != null) {
                uniqKey = sign_item.getUniqKey();
                uniqToken = sign_item.getUniqToken();
                expireTime = sign_item.getExpireTime();
            } else {

                uniqKey = ChannelPreferences.getString(channel.getAccountId()
                        + "_uniqKey");
                uniqToken = ChannelPreferences.getString(channel.getAccountId()
                        + "_uniqToken");
                // The expiry is read even when a half is empty, but the placeholders are then used
                // regardless of its value.
                expireTime = ChannelPreferences.getLong(channel.getAccountId() + "_expire");
                if (TextUtils.isEmpty(uniqKey) || TextUtils.isEmpty(uniqToken)) {
                    uniqKey = "dumyKey";
                    uniqToken = "";
                } else {//设置到cache中

                    SignTokenEntry wx_item = new SignTokenEntry();
                    wx_item.setUniqKey(uniqKey);
                    wx_item.setUniqToken(uniqToken);
                    wx_item.setExpireTime(expireTime);
                    uniqCache.put(channel.getAccountId(), wx_item);
                }
            }

            // Same inclusive expiry rule as getWebToken; an expired pair stays cached but is not
            // returned.
            if (channel.getServerTime() >= expireTime) {
                uniqKey = "dumyKey";
                uniqToken = "";
            }
        }

        return new String[] { uniqKey, uniqToken };
    }

    public void saveSignToken(ChannelConnection channel, String uniqKey, String uniqToken, int expires) {
        if (channel != null) {

            // Same seconds-to-milliseconds conversion as saveWebToken.
            long expireTime = channel.getServerTime() + (expires * 1000);

            // 保存数据
            ChannelPreferences.putString(channel.getAccountId() + "_uniqKey", uniqKey);
            ChannelPreferences.putString(channel.getAccountId() + "_uniqToken", uniqToken);
            ChannelPreferences.putLong(channel.getAccountId()
                    + "_expire", expireTime);

            // 更新缓存
            // Same single-account cache replacement as saveWebToken.
            uniqCache.clear();
            SignTokenEntry wx_item = new SignTokenEntry();
            wx_item.setUniqKey(uniqKey);
            wx_item.setUniqToken(uniqToken);
            wx_item.setExpireTime(expireTime);
            uniqCache.put(channel.getAccountId(), wx_item);
        }
    }

}
