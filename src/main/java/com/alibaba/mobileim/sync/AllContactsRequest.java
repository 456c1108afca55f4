/*
 * Requests every settings group in one call and spreads the reply over local stores.
 * ChannelRequest.onSuccess hands a code-0 reply to handleData, which goes through handleSettings
 * to parseSettings. That method tells the delegate, records the fetch time, then passes each of
 * the optional sections "set", "tribe", "peer" and "extra" to its own parser. Common and custom
 * values land in preferences under keys prefixed with the account lid. Tribe and peer flags are
 * written to content providers through DataStore.batchUpdate.
 */
package com.alibaba.mobileim.sync;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.utility.PrefsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部设置信息（普通、群、联系人、自定义）
 */
public class AllContactsRequest extends ChannelRequest {

	private AccountPresenter account;
	private List<String> commonKeys;
	private List<String> customKeys;
	/**
	 * Provider authority used only for the extra peer-flag write made in channel mode 2.
	 */
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	/**表示用户的Path*/
	final String userPath = "user";

	public AllContactsRequest(AccountPresenter account, IWxCallback delegate) {
		super(delegate);
		this.account = account;
		// commonKeys has no initializer, so this branch runs for every new instance and fills the
		// five default common keys.
		if(commonKeys == null){
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
		if(customKeys == null){
			// The key set is the one ExtraContactsRequest saves under lid +
			// "customSettingsKeySet". If none was saved, customKeys stays null and the "extra"
			// section is skipped.
			Set<String> set = PrefsTools.getStringSet(IMChannel.getAppContext(),account.getLid() + "customSettingsKeySet");	
			if(set != null){
				customKeys = new ArrayList<String>(set);
			}
		}
	}
	
	@Override
	public void handleData(String rspData) {
		handleSettings(rspData);
	}
	
	/**
	 * 处理获取配置信息
	 * 
	 * @param result
	 */
	public void handleSettings(String result) {
		parseSettings(result);
	}
	
	/**
	 * 解析配置信息
	 * 
	 * @param result
	 */
	private void parseSettings(String result) {
		// A null or empty reply does nothing at all: no delegate call and no timestamp.
		if (!TextUtils.isEmpty(result)) {
			if (delegate != null) {
				// The delegate gets the raw text before any section is parsed, so success is
				// reported even if later sections fail to parse.
				delegate.onSuccess(result);
			}
			// The fetch time is the account's server time, stored under lid +
			// "lastGetAllSettingsTime".
			PrefsTools.putLong(IMChannel.getAppContext(),account.getLid()+ "lastGetAllSettingsTime", account.getServerTime());
			try {
				// Each section parser catches its own errors, so a bad tribe entry does not stop
				// the peer section. A root parse error or a section of the wrong JSON type lands
				// in the catch below and skips every section after it.
				JSONObject rootObject = new JSONObject(result);
				if(rootObject.has("set")){
					JSONObject sub = rootObject.getJSONObject("set");
					parseCommonSettings(sub);
				}
				if(rootObject.has("tribe")){
					JSONArray tribeArray = rootObject.getJSONArray("tribe");
					parseTribeSettings(tribeArray);
				}
				if(rootObject.has("peer")){
					JSONArray peerArray = rootObject.getJSONArray("peer");
					parsePeerSettings(peerArray);
				}
				if(rootObject.has("extra")){
					JSONObject sub = rootObject.getJSONObject("extra");
					parseCustomSettings(sub);
				}
			} catch (JSONException e) {
				Logger.d("GetSettings", "parseSettings error!!!");
			}
		}
	}
	
	private void parseTribeSettings(JSONArray jsonArray) {
		try {
			if (jsonArray.length() > 0) {
				// values and sel are parallel: entry i of the array fills values[i] and
				// sel.get(i).
				ContentValues[] values = new ContentValues[jsonArray.length()];
				List<String[]> sel = new ArrayList<String[]>(jsonArray.length());
				String[] selectionArgs;
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsObject = jsonArray.getJSONObject(i);
					selectionArgs = null;
					
					// Without "tid", null is added to sel at this index so the two lists stay
					// aligned.
					if (jsObject.has("tid")) {
						long tribeId = jsObject.getLong("tid");
						String tribeIdStr = String.valueOf(tribeId);
						selectionArgs = new String[]{tribeIdStr};
					}
					
					int floatFlag = 0;
					int atFlag = 0;
					int storedAtFlag = 0;

					if(jsObject.has("flag")){
						floatFlag = jsObject.getInt("flag");
					}
					
					if(jsObject.has("atFlag")){
						atFlag = jsObject.getInt("atFlag");
					}
					// A floating tribe always stores the @ bit as 1. Only a non-floating tribe
					// keeps the server's atFlag.
					storedAtFlag = floatFlag == 0 ? atFlag : 1;
					/**低8位存是否浮动，高8位存是否@**/
					int msgFlag = (storedAtFlag << 8) |  floatFlag;
					
					ContentValues value = new ContentValues();
					// Worked values: flag 1 with atFlag 0 gives storedAtFlag 1 and recType
					// (1<<8)|1 = 257. Flag 0 with atFlag 1 gives 256. Both 0 give 0.
					value.put("recType",msgFlag);
					
					values[i] = value;
					sel.add(selectionArgs);
					
				}
				// One batch updates every matching tribeid row for this account lid.
				DataStore.batchUpdate(IMChannel.getAppContext(), TribesConstract.Tribes.CONTENT_URI, account.getLid(), 
						"tribeid=?", sel, values);
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseTribeSettings error!!!");
		} 
	}
	
	private void parsePeerSettings(JSONArray jsonArray) {
		try {
			if (jsonArray.length() > 0) {
				ContentValues[] values = new ContentValues[jsonArray.length()];
				List<String[]> sel = new ArrayList<String[]>(jsonArray.length());
				String[] selectionArgs;
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsObject = jsonArray.getJSONObject(i);
					
					// Entries without "nick" are skipped and add nothing to sel or values.
					if (jsObject.has("nick")) {
						selectionArgs = new String[]{jsObject.getString("nick")};
					}else{
						continue;
					}
					
					int msgReceiveFlag = 0;

					if(jsObject.has("flag")){
						msgReceiveFlag = jsObject.getInt("flag");
					}
					
					ContentValues value = new ContentValues();
					value.put("receiveFlag",msgReceiveFlag);
					
					// Writing at sel.size() packs values from the front, so values[k] pairs with
					// sel.get(k). When entries are skipped, the trailing slots stay null.
					values[sel.size()] = value;
					sel.add(selectionArgs);
					/**更新缓存*/
					account.getContactManager().getContactsCache().getReceiveFlagMap().put(jsObject.getString("nick"), msgReceiveFlag);
				}
				// Mode 2 also copies the flags to the user path of the provider above. The
				// contacts provider is updated in every mode.
				if (IMChannel.getChannelMode() == 2) {
					/** 这里只需要把消息接收设置存储到gingko */
					DataStore.batchUpdate(IMChannel.getAppContext(), Uri.withAppendedPath(contentUri, userPath), account.getLid(), 
							"userId=?", sel, values);
				}
				//update local contacts store data
				DataStore.batchUpdate(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI, account.getLid(), 
							"userId=?", sel, values);
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parsePeerSetting error!!!");
		} 
	}

	private void parseCommonSettings(JSONObject jsonObject) {
		try {
			if(commonKeys != null){
				for(String key:commonKeys){
					// getString throws when a key is missing. The loop then stops: earlier keys
					// stay written and later ones are not. Non-string values are stored as their
					// text form.
					String tmpString = jsonObject.getString(key);
					PrefsTools.putString(IMChannel.getAppContext(),account.getLid()+ key,tmpString);			
				}
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseCommonSettings error!!!");
		}
	}
	
	private void parseCustomSettings(JSONObject jsObject) {
		try {
			if(customKeys != null){
				for(String key:customKeys){
					// Same rule as the common section: the first missing custom key ends the loop,
					// and keys already written stay in preferences.
					String tmpString = jsObject.getString(key);
					PrefsTools.putString(IMChannel.getAppContext(),account.getLid()+ key,tmpString);				
				}
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseCustomSettings error!!!");
		} 
	}

}
