// Stand-in for the messaging SDK's bitmap helper (the SDK is not served here): round and
// round-cornered copies of head images.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {
    private static Bitmap clip(Bitmap source, int size, float radius) {
        Bitmap out = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, size * 2, size * 2);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(source, size * 2, size * 2, true), 0, 0, paint);
        return out;
    }

    /** A circle of the given radius cut from the bitmap. */
    public static Bitmap getCircleBitmap(Bitmap source, int radius) {
        return clip(source, Math.max(radius, 1), Math.max(radius, 1));
    }

    /** A square of side 2 * halfSize with corners of the given radius. */
    public static Bitmap getRoundRectBitmap(Bitmap source, int halfSize, int cornerRadius) {
        return clip(source, Math.max(halfSize, 1), cornerRadius);
    }

    /** A grey copy, for heads of users who are not online. */
    public static Bitmap convertBitmap(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
