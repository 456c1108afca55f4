// Stand-in for the messaging SDK's memory watcher (the SDK is not served here): the caches that
// register are told when the system runs low on memory.
package com.alibaba.mobileim.utility;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alibaba.wxlib.util.SysUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryManager {
    private static MemoryManager instance;
    private final Map<String, MemoryManagerListener> listeners = new LinkedHashMap<String, MemoryManagerListener>();

    public interface MemoryManagerListener {
        int onGetMemory();

        void onLowMemory();
    }

    public static synchronized MemoryManager getInstance() {
        if (instance == null) {
            instance = new MemoryManager();
            if (SysUtil.sApp != null) {
                SysUtil.sApp.registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int level) {
                        if (level >= TRIM_MEMORY_RUNNING_LOW) {
                            instance.lowMemory();
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration configuration) {
                    }

                    @Override
                    public void onLowMemory() {
                        instance.lowMemory();
                    }
                });
            }
        }
        return instance;
    }

    public synchronized void registerListener(String name, MemoryManagerListener listener) {
        listeners.put(name, listener);
    }

    synchronized void lowMemory() {
        for (MemoryManagerListener listener : listeners.values()) {
            listener.onLowMemory();
        }
    }
}
