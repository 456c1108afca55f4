/*
 * Handles the server's answer to a read confirmation. On success, a tribe conversation marks
 * messages read for the account lid. The caller's callback then runs with no arguments 200 ms
 * later on the shared HandlerManager handler. On failure the code and text are only logged, and
 * the caller's callback is not called.
 */
package com.alibaba.mobileim.sync;

import com.alibaba.mobileim.channel.HandlerManager;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

import java.util.ArrayList;
import java.util.List;

/**读确认回调类*/
public class ReadConfirmCallback implements IWxCallback {

	public static final String TAG = ReadConfirmCallback.class.getSimpleName() + "@tribe";
	private BaseConversation conversation;
	private AccountPresenter account;
	private IWxCallback callback;
	private List<IMsg> messages;
	/**
	 * A null messages list means the whole conversation was confirmed. A list means only those
	 * messages were.
	 */
	public ReadConfirmCallback(AccountPresenter account, BaseConversation conversation, IWxCallback callback, List<IMsg> messages){
		this.conversation = conversation;
		this.account = account;
		this.callback = callback;
		this.messages = messages;
	}
	
	@Override
	public void onSuccess(final Object... result) {
		Logger.d(TAG, "发送已读确认成功");
		// Non-tribe conversations skip the read-state update, but the caller's callback still
		// fires.
		if (conversation instanceof TribeConversation) {
			TribeConversation tribeConversation = (TribeConversation) conversation;
			if(messages == null){
				tribeConversation.updateAllReadState(account.getLid());
			}else if(messages.size() > 0){
				List<YWMessage> list = new ArrayList<YWMessage>(messages.size());
				for(IMsg msg : messages){
					if(msg instanceof YWMessage){
						list.add((YWMessage) msg);
					}
				}
				tribeConversation.updateReadState(list, account.getLid());
			}
		}
		if(callback != null){
			// The server's result is not forwarded; the callback gets an empty onSuccess.
			HandlerManager.getInstance().getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess();
				}
			}, 200);
		}
	}
	
	@Override
	public void onError(int code, String info) {
		Logger.d(TAG, "发送已读确认失败! code:" + code + " info:" + info);
	}

	@Override
	public void onProgress(int progress) {
		
	}


}
