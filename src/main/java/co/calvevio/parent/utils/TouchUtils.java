/*
 * Hit-tests a point against a view's bounds shifted by its current translation, in the coordinates
 * of the view's parent.
 */
package co.calvevio.parent.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 触摸相关处理
 */
public class TouchUtils {

    public static boolean isPointInView(View v, int x, int y) {
        // Adding 0.5 then truncating rounds a positive translation to the nearest pixel, e.g. 12.6
        // to 13, but truncates a negative one toward zero, e.g. -12.6 to -12.
        int transX = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        int transY = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        int left = v.getLeft() + transX;
        int right = v.getRight() + transX;
        int top = v.getTop() + transY;
        int bottom = v.getBottom() + transY;

        // All four edges count as inside.
        return ((x >= left) && (x <= right) && (y >= top) && (y <= bottom));
    }
}
