// Stand-in for the messaging SDK's conversation kinds (the SDK is not served here); each has an
// int value, as kept in intents and the conversation store.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    unknow(-1), P2P(1), SHOP(2), Tribe(3), HJTribe(4);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static YWConversationType valueOf(int value) {
        for (YWConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return unknow;
    }
}
