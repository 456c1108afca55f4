// Stand-in for the messaging SDK's image cache on disk (the SDK is not served here): bitmaps in
// memory and as PNG files under the given folder.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.channel.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DiskImageCache implements ImageLoader.ImageCache {
    private static final Map<String, DiskImageCache> CACHES = new HashMap<String, DiskImageCache>();
    private final File folder;
    private final ImageCache memory = ImageCache.getInstance(3);

    DiskImageCache(String path) {
        folder = new File(path);
    }

    public static synchronized DiskImageCache getInstance(Context context, String path) {
        DiskImageCache cache = CACHES.get(path);
        if (cache == null) {
            cache = new DiskImageCache(path);
            CACHES.put(path, cache);
        }
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            File file = new File(folder, UrlUtils.toFileName(url));
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, UrlUtils.toFileName(url)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
