// Stand-in for the messaging SDK's type constants (the SDK is not served here).
package com.alibaba.mobileim.channel.constant;

public class WXType {
    public enum WXAppTokenType {
        webToken((byte) 1), signToken((byte) 2);

        private final byte value;

        WXAppTokenType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
}
