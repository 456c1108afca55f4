/*
 * Converts dp and sp values to pixels with the context's display metrics and truncates toward
 * zero; at density 2.0, 90 dp gives 180 px.
 */
package co.calvevio.parent.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp/sp 换算成像素
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Same as dpToPx.
     */
    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
