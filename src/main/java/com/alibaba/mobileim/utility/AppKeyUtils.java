/*
 * Maps account prefixes to app keys and caches the current app id, persisting both in a private
 * SharedPreferences file. resolveAlias, getAppKey, saveAccountInfo and restoreAccountInfo use
 * prefs directly, so setTargetKey or initPrefs must have run first. When the stored key or app id
 * for the target is missing, loadAppKeyAndAppId fetches prefix rules on a pool thread, blocks for
 * up to 10 seconds and writes each rule in both directions. Account info is stored as a JSON
 * string under the account id.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.AppConstants;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyUtils {
	/**
	 * Per-user-id keys read from prefs; only non-empty hits are cached, and the map is never
	 * cleared here.
	 */
	private static Map<String, String> appKeyCache = new HashMap<String, String>();
	/**
	 * Last server answer, holding prefix pairs plus an APPID_FROM_SRV entry; the fetch task
	 * replaces the whole map.
	 */
	private static Map<String, String> serverAppKeys = new HashMap<String, String>();
	private static String targetKey;
	private static String appKey;
	private static int appId;
	private static SharedPreferences prefs;

	public static void setTargetKey(String key) {
		targetKey = key;
		initPrefs();
	}

	public static void initPrefs() {
		if (prefs == null) {
			prefs = IMChannel.getAppContext().getSharedPreferences("ywAccount",
					Context.MODE_PRIVATE);
		}
		// Runs on every call, writing two fixed appkey entries that map to the same value.
		putString("appkeycntaobao", "cntaobao");
		putString("appkeycnhhupan", "cntaobao");
	}

	public static void loadAppKeyAndAppId() {
		if (prefs == null) {
			prefs = IMChannel.getAppContext().getSharedPreferences("ywAccount",
					Context.MODE_PRIVATE);
		}
		// An empty target key is a precondition failure and throws.
		if (TextUtils.isEmpty(targetKey)) {
			throw new WXRuntimeException("should call prepareTargetKey first");
		}
		// The fixed default prefix is never fetched, so appKey and appId keep whatever values they
		// held before.
		if (targetKey == null || targetKey.equals("cntaobao")) {
			return;
		}
		appKey = prefs.getString("appkey" + targetKey, null);
		appId = prefs.getInt("APPID_FROM_SRV" + targetKey, 0);

		// A fetch happens only when either value is missing; an app id of 0 counts as missing.
		if (TextUtils.isEmpty(appKey) || appId == 0) {
			serverAppKeys.clear();
			final CountDownLatch latch = new CountDownLatch(1);
			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

				@Override
				public void run() {
					serverAppKeys = ImUtils.fetchPrefixRules(targetKey);
					latch.countDown();
				}
			});

			// waits at most 10 seconds for the server answer
			try {
				// A timeout or interrupt simply continues. If the task has not yet reassigned
				// serverAppKeys, the map is still the one cleared above, so nothing is stored.
				latch.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}

			if (serverAppKeys.size() > 0) {
				for (Map.Entry<String, String> entry : serverAppKeys.entrySet()) {
					// The app id is stored per target, and a non-numeric value falls back to the
					// default id. Every other entry a→b is written as appkeya=b and prefixb=a.
					if ("APPID_FROM_SRV".equals(entry.getKey())) {
						try {
							appId = Integer.valueOf(entry.getValue());
						} catch (NumberFormatException e) {
							appId = AppConstants.AppIdConfig.DEFAULT_APP_ID;
						}
						putInt("APPID_FROM_SRV" + targetKey, appId);
					} else {
						putString("appkey" + entry.getKey(), entry.getValue());
						putString("prefix" + entry.getValue(), entry.getKey());
					}
				}
			}

		}

	}

    /**
     * Skips empty keys and null values; prefs must already be set.
     */
    private static void putString(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            SharedPreferencesCompat.apply(edit);
        }
    }

    private static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            SharedPreferencesCompat.apply(edit);
        }
    }

	/**
	 * Reads prefix plus pre and returns pre itself when nothing non-empty is stored, so an unknown
	 * value maps to itself.
	 */
	public static String resolveAlias(String pre) {
		String appkey = prefs.getString("prefix" + pre, "");
		if (!TextUtils.isEmpty(appkey)) {
			return appkey;
		} else {
			return pre;
		}
	}

	/**
	 * Returns null when no prefix can be taken from the user id.
	 */
	public static String resolveAppKeyForUser(String userId) {
		String pre = ChannelStrings.getPrefixFromUserId(userId);
		if (!TextUtils.isEmpty(pre)) {
			return resolveAlias(pre);
		} else {
			return null;
		}
	}

	/**
	 * Checks the memory cache first, then prefs. On a miss it runs the blocking load and reads
	 * prefs again without caching, so an empty result comes back as "" and is looked up again on
	 * the next call.
	 */
	public static String getAppKey(String userid) {
		String appKey = appKeyCache.get(userid);
		if (appKey == null) {
			appKey = prefs.getString("appkey" + userid, "");
			if (prefs == null || TextUtils.isEmpty(appKey)) {
				loadAppKeyAndAppId();
				appKey = prefs.getString("appkey" + userid, "");
			} else {
				appKeyCache.put(userid, appKey);
			}
		}
		return appKey;
	}

	public static String getAppKeyWithSuffix(String userid, String suffix) {
		return getAppKey(userid) + suffix;
	}

	/**
	 * Stores userId and extraInfo as JSON under the account id. putString skips the write when
	 * that id is empty, and a null extraInfo leaves the field out, so restoreAccountInfo's
	 * getString then throws and the error is only logged.
	 */
	public static void saveAccountInfo(AccountPresenter account) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", account.getLid());
			json.put("extraInfo", account.getWXContext().getExtraInfo());
			putString(account.getWXContext().getAccountId(), json.toString());
		} catch (JSONException e) {
			Logger.w("warn", e);
		}
	}

	public static void restoreAccountInfo(AccountPresenter account) {
		String wxInfo = prefs.getString(account.getWXContext().getAccountId(), "");
		if (!TextUtils.isEmpty(wxInfo)) {
			try {
				JSONObject json = new JSONObject(wxInfo);
				account.getWXContext().setUserId(json.getString("userId"));
				account.getWXContext().setExtraInfo(json.getString("extraInfo"));
			} catch (JSONException e) {
				Logger.w("warn", e);
			}
		}
	}

	/**
	 * While the cached id is still 0, logs an error and returns the default app id.
	 */
	public static int getAppId() {
		if (appId == 0) {
			Logger.e("AccountInfoTools", "getAppid is 0");
			return AppConstants.AppIdConfig.DEFAULT_APP_ID;
		} else {
			return appId;
		}
	}
}
