// Stand-in for the messaging SDK's conversation manager (the SDK is not served here): tells whether
// a group conversation holds @-messages to the signed-in user that are not read yet.
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

public class YWConversationManager {
    public void checkHasUnreadAtMsgs(Context context, BaseConversation conversation, IWxCallback callback) {
        boolean has = false;
        if (conversation instanceof TribeConversation) {
            for (YWMessage message : ((TribeConversation) conversation).getMessages()) {
                if (message instanceof Message && ((Message) message).getAtFlag() > 0
                        && ((Message) message).getHasRead() != YWMessageType.ReadState.read) {
                    has = true;
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(has);
        }
    }
}
