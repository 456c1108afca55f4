// Stand-in for the messaging SDK's message factory (the SDK is not served here).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.lib.model.message.Message;

import org.json.JSONObject;

public class MessageFactory {
    private static long nextId = System.currentTimeMillis();

    /** A message to a service account: the JSON content from the signed-in user to toId. */
    public static synchronized YWMessage createServiceMessage(String serviceType, JSONObject content, String fromId,
                                                             String toId) {
        Message message = new Message();
        message.setMsgId(nextId++);
        message.setSubType(Message.SUB_TYPE_SERVICE);
        message.setAuthorUserId(fromId);
        message.setConversationId(toId);
        message.setTime(System.currentTimeMillis());
        message.getMessageBody().setContent(String.valueOf(content));
        message.getMessageBody().setSummary(serviceType);
        return message;
    }
}
