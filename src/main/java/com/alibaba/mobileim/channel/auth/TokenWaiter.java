/*
 * Coordinates token refreshes so that, for each token type, one thread fetches while the others
 * wait. Instances are kept one per type value in a static map. The notified flag, guarded by the
 * lock, is true when no fetch is claimed: tryAcquire claims it, the fetch's callback releases it
 * with notifyWaiters, and the claiming thread waits in awaitNotify.
 */
package com.alibaba.mobileim.channel.auth;

import android.util.SparseArray;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 获取token的等待
 */
class TokenWaiter {
    private static final String TAG = TokenWaiter.class.getSimpleName();
    private static SparseArray<TokenWaiter> tokenWaiters = new SparseArray<TokenWaiter>();
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    /**
     * Starts true so the first caller claims the fetch.
     */
    private volatile boolean notified = true;
    private byte tokenType;

    private TokenWaiter() {
    }

    public static TokenWaiter getInstance(WXType.WXAppTokenType appTokenType) {
        TokenWaiter waiter = null;

        // Locking the map keeps two threads from creating separate waiters for one type.
        synchronized (tokenWaiters) {
            waiter = tokenWaiters.get(appTokenType.getValue());
            if (waiter == null) {
                waiter = new TokenWaiter();
                waiter.setTokenType(appTokenType.getValue());
                tokenWaiters.put(appTokenType.getValue(), waiter);
            }
        }

        return waiter;
    }

    protected void setTokenType(byte tokenType) {
        this.tokenType = tokenType;
    }

    protected void notifyWaiters() throws InterruptedException {
        lock.lock();
        try {
            Logger.d(TAG, "doNotifyAll");
            notified = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    protected boolean tryAcquire() throws InterruptedException {
        lock.lock();
        try {
            // A fetch is in progress: wait for its signal or 10 seconds, then mark it finished
            // even on timeout so a lost callback cannot block later refreshes; false tells the
            // caller not to fetch.
            if (!notified) {
                if (IMChannel.DEBUG) Logger.d(TAG, "await false " + tokenType);
                condition.await(10, TimeUnit.SECONDS);
                notified = true;
                return false;
            } else {
                Logger.d(TAG, "await true " + tokenType);
                notified = false;
                return true;
            }
        } finally {
            lock.unlock();
        }
    }

    protected void awaitNotify() throws InterruptedException {
        lock.lock();
        try {
            // Skipped when the callback already signalled, so a reply that arrives before this
            // call causes no wait.
            if (!notified) {
                Logger.d(TAG, "waitForNotify");
                condition.await(10, TimeUnit.SECONDS);
            }
        } finally {
            lock.unlock();
        }
    }
}
