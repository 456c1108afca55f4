// Stand-in for the messaging SDK's connection-state listener (the SDK is not served here).
// onDisconnect's state -3 means the account signed in elsewhere.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onDisconnect(int state, String message);

    void onReConnecting();

    void onReConnected();
}
