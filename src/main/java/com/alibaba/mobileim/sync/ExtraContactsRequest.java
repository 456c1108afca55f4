/*
 * Fetches custom ("extra") settings and mirrors them into preferences and ContactInfoLoader's
 * extra-info map. Keys come from the caller, else from the key set saved by an earlier run, else
 * from whatever keys the reply carries. Each listed key present in "extra" is stored under lid +
 * key. The set of keys actually found replaces the saved key set, which the next request with null
 * keys reads back.
 */
package com.alibaba.mobileim.sync;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.utility.ContactInfoLoader;
import com.alibaba.mobileim.utility.PrefsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraContactsRequest extends ChannelRequest {

	private AccountPresenter account;
	List<String> customKeys;
	
	public ExtraContactsRequest(AccountPresenter account, List<String> keys, IWxCallback delegate) {
		super(delegate);
		customKeys = keys;
		this.account = account;
		if(customKeys == null){
			Set<String> set = PrefsTools.getStringSet(IMChannel.getAppContext(),account.getLid() + "customSettingsKeySet");	
			if(set != null){
				customKeys = new ArrayList<String>(set);
			}
		}
	}
	
	@Override
	public void handleData(String rspData) {
		parseCustomSettings(rspData);
	}
	
	public void parseCustomSettings(String result){
		try {
			JSONObject rootObject = new JSONObject(result);
			// Without an "extra" object, neither onSuccess nor onError reaches the delegate.
			if(rootObject.has("extra")){
				JSONObject subObject = rootObject.getJSONObject("extra");
				// With no caller keys and no saved set, every key in the reply is taken.
				if(customKeys == null){
					customKeys = new ArrayList<String>();
					Iterator<String> iterator = subObject.keys();
					while(iterator.hasNext()){
						customKeys.add(iterator.next());
					}
				}
				if(customKeys != null){
					Map<String, String> map = new HashMap<String, String>(customKeys.size());
					for(String key:customKeys){
						if(subObject.has(key)){
							String value = subObject.getString(key);
							PrefsTools.putString(IMChannel.getAppContext(), account.getLid() + key, value);
							map.put(key, value);
						}
					}
					// Only keys found this time are saved. With keys [a, b] and a reply holding
					// only a, the saved set becomes {a}, and later requests with null keys no
					// longer ask for b.
					Set<String> set = map.keySet();
					PrefsTools.putStringSet(IMChannel.getAppContext(), account.getLid() + "customSettingsKeySet", set);
					ContactInfoLoader.getInstance().getExtraInfoMap().putAll(map);
					if(delegate != null){
						delegate.onSuccess(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(delegate != null){
				delegate.onError(0, "");
			}
		}
	}

}
