// Stand-in for the messaging SDK's sign-in parameters (the SDK is not served here).
package com.alibaba.mobileim;

public class h {
    final String userId;
    final String password;

    private h(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static h a(String userId, String password) {
        return new h(userId, password);
    }
}
