// Stand-in for the messaging SDK's token reply (the SDK is not served here): the token as JSON text.
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetToken {
    private final int retcode;
    private final int type;
    private final String token;

    public ImRspGetToken(int retcode, int type, String token) {
        this.retcode = retcode;
        this.type = type;
        this.token = token;
    }

    public int getRetcode() {
        return retcode;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
