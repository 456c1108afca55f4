// Stand-in for the messaging SDK's chatting page presenter (the SDK is not served here): the messages
// of one chat in memory; a sent message is added and its adapter told.
package com.alibaba.mobileim.kit.chat.presenter;

import android.widget.BaseAdapter;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class ChatPresenter {
    private final List<YWMessage> messages;
    private final BaseAdapter adapter;

    public ChatPresenter(List<YWMessage> messages, BaseAdapter adapter) {
        this.messages = messages;
        this.adapter = adapter;
    }

    public void sendMessage(YWMessage message) {
        messages.add(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
