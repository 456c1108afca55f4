/*
 * Chains a check for unread @ messages after a request succeeds. onSuccess asks the conversation
 * manager to check the stored conversation with the stored context, and the manager reports to the
 * caller's callback. Errors and progress are ignored, so a failed request never reaches that
 * callback.
 */
package com.alibaba.mobileim.sync;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;

public class UnreadAtCallback implements IWxCallback {

	private static final String TAG = UnreadAtCallback.class.getSimpleName() + "@tribe";
	private BaseConversation conversation;
	private YWConversationManager conversationManager;
	private Context context;
	private IWxCallback callback;
	public UnreadAtCallback(Context context, BaseConversation conversation, 
			YWConversationManager conversationManager, IWxCallback callback) {
		this.context = context;
		this.conversation = conversation;
		this.conversationManager = conversationManager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// result must hold at least one element, because result[0] is read for the log line.
		Logger.d(TAG, "result:" + result[0] + "  result.length:" + result.length);
		conversationManager.checkHasUnreadAtMsgs(context, conversation, callback);
	}

	@Override
	public void onError(int code, String info) {
	}

	@Override
	public void onProgress(int progress) {
		
	}
}
