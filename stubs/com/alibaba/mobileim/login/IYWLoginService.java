// Stand-in for the messaging SDK's sign-in service (the SDK is not served here).
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.h;

public interface IYWLoginService {
    void login(h param, IWxCallback callback);

    void logout(IWxCallback callback);
}
