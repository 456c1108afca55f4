// Stand-in for the messaging SDK's group conversation (the SDK is not served here): its messages
// in memory and their read state.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.BaseConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import java.util.ArrayList;
import java.util.List;

public class TribeConversation extends BaseConversation {
    public AccountPresenter account;
    private final long tribeId;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();

    public TribeConversation(AccountPresenter account, long tribeId) {
        super("tribe" + tribeId);
        this.account = account;
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }

    public List<YWMessage> getMessages() {
        return messages;
    }

    /** Marks every message of others read. */
    public void updateAllReadState(String loginId) {
        updateReadState(messages, loginId);
    }

    public void updateReadState(List<YWMessage> list, String loginId) {
        for (YWMessage message : list) {
            if (message instanceof Message && !loginId.equals(message.getAuthorUserId())) {
                ((Message) message).setHasRead(YWMessageType.ReadState.read);
            }
        }
    }
}
