/*
 * Fetches per-contact message receive flags and applies each one in several places. These are a
 * ContactInfo in ContactInfoLoader, the Contact object if the contact manager has one, the
 * contacts cache's receive-flag map, and the contacts content provider. The delegate gets the list
 * of ContactInfo before the database writes run. In channel mode 2 the flags are also written to
 * the provider's user path.
 */
package com.alibaba.mobileim.sync;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.gingko.model.settings.ContactInfo;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.utility.AppKeyUtils;
import com.alibaba.mobileim.utility.ContactInfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerRequest extends ChannelRequest {

	private AccountPresenter account;
	/**
	 * Provider authority used only for the extra write made in channel mode 2.
	 */
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	/**表示用户的Path*/
	final String userPath = "user";
	
	public PeerRequest(AccountPresenter account, IWxCallback delegate) {
		super(delegate);
		this.account = account;
	}
	
	public void parsePeerSettings(String result){
		try {
			JSONObject rootObject = new JSONObject(result);
			// getJSONArray throws when "peer" is missing. The error is logged and reported to
			// the delegate as error 0.
			JSONArray jsonArray = rootObject.getJSONArray("peer");
			// An empty "peer" array triggers no delegate callback and no writes.
			if (jsonArray.length() > 0) {
				ContentValues[] values = new ContentValues[jsonArray.length()];
				List<String[]> sel = new ArrayList<String[]>(jsonArray.length());
				List<ContactInfo> list = new ArrayList<ContactInfo>(jsonArray.length());
				String[] selectionArgs;
				String peerId;
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsObject = jsonArray.getJSONObject(i);
					
					// Entries with a missing or empty "nick" are skipped everywhere: model, cache,
					// contact and database.
					if (jsObject.has("nick")) {
						peerId = jsObject.getString("nick");
						if(TextUtils.isEmpty(peerId)){
							continue;
						}
						selectionArgs = new String[]{peerId};
					}else{
						continue;
					}
					
					int msgReceiveFlag = 0;

					// A missing "flag" counts as 0.
					if(jsObject.has("flag")){
						msgReceiveFlag = jsObject.getInt("flag");
					}
					ContactInfo info = buildPeerModel(peerId, msgReceiveFlag);
					ContactInfoLoader.getInstance().getContactInfoMap().put(peerId, info);
					list.add(info);
					
					Contact contact = (Contact) account.getContactManager().getContact(peerId);
					if(contact != null){
						contact.setMsgRecFlag(msgReceiveFlag);
					}
					
					ContentValues value = new ContentValues();
					value.put("receiveFlag",msgReceiveFlag);
					
					// values is packed from the front to pair with sel.get(k). Slots past
					// sel.size() stay null when entries were skipped.
					values[sel.size()] = value;
					sel.add(selectionArgs);
					/**更新缓存*/
					account.getContactManager().getContactsCache().getReceiveFlagMap().put(peerId, msgReceiveFlag);
				}
				
				// The list holds the kept entries in reply order. It is delivered while the stored
				// rows are not yet updated.
				if(delegate != null ){
					delegate.onSuccess(list);
				}
			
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
			Logger.d("GetSettings", "parseTribeSettings error!!!");
			if(delegate != null){
				delegate.onError(0, "");
			}
		} 
	}

	@Override
	public void handleData(String rspData) {
		parsePeerSettings(rspData);
	}

	/**
	 * The app key is resolved from the peer id, and the display name is the id's short form. The
	 * flag is passed through unchanged.
	 */
	private ContactInfo buildPeerModel(String peerId, int flag) {
		String appKey = AppKeyUtils.resolveAppKeyForUser(peerId);
		String showName = ChannelStrings.getShortUserId(peerId);
		return new ContactInfo(showName, appKey, flag);
	}
	
}
