/*
 * Parses a JSON settings response for tribes and applies each tribe's message flag and @ flag in
 * three places. These are the in-memory WXTribe from the account's tribe manager, the shared tribe
 * info map of ContactInfoLoader, and the recType column of the tribe settings table. The wrapped
 * callback receives the list of TribeInfo objects before the database update is issued. A response
 * without a "tribe" key applies fixed defaults to every requested id, and a parse failure reports
 * error code 0 with an empty message.
 */
package com.alibaba.mobileim.sync;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.gingko.model.settings.TribeInfo;
import com.alibaba.mobileim.gingko.model.tribe.WXTribe;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.utility.ContactInfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *【功能说明】同步部分群信息，目前只有群消息屏蔽状态
 */
public class TribeSettingsCallback extends BaseJsonCallback {
	/**同步的群id集合*/
	private List<Object> tribeIds;	
	private AccountPresenter account;
	
	
	/**
	 * tribeIds is consulted only when the response has no "tribe" key.
	 */
	public TribeSettingsCallback(AccountPresenter account,List<Object> tribeIds,IWxCallback callback) {
		super(callback);
		this.tribeIds = tribeIds;
		this.account = account;
	}

	@SuppressWarnings({ "unchecked" })
	public void parseTribeSettings(String settings){
		try {
			int i=0;		
			JSONObject jsonObject = new JSONObject(settings);
			// If tribeIds is null, this branch does nothing and the callback is not called.
			if(!jsonObject.has("tribe")){
				//没有tribe时，所有群都按flag=2、atFlag=1处理
				if(tribeIds != null){
					List<String[]> whereArgs = new ArrayList<String[]>(tribeIds.size());
					ContentValues[] cv = new ContentValues[tribeIds.size()];
					List<TribeInfo> tribeInfoList = new ArrayList<TribeInfo>(tribeIds.size());
					// Elements of tribeIds are unboxed as long, so each must be a Long.
					for(long id : (List<Long>)(List)tribeIds){
						WXTribe iwxTribeInfo = (WXTribe) account.getTribeManager().getSingleTribe(id);
						if(iwxTribeInfo != null){
							iwxTribeInfo.setAtFlag(1);
							iwxTribeInfo.setMsgFlag(2);
						}
						
						TribeInfo tribeSetting = newTribeSetting(id, 2, 1);
						ContactInfoLoader.getInstance().getTribeInfoMap().put(id, tribeSetting);
						tribeInfoList.add(tribeSetting);
						
						ContentValues v = new ContentValues();
						// Shift binds tighter than OR: 2 | (1 << 8) = 2 | 256 = 258.
						int msg_rec_type = 2 | 1 << 8;
						v.put("recType", msg_rec_type);
						// i indexes cv and whereArgs in the same order, so row i updates the tribe
						// id held in whereArgs at i.
						cv[i] = v;
						whereArgs.add(new String[]{String.valueOf(id)});
						i++;
					}
					
					if(callback != null)
						callback.onSuccess(tribeInfoList);
					DataStore.bulkUpdate(IMChannel.getContext(), TribesConstract.TribeSetting.CONTENT_URI,account.getLid(), 
							"tribeid=?", whereArgs, cv);
				}  
			}else {
				JSONArray tribeArray = jsonObject.getJSONArray("tribe");
				// An empty array applies nothing and does not call the callback.
				if(tribeArray.length() > 0){
					// The cv array is sized to every entry; an entry without "tid" is skipped, and
					// cv is filled in step with whereArgs, leaving only its tail null.
					ContentValues[] cv = new ContentValues[tribeArray.length()];
					List<String[]> whereArgs = new ArrayList<String[]>(tribeArray.length());
					List<TribeInfo> tribeInfoList = new ArrayList<TribeInfo>(tribeArray.length());
						for(i=0;i<tribeArray.length();i++){
							JSONObject object = tribeArray.getJSONObject(i);
							if(object.has("tid")){
								// Missing flag or atFlag default to 0. getLong and getInt throw
								// JSONException on non-numeric values, which sends the whole parse
								// to the error path. By then earlier entries have been applied in
								// memory, but no database update has been issued.
								long tid = object.getLong("tid");
								String[] tribeId = new String[]{String.valueOf(tid)};
								int flag = 0;
								if(object.has("flag")){
									flag = object.getInt("flag");
								}
								int atFlag = 0;
								if(object.has("atFlag")){
									atFlag = object.getInt("atFlag");
								}
								
								WXTribe iwxTribeInfo = (WXTribe) account.getTribeManager().getSingleTribe(tid);
								if(iwxTribeInfo != null){
									iwxTribeInfo.setAtFlag(atFlag);
									iwxTribeInfo.setMsgFlag(flag);
								}
								
								//同步更新到内存中
								TribeInfo tribeSetting = newTribeSetting(tid, flag, atFlag);
								ContactInfoLoader.getInstance().getTribeInfoMap().put(tid, tribeSetting);
								tribeInfoList.add(tribeSetting);
								
								ContentValues v = new ContentValues();
								// For example, flag 1 and atFlag 1 give 1 | 256 = 257.
								int msg_rec_type = flag | atFlag << 8;
								v.put("recType", msg_rec_type);
								cv[whereArgs.size()] = v;
								whereArgs.add(tribeId);
							}
						}
						
						if(callback != null)
							callback.onSuccess(tribeInfoList);
						
						//将TribeSettings表中对应记录recType字段存储为:(atFlag<<8|flag),flag占最低8位
						DataStore.bulkUpdate(IMChannel.getContext(), TribesConstract.TribeSetting.CONTENT_URI,account.getLid(), 
								"tribeid=?", whereArgs, cv);
				}
				
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseTribeSettings error!!!");
			if(callback != null)
				callback.onError(0, "");
		}
	}
	

	@Override
	public void onJsonResult(String jsonStr) {
		parseTribeSettings(jsonStr);		
	}
	
	private TribeInfo newTribeSetting(long tribeid,int flag,int atFlag){
		return new TribeInfo(tribeid,flag,atFlag);
	}
}
