/*
 * Fetches the common settings group, saves each listed key to preferences under the account lid,
 * and builds a ConversationInfo from the same object. After ChannelRequest.onSuccess passes a
 * code-0 reply to handleData, the "common" object is parsed. The model is cached in
 * ContactInfoLoader's conversation map keyed by lid and then handed to the delegate's onSuccess.
 */
package com.alibaba.mobileim.sync;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.settings.ConversationInfo;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.utility.ContactInfoLoader;
import com.alibaba.mobileim.utility.PrefsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonContactsRequest extends ChannelRequest {

	private List<String> commonKeys;
	private AccountPresenter account;
	
	/**
	 * A null list falls back to the five default keys. A caller's list is used as given, so an
	 * empty one stores nothing but still builds the model.
	 */
	public CommonContactsRequest(AccountPresenter account, List<String> keys, IWxCallback delegate) {
		super(delegate);
		this.account = account;
		commonKeys = keys;
		if(commonKeys == null){
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
	}
	
	public void parseCommonSettings(String result){
		try {
			JSONObject rootObject = new JSONObject(result);
			// getJSONObject throws when "common" is absent or not an object. That exception is
			// printed below and reported to the delegate as error 0.
			JSONObject subObject = rootObject.getJSONObject("common");
			if(subObject == null){
				if(delegate != null){
					delegate.onError(0, "没查到普通设置项信息!");
				}
				return;
			}
			if(commonKeys != null){
				for(String key : commonKeys){
					// Keys absent from the reply are skipped and leave any earlier preference
					// value in place.
					if(subObject.has(key)){
						// msgRemindNoDisturb is kept as text because it holds nested JSON. Every
						// other key is read with getInt, so a non-numeric value throws and the
						// request ends as error 0 with no model.
						if (!key.equals("msgRemindNoDisturb")) {
							int value = subObject.getInt(key);
							PrefsTools.putInt(IMChannel.getAppContext(), account.getLid() + key, value);
						} else {
							String value = subObject.getString(key);
							PrefsTools.putString(IMChannel.getAppContext(), account.getLid() + key, value);
						}
					}
				}
			}

			ConversationInfo model = buildCommonModel(subObject);
			// The cache is updated before the delegate is called, so the delegate already sees the
			// new entry.
			ContactInfoLoader.getInstance().getConversationMap().put(account.getLid(), model);
			if(delegate != null){
				delegate.onSuccess(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(delegate != null){
				delegate.onError(0, "");
			}
		}
	}
	
	@Override
	public void handleData(String rspData) {
		parseCommonSettings(rspData);
	}

	/**
	 * Missing fields default to 0, and the quiet-time window defaults to "0000" to "0000".
	 */
	private ConversationInfo buildCommonModel(JSONObject jsonObject) {
		int receiveWwPcOL = 0;
		int keepOnline = 0;
		int pushWwPcOL = 0; 
		int nonPushAtNight = 0;
		int noRemind = 0;
		String start = "0000";
		String end = "0000";
		// A JSONException here is swallowed. Fields read before it keep their values, the rest
		// stay at defaults, and a model is still returned.
		try {
			if (jsonObject.has("receiveWwPcOL")) {
				receiveWwPcOL = jsonObject.getInt("receiveWwPcOL");
			}
			if (jsonObject.has("keepOnline")) {
				keepOnline = jsonObject.getInt("keepOnline");
			}
			if (jsonObject.has("pushWwPcOL")) {
				pushWwPcOL = jsonObject.getInt("pushWwPcOL");
			}
			if (jsonObject.has("nonPushAtNight")) {
				nonPushAtNight = jsonObject.getInt("nonPushAtNight");
			}
			if (jsonObject.has("msgRemindNoDisturb")) {
				// The value is a string holding JSON. For example,
				// {"type":1,"start":"2300","end":"0700"} gives noRemind 1, start "2300" and end
				// "0700".
				String noRemindStr = jsonObject.getString("msgRemindNoDisturb");
				JSONObject remindJsonObject = new JSONObject(noRemindStr);
				if (remindJsonObject.has("type")) {
					noRemind = remindJsonObject.getInt("type");
				}
				if (remindJsonObject.has("start")) {
					start = remindJsonObject.getString("start");
				}
				if (remindJsonObject.has("end")) {
					end = remindJsonObject.getString("end");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ConversationInfo(receiveWwPcOL, keepOnline, pushWwPcOL, nonPushAtNight, noRemind, start, end);
	}
	
}
