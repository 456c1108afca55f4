/*
 * Builds image-service URLs from an image id and optional size parameters, then displays them with
 * Universal Image Loader. The placeholder is shown while loading, for an empty URI and on failure.
 * Images are cached in memory and on disk, and helpers clear those caches. The ImageLoader
 * singleton must already be initialised with a configuration before any of these calls.
 */
package co.calvevio.parent.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载工具类
 * 封装了 UniversalImageLoader
 */
public class ImageLoaderUtils {

    /**
     * 按图片 id 及可选的宽、高、r 参数拼接图片地址并加载
     */
    public static void loadImageResized(String id, Integer width, Integer height, Integer r,  int placeholder,  ImageView imageView, ImageLoadingListener imageLoadingListener) {
        Uri.Builder builder = Uri.parse("http://images.example:3080/v1/image").buildUpon();
        // appendQueryParameter encodes each value. A null width, height or r is left out, e.g.
        // width 200 alone adds only id and w=200.
        builder.appendQueryParameter("id", id);
        if (width != null) {
            builder.appendQueryParameter("w", width.toString());
        }
        if (height != null) {
            builder.appendQueryParameter("h", height.toString());
        }
        if (r != null) {
            builder.appendQueryParameter("r", r.toString());
        }
        String uri = builder.build().toString();
        displayImage(uri,  placeholder, imageView, imageLoadingListener);
    }

    /**
     * Loads the image with this id, without size parameters.
     */
    public static void loadImage(String id, int placeholder, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // Passes null for all three size parameters, so only the id goes into the query.
        loadImageResized( id, null, null, null,  placeholder, imageView, imageLoadingListener);
    }



    public static void displayImage(String uri, int placeholder, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // Images are rotated by their EXIF data. RGB_565 stores 2 bytes per pixel with no alpha,
        // half the memory of ARGB_8888.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadingListener);
    }

    /**
     *清除内存和硬盘缓存
     */
    public static void clearCaches() {
        // Memory is cleared first, then the disk cache.
        clearMemoryCache();
        clearDiskCache();
    }

    /**
     *清除内存缓存
     */
    public static void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     *清除磁盘缓存
     */
    public static void clearDiskCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }
}
