/*
 * Returns drawable-resource bitmaps decoded once and kept in a shared ImageCache under the key
 * "YWIMImageUtils" plus the resource id; later calls with the same id reuse the cached bitmap.
 */
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.mobileim.ImApplication;

public class ImageUtils
{
  private static final String TAG = ImageUtils.class.getSimpleName();
  protected static ImageCache bitmapCache = ImageCache.getInstance(2);

  public static Bitmap getResourceBitmap(int resId) {
    String key = "YWIMImageUtils" + resId;
    Bitmap bitmap = bitmapCache.get(key);
    if (bitmap == null) {
      bitmap = BitmapFactory.decodeResource(ImApplication.getContext().getResources(), resId);
      bitmapCache.put(key, bitmap);
    }

    return bitmap;
  }
}
