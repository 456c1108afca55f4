// Stand-in for the messaging SDK's process helper (the SDK is not served here): keeps the
// Application and tells the app's main process from the SDK's service process.
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SysUtil {
    public static Application sApp;

    public static void setApplication(Application application) {
        sApp = application;
    }

    public static Application getApplication() {
        return sApp;
    }

    /** This process's name, or null when the system does not list it. */
    public static String getCurProcessName(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return Application.getProcessName();
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    /** The SDK's push service ran in its own ":TcmsService" process. */
    public static boolean isTCMSServiceProcess(Context context) {
        String name = getCurProcessName(context);
        return name != null && name.endsWith(":TcmsService");
    }

    public static boolean isDebug() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
