/*
 * Reaches LeakCanary only by name and reflection. initLeakCanary calls the static install method
 * and keeps the returned watcher. watchObject calls watch on that stored watcher, so it acts only
 * after a successful init on the same instance. Failures at either step, including a missing
 * class, are logged at debug level and swallowed.
 */
package com.alibaba.mobileim.utility;

import android.app.Application;

import com.alibaba.mobileim.channel.util.Logger;

import java.lang.reflect.Method;

// 通过反射调用LeakCanary，未引入该库时不生效
public class LeakCanaryHelper {
	private Object refWatcher=null;

	private static LeakCanaryHelper instance=null;
	
	public static LeakCanaryHelper getInstance(){
		if(instance==null) instance=new LeakCanaryHelper();
        return instance;
	}
	
	public LeakCanaryHelper(){
		
	}
	
    public void initLeakCanary(Application application){
        Logger.d("LeakCanaryHelper", "start initLeakCanary!");
        try {
            Class<?> leakCanary = Class.forName("com.squareup.leakcanary.LeakCanary");
            Logger.d("LeakCanaryHelper", "leakCanary = " + leakCanary);
            if (leakCanary != null){
                Method install = leakCanary.getMethod("install", Application.class);
                if (install != null){
                    // install is static, so the receiver passed to invoke is ignored.
                    refWatcher=install.invoke(leakCanary, application);
                }
            }
        } catch (Exception e) {
            Logger.d("LeakCanaryHelper", e.getMessage());
        }
        
    }
    
    public void watchObject(Object object){
    	Logger.d("LeakCanaryHelper", "start watch!");
    	try {
			Class<?> refWatcherClass = Class.forName("com.squareup.leakcanary.RefWatcher");
			if(refWatcherClass==null) Logger.d("LeakCanaryHelper", "refWatch = null");
			if(refWatcher==null) Logger.d("LeakCanaryHelper", "mRefWatcher = null");
			// Without a watcher from initLeakCanary, the call only logs and returns.
			if(refWatcherClass!=null && refWatcher!=null){
				Method watch = refWatcherClass.getMethod("watch", Object.class);
				watch.invoke(refWatcher, object);
				Logger.d("LeakCanaryHelper","LeakCanary is watching memory leak!");
			}
		} catch (Exception e) {
            Logger.d("LeakCanaryHelper", e.getMessage());
		}
    }
}
