// Stand-in for the messaging SDK's bitmap cache (the SDK is not served here): one LRU cache per
// kind, sized to a part of the heap.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static final Map<Integer, ImageCache> CACHES = new HashMap<Integer, ImageCache>();
    private final LruCache<String, Bitmap> cache;

    private ImageCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(int kind) {
        ImageCache cache = CACHES.get(kind);
        if (cache == null) {
            cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 32));
            CACHES.put(kind, cache);
        }
        return cache;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
