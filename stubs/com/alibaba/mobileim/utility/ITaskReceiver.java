// Stand-in for the messaging SDK's task event receiver (the SDK is not served here).
package com.alibaba.mobileim.utility;

public interface ITaskReceiver {
    void onTaskBegin(int task, Object customData, Runnable runnable);

    Object getCustomData(int task, Object[] customData);
}
