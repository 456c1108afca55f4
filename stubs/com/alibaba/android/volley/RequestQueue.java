// Stand-in for the messaging SDK's copy of an http request queue (not served here): runs requests on
// a background thread, results come back on the main thread.
package com.alibaba.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Runs work in the background and then done on the main thread. */
    public void add(final Runnable work, final Runnable done) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
                main.post(done);
            }
        });
    }
}
