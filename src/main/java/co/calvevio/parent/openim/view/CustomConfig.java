/*
 * Global OpenIM SDK switches: auto-login, blacklist, compressed contact heads and input status are
 * on, while the tribe @ feature and message read status are off. The private constructor means no
 * other class can call it directly.
 */
package co.calvevio.parent.openim.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class CustomConfig extends YWSDKGlobalConfig {
    private CustomConfig(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    @Override
    public boolean enableBlackList() {
        return true;
    }


    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    @Override
    public boolean enableInputStatus() {
        return true;
    }

    @Override
    public boolean enableMsgReadStatus() {
        return false;
    }


}
