// Stand-in for the messaging SDK's helper-library thread pool (not served here).
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXThreadPoolMgr {
    private static final WXThreadPoolMgr INSTANCE = new WXThreadPoolMgr();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static WXThreadPoolMgr getInstance() {
        return INSTANCE;
    }

    public void doAsyncRun(Runnable runnable) {
        pool.execute(runnable);
    }
}
