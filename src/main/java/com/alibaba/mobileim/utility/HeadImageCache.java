/*
 * Caches bitmaps by string key in one LRU cache per type (1, 2, 4, and a default shared by every
 * other type), sized in bytes as a fraction of the VM's maximum heap. It also builds default head
 * images that are static and so shared by all instances. Each instance registers with
 * MemoryManager, which can query its size and evict it under memory pressure. Default heads are
 * decoded from drawable resources, cropped to a circle or a rounded rectangle depending on
 * isNeedRoundRectHead(), and built once under a shared lock. clearAll empties the caches, while
 * resetInstances also drops them so the next getInstance builds new ones.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;

public class HeadImageCache extends AspectHeadImage implements MemoryManager.MemoryManagerListener {
    private static HeadImageCache instanceForType1;
    private static HeadImageCache instanceForType2;
    private static HeadImageCache instanceForType4;

    private static HeadImageCache instanceForDefault;
    private LruCache<String, Bitmap> cache;

    private int cacheType;

    /**
     * Cropped default head; getHeadImage builds it together with a convertBitmap copy held in
     * headBitmapCopy.
     */
    private static volatile Bitmap headBitmap;

    private static volatile Bitmap headBitmapCopy;

    private static volatile Bitmap tribeHeadBitmap;

    private static volatile Bitmap tribeHeadBitmapCopy;


    private static volatile Bitmap roomHeadBitmap;

    /**
     * Guards the building of every static default head across all instances.
     */
    private static final Object lock = new Object();

    private BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
    /**
     * Synchronized on the class so each slot is created once. With a 256 MB maximum heap, types 1,
     * 2 and default get 8388608 bytes (1/32) and type 4 gets 16777216 (1/16). Any type other than
     * 1, 2 or 4 shares the default instance, whose listener name uses the first such type seen.
     */
    public static synchronized HeadImageCache getInstance(int type){
        switch (type) {
        case 1 :
        {
            if (instanceForType1 == null){
                final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;
                instanceForType1 = new HeadImageCache(cacheSize, type);
            }
            return instanceForType1;
        }
        case 2 :
        {
            if (instanceForType2 == null){
                final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;
                instanceForType2 = new HeadImageCache(cacheSize, type);
            }
            return instanceForType2;
        }
            
        case 4 :
            {
                if (instanceForType4 == null){
                    final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 16;
                    instanceForType4 = new HeadImageCache(cacheSize, type);
                }
                return instanceForType4;
            }
            
        default :
        {
            if (instanceForDefault == null){
                final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 32;
                instanceForDefault =  new HeadImageCache(cacheSize, type);
            }
            return instanceForDefault;
        }
            
        }
    }



    /**
     * Evicts the entries but keeps the instances, so later getInstance calls return the same
     * emptied caches.
     */
    public synchronized static void clearAll() {
    	
        if (instanceForType1 != null) {
        	instanceForType1.clearCache();
        }
        if (instanceForType2 != null) {
        	instanceForType2.clearCache();
        }
        if (instanceForDefault != null) {
        	instanceForDefault.clearCache();
        }
        if (instanceForType4 != null) {
        	instanceForType4.clearCache();
        }
    }

    /**
     * Empty keys and null bitmaps are dropped silently; a repeated key replaces the old bitmap.
     */
    public synchronized void putBitmap(String key, Bitmap bitmap){
        if (!TextUtils.isEmpty(key) && bitmap != null){
            cache.put(key, bitmap);
        }
    }

    /**
     * Returns null for an empty key or a miss; a hit marks the entry as most recently used.
     */
    public synchronized Bitmap getBitmap(String key){
        return TextUtils.isEmpty(key) ? null :cache.get(key);
    }

    private synchronized void clearCache(){
    	cache.evictAll();
    }


    /**
     * Private, so instances come only from getInstance; the listener key is BitmapCache plus the
     * type, for example BitmapCache4.
     */
    private HeadImageCache(int maxSize, int type){
        cache = new LruCache<String, Bitmap>(maxSize){
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts the bitmap in bytes. Before API 12 getByteCount is unavailable, so row
                // bytes times height gives the same figure: a 100x100 ARGB_8888 bitmap is 400 *
                // 100 = 40000.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
                    return value.getRowBytes() * value.getHeight();
                } else {
                    return value.getByteCount();
                }

            }
        };
        MemoryManager.getInstance().registerListener("BitmapCache" + type, this);
        cacheType = type;
    }

    public Bitmap getHeadImage(boolean isOriginal) {
        // Double-checked lazy init: the volatile fields let the unlocked check skip the lock once
        // both bitmaps exist, and the check inside the lock keeps the image from being decoded
        // twice.
        if (headBitmap == null || headBitmapCopy == null) {
            synchronized (lock) {
                if (headBitmap == null) {
                    Bitmap defaultHead = null;
                    // A resource id of 0 means no override is set, so the packaged default
                    // drawable is looked up by name.
                    if (getDefaultHeadImageResId() == 0)
                        defaultHead = BitmapFactory.decodeResource(ImApplication.getContext().getResources(), ResourceUtils.getResourceId(ImApplication.getContext(), "drawable", "aliwx_head_default"));
                    else
                        defaultHead = BitmapFactory.decodeResource(ImApplication.getContext().getResources(), getDefaultHeadImageResId());
                    if (defaultHead != null) {
                    	if(isNeedRoundRectHead()){
                    		// The crop radius is half the decoded width. The decoded source is
                    		// recycled because only the cropped result is kept.
                    		headBitmap = BitmapUtil.getRoundRectBitmap(defaultHead, defaultHead.getWidth() / 2, getRoundRectRadius());
                    	}else{
                    		headBitmap = BitmapUtil.getCircleBitmap(defaultHead, defaultHead.getWidth() / 2);
                    	}
                        defaultHead.recycle();
                    }
                }
                // If decoding gives null, both fields stay null, each call retries and null is
                // returned.
                if (headBitmapCopy == null && headBitmap != null) {
                	headBitmapCopy = BitmapUtil.convertBitmap(headBitmap);
                }
            }
        }
        return isOriginal ? headBitmap :headBitmapCopy;
    }

    /**
     * Uses the same original-plus-copy scheme for the tribe default drawable, without a
     * resource-id override.
     */
    public Bitmap getTribeHeadImage(boolean isOriginal) {
        if (tribeHeadBitmap == null || tribeHeadBitmapCopy == null) {
            synchronized (lock) {
                if (tribeHeadBitmap == null) {
                    Bitmap defaultHead = BitmapFactory.decodeResource(ImApplication.getContext().getResources(), ResourceUtils.getResourceId(ImApplication.getContext(), "drawable", "aliwx_tribe_head_default"));
                    if (defaultHead != null) {
                    	if(isNeedRoundRectHead()){
                    		tribeHeadBitmap = BitmapUtil.getRoundRectBitmap(defaultHead, defaultHead.getWidth() / 2, getRoundRectRadius());
                    	}else{
                    		tribeHeadBitmap = BitmapUtil.getCircleBitmap(defaultHead, defaultHead.getWidth() / 2);
                    	}
                        defaultHead.recycle();
                    }
                }
                if (tribeHeadBitmapCopy == null && tribeHeadBitmap != null) {
                	tribeHeadBitmapCopy = BitmapUtil.convertBitmap(tribeHeadBitmap);
                }
            }
        }
        return isOriginal?tribeHeadBitmap:tribeHeadBitmapCopy;
    }


    /**
     * The room default keeps only the cropped original, with no converted copy.
     */
    public Bitmap getRoomHeadImage(){
        if (roomHeadBitmap == null) {
            synchronized (lock) {
                if (roomHeadBitmap == null) {
                    Bitmap defaultHead = BitmapFactory.decodeResource(ImApplication.getContext().getResources(), ResourceUtils.getResourceId(ImApplication.getContext(), "drawable", "aliwx_room_head_default"));
                    if (defaultHead != null) {
                    	if(isNeedRoundRectHead()){
                    		roomHeadBitmap = BitmapUtil.getRoundRectBitmap(defaultHead, defaultHead.getWidth() / 2, getRoundRectRadius());
                    	}else{
                    		roomHeadBitmap = BitmapUtil.getCircleBitmap(defaultHead, defaultHead.getWidth() / 2);
                    	}
                        defaultHead.recycle();
                    }
                }
            }
        }
        return roomHeadBitmap;
    }

    /**
     * Reports the current LRU size, which is the byte total counted by sizeOf.
     */
    @Override
    public synchronized int onGetMemory() {
        return cache != null ? cache.size() : 0;
    }

    /**
     * Drops every cached bitmap of this instance; the static default heads are kept.
     */
    @Override
    public synchronized void onLowMemory() {
        if (cache != null) cache.evictAll();
    }

	/**
	 * Empties every slot, then nulls it, so the next getInstance for any type builds a new cache.
	 */
	public static synchronized void resetInstances() {
		clearAll();
        instanceForType1 = null;
        instanceForType2 = null;
        instanceForDefault = null;
        instanceForType4 = null;
	}

}
