// Stand-in for the messaging SDK's copy of an image loader (not served here): images from the cache,
// from local files or file:// urls; there is no network behind the stand-in.
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.android.volley.RequestQueue;

public class ImageLoader {
    private final RequestQueue queue;
    private final ImageCache cache;
    private int batchedResponseDelay = 100;

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener {
        void onResponse(Bitmap bitmap);
    }

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    public void setBatchedResponseDelay(int delayMs) {
        batchedResponseDelay = delayMs;
    }

    /** Answers from the cache at once, else loads the image in the background (null when not found). */
    public void get(final String url, final ImageListener listener) {
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(cached);
            return;
        }
        final Bitmap[] loaded = new Bitmap[1];
        queue.add(new Runnable() {
            @Override
            public void run() {
                String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
                loaded[0] = BitmapFactory.decodeFile(path);
                if (loaded[0] != null) {
                    cache.putBitmap(url, loaded[0]);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onResponse(loaded[0]);
            }
        });
    }
}
