/*
 * Handles the reply to a request for who has read an @-message in a tribe. It stores the returned
 * uid lists in the local read-state table and the message's counts in the @-message table. It then
 * rebuilds read and unread member lists from the local database and posts them to the wrapped
 * callback on the shared handler after 100 ms. On error the same local lists are posted first,
 * followed by the error.
 */
package com.alibaba.mobileim.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.HandlerHolder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求已读/未读列表后，刷新本地数据库
 */
public class AtMsgReadListCallback implements IWxCallback{
	private Context context;
	private String loginId;
	private IWxCallback callback;
	private YWMessage message;
	private long tribeId;
	
	public AtMsgReadListCallback(Context context,TribeConversation presenter,YWMessage message,IWxCallback callback) {
		this.context = context;
		this.message = message;
		this.callback = callback;
		// Login id and tribe id are captured once here, and every later query is scoped by them.
		loginId = presenter.account.getLid();
		tribeId = presenter.getTribeId();
	}

	@Override
	public void onError(final int code,final String info) {
		if(callback != null){
			final List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
			final List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
			// The lists are filled on the calling thread; only the callback runs on the handler.
			fillReadLists(readList, unreadList);
			
			/**延时100ms，先回调本地的已读/未读列表，再回调错误*/
			HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess(readList,unreadList);
					callback.onError(code, info);
				}
			}, 100);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object... result) {
		// Any other result shape, or a message that is not a Message, skips the database write but
		// still reports the local lists below.
		if(result != null && result.length == 2){
			Logger.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功："+(List<Long>)result[0]);
			if(message instanceof Message){
				List<String> readList = (List<String>) result[0];
				List<String> unreadList = (List<String>) result[1];
				// One row per uid: for example, read ["a","b"] and unread ["c"] give three rows,
				// the first two with readState 1 and the last with 0.
				ContentValues[] cv = new ContentValues[readList.size()+unreadList.size()];
				int index = 0;
				for(String uid : readList){
					// Uids flagged by needsConversion are stored in converted form.
					if(ChannelStrings.needsConversion(uid)){
						uid = ChannelStrings.convertUid(uid);
					}
					ContentValues v = new ContentValues();
					v.put("atMsgId",message.getMsgId());
					v.put("uid",uid);
					v.put("readState",1);
					cv[index] = v;
					index++;
				}
				for(String uid : unreadList){
					if(ChannelStrings.needsConversion(uid)){
						uid = ChannelStrings.convertUid(uid);
					}
					ContentValues v = new ContentValues();
					v.put("atMsgId",message.getMsgId());
					v.put("uid",uid);
					v.put("readState",0);
					cv[index] = v;
					index++;
				}
				
				DataStore.bulkInsert(context, Constract.AtMsgReadState.CONTENT_URI, loginId, cv);
				
				((Message)message).setReadCount(readList.size());
				((Message)message).setUnreadCount(unreadList.size());
				ContentValues contentValues = ((Message)message).getAtMsgContentValues();
				DataStore.insert(context, Constract.AtMsg.CONTENT_URI,loginId, contentValues);
			}
		}	

		// Runs whether or not anything was stored, so a non-null callback receives what the
		// database now holds for this message.
		final List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
		final List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
		fillReadLists(readList, unreadList);
		
		/*延时100ms回调本地的已读/未读列表*/
		if(callback != null){
			HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess(readList,unreadList);	
				}
			}, 100);
		}
	}

	@Override
	public void onProgress(int process) {
	}
	
	/**
	 * Rows with readState 1 go to the read list and any other value to unread. Each row costs one
	 * more member query in createTribeMember.
	 */
	private void fillReadLists(List<YWTribeMember> readList,List<YWTribeMember> unreadList){
		if(readList == null || unreadList == null)
			return;
		
		Cursor cursor = DataStore.query(context, Constract.AtMsgReadState.CONTENT_URI,loginId,
				new String[]{"uid","readState"}, 
				"atMsgId=?", 
				new String[]{String.valueOf(message.getMsgId())}, null);
		if(cursor != null && cursor.moveToFirst()){
			do {
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				int readState = cursor.getInt(cursor.getColumnIndex("readState"));
				if(readState == 1){
					readList.add(createTribeMember(uid));
				}else {
					unreadList.add(createTribeMember(uid));
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
	}
	
	//根据uid构造YWTribeMember对象
	private YWTribeMember createTribeMember(String uid){
		WXTribeMember tribeMember = new WXTribeMember(uid);
		Cursor cursor = DataStore.query(context, TribesConstract.TribeMember.CONTENT_URI,loginId, null, 
				"user_id = ? and tribe_id = ? " , new String[]{uid,String.valueOf(tribeId)}, null);
		if(cursor != null && cursor.moveToFirst()){
			tribeMember.setTribeId(tribeId);
			tribeMember.setTribeNick(cursor.getString(cursor.getColumnIndex("user_tribe_nick")));
			tribeMember.setRole(cursor.getString(cursor.getColumnIndex("tribe_role")));
			tribeMember.setUid(uid);
			cursor.close();
		}else {
			if(cursor != null)
				cursor.close();
			tribeMember.setTribeId(tribeId);
			tribeMember.setUid(uid);
		}
		return tribeMember;
	}

}
