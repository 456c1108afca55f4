/*
 * Turns on double-click text enlargement in the chat page for every fragment by returning true
 * from the SDK hook.
 */
package co.calvevio.parent.openim.view;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;

public class CustomChattingOperation extends IMChattingPageOperateion {
    public CustomChattingOperation(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragmentFromOpenSDK) {
        return true;
    }
}
