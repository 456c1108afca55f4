/*
 * Reads and writes login state (user id, token, app key, password type, logout flag, account type
 * and app id) through ChannelPrefs. When a ChannelPrefs write returns false, or a read comes back
 * empty or 0, it falls back to PrefsTools on the app context. Each getter therefore prefers the
 * channel store and still finds a value that was written only to the fallback.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelPrefs;
import com.alibaba.mobileim.channel.IMChannel;

public class LoginPrefs {
	public static long typeOne = 1;
	public static long typeTwo = 2;

	public static void setLoginUserId(String userId) {
		// PrefsTools is written only when ChannelPrefs.putString returns false.
		if (!ChannelPrefs.putString("_login_user_id", userId)) {
			PrefsTools.putString(IMChannel.getAppContext(), "_login_user_id", userId);
		}
	}

	public static String getLoginUserId() {
		String value = ChannelPrefs.getString("_login_user_id");
		if (TextUtils.isEmpty(value)) {
			value = PrefsTools.getString(IMChannel.getAppContext(), "_login_user_id");
		}
		return value;
	}

	public static void setLoginToken(String token) {
		if (!ChannelPrefs.putString("_login_token", token)) {
			PrefsTools.putString(IMChannel.getAppContext(), "_login_token", token);
		}
	}

	public static String getLoginToken() {
		String value = ChannelPrefs.getString("_login_token");
		if (TextUtils.isEmpty(value)) {
			value = PrefsTools.getString(IMChannel.getAppContext(), "_login_token");
		}
		return value;
	}

	public static void setAppKey(String appKey) {
		if (!ChannelPrefs.putString("_appkey", appKey)) {
			PrefsTools.putString(IMChannel.getAppContext(), "_appkey", appKey);
		}
	}

	public static String getAppKey() {
		String value = ChannelPrefs.getString("_appkey");
		if (TextUtils.isEmpty(value)) {
			value = PrefsTools.getString(IMChannel.getAppContext(), "_appkey");
		}
		return value;
	}

	public static void setPwdType(int type) {
		if (!ChannelPrefs.putInt("_pwd_type", type)) {
			PrefsTools.putInt(IMChannel.getAppContext(), "_pwd_type", type);
		}
	}

	public static int getPwdType() {
		long type = ChannelPrefs.getLong("_pwd_type");
		// Stored with putInt but read with getLong. A 0 counts as unset and triggers the fallback,
		// whose default is -1, so a type that was never set reads as -1.
		if (type == 0) {
			type = PrefsTools.getInt(IMChannel.getAppContext(), "_pwd_type", -1);
		}
		return (int) type;
	}

	public static void markLoggedOut() {
		if (!ChannelPrefs.putString("_HAS_LOUGOUT_", "logout")) {
			PrefsTools.putString(IMChannel.getAppContext(), "_HAS_LOUGOUT_", "logout");
		}
	}

	public static void markLoggedIn() {
		if (!ChannelPrefs.putString("_HAS_LOUGOUT_", "login")) {
			PrefsTools.putString(IMChannel.getAppContext(), "_HAS_LOUGOUT_", "login");
		}
	}

	/**
	 * True only for the exact string logout; an unset flag counts as logged in.
	 */
	public static boolean isLoggedOut() {
		String value = ChannelPrefs.getString("_HAS_LOUGOUT_");
		if (TextUtils.isEmpty(value)) {
			value = PrefsTools.getString(IMChannel.getAppContext(), "_HAS_LOUGOUT_");
		}
		return "logout".equals(value);
	}

	public static void setAccountType(long type) {
		if (!ChannelPrefs.putLong("_account_type", type)) {
			PrefsTools.putLong(IMChannel.getAppContext(), "_account_type", type);
		}
	}

	public static long getAccountType() {
		long type = ChannelPrefs.getLong("_account_type");
		// 0 counts as missing, so a stored type of 0 always goes to the fallback, which also
		// defaults to 0.
		if (type == 0) {
			type = PrefsTools.getLong(IMChannel.getAppContext(), "_account_type", 0L);
		}
		return type;
	}

	public static void setAppId(int appid) {
		if (!ChannelPrefs.putInt("_appid", appid)) {
			// The fallback writes the int with putLong, which matches the getLong read in
			// getAppId.
			PrefsTools.putLong(IMChannel.getAppContext(), "_appid", appid);
		}
	}

	public static int getAppId() {
		long appid = ChannelPrefs.getLong("_appid");
		if (appid == 0)
			appid = PrefsTools.getLong(IMChannel.getAppContext(), "_appid", 0L);
		// The long value is narrowed to int on return.
		return (int) appid;
	}

}
