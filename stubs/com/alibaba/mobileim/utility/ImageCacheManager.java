// Stand-in for the messaging SDK's image cache manager (the SDK is not served here): the disk cache
// of the given folder.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.volley.toolbox.ImageLoader;

public class ImageCacheManager implements ImageLoader.ImageCache {
    private final DiskImageCache disk;

    private ImageCacheManager(DiskImageCache disk) {
        this.disk = disk;
    }

    public static ImageCacheManager getInstance(Context context, String path) {
        return new ImageCacheManager(DiskImageCache.getInstance(context, path));
    }

    @Override
    public Bitmap getBitmap(String url) {
        return disk.getBitmap(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        disk.putBitmap(url, bitmap);
    }
}
