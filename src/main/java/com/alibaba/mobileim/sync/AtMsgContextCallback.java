/*
 * Wraps a callback for a message-context fetch in a tribe conversation. On success it fills read
 * and unread counts from the local @-message table into each @-message authored by the logged-in
 * account, then passes the same list on. Errors are logged and forwarded, and progress is ignored.
 * Results for non-tribe conversations, or with a null first element, are not forwarded at all.
 */
package com.alibaba.mobileim.sync;

import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

import java.util.List;

public class AtMsgContextCallback implements IWxCallback{
	private String logTag = AtMsgContextCallback.class.getSimpleName();
	private BaseConversation conversation;
	private String lid;
	private IWxCallback callback;
	public AtMsgContextCallback(BaseConversation conversation,IWxCallback callback) {
		this.conversation = conversation;
		this.callback = callback;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object... result) {
		if(conversation instanceof TribeConversation){
			// lid is set here and read by fillReadCounts, so fillReadCounts must only run after
			// this assignment.
			lid = ((TribeConversation)conversation).account.getLid();
			if(result[0]!= null){
				List<Message> resultList = (List<Message>) result[0];
				for(Message msg : resultList){
					if(msg.getAtFlag() > 0 && msg.getAuthorId().equals(lid)){
						fillReadCounts(msg);
					}
				}  
				if(callback != null)
					callback.onSuccess(resultList);
			}		
		}		
	}

	@Override
	public void onError(int code, String info) {
		Logger.d(logTag, "获取消息上下文失败! code:"+code+" info:"+info);
		if(callback != null)
			callback.onError(code, info);
	}

	@Override
	public void onProgress(int process) {		
	}
	
	/**
	 * Reads only the first row matching the message id; when none exists the message counts are
	 * left unchanged. The cursor is closed on both branches.
	 */
	private void fillReadCounts(Message msg){
		Cursor cursor = DataStore.query(IMChannel.getContext(),Constract.AtMsg.CONTENT_URI,lid,
				new String[]{"readCount","unReadCount"}, 
				"msgId =? ",
				new String[]{String.valueOf(msg.getMsgId())}, null);
		if(cursor != null && cursor.moveToFirst()){
			int unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
			int readCount = cursor.getInt(cursor.getColumnIndex("readCount"));
			msg.setReadCount(readCount);
			msg.setUnreadCount(unReadCount);
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
	}
}
