/*
 * Singleton that forwards task-start notices and custom-data queries to one ITaskReceiver;
 * setTaskReceiver replaces any earlier receiver, and until one is set, notifyTaskBegin does
 * nothing and getCustomData returns null.
 */
package com.alibaba.mobileim.utility;

public class TaskDispatcher {
    private static TaskDispatcher instance = new TaskDispatcher();
    private ITaskReceiver taskReceiver;

    public static TaskDispatcher getInstance()
    {
        return instance;
    }

    public void setTaskReceiver(ITaskReceiver taskReceiver) {
        this.taskReceiver = taskReceiver;
    }

    public void notifyTaskBegin(int task, Object customData, Runnable runnable) {
        if (this.taskReceiver != null)
            this.taskReceiver.onTaskBegin(task, customData, runnable);
    }

    public Object getCustomData(int task, Object... customData) {
        if (this.taskReceiver != null)
            return this.taskReceiver.getCustomData(task, customData);
        return null;
    }
}
